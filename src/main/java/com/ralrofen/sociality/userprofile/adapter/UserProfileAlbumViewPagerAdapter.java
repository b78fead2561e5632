/*
 * Serves an album pager from a fixed list of ready-made page views. Each page is the view at its
 * position, added to the pager's container when needed and removed when the pager drops it.
 * Tapping a page opens a GalleryDialogFragment over a copy of the picture list, with the page
 * position as the start index, so the gallery opens on the picture at the same index as the tapped
 * page. The dialog gets whatever mOnDismissListener holds when the tap happens.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Album pages: page i shows the prepared view i; a tap opens the full-screen gallery on that
 * picture, and mOnDismissListener hears where the gallery was left.
 */
public class UserProfileAlbumViewPagerAdapter extends PagerAdapter {

    /**
     * Read when a page is tapped, not when the page is built, so a listener set after the pager is
     * filled still reaches galleries opened later.
     */
    public GalleryDialogFragment.OnDismissListener mOnDismissListener;
    private Activity mActivity;
    private List<View> listView;
    private List<PictureBean> listPictures;
    private FragmentManager fragmentManager;
    private String usrId;

    public UserProfileAlbumViewPagerAdapter(Activity activity, List<View> listView, List<PictureBean> listPictures, FragmentManager fragmentManager, String usrId) {
        mActivity = activity;
        this.listView = listView;
        this.listPictures = listPictures;
        this.fragmentManager = fragmentManager;
        this.usrId = usrId;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list alone; listPictures is never consulted here.
        return listView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = listView.get(position);
        // A ready-made view may still be attached to a container, and addView rejects a child that
        // already has a parent, so the view is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The listener is set again each time the page is instantiated, capturing this call's
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the activity is finishing, a tap shows nothing.
                if (mActivity.isFinishing()) {
                    return;
                }
                // The gallery keeps the list as a Serializable argument.
                GalleryDialogFragment gallery = GalleryDialogFragment.newInstance(position, new ArrayList<PictureBean>(listPictures), usrId);
                // Copied at tap time, so changing the adapter's listener later does not reach a
                // gallery that is already open.
                gallery.mOnDismissListener = mOnDismissListener;
                gallery.show(fragmentManager, GalleryDialogFragment.TAG);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches from the container; the view stays in listView, ready to be added again.
        container.removeView((View) object);
    }
}
