/*
 * Holds one round of profile cards in a FrameLayout, with the list's first profile as the top
 * child and the only card that can slide. mList mirrors the children. Every change to it is
 * written to LetsMeetGamesPreferences, and the list is cleared there when the round empties. A
 * card that removes itself triggers onViewRemoved. That method updates the list, remembers a pass
 * for unDislike, hands the drag to the new top card, and posts LeetsmeetChooseMatchEvent once no
 * cards are left.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetGameUploadCachePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetGamesPreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.dialog.LetsMeetMatchDialog;
import com.ralrofen.sociality.lib.bean.Letsmeet.MatchBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.LeetsmeetChooseMatchEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMatchEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.event.LetsmeetIsfirstlikeEvent;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The stack of cards of one round, the first profile on top. Only the top card can be dragged.
 * The cards still to judge are kept in LetsMeetGamesPreferences, so a left round resumes.
 */
public class LetsMeetFrameLayoutView extends FrameLayout {
    private List<UserProfileItemBean> mList;
    private boolean isFirstDislike;
    private boolean isOpenProfileOK = false;
    /**
     * The last passed profile while it can still be undone (its pass is not sent yet).
     */
    private UserProfileItemBean mLastDislike;

    public LetsMeetFrameLayoutView(Context context, List<UserProfileItemBean> list, boolean isFirstDislike) {
        super(context);
        // Copied, so removing judged profiles never changes the caller's list.
        this.mList = new ArrayList<>(list);
        this.isFirstDislike = isFirstDislike;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Adds the cards from last to first, so the first profile is added last and FrameLayout
        // draws it on top. Each card also gets the profile before it, or null for the first.
        for (int i = mList.size() - 1; i >= 0; i--) {
            addView(newCard(mList.get(i), i > 0 ? mList.get(i - 1) : null));
        }
        enableTopCard();
        LetsMeetGamesPreferences.store(context, mList);
        if (mList.isEmpty()) {
            // Posted instead of sent at once, so the event for an empty round arrives after the
            // constructor has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());
                }
            });
        }
    }

    private LetsMeetMoveView newCard(UserProfileItemBean bean, UserProfileItemBean lastBean) {
        LetsMeetMoveView card = new LetsMeetMoveView(getContext(), bean, lastBean);
        card.mIsDialog = isFirstDislike;
        // A 16 dp margin turned into pixels, for example 32 px on a screen with density 2.
        int margin = (int) (16 * ScreenUtils.getDensity(getContext()));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        card.setLayoutParams(params);
        return card;
    }

    private void enableTopCard() {
        int count = getChildCount();
        // The last child is the one drawn on top, so it alone may slide. With no children the loop
        // does nothing.
        for (int i = 0; i < count; i++) {
            ((LetsMeetMoveView) getChildAt(i)).mIsEnableSlide = i == count - 1;
        }
    }

    /**
     * A card removes itself when its fly-out ends; a left card shows its right-hand pass view.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        LetsMeetMoveView card = (LetsMeetMoveView) child;
        // Removed by the bean's equality. The round counts as a pass only when the card's
        // pass_right view is fully opaque.
        mList.remove(card.getUserprofileBean());
        boolean passed = card.findViewById(R.id.pass_right).getAlpha() == 1f;
        // The last card of a round is never kept for undo, because by then the round has ended and
        // the choose-match event is posted.
        mLastDislike = passed && !mList.isEmpty() ? card.getUserprofileBean() : null;
        enableTopCard();
        if (mList.isEmpty()) {
            LetsMeetGamesPreferences.clear(getContext());
            EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());
        } else {
            LetsMeetGamesPreferences.store(getContext(), mList);
        }
    }

    /**
     * Puts the last passed card back on top and takes its pass out of the pending upload.
     */
    public void unDislike() {
        // Does nothing when there is nothing to undo or when the view has left its parent.
        // mLastDislike's usr_id must be non-null, because equals is called on it.
        if (mLastDislike == null || getParent() == null) {
            return;
        }
        String usrId = mLastDislike.getUsr_id();
        List<UserProfileItemBean> failed = LetsMeetGameUploadCachePreferences.fetchFailed(getContext());
        // Every cached entry with the same usr_id is dropped and null entries are skipped, so the
        // pass is never uploaded.
        for (Iterator<UserProfileItemBean> it = failed.iterator(); it.hasNext(); ) {
            UserProfileItemBean bean = it.next();
            if (bean != null && usrId.equals(bean.getUsr_id())) {
                it.remove();
            }
        }
        LetsMeetGameUploadCachePreferences.storeFailed(getContext(), failed);
        mList.add(0, mLastDislike);
        // Added as the last child, so the restored card lands on top and enableTopCard makes it
        // the only one that slides.
        addView(newCard(mLastDislike, null));
        mLastDislike = null;
        enableTopCard();
        LetsMeetGamesPreferences.store(getContext(), mList);
        EventBus.getDefault().post(new LetsMeetMenuEvent(false, false));
    }

    /**
     * The reply of meet_: every profile in matched_list is a new match.
     */
    public void meetMatches(String json) {
        // A reply that fails to parse, or that has no matched_list, is ignored. An empty list
        // shows nothing. Each matched profile gets its own dialog and its own LetsMeetMatchEvent.
        MatchBean bean = JSONObject.parseObject(json, MatchBean.class);
        if (bean == null || bean.getMatched_list() == null) {
            return;
        }
        for (UserProfileItemBean matched : bean.getMatched_list()) {
            new LetsMeetMatchDialog(getContext(), matched).show();
            EventBus.getDefault().post(new LetsMeetMatchEvent());
        }
    }

    public boolean isNeedOpenProfile() {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getContext());
        // A missing stored status counts as no need. After setOpenProfileOK this view never asks
        // again.
        return !isOpenProfileOK && status != null && status.isNeedOpenProfile;
    }

    public void setOpenProfileOK() {
        isOpenProfileOK = true;
    }

    /**
     * The first-pass confirmation was answered: no card asks again, nor does the next round.
     */
    public void setNoDailog() {
        // Also reaches cards created later, because newCard copies this field.
        isFirstDislike = false;
        for (int i = 0; i < getChildCount(); i++) {
            ((LetsMeetMoveView) getChildAt(i)).mIsDialog = false;
        }
        EventBus.getDefault().post(new LetsmeetIsfirstlikeEvent(false));
    }
}
