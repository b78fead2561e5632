/*
 * Chooses and shows one of five screens for a matching game: photo upload, loading, a card list to
 * choose from, a cooldown screen, and a first-visit introduction. initStates picks the state from
 * the cached user pictures, the stored LetsMeetStatus and any cached game list, and switchView
 * then rebuilds the container's children for that state. EventBus events from the child views and
 * from other parts of the app change the state and call switchView again. obtainStatus turns the
 * stored round counter and start time into cooldown details. The static setLetsMeet and
 * openProfile keep the stored isNeedOpenProfile flag in step with the server's profile privacy
 * settings.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.activity.LetsmeetMatchActivity;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.bean.MyStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetGamesPreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.view.LetsMeetCoolingView;
import com.ralrofen.sociality.letsmeet.view.LetsMeetFrameLayoutView;
import com.ralrofen.sociality.letsmeet.view.LetsMeetLoadingView;
import com.ralrofen.sociality.letsmeet.view.LetsMeetUploadPhoto;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.LeetsmeetChooseMatchEvent;
import com.ralrofen.sociality.lib.event.LeetsmeetCoolingEvent;
import com.ralrofen.sociality.lib.event.LeetsmeetLoadingEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMatchEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.event.LetsMeetUndoEvent;
import com.ralrofen.sociality.lib.event.LetsmeetIsfirstlikeEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.sharedpreference.LockSharedpreferences;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LetsMeetFragment extends BaseFragment {
    @BindViewById(id="lets_meet_container")
    private ViewGroup mContainer;

    @BindViewById(id="gulet_button_ok")
    private Button startBtn;

    private LetsMeetCoolingView letsMeetCoolingView;

    private LetsMeetFrameLayoutView letsMeetFrameLayoutView;

    private LetsMeetLoadingView letsMeetLoadingView;

    private LetsMeetUploadPhoto letsMeetUploadPhoto;

    private Bitmap iconBitmap;

    private LetsMeetGameListBean letsmeetGameListBean;

    /**
     * The five constants are the only values the switch in switchView handles. Any other value of
     * state, including the initial -1, falls into the default branch, which empties the container.
     */
    private static final int uploadPhoto = 0;

    private static final int loading = 1;

    private static final int chooseMatch = 2;

    private static final int cooling = 3;

    private static final int fisrtLerning = 4;


    private int state = -1;

    /**
     * Passed into each new LetsMeetFrameLayoutView. It is true when no status is stored yet, and
     * LetsmeetIsfirstlikeEvent can overwrite it later.
     */
    public boolean isFirstDislike = false;

    /**
     * Set when a match event arrives while no cooling view exists. The next time switchView builds
     * a new cooling view, it plays the match animation and clears this flag.
     */
    private Boolean hasMatch = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here lets the subscriber methods run from view creation on. Both onDetach
        // and onDestroy unregister.
        EventBus.getDefault().register(LetsMeetFragment.this);
        return inflater.inflate(R.layout.lets_meet, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initStates must run first, because switchView only acts on the state value it leaves
        // behind.
        initStates();
        switchView();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (letsMeetLoadingView != null) {
            // The loading view is told through closeHttp when the fragment is destroyed.
            letsMeetLoadingView.closeHttp();
        }
        super.onDestroy();
    }

    /**
     * The checks run in a fixed order. Having no pictures always wins and gives uploadPhoto. If a
     * status exists and isFirst is false, a non-empty cached game list resumes chooseMatch;
     * otherwise obtainStatus decides between cooling and loading. Any other case is a first visit
     * and gives fisrtLerning.
     */
    private void initStates() {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
        	isFirstDislike = true;
        } else {
        	isFirstDislike = status.isFirstDislike;
        }

        // A null picture list and an empty one both count as having no photo.
        if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
            state = uploadPhoto;
        } else {
            if(status != null && status.isFirst == false) {
                // Reusing the stored list lets a game that was left unfinished continue without a
                // new load.
                List<UserProfileItemBean> listBean = LetsMeetGamesPreferences.fetch(getActivity());
                if(listBean.size() > 0) {
                    letsmeetGameListBean = new LetsMeetGameListBean();
                    letsmeetGameListBean.setRes(listBean);
                    state = chooseMatch;
                }else{
                    MyStatus myStatus = obtainStatus();
                    if (myStatus.isCooling){
                        state = cooling;
                    }else {
                        state = loading;
                    }
                }
            } else {
                // The status is saved with isFirst set to false, so later calls skip the
                // introduction branch. This only runs once the user has at least one picture.
                if (status == null) {
                    status = new LetsMeetStatus();
                }
                status.isFirst = false;
                LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                state = fisrtLerning;
            }
        }
    }


	private void switchView() {
        // Posted with both flags false before every screen change.
        EventBus.getDefault().post(new LetsMeetMenuEvent(false, false));
        switch (state) {
            case uploadPhoto:
                setNull();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case loading:
                setNull();
                // setNull has already released any cooling view at this point. A loading view
                // whose request is still running is kept rather than replaced.
                if( letsMeetLoadingView != null && letsMeetLoadingView.isRequest() ) {
                    break;
                }
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetLoadingView = new LetsMeetLoadingView(getActivity(), iconBitmap);
                mContainer.addView(letsMeetLoadingView);
                break;
            case chooseMatch:
                setNull();
            	// This needs letsmeetGameListBean to be set beforehand, either by initStates from
            	// the cache or by loadingCallBack.
            	letsMeetFrameLayoutView = new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.game_bg);
                mContainer.addView(letsMeetFrameLayoutView);
                break;
            case cooling:
                // The cooling case never calls setNull, so an existing cooling view is reused. It
                // is re-added only if it is detached. A new view also plays any deferred match
                // animation.
                if(letsMeetCoolingView != null){
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                }else{
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if(hasMatch) {
                        letsMeetCoolingView.startMatchAnimation();
                        hasMatch = false;
                    }
                }
                // The status is worked out again on each entry. Type 1 is the timed cooldown and
                // gets remainTime; for example, a cooldown started 10 minutes ago gives 1800000 -
                // 600000 = 1200000 ms.
                MyStatus myStatus = obtainStatus();
                if (myStatus.type == 1) {
                    letsMeetCoolingView.setMaxTime(myStatus.remainTime);
                }
                letsMeetCoolingView.setCoolingType(myStatus.type);
                break;
            case fisrtLerning:
                setNull();
                mContainer.removeAllViews();
                LayoutInflater layoutflater = LayoutInflater.from(getActivity());
                // The introduction's button applies the same picture check as onClick before going
                // to uploadPhoto or loading.
                View v = layoutflater.inflate(R.layout.letsmeet_newcomer, null);
                v.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                            state = uploadPhoto;
                        } else {
                            state = loading;
                        }
                        switchView();
                    }
                });
                mContainer.addView(v);
                break;
            default:
                setNull();
                mContainer.removeAllViews();
        }
    }


    /**
     * Every state except cooling calls this first, so the cooling view's resources are released
     * and the field is cleared before another screen replaces it.
     */
    private void setNull() {
        if (letsMeetCoolingView != null) {
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }


    /**
     * The method reads fields of the stored status directly, so a status must already be saved.
     * For golden users, rounds 6, 12 and so on start a 30-minute cooldown. At round 12 with time
     * 0, the start is stamped now and remainTime is 1800000. With a start 20 minutes ago,
     * remainTime is 600000. After 40 minutes it is not cooling, but time is only cleared once
     * round is no longer a multiple of 6.
     */
    private MyStatus obtainStatus(){
        MyStatus myStatus = new MyStatus();
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        long now = System.currentTimeMillis();
        if(userBean.isGolden()){
            if (status.round > 0 && status.round % 6 == 0 && (status.time == 0 || now - status.time < 1800000L)) {
                myStatus.isCooling = true;
                if (status.time == 0) {
                    status.time = now;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    myStatus.remainTime = 1800000L;
                }else{
                    myStatus.remainTime = 1800000L - (now - status.time);
                }
                setLetsMeet(getActivity());
                myStatus.type = 1;
            }else{
                // Once the 30 minutes have passed and the round has moved past the multiple of 6,
                // the start time is cleared so the next multiple of 6 starts a fresh cooldown.
                if (status.time != 0 && status.round % 6 != 0) {
                    status.time = 0;
                    //如果大于60 round 减去60，为了防止用户积累的round过大
                    if(status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }else{
            // For other users, rounds 3, 6 and so on start a cooldown of type 2. It lasts until
            // DateUtils reports that at least a day has passed since the stored time, and it has
            // no remainTime.
            if (status.round > 0 && status.round % 3 == 0 && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {
            	System.out.println (new Date(status.time));
                if (status.time == 0) {
                    status.time = now;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
                myStatus.isCooling = true;
                myStatus.type = 2;
            }else{
                // Here time is reset to now rather than 0. So at the next multiple of three, the
                // day is measured from this reset and not from a fresh start.
                if (status.round > 0 && status.round % 3 != 0 && DateUtils.isPassAtLeastADay(status.time)) {
                    status.time = now;
                     //如果大于60 round 减去60，为了防止用户积累的round过大
                    if(status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }
        setLetsMeet(getActivity());
        return myStatus;
    }

    /**
     * After the user has chosen, the state becomes cooling whenever pictures exist. switchView's
     * cooling case then asks obtainStatus which cooldown type, if any, applies.
     */
    private void changeStates() {
    	setLetsMeet(getActivity()); 
    	
        if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
            state = uploadPhoto;
        } else {
            state = cooling;
        }
    }



    @Subscribe
    public void uploadPhotoCallBack(CropedServiceEvent event) {
        // Only events whose code is 36 are handled. The cached list is dropped and the state is
        // recomputed, because the user may now have a picture.
        if (event.code == 36) {
            letsmeetGameListBean = null;
            initStates();
            switchView();
            EventBus.getDefault().post(new UpdateAvatarEvent());
        }
    }
    
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if(event.isGold && letsMeetCoolingView != null){
            // The cooling view is told through beGold when the user's gold status event reports
            // true.
            letsMeetCoolingView.beGold();
        }
    }


    @Subscribe
    public void onLetsMeetUndoEvent(LetsMeetUndoEvent event) {
    	letsMeetFrameLayoutView.unDislike();
    }

    @Override
    public void onResume() {
        super.onResume(); 
        // The privacy flag is refreshed from the server on every resume.
        setLetsMeet(getActivity());
    }

    @Subscribe
    public void loadingCallBack(LeetsmeetLoadingEvent event) {
    	// Each finished load raises round by one, and obtainStatus later compares that count
    	// against multiples of 6 or 3. For example, a golden user going from round 5 to 6 gets a
    	// cooldown once the choice is done. Nothing changes if the fragment has no activity.
    	LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
            status = new LetsMeetStatus();
        }
    	Context context = getActivity();
    	if(context != null) {
    		// Every loaded round is counted. A null bean gets an empty list so the chooseMatch view
    		// still gets a list.
    		status.round += 1;
    		if(event.bean == null) {
				event.bean = new LetsMeetGameListBean();
			}
            LetsMeetPreference.saveLetsMeetStatus(context, status);
    		state = chooseMatch;
            letsmeetGameListBean = event.bean;
            switchView();
    	}
    }
    
    @Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
        changeStates();
        // The list is cleared so that it cannot be shown again. The cooling screen comes next.
        letsmeetGameListBean = null;
        switchView();
    }
    
    
    @Override
    @OnClickEvent(ids="gulet_button_ok")
    public void onClick(View v) {
        int clickedId = v.getId();
        // Applies the same picture check as the introduction button and the fallback in
        // coolingCallBack.
        if (clickedId == R.id.gulet_button_ok) {
            if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                state = uploadPhoto;
            } else {
                state = loading;
            }
            switchView();
        }
    }

    public void startMatchActivty(Activity cxt, int label) {
        Intent intent = new Intent(cxt, LetsmeetMatchActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing match activity to the front instead of
        // stacking a new one. The label goes under the extra key shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("Lets_meet_match_activity_lABEL", label);
        cxt.startActivity(intent);
    }


    @Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
        isFirstDislike = event.isFirstDislike;
    }

    @Subscribe
    public void coolingCallBack(LeetsmeetCoolingEvent event) {
        // COOLING_TYPE_LIKE and COOLING_TYPE_LIKE_WITH_MATCH open the match activity, and the label
        // depends on the app flavour. Any other type starts a new load.
        int id = event.coolingType;
    	if(id == LeetsmeetCoolingEvent.COOLING_TYPE_LIKE) { 
    		// With is_stuff_app true, the labels are 0 and 1; otherwise they are 1 and 2 for the
    		// same two cooling types.
    		if (getResources().getBoolean(R.bool.is_stuff_app)) {
                startMatchActivty(getActivity(), 0);
            } else {
                startMatchActivty(getActivity(), 1);
            }
    	}else if (id == LeetsmeetCoolingEvent.COOLING_TYPE_LIKE_WITH_MATCH) {
            if (getResources().getBoolean(R.bool.is_stuff_app)) {
                startMatchActivty(getActivity(), 1);
            } else {
                startMatchActivty(getActivity(), 2);
            }
        }   else{
            // Any other cooling type starts another round, unless the user has no picture.
            if (CacheUtils.getInstance().getUserBean().getPictures() == null || CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                state = uploadPhoto;
            } else {
                state = loading;
            }
            switchView();
        }
    }


    /**
     * Static so it can run with just a Context. On success, isNeedOpenProfile becomes true if
     * hidden_from_all or photo_hidden under key "2" or "1" is nonzero. For example,
     * hidden_from_all 0 with photo_hidden 1 under "2" gives true. A failed request leaves the
     * stored flag as it was.
     */
    public static void setLetsMeet(final Context context) {
        CustomRequestCallBack callBack = new CustomRequestCallBack(context){

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObj = JSONObject.parseObject(result);
                JSONObject jsonObject = jsonObj.getJSONObject("privacy");
                JSONObject jsonObjectMan = jsonObject.getJSONObject("2");
                JSONObject jsonObjectWoman = jsonObject.getJSONObject("1");

                short hiddenAll = jsonObj.getShort("hidden_from_all");
                short  manHidenPhoto=0,womanHidenPhoto=0;
                // A missing "2" or "1" object leaves that photo value at 0.
                if(jsonObjectMan != null) {
                    manHidenPhoto = jsonObjectMan.getShort("photo_hidden");
                }
                if(jsonObjectWoman != null) {
                    Short womanPhotoHidden = jsonObjectWoman.getShort("photo_hidden");
                    if (womanPhotoHidden != null) {
                        womanHidenPhoto = womanPhotoHidden;
                    }
                }
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(context);
                if(letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                if(hiddenAll !=0 || manHidenPhoto !=0 || womanHidenPhoto !=0) {
                    letsMeetStatus.isNeedOpenProfile = true;
                }else{
                    letsMeetStatus.isNeedOpenProfile = false;
                }
                LetsMeetPreference.saveLetsMeetStatus(context, letsMeetStatus);
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        };
        RequestHelper.getProfilePrivacy(new HttpHelper(),callBack);
    }

    /**
     * The flag is cleared and saved before the request is sent. The request passes "0" as the last
     * privacy argument. On success, hide-to-all is saved as false; on error, the flag is stored as
     * true again so the profile is still marked as needing to be opened.
     */
    public static void openProfile(final Context context) {
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(context);
        if(letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isNeedOpenProfile = false;
        LetsMeetPreference.saveLetsMeetStatus(context, letsMeetStatus);
        RequestHelper.changeProfilePrivacy(new HttpHelper(), null, null, "0", new CustomRequestCallBack(context){
            @Override
            public void onSuccess(String result) {
                LockSharedpreferences.saveHideToAll(context, false);
        	}
            @Override
            public void onError(ErrorBean error) {
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(context);
                if(letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                letsMeetStatus.isNeedOpenProfile = true;
                LetsMeetPreference.saveLetsMeetStatus(context, letsMeetStatus);
            }
        });
    }

    @Subscribe
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent event) {
        // If no cooling view exists yet, the animation waits in hasMatch until switchView builds
        // one.
        if(letsMeetCoolingView != null) {
            letsMeetCoolingView.startMatchAnimation();
       } else {
           hasMatch = true;
       }
    }


}
