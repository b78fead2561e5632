/*
 * Shows one of the cached user's photo lists full screen in a pager and lets the user make a photo
 * the first one, move it to another album, delete it or edit its description. onAttach picks the
 * list from CacheUtils by album type. onCreateView binds that list to the adapter and wires every
 * button. Each action confirms through a CustomAlertDialog, sends a RequestHelper call whose
 * handler is kept in httpHandler, and on success updates the list and the cached user bean,
 * refreshes the pager and indicator, and notifies the OnItemRemoveListener. The field index
 * follows the visible page, and every action reads it to find its photo.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.ResultBean;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图浏览fragment
 *
 */
public class GalleryDialogEditFragment extends DialogFragment {
    public static final String TAG = "GalleryDialogEditFragment";
    /**
     * Album type codes passed as the "type" argument. onAttach, onCreateView, movePhoto,
     * isCanExchangePhotoAlbum and the success handlers all switch on this value.
     */
    public static final int PUBLIC_PHOTO = 1;//公共相册
    public static final int PRIVATE_PHOTO = 2;//私人相册
    public static final int LUXURY_PHOTO = 3;  //豪华相册
    /**
     * Direction keys passed from movePhoto through isCanExchangePhotoAlbum to exchangePhotoAlbum.
     * Only PUBTOEXTRA maps to the request value "to_extra"; the other two keys both map to
     * "to_pub".
     */
    public static final String PUBTOEXTRA = "pub_to_extra";
    public static final String PRIVATETOPUB = "privete_to_pub";
    public static final String LUXURYTOPUB = "luxury_to_pub";
    private MutipleTouchViewPager mViewPager;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;

