/*
 * Reacts to the XMPP connection closing by tearing down the connection and starting a new
 * XMPPTimeTask to reconnect and log in again. A close whose error message is the stream conflict
 * text instead ends the session through the application handler: it flags the user as in conflict,
 * finishes all activities and opens the page registered as Splash. One shared instance is held
 * statically, and XMPPTimeTask registers that instance after login.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.app.Activity;
import android.content.Intent;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.jivesoftware.smack.ConnectionListener;

public class XMPPReconnectionListener implements ConnectionListener {

    private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

    public static XMPPReconnectionListener getConnectionListener() {
        return connectionListener;
    }

    public static void setConnectionListener(
            XMPPReconnectionListener connectionListener) {
        XMPPReconnectionListener.connectionListener = connectionListener;
    }

    @Override
    public void connectionClosed() {
        XMPPManager.getInstance().closeConnection();
        XMPPTimeTask xmppTimeTask = new XMPPTimeTask();
        xmppTimeTask.start();
    }


    @Override
    public void connectionClosedOnError(Exception e) {
        // Compares the whole message text, so any other error, including one with a null message,
        // takes the reconnect branch.
        boolean error = "stream:error (conflict)".equals(e.getMessage());

        if (!error) {
            XMPPManager.getInstance().closeConnection();
            XMPPManager.chats.clear();
            XMPPTimeTask xmppTimeTask = new XMPPTimeTask();
            xmppTimeTask.start();
        } else {
            // The conflict shutdown is posted to the application handler, so it runs there after
            // this callback returns rather than inside it.
            BaseApplication.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    System.out.println("it is me  connectionClosedOnError!");
                    XMPPManager.getInstance().closeConnection();

                    Class<?> cs =  CorePageManager.getInstance()
                            .getPageByName("Splash");
                    XMPPManager.getInstance().closeConnection();
                    XMPPManager.chats.clear();

                    if (BaseApplication.getInstance() != null) {
                        BaseApplication.getInstance().finishAllActivity();
                        CacheUtils.getInstance().getUserBean().setConflict(true);
                        Intent intent = new Intent(BaseApplication.getInstance(), cs);
                        // NEW_TASK is required when starting an activity from the application
                        // context rather than from an activity; CLEAR_TOP drops any activities
                        // above an existing Splash instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().getApplicationContext().startActivity(intent);
                        Activity currentActivity = BaseApplication.getInstance().currentActivity();
                        if (currentActivity != null)
                            currentActivity.finish();
                    }

                }
            });

        }

    }

    @Override
    public void reconnectingIn(int arg0) {

    }

    @Override
    public void reconnectionFailed(Exception arg0) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

}
