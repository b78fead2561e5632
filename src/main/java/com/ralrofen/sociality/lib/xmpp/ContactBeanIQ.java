package com.ralrofen.sociality.lib.xmpp;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Reply to ContactSendIQ: one MessageBean per contactitem, built by ContactProvider.
 */
public class ContactBeanIQ extends IQ {
    private List<MessageBean> list;

    public List<MessageBean> getList() {
        if (list == null) {
            list = new ArrayList<MessageBean>();
        }
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    @Override
    public String getChildElementXML() {
        return "";
    }
}
