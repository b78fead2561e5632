/*
 * Shows the signed-in user's cached picture list in a grid, where the add tile opens the image
 * selector and tapping a picture opens an edit dialog. The adapter and the fragment instance are
 * held in static fields, so the static notifyAdapter can refresh whichever grid viewCreated last
 * built. viewCreated registers with EventBus and onDestroy unregisters. In between, a
 * CropedServiceEvent with code 15 or 87 reloads the list from the cache and redraws the grid.
 */
package com.ralrofen.sociality.myprofile.fragment.staff;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogEditFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.AddPhotoAdapter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfilePhotosFragmentStaff extends BaseFragment {
    /**
     * Set lazily by getInstance, and replaced in viewCreated by the fragment that actually builds
     * a view.
     */
    private static MyProfilePhotosFragmentStaff instance;
    /**
     * These map one-to-one onto the dialog types 1, 2 and 3 in the picture click handler.
     */
    private static final int PUBLIC_PHOTO = 1, PRIVATE_PHOTO = 2, LUXURY_PHOTO = 3;
    @BindViewById(id = "fragment_my_profile_photo_gridview")
    private GridView mGridView;
    /**
     * Static so that the static notifyAdapter can reach it; it stays null until viewCreated runs
     * with an attached activity.
     */
    private static BaseAdapter mAdapter;
    private LinkedList<PictureBean> mPhotoList;
    private int type=PUBLIC_PHOTO;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_photos, container,
                false);
    }

    /**
     * The first call creates the shared instance, and each later call returns that same object.
     */
    public static MyProfilePhotosFragmentStaff getInstance() {
        if (null == instance)
            instance = new MyProfilePhotosFragmentStaff();
        return instance;
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. It assumes
     * viewCreated has already built mAdapter.
     */
    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        // Code 15 is the same value the add tile passes as ImageSelectorCallFrom.
        if (event.code == 15 ||
            event.code == 87) {
            mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until an adapter exists, so it can be called before any view is built.
     */
    public static void notifyAdapter() {
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The registration lasts until onDestroy, not until the view is destroyed.
        EventBus.getDefault().register(this);
        mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
        Activity activity = getActivity();
        // With no attached activity, neither instance nor the adapter is set and the grid stays
        // without an adapter.
        if (null != activity) {
            instance = this;
            mAdapter = new AddPhotoAdapter(getActivity(), mPhotoList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked against a fresh read of the cache, not mPhotoList. For
                    // example, with public_album_num 6 and 6 pictures the toast is shown instead
                    // of opening the selector.
                    if(CacheUtils.getInstance().getUserBean().getPictures().size() >=
                            getResources().getInteger(R.integer.public_album_num)) {
                        ToastUtils.textToast(mContext, R.string.image_selector_many);
                    }else {
                        Bundle bundle = new Bundle();
                        // Tags the request with 15 so that the resulting CropedServiceEvent passes
                        // the code check in obtainCropedImage.
                        bundle.putInt("ImageSelectorCallFrom",15);
                        openPage("ImageSelector",bundle);
                    }
                }
            }, new AddPhotoAdapter.AddPhotoAdapterClickListener() {
                @Override
                public void onClickListener(int position) {
                    // Local pictures always open the dialog as type 1 and get no removal listener.
                    if (mPhotoList.get(position).getFrom_local() == 1) {
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.
                                newInstance(position,1,
                                        getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getChildFragmentManager(),
                                "GalleryDialogEditFragment");
                    } else {
                        int GalleryDialogEditFragmentType = 1;
                        // Maps the fragment's type to the dialog type, and the value stays 1 if
                        // type matches no case.
                        switch (type){
                            case PUBLIC_PHOTO:
                                GalleryDialogEditFragmentType = 1;
                                break;
                            case PRIVATE_PHOTO:
                                GalleryDialogEditFragmentType = 2;
                                break;
                            case LUXURY_PHOTO:
                                GalleryDialogEditFragmentType = 3;
                                break;
                        }
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.
                                newInstance(position,GalleryDialogEditFragmentType,
                                        getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getChildFragmentManager(),
                                "GalleryDialogEditFragment");
                        // When an item is removed, the whole grid is redrawn from the adapter's
                        // list.
                        dialogEditFragment.setOnItemRemoveListener(
                                new GalleryDialogEditFragment.OnItemRemoveListener() {
                                    @Override
                                    public void onItemRemoved(int position) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                }
            });
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
