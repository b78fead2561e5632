/*
 * A full-screen dialog fragment that pages through pictures, shows a position counter and each
 * picture's description, and lets the viewer report the pictures' owner. The factory methods pack
 * index, picture list and user id into the arguments; onAttach reads them back, and onCreateView
 * builds the pager and listeners from them. A tap, meaning a touch-up close to its touch-down,
 * dismisses the dialog, and onDismiss passes the last selected page to mOnDismissListener.
 * Reporting goes through CacheUtils' per-user report state and RequestHelper.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图。
 */
public class GalleryDialogFragment extends DialogFragment {
    public static final String TAG = "GalleryDialogFragment";
    /**
     * Start page read from the arguments; it also seeds currentPos.
     */
    int index;
    List<PictureBean> pictureBeans;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private MutipleTouchViewPager mViewPager;
    private TextView indicator;
    private ImageView ivReport;
    /**
     * The user id is static, so every newInstance call overwrites it for all instances; it is also
     * kept in the arguments and read back on attach, so it survives process recreation.
     */
    private static String userId;

    /**
     * Public and assigned by the host; told the current page when the dialog is dismissed.
     */
    public OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss(int position);
    }

    /**
     * X of the last touch-down, compared on touch-up to tell a tap from a swipe.
     */
    float lastX = 0;
    TextView photoDescription;
    /**
     * True while a report request is in flight, so the confirm button sends no second one; each
     * request callback clears it.
     */
    protected boolean isReportingConcern = false;

    /**
     * The list is cast to Serializable for the bundle, so a list type that is not Serializable
     * throws ClassCastException here.
     */
    public static GalleryDialogFragment newInstance(int index, List<PictureBean> listPictures, String user_id) {
        GalleryDialogFragment fragment = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("listPictures", (Serializable) listPictures);
        args.putString("userId", user_id);
        fragment.setArguments(args);
        userId = user_id;
        return fragment;
    }

    /**
     * Wraps the single picture in a new ArrayList, so the pager starts at index 0 of a one-item
     * list.
     */
    public static GalleryDialogFragment newInstance(PictureBean listPicture, String user_id) {
        GalleryDialogFragment fragment = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(listPicture);
        args.putString("userId", user_id);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        fragment.setArguments(args);
        userId = user_id;
        return fragment;
    }

    /**
     * Builds a PictureBean from the URL alone, so that page has no description and the text stays
     * hidden.
     */
    public static GalleryDialogFragment newInstance(String url, String user_id) {
        GalleryDialogFragment fragment = new GalleryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        PictureBean pictureBean = new PictureBean();
        pictureBean.setPicture(url);
        pictureBeanList.add(pictureBean);
        args.putString("userId", user_id);
        args.putSerializable("listPictures", (Serializable) pictureBeanList);
        fragment.setArguments(args);
        userId = user_id;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are reread on every attach, so index, list and the static userId follow the
        // bundle, not earlier factory calls.
        index = getArguments().getInt("index", 0);
        currentPos = index;
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
        userId = getArguments().getString("userId");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform's black fullscreen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery, container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        photoDescription = (TextView) view.findViewById(R.id.photo_description);
        photoDescription.setVisibility(View.GONE);
        ivReport = (ImageView) view.findViewById(R.id.iv_report);
        // The report button is hidden when viewing one's own pictures.
        if (userId.equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
        }
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);

        // A single picture leaves the counter at its layout text; with five pictures and index 2
        // it shows 3/5.
        if (pictureBeans.size() > 1) {
            indicator.setText((index + 1) + "/" + pictureBeans.size());
        }
        // index must be a valid position in pictureBeans; null and empty descriptions both hide
        // the text.
        if (pictureBeans.get(index).getDesc() == null || "".equals(pictureBeans.get(index).getDesc())) {
            photoDescription.setText("");
            photoDescription.setVisibility(View.GONE);
        } else {
            photoDescription.setText(pictureBeans.get(index).getDesc());
            photoDescription.setVisibility(View.VISIBLE);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracked so onDismiss can report the page the user last looked at.
                currentPos=position;
                indicator.setText((position + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getDesc() == null || "".equals(pictureBeans.get(position).getDesc())) {
                    photoDescription.setText("");
                    photoDescription.setVisibility(View.GONE);
                } else {
                    photoDescription.setText(pictureBeans.get(position).getDesc());
                    photoDescription.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returns false so the pager still handles every gesture; a touch-up within 10 pixels
        // horizontally of the down counts as a tap, so down at 200 and up at 205 dismisses, while
        // up at 215 does not.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            GalleryDialogFragment.this.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行举报
                new CustomAlertDialog(getContext()).builder().setMsg(R.string.Report_photo)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Skips the request while one is in flight.
                                if (!isReportingConcern) {
                                    reportConcern(10);
                                }
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        return view;
    }

    /**
     * When the stored report state for this user is true, a request is sent, and on success the
     * confirmation shows and the state is stored again; when false, the confirmation shows without
     * any request.
     */
    protected void reportConcern(int type) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext()).builder()
                .setTitle(R.string.user_profile_report_about)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        if (CacheUtils.getInstance().getReportState("" + userId)) {
            isReportingConcern = true;
            RequestHelper.reportConcern(new HttpHelper(), "" + userId, type, new CustomRequestCallBack(getContext()) {
                @Override
                public void onSuccess(String response) {
                    isReportingConcern = false;
                    customAlertDialog.show();
                    CacheUtils.getInstance().putReportState("" + userId);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    isReportingConcern = false;
                    // After clearing the flag, failures fall through to CustomRequestCallBack's
                    // default handling, while server errors show a fixed toast.
                    super.onFailure(error, msg);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    isReportingConcern = false;
                    ToastUtils.textToast(R.string.Reported_failed);
                }
            });
        } else {
            customAlertDialog.show();
        }
    }

    /**
     * Set in onAttach from index and updated on each page change.
     */
    private int currentPos=0;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host learns the page even when the dialog closes by back press, not only by a tap.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Requests garbage collection after every dismiss, including the tap-to-close path.
        System.gc();
    }
}
