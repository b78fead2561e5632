/*
 * Adapter that shows a thumbnail for each PictureBean in a linked list. Each row caches its views
 * in a ViewHolder stored in the row's tag. The image address comes from the icon, falling back to
 * the picture, and is loaded at small crop size only when it is a valid URL.
 */
package com.ralrofen.sociality.myprofile.adapter.taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;

public class AddPhotoAlbumAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Held by reference, so changes the caller makes to this list show on the next refresh.
     */
    private LinkedList<PictureBean> mListBean;

    public AddPhotoAlbumAdapter(Context mContext, LinkedList<PictureBean> mListBean) {
        this.mContext = mContext;
        this.mListBean = mListBean;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Only swaps the reference; the adapter does not call notifyDataSetChanged itself.
     */
    public void setListBean(LinkedList<PictureBean> mListBean) {
        this.mListBean = mListBean;
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and are not stable when items
        // move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // New rows are inflated and their holder is stored in the tag; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo_view, parent, false);
            mHolder = new ViewHolder();
            mHolder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.my_profile_photo_img);
            mHolder.mLoading = (ImageView) convertView.findViewById(R.id.loading_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mListBean.get(position).getFrom_local() == 1) {
            mHolder.mLoading.setVisibility(View.GONE);
        } else {
            mHolder.mLoading.setVisibility(View.GONE);
        }
        PictureBean bean = mListBean.get(position);
        String cur_cropurl = bean.getIcon();
        // An empty or null icon falls back to the full picture address.
        if (TextUtils.isEmpty(cur_cropurl)) {
            cur_cropurl = bean.getPicture();
        }
        // When neither address is a valid URL, the image is not set and the view keeps whatever it
        // showed before.
        if (URLUtil.isValidUrl(cur_cropurl)) {
            PhotoLoader.setCropPictureSmall(mHolder.mImg, cur_cropurl, null);
        }
        return convertView;
    }

    private class ViewHolder {

        SimpleDraweeView mImg;

        ImageView mLoading;
    }
}