    private TextView indicator;
    private ImageView mImageViewSetAvatar;// set as header
    private ImageView mImageViewSetPrivacyLockOrUnlock;// lock as private album
    private ImageView mImageViewSetPubilc;// set as  public album
    private ImageView mImageViewDelete;//delete Photo
    private ImageView ivEditDesc;// edit photo description
    private TextView photo_description_edit;
    /**
     * Photos shown by the pager, chosen in onAttach from the cache by type. Actions read the entry
     * at index, and the success handlers remove or reorder entries in it.
     */
    LinkedList<PictureBean> pictureBeans;
    /**
     * Position of the visible page, first read from the arguments and then kept current by
     * onPageSelected; set-as-first, delete, move and description edits all act on this position.
     */
    int index;
    int type;
    /**
     * Handle of the most recent request. Each new request overwrites it, so only the latest one
     * can be cancelled, either from the progress dialog's cancel listener or in onDetach.
     */
    HttpHandler httpHandler;
    private RelativeLayout relativeLayout;
    private CustomAlertDialog delteDialog;
    /**
     * Shared helper for the order, upload-check, delete and album-change requests; description
     * edits create their own HttpHelper instead.
     */
    HttpHelper httpHelper = new HttpHelper();
    CustomProgressDialog progressDialog;
    /**
     * Set by the canUploadPhoto callback and then passed to exchangePhotoAlbum to decide whether
     * the move is sent or refused.
     */
    boolean isCanMoveToOther = true;
    /**
     * Static, so the value is shared by every instance; for public albums it controls whether the
     * move-to-private button is shown.
     */
    public static boolean isSupportPrivateAblum = true;
    /**
     * X position of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    float lastX = 0;


    /**
     * Lets the host react after a set-as-first, delete or move succeeds; the callback receives the
     * value of index at that moment.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(int position);

    }


    private OnItemRemoveListener onItemRemoveListener;

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }

    public static GalleryDialogEditFragment newInstance(int index, int type, boolean privateSupport) {

        GalleryDialogEditFragment fragment = new GalleryDialogEditFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        fragment.setArguments(args);
        isSupportPrivateAblum = true;
        return fragment;
    }

    /**
     * Stores index and type in the fragment arguments so they survive recreation; onAttach reads
     * them back.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type) {

        GalleryDialogEditFragment fragment = new GalleryDialogEditFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Missing arguments default to the first page and the public album.
        index = getArguments().getInt("index", 0);
        type = getArguments().getInt("type", PUBLIC_PHOTO);
        switch (type) {
            case PUBLIC_PHOTO:
                pictureBeans = CacheUtils.getInstance().getUserBean().getPictures();
                break;
            case PRIVATE_PHOTO:
                pictureBeans = CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures();

                break;
            case LUXURY_PHOTO:
                // A missing "9" entry in the extra-pictures map gives a new empty list, which is
                // not put back into the cache.
                if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9") == null) {
                    pictureBeans = new LinkedList<PictureBean>();
                } else {
                    pictureBeans = (LinkedList<PictureBean>) CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme without a title bar, so the pager fills the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        // Making the progress dialog cancelable lets the user back out of a slow request;
        // cancelling it also cancels the pending call through httpHandler, so that call's
        // callbacks do not run.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
        });
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_bottom);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        // Lets a long description scroll inside its fixed-size text view.
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setCurrentItem(index);
        // The indicator is 1-based: for example index 2 in a list of 5 shows "3/5". The next line
        // needs a non-empty list and an index in range.
        indicator.setText(index + 1 + "/" + pictureBeans.size());
        photo_description_edit.setText(pictureBeans.get(index).getDesc());
        // An empty description hides the text and sets the bottom bar background alpha to 0 (fully
        // transparent, out of 255); otherwise the alpha is 100, so the text stays readable over
        // the photo.
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            photo_description_edit.setVisibility(View.GONE);
            relativeLayout.getBackground().setAlpha(0);
        } else {
            photo_description_edit.setVisibility(View.VISIBLE);
            relativeLayout.getBackground().setAlpha(100);
        }
        mImageViewSetAvatar = (ImageView) view.findViewById(R.id.imageview_set_as_avatar);
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });
        mImageViewSetPrivacyLockOrUnlock = (ImageView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePhoto();
            }
        });


        mImageViewSetPubilc = (ImageView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePhoto();
            }
        });
        // Button set per album. Public shows set-as-first except on page 0, which already holds
        // the first photo, and shows the lock button only when private albums are supported.
        // Private and luxury albums show only the move-to-public button.
        switch (type) {
            case PUBLIC_PHOTO:
                if (index == 0) {
                    mImageViewSetAvatar.setVisibility(View.GONE);
                } else {
                    mImageViewSetAvatar.setVisibility(View.VISIBLE);
                }
                mImageViewSetPubilc.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.myprofile_private_lock);
                if (isSupportPrivateAblum) {
                    mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
                } else {
                    mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                }
                break;
            case PRIVATE_PHOTO:


                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.myprofile_private_unlock);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                break;
            case LUXURY_PHOTO:
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Delete confirmation is built once per instance and reused. The empty negative handler
        // just lets the dialog close.
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity()).builder().setTitle(R.string.Delete_photo)
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePhoto();
                        }
                    });
        }
        mImageViewDelete = (ImageView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a dialog window on a finishing activity can fail, so the confirmation is
                // skipped then.
                if (!getActivity().isFinishing()) {
                    delteDialog.show();
                }
            }
        });
        ivEditDesc = (ImageView) view.findViewById(R.id.ivEditDesc);
        ivEditDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDescDialog();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the pager, then refreshes everything that depends on
                // the current photo: indicator, bottom bar, description and the set-as-first
                // button.
                index = position;
                indicator.setText(index + 1 + "/" + pictureBeans.size());
                // Photos with from_local equal to 1 hide the action bar with INVISIBLE, which
                // keeps its layout space, so none of the edit actions is reachable for them.
                if (pictureBeans.get(position).getFrom_local() == 1) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                String text = pictureBeans.get(position).getDesc();
                photo_description_edit.setText(text);
                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    photo_description_edit.setVisibility(View.GONE);
                    relativeLayout.getBackground().setAlpha(0);
                } else {
                    photo_description_edit.setVisibility(View.VISIBLE);
                    relativeLayout.getBackground().setAlpha(100);
                }
                if (type == PUBLIC_PHOTO) {
                    if (GalleryDialogEditFragment.this.index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });
        // A tap closes the gallery: if ACTION_UP lands within 10 px horizontally of ACTION_DOWN,
        // the dialog is dismissed. For example, down at x=200 and up at x=205 gives 5 and
        // dismisses; up at x=260 counts as a swipe. Returning false leaves the event to the pager,
        // so paging still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });

        // onPageSelected does not fire for the initial page, so the bar visibility for the first
        // shown photo is set here with the same rule.
        if (pictureBeans.get(index).getFrom_local() == 1) {
            relativeLayout.setVisibility(View.INVISIBLE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Captures the PictureBean at the current index when the editor opens and pre-fills its
     * description. On Done, the keyboard is hidden and the text is sent with updatePhotoDesc for
     * public photos or updateExtraPhotoDesc for any other type. On success, the new text goes into
     * the view, the bean and the list, and both dialogs close. On error, only the loading dialog
     * closes, so the typed text stays for a retry.
     */
    private void showEditDescDialog() {
        final EditDesDialog editDesDialog = new EditDesDialog(getContext());
        final PictureBean pictureBean = pictureBeans.get(index);
        String desc = pictureBean.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            editDesDialog.setContent(desc);
        }
        // Uses a separate loading dialog from ProgressDialogUtil rather than the fragment's
        // progressDialog.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        editDesDialog.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDesDialog);
                loadingDialog.show();
                if (type == PUBLIC_PHOTO) {
                    httpHandler = RequestHelper.updatePhotoDesc(new HttpHelper(), pictureBean.getItem_id(), editDesDialog.getContent(), new CustomRequestCallBack(getContext()) {
                        @Override
                        public void onSuccess(String result) {
                            photo_description_edit.setVisibility(View.VISIBLE);
                            photo_description_edit.setText(editDesDialog.getContent());
                            pictureBean.setDesc(editDesDialog.getContent());
                            pictureBeans.set(index, pictureBean);
                            // Refreshes the pager adapter so its pages reflect the updated bean.
                            galleryFullScreenAdapter.notifyDataSetChanged();
                            loadingDialog.cancel();
                            editDesDialog.cancel();
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_successful);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            loadingDialog.cancel();
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                        }
                    });
                } else {
                    httpHandler = RequestHelper.updateExtraPhotoDesc(new HttpHelper(), pictureBean.getItem_id(), editDesDialog.getContent(), new CustomRequestCallBack(getContext()) {
                        @Override
                        public void onSuccess(String result) {
                            photo_description_edit.setVisibility(View.VISIBLE);
                            photo_description_edit.setText(editDesDialog.getContent());
                            pictureBean.setDesc(editDesDialog.getContent());
                            pictureBeans.set(index, pictureBean);
                            galleryFullScreenAdapter.notifyDataSetChanged();
                            loadingDialog.cancel();
                            editDesDialog.cancel();
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_successful);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            loadingDialog.cancel();
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                        }
                    });
                }

            }
        });
        editDesDialog.show();
    }

    // set photo as header
    private void setAsHeader() {

        new CustomAlertDialog(getContext()).builder().setTitle(R.string.Make_this_as_main_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                final PictureBean pictureBean = pictureBeans.get(index);
                // Hides the button while the request runs so it cannot be tapped again; both
                // failure paths make it visible again.
                mImageViewSetAvatar.setVisibility(View.INVISIBLE);
                httpHandler = RequestHelper.setPhotoOrder(httpHelper, pictureBean.getItem_id(), new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        pictureBeans.remove(index);
                        pictureBeans.add(0, pictureBean);
                        if (onItemRemoveListener != null) {
                            // The listener receives the photo's position before it was moved to
                            // the front.
                            onItemRemoveListener.onItemRemoved(index);

                        }
                        CacheUtils.getInstance().getUserBean().setPictures(pictureBeans);
                        CacheUtils.getInstance().updateUserBean();
                        dismiss();
                        // Tells subscribers that the first public photo changed.
                        EventBus.getDefault().post(new UpdateAvatarEvent());


                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        progressDialog.dismiss();
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        progressDialog.dismiss();
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).show();
    }

    // move photo to the other album
    private void movePhoto() {
        // Chooses the confirmation title by album: public moves to private, while private and
        // luxury move to public. An unknown type keeps the private-album title and does nothing on
        // OK.
        int titleId = R.string.Move_photo_to_private_album;
        switch (type) {
            case PUBLIC_PHOTO:
                titleId = R.string.Move_photo_to_private_album;
                break;
            case PRIVATE_PHOTO:
                titleId = R.string.Move_photo_to_public_album;
                break;
            case LUXURY_PHOTO:
                titleId = R.string.Move_photo_to_public_album;
                break;
            default:
                break;
        }
        String title = getString(titleId);
        new CustomAlertDialog(getContext()).builder().setTitle(title)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the type, the current index and the direction key; the check and the
                // move run asynchronously after this click.
                switch (type) {
                    case PUBLIC_PHOTO:
                        isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
                        break;
                    case PRIVATE_PHOTO:
                        isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
                        break;
                    case LUXURY_PHOTO:
                        isCanExchangePhotoAlbum(type, index, LUXURYTOPUB);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Shows the progress dialog and calls canUploadPhoto with code 49 for public albums and 15
     * otherwise; 15 is also the starting value, used for an unknown type. On success it works out
     * isCanMoveToOther and passes it to exchangePhotoAlbum, which dismisses the progress dialog.
     * Failure and error dismiss the progress dialog here and nothing is moved.
     */
    private boolean isCanExchangePhotoAlbum(int state, final int curIndex, final String toWhere) {
        progressDialog.show();
        int httpConstant = 15;
        switch (state) {
            case PUBLIC_PHOTO:
                httpConstant = 49;
                break;
            case PRIVATE_PHOTO:
                httpConstant = 15;
                break;
            case LUXURY_PHOTO:
                httpConstant = 15;
                break;
        }
        httpHandler = RequestHelper.canUploadPhoto(httpHelper, httpConstant, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                // The server result "1" allows the move. For the three known types, the switch
                // below then assigns isCanMoveToOther again from the cached album sizes, so that
                // check decides.
                if (resultBean.getResult().equals("1")) {
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }

                // Compares the destination album's cached size with its integer resource limit.
                // Public photos go to the private album, so the private count is checked against
                // private_album_num. For example, with 3 private photos and a limit of 5, 3<5
                // allows the move; with 5 photos it is refused. Private and luxury photos go to
                // the public album, checked against public_album_num.
                switch (type) {
                    case PUBLIC_PHOTO:
                        if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() < getResources().getInteger(R.integer.private_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case PRIVATE_PHOTO:
                        if (CacheUtils.getInstance().getUserBean().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case LUXURY_PHOTO:
                        if (CacheUtils.getInstance().getUserBean().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                }
                exchangePhotoAlbum(curIndex, toWhere, isCanMoveToOther);


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                progressDialog.dismiss();
            }
        });
        return isCanMoveToOther;
    }

    /**
     * Captures the photo at index and sends deletePhoto with its item id as a string. The account
     * argument is "1" for private and luxury albums and null for public. On success the photo is
     * removed from the list and the cache is saved. An empty list then closes the dialog;
     * otherwise the indicator is refreshed. For example, deleting index 1 of 4 shows "2/3",
     * because the next photo slides into position 1. The adapter and listener are notified and the
     * progress dialog closes.
     */
    private void deletePhoto() {
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }
        String account = null;
        if (type != PUBLIC_PHOTO) {
            account = "1";
        }
        httpHandler = RequestHelper.deletePhoto(httpHelper, pictureBean.getItem_id() + "", account, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {

                pictureBeans.remove(index);
                CacheUtils.getInstance().updateUserBean();
                // Index 0 holds the first photo, so removing it changes the avatar and subscribers
                // are told.
                if (index == 0) {
                    EventBus.getDefault().post(new UpdateAvatarEvent());

                }

                if (pictureBeans.size() == 0) {
                    dismiss();
                } else {
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText(index + 1 + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                progressDialog.dismiss();

            }

            @Override
            public void onError(ErrorBean errorBean) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Acts only while curIndex is still inside the list. When allowed, it sends changePhotoAlbum
     * with "to_extra" or "to_pub", the item id as a string and an empty fourth argument. When
     * refused, it closes the progress dialog, shows the album-limit toast and closes the gallery.
     */
    private void exchangePhotoAlbum(final int curIndex, final String toWhere, final boolean isCanUpload) {
        if (curIndex < pictureBeans.size()) {
            final PictureBean pictureBean = pictureBeans.get(curIndex);
            if (isCanUpload) {
                String s = "";
                if (toWhere.equals(PUBTOEXTRA)) {
                    s = "to_extra";
                } else {
                    s = "to_pub";
                }
                httpHandler = RequestHelper.changePhotoAlbum(httpHelper, s, pictureBean.getItem_id() + "", "", new CustomRequestCallBack(getActivity()) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        // On success the bean is added to the destination list in the cache,
                        // removed from the source list by equality, and the cache is saved.
                        switch (type) {
                            case PUBLIC_PHOTO:
                                CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().add(pictureBean);
                                CacheUtils.getInstance().getUserBean().getPictures().remove(pictureBean);
                                CacheUtils.getInstance().updateUserBean();

                                // Moving the photo at position 0 out of the public album changes
                                // the first public photo, so subscribers are told.
                                if (curIndex == 0) {
                                    EventBus.getDefault().post(new UpdateAvatarEvent());

                                }
                                Toast.makeText(BaseApplication.getInstance(), R.string.Photo_has_been_moved_to_private_album_success, Toast.LENGTH_LONG).show();
                                break;
                            case PRIVATE_PHOTO:
                                CacheUtils.getInstance().getUserBean().getPictures().add(pictureBean);
                                CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().remove(pictureBean);
                                CacheUtils.getInstance().updateUserBean();
                                // A public album of size 1 after the add means it was empty
                                // before, so the moved photo is now its first photo and
                                // subscribers are told.
                                if (CacheUtils.getInstance().getUserBean().getPictures().size() == 1) {
                                    EventBus.getDefault().post(new UpdateAvatarEvent());

                                }
                                Toast.makeText(BaseApplication.getInstance(), R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG).show();
                                break;
                            case LUXURY_PHOTO:
                                CacheUtils.getInstance().getUserBean().getPictures().add(pictureBean);
                                CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9").remove(pictureBean);
                                CacheUtils.getInstance().updateUserBean();
                                if (CacheUtils.getInstance().getUserBean().getPictures().size() == 1) {
                                    EventBus.getDefault().post(new UpdateAvatarEvent());

                                }
                                Toast.makeText(BaseApplication.getInstance(), R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG).show();
                                break;
                        }
                        // Refreshes the pager, the indicator and the listener with the current
                        // index after the move.
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        indicator.setText(index + 1 + "/" + pictureBeans.size());
                        if (onItemRemoveListener != null) {
                            onItemRemoveListener.onItemRemoved(index);

                        }
                        // An emptied list closes the gallery; otherwise the description and bar
                        // transparency are refreshed for the photo now at index, using the same
                        // alpha rule as in onCreateView.
                        if (pictureBeans.size() <= 0) {
                            dismiss();
                        } else {
                            String text = pictureBeans.get(index).getDesc();
                            photo_description_edit.setText(text);
                            if (TextUtils.isEmpty(photo_description_edit.getText())) {
                                photo_description_edit.setVisibility(View.GONE);
                                relativeLayout.getBackground().setAlpha(0);
                            } else {
                                photo_description_edit.setVisibility(View.VISIBLE);
                                relativeLayout.getBackground().setAlpha(100);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {

                    }
                });
            } else {
                progressDialog.dismiss();
                ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();


    }

    /**
     * Drops the host listener so the host is not called after detach, and cancels the pending
     * request so its callbacks do not touch a detached fragment.
     */
    @Override
    public void onDetach() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Clears the listener again in case it was set after detach; this does nothing when it is
        // already null.
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        super.onDestroy();
    }
}
