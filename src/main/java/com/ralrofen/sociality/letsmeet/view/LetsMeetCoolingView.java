/*
 * Shows the end-of-round panel, which has three states chosen by setCoolingType. State 1 runs a
 * countdown that switches the panel to state 0 when it ends. The buttons do not act on the screen
 * directly: each click posts a LeetsmeetCoolingEvent on EventBus or opens the "Upgrade" page.
 * startMatchAnimation flies a heart onto the matches button. The timer and animator are the only
 * running state, and recycleResource stops both. Call setMaxTime before setCoolingType(1), because
 * the countdown starts from the stored value.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.animations.AnimationStatus;
import com.ralrofen.sociality.letsmeet.animations.BezierEvaluator;
import com.ralrofen.sociality.lib.event.LeetsmeetCoolingEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown when a round is over. Type 0: the next round can start. Type 1 (golden): a countdown
 * until the next round. Type 2: the next round waits a day, or the user becomes gold.
 */
public class LetsMeetCoolingView extends FrameLayout implements View.OnClickListener {
    private TextView mTips;
    private TextView mCountDown;
    private Button mNextRound;
    private Button mUpgrade;
    private Button mMatches;
    private ImageView mHeart;
    /**
     * Non-null only while a type-1 countdown is running.
     */
    private CountDownTimer mTimer;
    private ValueAnimator mAnimator;
    /**
     * Length of the type-1 countdown in milliseconds. It is read only when setCoolingType(1)
     * starts the timer.
     */
    private long mMaxTime = 0;

    public LetsMeetCoolingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lets_meet_cooling, this);
        mTips = (TextView) findViewById(R.id.cooling_tips);
        mCountDown = (TextView) findViewById(R.id.cooling_countdown);
        mNextRound = (Button) findViewById(R.id.cooling_next_round);
        mUpgrade = (Button) findViewById(R.id.cooling_upgrade);
        mMatches = (Button) findViewById(R.id.cooling_matches);
        mHeart = (ImageView) findViewById(R.id.cooling_heart);
        mNextRound.setOnClickListener(this);
        mUpgrade.setOnClickListener(this);
        mMatches.setOnClickListener(this);
        findViewById(R.id.cooling_last_round).setOnClickListener(this);
    }

    public void setMaxTime(long maxTime) {
        mMaxTime = maxTime;
    }

    public void setCoolingType(int type) {
        // Stops any earlier countdown first, so an old timer cannot later fire onFinish and switch
        // the panel back to type 0. Hiding the three optional controls means each branch only has
        // to show its own.
        cancelTimer();
        mCountDown.setVisibility(View.GONE);
        mUpgrade.setVisibility(View.GONE);
        mNextRound.setVisibility(View.GONE);
        if (type == 1) {
            mTips.setText(R.string.letsmeet_cooling_wait_gold);
            mCountDown.setVisibility(View.VISIBLE);
            // Fills in the full time at once, because CountDownTimer's first onTick only comes
            // after start.
            mCountDown.setText(format(mMaxTime));
            mTimer = new CountDownTimer(mMaxTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mCountDown.setText(format(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Cleared before the recursive call, so that call's cancelTimer has nothing
                    // left to cancel.
                    mTimer = null;
                    setCoolingType(0);
                }
            }.start();
        } else if (type == 2) {
            mTips.setText(R.string.letsmeet_cooling_wait_day);
            mUpgrade.setVisibility(View.VISIBLE);
        } else {
            mTips.setText(R.string.letsmeet_cooling_round_over);
            mNextRound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A golden user's rounds no longer wait a day.
     */
    public void beGold() {
        setCoolingType(0);
    }

    /**
     * A new match: a heart flies from the middle to the matches button, which then beats.
     */
    public void startMatchAnimation() {
        // Posted, so a view that was just added is laid out first.
        post(new Runnable() {
            @Override
            public void run() {
                flyHeart();
            }
        });
    }

    private void flyHeart() {
        // Cancels a flight still in progress, so two animators never move the same heart.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        AnimationStatus start = new AnimationStatus();
        // The flight starts at this view's centre and ends at the top-centre of mMatches.
        start.x = getWidth() / 2f;
        start.y = getHeight() / 2f;
        AnimationStatus end = new AnimationStatus();
        end.x = mMatches.getLeft() + mMatches.getWidth() / 2f;
        // mMatches' top is relative to its parent, so the parent's top is added to place it in the
        // parent's parent's coordinates.
        end.y = ((View) mMatches.getParent()).getTop() + mMatches.getTop();
        mAnimator = ValueAnimator.ofObject(new BezierEvaluator(getWidth()), start, end);
        mAnimator.setDuration(1200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimationStatus status = (AnimationStatus) animation.getAnimatedValue();
                // The animated point is the heart's centre, so half the heart's size is subtracted
                // to get its top-left corner.
                mHeart.setX(status.x - mHeart.getWidth() / 2f);
                mHeart.setY(status.y - mHeart.getHeight() / 2f);
                mHeart.setAlpha(status.alpha);
                // On the last frame the heart hides and the matches button runs the heartbeat
                // animation once.
                if (animation.getAnimatedFraction() >= 1f) {
                    mHeart.setVisibility(View.INVISIBLE);
                    mMatches.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.heartbeat));
                }
            }
        });
        mHeart.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    /**
     * Call this when the panel is discarded, so no timer tick or animation frame reaches a view
     * that is no longer used.
     */
    public void recycleResource() {
        cancelTimer();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mMatches.clearAnimation();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private static String format(long ms) {
        // Rounds up to whole seconds, so the display reaches 00:00 only at the end. For example,
        // 61001 ms gives 62 s and "01:02", and 59500 ms gives "01:00".
        long seconds = (ms + 999) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cooling_next_round) {
            EventBus.getDefault().post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_START));
        } else if (id == R.id.cooling_last_round) {
            EventBus.getDefault().post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_LIKE));
        } else if (id == R.id.cooling_matches) {
            EventBus.getDefault().post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_LIKE_WITH_MATCH));
        } else if (id == R.id.cooling_upgrade) {
            ActivityUtils.openPage(getContext(), "Upgrade");
        }
    }
}
