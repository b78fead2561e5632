/*
 * Shows the user's public, private and luxury photo albums as three grids and sends taps to the
 * pages that add or manage photos. viewCreated registers on the EventBus and builds one
 * AlbumAdapter per album from the lists held by CacheUtils. updateView re-reads those lists from
 * the cache on onResume and on every NoticeEvent or CropedServiceEvent, and switches each album
 * between its photo container and its no-photo container. The EventBus registration made in
 * viewCreated is undone in onDestroyView, so events reach this fragment only while its view
 * exists.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.widget.NoScrollGridview;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.taurus.AlbumAdapter;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfilePhotosFragment extends BaseFragment implements View.OnClickListener {
    @BindViewById(id = "public_container")
    private LinearLayout publicContainer;
    @BindViewById(id = "public_container_no_photo")
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "private_container")
    private LinearLayout privateContainer;
    @BindViewById(id = "private_container_no_photo")
    private LinearLayout privateContainerNophoto;

    @BindViewById(id = "luxury_container")
    private LinearLayout luxuryContainer;
    @BindViewById(id = "luxury_container_no_photo")
    private LinearLayout luxuryContainerNophoto;

    @BindViewById(id = "gridview_content_public")
    NoScrollGridview mGridViewPublic;
    @BindViewById(id = "gridview_content_private")
    NoScrollGridview mGridViewPrivate;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollGridview mGridViewLuxury;

    @BindViewById(id = "access_btn_FL")
    FrameLayout accessBtnFL;
    @BindViewById(id = "access_btn")
    TextView accessBtn;
    /**
     * Built once in viewCreated; later refreshes hand them new lists through setPictureBeans
     * instead of creating new adapters.
     */
    AlbumAdapter mAlbumAdapterPublic;
    AlbumAdapter mAlbumAdapterPrivate;
    AlbumAdapter mAlbumAdapterLuxury;

    @BindViewById(id = "priavte_photo_llayout")
    private LinearLayout privatePhotoLayout;

    @BindViewById(id = "luxury_photo_llayout")
    private LinearLayout luxuryPhotoLayout;

    /**
     * Album lists last read from CacheUtils; updateView overwrites them on every run, so they
     * reflect the cache only as of the latest refresh.
     */
    private LinkedList<PictureBean> privatebean;
    private LinkedList<PictureBean> publicbean;
    private LinkedList<PictureBean> luxurybean;

    /**
     * Read once in viewCreated; updateView uses this field only as the null check for the private
     * and luxury sections and reads fresh profile data into a local.
     */
    private UserProfileBean userProfileBean;
    BadgeView badgeView;

    public MyProfilePhotosFragment() {
    }

    /**
     * The attached Bundle is empty, so getArguments() is non-null but holds no keys.
     */
    public static MyProfilePhotosFragment newInstance() {
        MyProfilePhotosFragment fragment = new MyProfilePhotosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myprofile_photos_morethanpublic, container, false);
        return v;
    }

    /**
     * Parameters sent to FlurryAgent with the "PhotoClick" event when the access button is tapped;
     * filled once in viewCreated.
     */
    HashMap<String, String> mapManageAccess;
    HashMap<String, String> mapEnablePrivacyAlbum;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Must stay paired with the unregister in onDestroyView; a second register without it
        // would throw from EventBus.
        EventBus.getDefault().register(this);

        userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();

        mapManageAccess = new HashMap<String, String>();
        mapManageAccess.put("Photo", "ManageAccess");

        mapEnablePrivacyAlbum = new HashMap<String, String>();
        mapEnablePrivacyAlbum.put("Photo", "EnablePrivacyAlbum");

        // The access button and its frame stay hidden until refreshRedpoint finds a positive
        // request count.
        accessBtn.setVisibility(View.GONE);
        accessBtnFL.setVisibility(View.GONE);
        // The badge is anchored to accessBtn, so it can only be seen while refreshRedpoint also
        // shows the button.
        badgeView = new BadgeView(getContext(), accessBtn);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        publicbean = CacheUtils.getInstance().getUserBean().getPictures();
        // Tapping a grid's extend cell opens AddPhotoActivityTaurus with that album's type
        // constant; the pos argument is not used.
        mAlbumAdapterPublic = new AlbumAdapter(getActivity(), publicbean, new AlbumAdapter.onClickItemListener() {


            @Override
            public void onClickExtend(int pos) {
                Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                publicIntent.putExtra("type", AddPhotoActivityTaurus.PUBLIC_PHOTO);
                startActivity(publicIntent);
            }
        });
        mGridViewPublic.setAdapter(mAlbumAdapterPublic);
        privatebean = userProfileBean.getPrivate_pictures();
        mAlbumAdapterPrivate = new AlbumAdapter(getActivity(), privatebean, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                privateIntent.putExtra("type", AddPhotoActivityTaurus.PRIVATE_PHOTO);
                startActivity(privateIntent);
            }
        });
        mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);

        // luxury album pictures are stored under extra album type "9"
        luxurybean = (LinkedList<PictureBean>) userProfileBean.getExtra_pictures().get("9");
        mAlbumAdapterLuxury = new AlbumAdapter(getActivity(), luxurybean, new AlbumAdapter.onClickItemListener() {


            @Override
            public void onClickExtend(int pos) {
                Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                luxuryIntent.putExtra("type", AddPhotoActivityTaurus.LUXURY_PHOTO);
                startActivity(luxuryIntent);
            }
        });
        mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);

        // Only the outer luxury layout is hidden; the luxury adapter is still built and updateView
        // still fills it.
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            luxuryPhotoLayout.setVisibility(View.GONE);
        }

    }

    private void updateView() {

        publicbean = CacheUtils.getInstance().getUserBean().getPictures();
        UserProfileBean ubean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        privatebean = ubean.getPrivate_pictures();
        luxurybean = (LinkedList<PictureBean>) ubean.getExtra_pictures().get("9");

        // Null and empty lists are handled alike: the grid goes GONE and the no-photo container
        // shows. The two containers switch between VISIBLE and INVISIBLE, so each keeps its layout
        // space.
        if (publicbean == null || publicbean.size() == 0) {

            publicContainer.setVisibility(View.INVISIBLE);
            publicContainerNophoto.setVisibility(View.VISIBLE);
            mGridViewPublic.setVisibility(View.GONE);
        } else {

            publicContainer.setVisibility(View.VISIBLE);
            publicContainerNophoto.setVisibility(View.INVISIBLE);
            mGridViewPublic.setVisibility(View.VISIBLE);
            mAlbumAdapterPublic.setPictureBeans(publicbean);
            mAlbumAdapterPublic.notifyDataSetChanged();
        }

        // When the field read in viewCreated is null, the private and luxury sections and the
        // badge are left as they were.
        if (userProfileBean != null) {
            if (privatebean == null || privatebean.size() == 0) {

                privateContainer.setVisibility(View.INVISIBLE);
                privateContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPrivate.setVisibility(View.GONE);
            } else {

                privateContainer.setVisibility(View.VISIBLE);
                privateContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPrivate.setVisibility(View.VISIBLE);
                mAlbumAdapterPrivate.setPictureBeans(privatebean);
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }

            if (luxurybean == null || luxurybean.size() == 0) {

                luxuryContainer.setVisibility(View.INVISIBLE);
                luxuryContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewLuxury.setVisibility(View.GONE);
            } else {

                luxuryContainer.setVisibility(View.VISIBLE);
                luxuryContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewLuxury.setVisibility(View.VISIBLE);
                mAlbumAdapterLuxury.setPictureBeans(luxurybean);
                mAlbumAdapterLuxury.notifyDataSetChanged();
            }
            // The badge is refreshed only inside the null check, so it updates only when profile
            // data was present at view creation.
            refreshRedpoint();
        }

    }

    private void refreshRedpoint() {
        // Example: a cached count of 3 sets the badge text to "3" and shows the button and badge.
        // A count of 0 or below is stored back as 0, and the badge and button are hidden.
        if (BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
            badgeView.setText(BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() + "");
            accessBtn.setVisibility(View.VISIBLE);
            accessBtnFL.setVisibility(View.VISIBLE);
            badgeView.show();
        } else {
            BaseApplication.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            badgeView.hide();
            accessBtn.setVisibility(View.GONE);
            accessBtnFL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops NoticeEvent and CropedServiceEvent from calling updateView
        // after the bound views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "imageview_add_pulic",
            "imageview_add_private", "imageview_add_private_no_photo",
            "imageview_add_luxury_no_photo", "imageview_add_luxury",
            "public_parent", "private_parent", "luxury_parent", "access_btn"})
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.imageview_add_pulic_no_photo || id == R.id.imageview_add_pulic) {

            // Adding is refused with a toast once the stored count reaches the resource limit. For
            // example, with a limit of 6, six stored pictures give 6 >= 6 and block the selector.
            // A null list skips the check.
            if (CacheUtils.getInstance().getUserBean().getPictures() != null && CacheUtils.getInstance().getUserBean().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                Bundle bundle = new Bundle();
                // The call-from value depends only on whether the public album is null or empty
                // (36) or already has pictures (15).
                if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                    bundle.putInt("ImageSelectorCallFrom", 36);
                } else {
                    bundle.putInt("ImageSelectorCallFrom", 15);
                }
                openPage("ImageSelector", bundle);
            }

        } else if (id == R.id.imageview_add_private || id == R.id.imageview_add_private_no_photo) {

            if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures() != null && CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                Bundle bundle = new Bundle();
                // Private adds always pass 49, whatever the current count, once the limit check
                // above passes.
                bundle.putInt("ImageSelectorCallFrom", 49);
                openPage("ImageSelector", bundle);
            }

        } else if (id == R.id.imageview_add_luxury_no_photo || id == R.id.imageview_add_luxury) {
            // Luxury adds run no count check. They pass the same 49 as private adds, plus 9, the
            // value obtainCropedImage tests in event.albumType to pick the luxury adapter.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 49);
            bundle.putInt("ImageSelectorCallFromArgs", 9);

            openPage("ImageSelector", bundle);

        } else if (id == R.id.public_parent) {
            // These header taps build the Intent from BaseApplication's currentActivity(), while
            // the grid callbacks use getActivity().
            Intent publicIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            publicIntent.putExtra("type", AddPhotoActivityTaurus.PUBLIC_PHOTO);
            startActivity(publicIntent);

        } else if (id == R.id.private_parent) {
            Intent privateIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            privateIntent.putExtra("type", AddPhotoActivityTaurus.PRIVATE_PHOTO);
            startActivity(privateIntent);

        } else if (id == R.id.luxury_parent) {
            Intent luxuryIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            luxuryIntent.putExtra("type", AddPhotoActivityTaurus.LUXURY_PHOTO);
            startActivity(luxuryIntent);

        } else if (id == R.id.access_btn) {
            // The analytics event is logged before AccessPhotoActivity starts, with the parameters
            // filled in viewCreated.
            FlurryAgent.logEvent("PhotoClick", mapManageAccess);
            Intent intent = new Intent(getActivity(), AccessPhotoActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onNoticeEvent(NoticeEvent event) {
        // Any NoticeEvent triggers a full reload of all three albums and, through updateView, the
        // badge count.
        updateView();
    }

    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        // 15 is also the ImageSelectorCallFrom value onClick sends when the public album already
        // has pictures.
        if (event.code == 15) {
            // Badge position changes here only for the public upload result; viewCreated sets it
            // to POSITION_TOP_RIGHT.
            badgeView.setBadgePosition(BadgeView.POSITION_CENTER_VERTICAL_RIGHT);
            mAlbumAdapterPublic.notifyDataSetChanged();
        }
        // With code 49, albumType 9 refreshes the luxury grid and any other album type refreshes
        // the private grid.
        if (event.code == 49) {
            if (event.albumType == 9) {
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else {
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        // updateView then reloads the lists from the cache and may switch containers, so the
        // notify above only redraws with the adapter's current list.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes changes made in AddPhotoActivityTaurus or the image
        // selector appear when the user returns.
        updateView();
    }


}
