/*
 * A swipeable profile card that fills in the avatar, age and gender, basic info and region from a
 * profile bean, then follows the finger. onDown records the start point, onScroll moves the card,
 * and the overridden setTranslationX tilts it and fades in a side marker. When a gesture ends
 * through onFling or an ACTION_UP in onTouchEvent, a long enough drag or a fast enough fling goes
 * through calAnimationValue to startAnimation; otherwise the card snaps back. startAnimation may
 * first show an open-profile dialog or a dislike confirmation, each holding a "status_time" tag so
 * the choice can be replayed later. Otherwise it sends the like or dislike request, which also
 * retries ids cached from earlier failed requests, and slides the card away, removing it from its
 * parent when the animation ends.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetChoosePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetGameUploadCachePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.dialog.LetsmeetOpenProfileDialog;
import com.ralrofen.sociality.letsmeet.fragment.FullImageDialogFragment;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 带触摸和拖拽的UI移动视图
 */
public class LetsMeetMoveView extends FrameLayout implements GestureDetector.OnGestureListener,
        Animation.AnimationListener, LetsmeetOpenProfileDialog.LetsmeetOpenProfileListener {

    /**
     * Direction codes. LEFT and RIGHT are also the status values that startAnimation accepts, and
     * calAnimationValue picks one of them from the sign of the horizontal drag.
     */
    private static final int MIDDLE = 0;
    public static final int LEFT = -1;
    public static final int RIGHT = 1;

    /**
     * Raw screen coordinates of the last handled touch point. onDown sets them and onScroll moves
     * them forward after each step, so each step adds only the movement since the previous event.
     */
    private float mStartX = 0;
    private float mStartY = 0;

    // 最后一次点击事件
    private boolean mIsFinalUp = false;
    /**
     * True from onAnimationStart until onAnimationEnd. While it is true, onTouchEvent skips the
     * gesture detector, so a card that is flying away cannot be dragged.
     */
    private boolean mIsAnim = false;
    /**
     * onDown returns false unless this is set. Because onTouchEvent returns the detector's result,
     * a false on ACTION_DOWN means this view gets no further events of that gesture.
     * startAnimation clears it once the card starts to leave.
     */
    public boolean mIsEnableSlide = false;
    /**
     * When true, a left swipe asks for confirmation first. setNoConfireDialog clears it after
     * either dialog button is pressed.
     */
    public boolean mIsDialog = false;

    private GestureDetector mGestureDetector = null;
    private Matrix mMatrix = null;
    private Context mContext;
    private View matchView;
    private View leftPassView;
    private View rightPassView;
    private SimpleDraweeView mHeaderView;
    TextView mTextViewAgeGender;
    TextView mTextViewBasicInfo;
    TextView mTextViewRegion;
    private UserProfileItemBean userprofileBean = null;
    private UserProfileItemBean previousProfileBean = null;
    private CustomAlertDialog confirmDialog;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private int direction = MIDDLE;
    Map<String, String> mLogMap = null;

    public UserProfileItemBean getUserprofileBean() {
        return userprofileBean;
    }

    public UserProfileItemBean getPreviousProfileBean() {
        return previousProfileBean;
    }

    public void setUserprofileBean(UserProfileItemBean userprofileBean) {
        this.userprofileBean = userprofileBean;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * The bean must be non-null, because initView reads it straight away to fill in the card.
     */
    public LetsMeetMoveView(Context context, UserProfileItemBean bean,
                            UserProfileItemBean lastBean) {
        super(context);
        mContext = context;
        userprofileBean = bean;
        previousProfileBean = lastBean;
        initView(mContext);
    }

    private void initView(Context context) {
        mMatrix = new Matrix();
        mMatrix.setRotate(60);
        // The detector calls back into this view's OnGestureListener methods, and onTouchEvent
        // feeds it every event while no animation runs.
        mGestureDetector = new GestureDetector(context, this);

        // inflate with a non-null root attaches the layout's children to this FrameLayout and
        // returns the root, so matchView is this view itself. The same boolean resource also
        // decides below whether the basic-info row is filled in.
        if (getResources().getBoolean(R.bool.app_is_mm)) {
            matchView = LayoutInflater.from(context).inflate(
                    R.layout.lets_meet_move_view_mm, this);
        } else {
            matchView = LayoutInflater.from(context).inflate(
                    R.layout.lets_meet_move_view_new, this);
        }
        leftPassView = matchView.findViewById(R.id.pass_left);
        rightPassView = matchView.findViewById(R.id.pass_right);

        // Both markers start hidden. From here on only setTranslationX and startAnimation change
        // their alpha.
        leftPassView.setAlpha(0.0f);
        rightPassView.setAlpha(0.0f);
        mHeaderView = (SimpleDraweeView) matchView
                .findViewById(R.id.item_header);
        PhotoLoader.setUserAvatar(mHeaderView, userprofileBean.getGender(),
                userprofileBean.getPicture(), 300);

        mTextViewAgeGender = (TextView) matchView
                .findViewById(R.id.textview_age_gender);
        // The age comes first, then ", ", then the gender label that MustacheManager looks up for
        // the gender code.
        mTextViewAgeGender.setText(userprofileBean.getAge()
                + ", "
                + MustacheManager.getInstance().getGender()
                .getData(userprofileBean.getGender()));
        mTextViewBasicInfo = (TextView) matchView
                .findViewById(R.id.textview_basic_info);
        // The basic-info row is only computed when the flag is true. Female profiles show the body
        // type, with the height added if present. Male profiles show either income or height. Any
        // other gender leaves the row as inflated.
        if (getResources().getBoolean(R.bool.app_is_mm)) {
            if (MustacheManager.getInstance().getGender()
                    .isFemale(userprofileBean.getGender())) {
                // The row is shown only if the body code is non-empty and differs from the fixed
                // code compared here, or if the height does the same. Otherwise the row is hidden
                // at once.
                if ((!TextUtils.isEmpty(userprofileBean.getBody()) && !"32"
                        .equals(userprofileBean.getBody()))
                        || (StringUtils
                        .isNotEmpty(userprofileBean.getHeight()) && !"-47"
                        .equals(userprofileBean.getHeight()))) {
                    mTextViewBasicInfo.setVisibility(View.VISIBLE);
                    // 女性用bodytype数据
                    String bodyStr = mMustacheManager.getBodyType().getData(
                            userprofileBean.getBody(), 2);
                    String heightStr = mMustacheManager.getHeight().getData(
                            userprofileBean.getHeight());
                    if (!TextUtils.isEmpty(heightStr)) {
                        // For example, a body text of "A" and a height text of "B" give "A(B)".
                        bodyStr = bodyStr + "(" + heightStr + ")";
                    }
                    // A result of "-", an empty string or the default-value resource counts as
                    // having no data. The text is made INVISIBLE and its container GONE, so no
                    // empty row takes up space.
                    if (bodyStr.equals("-") || TextUtils.isEmpty(bodyStr)
                            || bodyStr.equals(mContext.getResources()
                            .getString(R.string.mustache_data_default_value))) {
                        mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                        findViewById(R.id.linearLayout_basic_info)
                                .setVisibility(View.GONE);
                    } else {
                        mTextViewBasicInfo.setText(bodyStr);
                    }
                } else {
                    mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                    findViewById(R.id.linearLayout_basic_info).setVisibility(
                            View.GONE);
                }
            } else if (MustacheManager.getInstance().getGender()
                    .isMale(userprofileBean.getGender())) {
                mTextViewBasicInfo.setVisibility(View.VISIBLE);
                String basicstring = new String();
                String incomestring = mMustacheManager.getIncome().getData(
                        userprofileBean.getIncome());
                String heightstring = mMustacheManager.getHeight().getData(
                        userprofileBean.getHeight());
                // A parse failure (a non-numeric or missing income) is swallowed and leaves 0,
                // which is not one of the two codes tested below, so the income text is used.
                int income_int = 0;
                try {
                    income_int = Integer.parseInt(userprofileBean.getIncome(),
                            10);
                } catch (Throwable t) {

                }
                // 如果收入没填，优先显示身高
                if (income_int == -4 || income_int == 11) {
                    basicstring = heightstring;
                } else {
                    basicstring = incomestring;

                }
                // The row is also hidden whenever the height code equals the fixed value, even
                // when the income text was the one chosen.
                if (basicstring.equals("-") || "-47".equals(userprofileBean.getHeight())
                        || TextUtils.isEmpty(basicstring)
                        || basicstring.equals(mContext.getResources().getString(R.string.mustache_data_default_value))) {
                    mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                    findViewById(R.id.linearLayout_basic_info).setVisibility(
                            View.GONE);
                } else {
                    mTextViewBasicInfo.setText(basicstring);
                }
            }
        }

        mTextViewRegion = (TextView) matchView.findViewById(R.id.textview_region);
        // StringFormatUtils combines country, state and city into one region line.
        String city = userprofileBean.getCity();
        String state = userprofileBean.getState();
        String country = userprofileBean.getCountry();
        String address = StringFormatUtils.getAddressString(country, state, city);
        mTextViewRegion.setText("" + address);
    }

    public void setLogMap(Map<String, String> map) {
        mLogMap = map;
    }

    /**
     * Each event goes to the detector first. If the detector has not already ended the gesture
     * through onFling or onSingleTapUp (which set mIsFinalUp), this ACTION_UP decides the result.
     * A drag of at least a quarter of the screen width or height sends the card off; anything
     * shorter snaps it back. For example, with a 1080 px wide screen, 300 px sends it off and 200
     * px snaps back. While an animation runs, events are consumed without being handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOK = true;
        if (!mIsAnim) {
            isOK = mGestureDetector.onTouchEvent(event);
            if (!mIsFinalUp && event.getAction() == MotionEvent.ACTION_UP) {
                if (Math.abs(getTranslationX()) >= FLING_MIN_DISTANCE_X
                        || Math.abs(getTranslationY()) >= FLING_MIN_DISTANCE_Y) {
                    calAnimationValue(getTranslationX(), getTranslationY());
                } else {
                    setTranslationX(0);
                    setTranslationY(0);
                }
            }
        }
        return isOK;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * mIsFinalUp is reset here, so the coming ACTION_UP is handled by onTouchEvent unless a fling
     * or a tap claims the gesture first.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean isOK = false;
        if (mIsEnableSlide) {
            mIsFinalUp = false;
            mStartX = e.getRawX();
            mStartY = e.getRawY();
            isOK = true;
        }
        return isOK;
    }

    /**
     * The detector calls this during ACTION_UP before onTouchEvent checks mIsFinalUp, so setting
     * the flag here stops that check from running a second time. The larger velocity component is
     * compared with the threshold, but the direction still comes from the card's translation, not
     * from the fling's velocity.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        mIsFinalUp = true;
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);
        float absDistanceX = Math.abs(getTranslationX());
        float absDistanceY = Math.abs(getTranslationY());
        float absTempVelocity = absVelocityX;
        if (absVelocityX > absVelocityY) {
            absTempVelocity = absVelocityX;
        } else {
            absTempVelocity = absVelocityY;
        }

        // Any one condition is enough. For example, with density 3 the velocity threshold is 600
        // px/s, so a fast flick that moved the card only slightly still sends it off.
        if (absTempVelocity >= FLING_MIN_VELOCITY
                || absDistanceX >= FLING_MIN_DISTANCE_X
                || absDistanceY >= FLING_MIN_DISTANCE_Y) {
            calAnimationValue(getTranslationX(), getTranslationY());
        } else {
            setTranslationX(0);
            setTranslationY(0);
        }
        return true;
    }

    /**
     * These instance initializers run right after super(context) and before the constructor body,
     * so initView and every touch handler see them already set. With a 1080x1920 screen, the
     * minimum distances are 270 px and 480 px.
     */
    private final float FLING_MIN_VELOCITY = 200
            * ScreenUtils.getDensity(BaseApplication.getInstance());
    private final float FLING_MIN_DISTANCE_X = ScreenUtils
            .getScreenWidth(getContext()) / 4;
    private final float FLING_MIN_DISTANCE_Y = ScreenUtils
            .getScreenHeight(getContext()) / 4;
    /**
     * The full screen width is used only by calAnimationValue to scale the fly-off duration.
     */
    private final float FLING_ALL_DISTANCE_X = ScreenUtils
            .getScreenWidth(getContext());
    /**
     * The largest tilt in degrees. setTranslationX reaches it once the drag hits
     * FLING_MIN_DISTANCE_X.
     */
    private final float FLING_MAX_DEGREE = 30f;

    private void calAnimationValue(float distanceX, float distanceY) {
        // Duration shrinks linearly with how far the card was already dragged: full 900 ms at
        // rest, 0 ms once |distanceX| reaches half of (screen width + view width). Example: screen
        // 1080, view 900, dragged 270 px gives 900 * (990 - 270) / 990 ≈ 654 ms. A drag beyond
        // that half-way point gives 0 ms.
        final long time = Math.max(0L, (long) (900 * ((FLING_ALL_DISTANCE_X + getWidth()) / 2 - Math
                .abs(distanceX)) / ((FLING_ALL_DISTANCE_X + getWidth()) / 2)));
        // Only the sign of the horizontal drag picks the side. A drag that is purely vertical,
        // with distanceX of 0, therefore goes LEFT.
        startAnimation(distanceX > 0 ? RIGHT : LEFT, time);
    }

    /**
     * The branches are tried in order: the open-profile dialog when the parent asks for it, then
     * the dislike confirmation, then the actual departure. Both dialogs store status and time as
     * "status_time" text, for example "1_654", which is later split and parsed to replay this call
     * with the same arguments.
     */
    public void startAnimation(final int status, long time) {
        // The parent must be a LetsMeetFrameLayoutView, or null when the view is detached, because
        // the result is cast before it is checked.
        LetsMeetFrameLayoutView parent = (LetsMeetFrameLayoutView) getParent();
        if (parent != null && parent.isNeedOpenProfile()) {
            // 新用户
            LetsmeetOpenProfileDialog newComerDialog = new LetsmeetOpenProfileDialog(mContext);
            newComerDialog.mButton.setTag(status + "_" + time);
            newComerDialog.setOpenProfileListener(this);
            newComerDialog.setCancelable(true);
            newComerDialog.setCanceledOnTouchOutside(true);
            newComerDialog.show();
        } else if (mIsDialog && status == LEFT) {
            confirmDialog = new CustomAlertDialog(mContext).builder();
            confirmDialog.getAlertDialogTitle().setTag(status + "_" + time);
            confirmDialog
                    .setMsg(R.string.Drag_left_dilike_confirm)
                    .setNegativeButton(R.string.Cancel,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancel still calls setNoConfireDialog, so later left swipes
                                    // skip the confirmation. The card then snaps back to the
                                    // centre.
                                    setNoConfireDialog();
                                    setTranslationX(0);
                                    setTranslationY(0);
                                }
                            })
                    .setPositiveButton(R.string.Drag_left_Btn,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    setNoConfireDialog();
                                    // The tag is read back from the dialog title. Because
                                    // setNoConfireDialog has just cleared mIsDialog, the replayed
                                    // call no longer takes the confirmation branch.
                                    String str[] = ((String) confirmDialog
                                            .getAlertDialogTitle().getTag())
                                            .split("_");
                                    confirmDialog.dismiss();
                                    startAnimation(Integer.parseInt(str[0]),
                                            Integer.parseInt(str[1]));
                                }
                            }).show();
        } else {
            // Sliding is switched off first, so onDown rejects any new gesture while the card
            // leaves.
            mIsEnableSlide = false;
            float lX = 0;
            float lY = 0;
            // A left move shows rightPassView and a right move shows leftPassView, matching the
            // marker that setTranslationX fades in for each side. The request and the menu event
            // are sent when the animation starts, not when it ends.
            if (status == LEFT) {
                rightPassView.setAlpha(1.0f);
                leftPassView.setAlpha(0.0f);
                lX = -1f;
                lY = -1f;
                sendHttpDislike(userprofileBean);
                EventBus.getDefault().post(new LetsMeetMenuEvent(false, true));
            } else if (status == RIGHT) {
                leftPassView.setAlpha(1.0f);
                rightPassView.setAlpha(0.0f);
                lX = 1f;
                lY = -1f;
                sendHttpLike(userprofileBean);
                EventBus.getDefault().post(new LetsMeetMenuEvent(false, false));
            }
            // The offsets are relative to the view's own size: one full width sideways and one
            // full height upward. The animation is drawn on top of the current translation, so the
            // card leaves from wherever the drag left it. A status that is neither LEFT nor RIGHT
            // gives zero offsets, sends no request, and the card is simply removed when the
            // animation ends.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, lX,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, lY);
            // Fill-after keeps the card at its final position until onAnimationEnd removes it, so
            // it does not flash back to the centre first.
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            animation.setZAdjustment(Animation.ZORDER_TOP);
            animation.setDuration(time);
            animation.setAnimationListener(this);
            startAnimation(animation);
        }
    }

    /**
     * Like ids still cached from earlier failed uploads are merged with this bean's id into one
     * comma-separated string, for example "a,b". Failed dislike ids are sent along in the same
     * meetAction call.
     */
    private void sendHttpLike(UserProfileItemBean bean) {
        List<UserProfileItemBean> list = null;
        if (LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())) {
            list = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        } else {
            list = new ArrayList<UserProfileItemBean>();
        }
        if (bean != null) {
            list.add(bean);
        }
        String likeListStr = "";
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                UserProfileItemBean itemBean = list.get(i);
                if (itemBean != null) {
                    if (i == 0) {
                        likeListStr = itemBean.getUsr_id();
                    }
                    else {
                        likeListStr += "," + itemBean.getUsr_id();
                    }
                }
            }
        }

        List<UserProfileItemBean> dislikelist = null;
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            dislikelist = LetsMeetGameUploadCachePreferences.fetchFailed(getContext());
        } else {
            dislikelist = new ArrayList<UserProfileItemBean>();
        }
        String dislikeListStr = "";
        if (dislikelist.size() != 0) {
            for (int i = 0; i < dislikelist.size(); i++) {
                UserProfileItemBean itemBean = dislikelist.get(i);
                if (itemBean != null) {
                    if (i == 0) {
                        dislikeListStr = itemBean.getUsr_id();
                    } else {
                        dislikeListStr += "," + itemBean.getUsr_id();
                    }
                }
            }
        }

        // The parent is captured before the request. onAnimationEnd detaches this view, after
        // which getParent returns null.
        final LetsMeetFrameLayoutView parentView = (LetsMeetFrameLayoutView) getParent();
        final List<UserProfileItemBean> cacheList = list;
        RequestHelper.meetAction(new HttpHelper(), likeListStr, dislikeListStr, new CustomRequestCallBack(getContext()) {
            @Override
            public void onSuccess(String s) {
                // On success, both caches are cleared, and the liked profile is stored with a
                // local timestamp in "yyyy-MM-dd HH:mm:ss" form. A non-empty response body is
                // passed to the parent's meetMatches.
                LetsMeetGameUploadCachePreferences.clear(LetsMeetMoveView.this.getContext());
                Date dt = new Date();
                SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeStr = matter.format(dt);
                userprofileBean.setAdded_date(timeStr);
                LetsMeetChoosePreferences.store(LetsMeetMoveView.this.getContext(),
                        userprofileBean);
                if (!TextUtils.isEmpty(s)) {
                    parentView.meetMatches(s);
                }
                LetsMeetGameUploadCachePreferences.clearFailed(LetsMeetMoveView.this.mContext);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(R.string.request_failed);
                // The whole like list, including this bean, is written back to the cache, so the
                // next like request sends it again.
                LetsMeetGameUploadCachePreferences.storeLike(LetsMeetMoveView.this.getContext(), cacheList);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                ToastUtils.textToast(R.string.request_failed);
                LetsMeetGameUploadCachePreferences.storeLike(LetsMeetMoveView.this.getContext(), cacheList);
            }
        });
    }

    /**
     * The current bean goes into this request only when it is the last card in the parent
     * (childCount == 1). Otherwise only the cached failed dislikes are sent, and this bean is
     * cached after the request. For example, swiping left on one of three cards sends the old ids
     * and, on success, leaves just this bean in the failed cache.
     */
    private void sendHttpDislike(final UserProfileItemBean bean) {
        List<UserProfileItemBean> list = null;
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            list = LetsMeetGameUploadCachePreferences.fetchFailed(getContext());
        } else {
            list = new ArrayList<UserProfileItemBean>();
        }
        // getParent must be a non-null LetsMeetFrameLayoutView here, because it is cast and used
        // without a check.
        int childCount = ((LetsMeetFrameLayoutView) getParent()).getChildCount();
        if (bean != null && childCount == 1) {
            list.add(bean);
        }
        RequestParams params = new RequestParams();
        String usrids = "";
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                UserProfileItemBean item = list.get(i);
                if (item != null) {
                    if (i == 0) {
                        usrids = item.getUsr_id();
                    }
                    else {
                        usrids += "," + item.getUsr_id();
                    }
                }
            }
        }

        final LetsMeetFrameLayoutView parentView = (LetsMeetFrameLayoutView) getParent();
        final List<UserProfileItemBean> cacheList = list;
        final int parentChildCount = childCount;
        // An empty like list is sent, so this request carries only dislikes.
        RequestHelper.meetAction(new HttpHelper(), "", usrids, new CustomRequestCallBack(getContext()) {
            @Override
            public void onSuccess(String s) {
                // The upload cache is cleared only when no likes are waiting to be sent.
                if (!LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(LetsMeetMoveView.this.getContext())) {
                    LetsMeetGameUploadCachePreferences.clear(LetsMeetMoveView.this.getContext());
                }
                if (!TextUtils.isEmpty(s)) {
                    parentView.meetMatches(s);
                }
                if (parentChildCount != 1) {
                    cacheList.clear();
                    cacheList.add(bean);
                    LetsMeetGameUploadCachePreferences.storeFailed(LetsMeetMoveView.this.getContext(), cacheList);
                } else {
                    LetsMeetGameUploadCachePreferences.clearFailed(LetsMeetMoveView.this.mContext);
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(R.string.request_failed);
                // When the bean was left out of the request because other cards remain, it is
                // added here, so the stored list holds both the old ids and this one.
                if (bean != null && parentChildCount != 1) {
                    cacheList.add(bean);
                }
                LetsMeetGameUploadCachePreferences.storeFailed(LetsMeetMoveView.this.getContext(), cacheList);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                ToastUtils.textToast(R.string.request_failed);
                if (bean != null && parentChildCount != 1) {
                    cacheList.add(bean);
                }
                LetsMeetGameUploadCachePreferences.storeFailed(LetsMeetMoveView.this.getContext(), cacheList);
            }
        });
    }

    /**
     * The distance comes from raw coordinates and the view's own last point, not from the
     * detector's distance arguments. Each step adds its movement to the current translation.
     * Downward movement is capped at 50 px, while upward movement has no limit. For example, a
     * translationY of 40 plus a dy of 20 gives 60, which is capped to 50.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        float dx = e2.getRawX() - mStartX;
        float dy = e2.getRawY() - mStartY;
        float temDistanceX = dx + getTranslationX();
        float temDistanceY = dy + getTranslationY();
        if (temDistanceY > 50) {
            temDistanceY = 50;
        }
        setTranslationX(temDistanceX);
        setTranslationY(temDistanceY);
        mStartX = e2.getRawX();
        mStartY = e2.getRawY();
        return true;
    }

    /**
     * Marker alpha and tilt grow linearly with the drag until FLING_MIN_DISTANCE_X and then stay
     * at their maximum. For example, with a threshold of 270 px, a translation of 135 gives alpha
     * 127 and a tilt of 15 degrees. A negative translation gives a negative tilt and shows the
     * right marker. Setting 0, as the snap-backs do, hides both markers and removes the tilt.
     */
    @Override
    public void setTranslationX(float translationX) {
        int alpha = 0;
        float degree = 0;
        if (translationX > 0) {
            if (translationX >= FLING_MIN_DISTANCE_X) {
                alpha = 0xFF;
                degree = FLING_MAX_DEGREE;
            } else {
                alpha = (int) (0xFF * translationX / FLING_MIN_DISTANCE_X);
                degree = FLING_MAX_DEGREE * translationX / FLING_MIN_DISTANCE_X;
            }
            leftPassView.setAlpha(alpha / 255f);
            rightPassView.setAlpha(0f);
            setRotation(degree);
        } else if (translationX < 0) {
            float tempDistanceX = Math.abs(translationX);
            if (tempDistanceX >= FLING_MIN_DISTANCE_X) {
                alpha = 0xFF;
                degree = -FLING_MAX_DEGREE;
            } else {
                alpha = (int) (0xFF * tempDistanceX / FLING_MIN_DISTANCE_X);
                degree = FLING_MAX_DEGREE * translationX / FLING_MIN_DISTANCE_X;
            }
            rightPassView.setAlpha(alpha / 255f);
            leftPassView.setAlpha(0f);
            setRotation(degree);
        } else {
            leftPassView.setAlpha(0f);
            rightPassView.setAlpha(0f);
            setRotation(0f);
        }
        super.setTranslationX(translationX);
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Setting mIsFinalUp stops onTouchEvent from treating this ACTION_UP as the end of a drag, so
     * the card stays put. The context must be a FragmentActivity for the cast, and the picture
     * viewer opens at index 0.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mIsFinalUp = true;
        FullImageDialogFragment dialogFragment = FullImageDialogFragment.newInstance(0, userprofileBean.getPictures(), this);
        dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mIsAnim = true;
    }

    /**
     * After the card removes itself, getParent returns null. Code that runs later, such as the
     * request callbacks, relies on references taken earlier.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mIsAnim = false;
        clearAnimation();
        ((FrameLayout) getParent()).removeView(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The result of the open-profile dialog. If the user agreed, the parent is told first, and
     * then the direction and duration stored on the dialog button are replayed through
     * startAnimation. If the user declined, the card snaps back.
     */
    @Override
    public void onDialogDismiss(boolean isOpen, Dialog dialog) {
        if (isOpen) {
            LetsMeetFrameLayoutView parent = (LetsMeetFrameLayoutView) getParent();
            parent.setOpenProfileOK();
            LetsmeetOpenProfileDialog openProfileDialog = (LetsmeetOpenProfileDialog) dialog;
            String str[] = ((String) openProfileDialog.mButton.getTag()).split("_");
            startAnimation(Integer.parseInt(str[0]), Integer.parseInt(str[1]));
        } else {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /**
     * Stores that the first-dislike prompt has been seen, creating a status object when none is
     * saved yet. It then tells the parent, if the view is still attached, and turns off the
     * confirmation for this card.
     */
    private void setNoConfireDialog() {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mContext);
        if (status == null)
            status = new LetsMeetStatus();
        status.isFirstDislike = false;
        LetsMeetPreference.saveLetsMeetStatus(mContext, status);
        LetsMeetFrameLayoutView v = (LetsMeetFrameLayoutView) getParent();
        if (v != null)
            v.setNoDailog();
        mIsDialog = false;
    }
}
