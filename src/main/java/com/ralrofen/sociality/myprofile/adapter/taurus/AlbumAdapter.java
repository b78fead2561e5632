/*
 * Adapter that shows at most showNum pictures from a PictureBean list, loading each at medium crop
 * size. A tap on an image reports its position to the onClickItemListener given at construction.
 * Both constructors replace a null list with an empty one; the second one also sets the cap.
 */
package com.ralrofen.sociality.myprofile.adapter.taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<PictureBean> mListPictureBean;
    /**
     * Cap on the number of items shown; 3 unless the four-argument constructor sets it.
     */
    private int showNum = 3;
    onClickItemListener mClickItemListener;

    public AlbumAdapter(Context context, LinkedList<PictureBean> ListBean, onClickItemListener mClickItemListener) {
        this.mContext = context;
        // A null list becomes an empty list, so getCount returns 0.
        if (ListBean == null) {
            this.mListPictureBean = new LinkedList<PictureBean>();
        } else {
            this.mListPictureBean = ListBean;
        }

        this.mClickItemListener = mClickItemListener;
    }

    public AlbumAdapter(Context context, LinkedList<PictureBean> ListBean, int num, onClickItemListener mClickItemListener) {
        this.showNum = num;
        this.mContext = context;
        if (ListBean == null) {
            this.mListPictureBean = new LinkedList<PictureBean>();
        } else {
            this.mListPictureBean = ListBean;
        }

        this.mClickItemListener = mClickItemListener;
    }

    @Override
    public int getCount() {
        // Returns the smaller of list size and cap: 5 pictures with showNum 3 gives 3, and 2
        // pictures gives 2.
        return mListPictureBean.size() > showNum ? showNum : mListPictureBean.size();
    }

    /**
     * Takes the list as given; the constructors' swap of null for an empty list does not happen
     * here.
     */
    public void setPictureBeans(LinkedList<PictureBean> pictures) {
        mListPictureBean = pictures;
    }

    @Override
    public Object getItem(int pos) {
        return mListPictureBean.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
        }
        ViewHolder holder = new ViewHolder();
        holder.mImg = (SimpleDraweeView) v.findViewById(R.id.imageview_content);
        v.setTag(holder);

        // PhotoLoader receives the whole bean rather than a URL string.
        PhotoLoader.setCropPictureMedium(holder.mImg, mListPictureBean.get(pos), null);

        // A new listener is set on each bind and captures this call's pos, so a recycled view
        // reports the position it now shows.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickItemListener != null) {
                    mClickItemListener.onClickExtend(pos);
                }
            }
        });

        return v;
    }

    private class ViewHolder {
        SimpleDraweeView mImg;
    }

    /**
     * Callback that receives the tapped item's position within the shown items.
     */
    public interface onClickItemListener {
        void onClickExtend(int position);
    }
}
