/*
 * Shows a full-screen dialog fragment that pages through a user's pictures, lets the viewer like,
 * dislike or report that user, and closes on a tap. newInstance packs the start position and the
 * picture list into the arguments, which onAttach reads back, while the LetsMeetMoveView goes into
 * a static field shared by every instance. onCreateView wires the pager, the page indicator, the
 * buttons and a touch listener that tells taps from swipes. Like and dislike close the dialog and
 * then start that view's animation, passing 1 for like and -1 for dislike.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.view.LetsMeetMoveView;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.List;

public class FullImageDialogFragment extends DialogFragment implements View.OnClickListener {
    public FullImageDialogFragment() {
    }

    static public FullImageDialogFragment newInstance(int position,
            List<PictureBean> list,
            LetsMeetMoveView letsMeetMoveView) {
        FullImageDialogFragment fragment = new FullImageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        // The cast throws ClassCastException if the list's class is not Serializable; an ArrayList
        // satisfies it.
        args.putSerializable("listPictures", (Serializable) list);
        fragment.setArguments(args);
        // The view is static and kept outside the Bundle, so every instance uses the view from the
        // most recent newInstance call. onCreateView needs it to be non-null.
        mLetsMeetMoveView = letsMeetMoveView;
        return fragment;
    }

    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private MutipleTouchViewPager mViewPager;
    private static LetsMeetMoveView mLetsMeetMoveView = null;
    List<PictureBean> pictureBeans;
    int index;
    private TextView indicator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A missing index falls back to 0, which is the first picture.
        index = getArguments().getInt("index", 0);
        pictureBeans = (List<PictureBean>) getArguments().getSerializable("listPictures");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_letsmeet_full_image, container);

        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);

        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        ImageButton mBtnHate = (ImageButton) view.findViewById(R.id.lets_meet_fullimage_dislike);
        mBtnHate.setOnClickListener(this);
        ImageButton mBtnLove = (ImageButton) view.findViewById(R.id.lets_meet_fullimage_like);
        mBtnLove.setOnClickListener(this);
        ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);
        // The report icon is hidden when the shown profile's usr_id matches the current user
        // cached in CacheUtils.
        if (mLetsMeetMoveView.getUserprofileBean().getUsr_id().equals(
                CacheUtils.getInstance().getUserBean().getUsr_id())) {
            //自身不显示
            ivReport.setVisibility(View.GONE);
        }
        ivReport.setOnClickListener(this);
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setCurrentItem(index);
        // With a single picture, the indicator text is not set here. With three pictures starting
        // at index 0, it reads 1/3. onPageSelected updates it on every page change, whatever the
        // count.
        if (pictureBeans.size() > 1) {
            indicator.setText((index + 1) + "/" + pictureBeans.size());
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + pictureBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A gesture counts as a tap when x moves less than 10 pixels between down and up.
                // For example, down at x=100 and up at x=105 differ by 5, so the dialog closes,
                // while up at x=300 is a swipe. Returning false leaves the event to the pager, so
                // paging still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (Math.abs(lastX - event.getX()) < 10) {
                            // as the click event
                            dismiss();
                        }
                        break;
                    }
                    default:
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Holds the x position of the last ACTION_DOWN for the tap check in the touch listener.
     */
    float lastX = 0;

    @Override
    public void onClick(View v) {

        int resId = v.getId();
        if (resId == R.id.lets_meet_fullimage_dislike) {
            // The dialog closes before the animation starts, and both branches pass the same
            // second argument, 800.
            dismiss();
            if (mLetsMeetMoveView != null) {
                mLetsMeetMoveView.startAnimation(-1, 800);
            }
        } else if (resId == R.id.lets_meet_fullimage_like) {
            dismiss();
            if (mLetsMeetMoveView != null) {
                mLetsMeetMoveView.startAnimation(1, 800);
            }
        } else if (resId == R.id.lets_meet_fullimage_ImageView) {
            dismiss();
        } else if (resId == R.id.lets_meet_view_loading) {
            dismiss();
        } else if (resId == R.id.iv_report) {
            new CustomAlertDialog(getContext()).builder()
                    .setMsg(R.string.Report_photo)
                    .setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is sent while PhotoLoader.isReportingConcern is true. The
                            // reported id is the usr_id of the profile in the shared move view.
                            if (!PhotoLoader.isReportingConcern) {
                                PhotoLoader.reportConcern(mLetsMeetMoveView.getUserprofileBean().getUsr_id() + "",
                                        10, getContext());
                            }
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }
}
