/*
 * Shows the signed-in user's cached birthday, relationship status and region on an edit screen,
 * and saves each change as soon as it is picked. initView copies the cached UserBean from
 * CacheUtils into the views and into a lazily created MyProfileEditBean that holds the working
 * values. onClick opens a date picker, a location dialog, a relationship picker or the image
 * selector. Each picker callback updates the edit bean and its label, writes the new values into
 * the cached UserBean, then sends only the changed fields through updateProfile. Avatar changes
 * come back as a CropedServiceEvent on EventBus, matched by a time-based request code.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.MyProfileEditBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.UpdateAvatarEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.LocationDialogManager;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {
    /**
     * Created in initView and shared by every updateProfile request made from this screen.
     */
    private HttpHelper httpHelper;
    /**
     * Holds the values being edited; always read through getMyProfileEditBean so it is created on
     * first use instead of being null.
     */
    private MyProfileEditBean myProfileEditBean;
    /**
     * Built on the first region tap and kept, so later taps reuse the same dialog and its
     * callback.
     */
    private LocationDialogManager locationDialogManager;

    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @BindViewById(id = "head_img")
    private SimpleDraweeView view_head;
    @BindViewById(id = "relativelayout_my_age")
    private RelativeLayout mRelativeLayoutMyAge;
    @BindViewById(id = "textview_my_age_text")
    private TextView mTextViewMyAge;
    @BindViewById(id = "textview_relationship_text")
    private TextView mTextViewRelationship;
    @BindViewById(id = "relativelayout_region")
    private RelativeLayout mRelativeLayoutRegion;
    @BindViewById(id = "textview_region_text")
    private TextView mTextviewRegion;
    @BindViewById(id = "relativelayout_profile_photo")
    private RelativeLayout mRelativeLayoutProfilePhoto;
    /**
     * Set to the current time each time the image selector is opened; 0 until then.
     * obtainCropedImage reacts only to events carrying this value.
     */
    private long requestCode = 0;

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        httpHelper = new HttpHelper();
        PhotoLoader.setMyAvatar(view_head);
        // Everything below, including the EventBus registration, runs only when a user is cached;
        // with no cached user the views keep their layout defaults.
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getUserProfileBean();
            // A missing profile is replaced with a new one and stored, so the getAbout() call
            // further down has a profile instance to read.
            if (userProfileBean == null) {
                userProfileBean = new UserProfileBean();
                userBean.setUserProfileBean(userProfileBean);
            }
            // The cached age fields are strings and must hold decimal integers, or parseInt throws
            // NumberFormatException. The month is kept 1-based here, as the cache stores it.
            String birthdayText = StringFormatUtils.catBirthdayText(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_year()),
                    Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_month()),
                    Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_day()), Utils
                            .time_format8);
            mTextViewMyAge.setText(birthdayText);
            // Seeds the edit bean with the cached birthday so the date picker opens on the current
            // value.
            getMyProfileEditBean().setAge_year(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_year()));
            getMyProfileEditBean().setAge_month(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_month()));
            getMyProfileEditBean().setAge_day(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_day()));

            getMyProfileEditBean().setRelationship_status(CacheUtils.getInstance().getUserBean().getUserProfileBean
                    ().getAbout().getRelationship_status());
            // Maps the stored status key to its display text through the shared
            // relationship-status data; an unknown or empty key gives empty text, which falls back
            // to the default label below.
            String relationshipText = MustacheManager.getInstance().getRelationshipStatus()
                    .getData(getMyProfileEditBean().getRelationship_status());
            if (TextUtils.isEmpty(relationshipText)) {
                relationshipText = getString(R.string.mustache_data_default_value);
            }
            mTextViewRelationship.setText(relationshipText);
            // The region label shows country and state only; the empty third argument leaves out
            // the remaining part.
            mTextviewRegion.setText(StringFormatUtils.getFullAddressString(CacheUtils.getInstance().getUserBean()
                    .getCountry_name(), CacheUtils.getInstance().getUserBean().getState_name(), ""));
            // Registration happens only on this path, which is why onDestroy checks isRegistered
            // before unregistering.
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        // Crop events from other screens carry other request codes and are ignored, so only a crop
        // started from this screen reloads the avatar.
        if (event.requestCode == requestCode) {
            PhotoLoader.setMyAvatar(view_head);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @OnClickEvent(ids = {
            "relativelayout_relationship", "imgbutton_ok", "relativelayout_profile_photo",
            "relativelayout_my_age", "relativelayout_region", "head_img"
    })
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks for which Utils.isFastClick() reports true are dropped entirely, so a quick
        // double tap does not open two dialogs.
        if (!Utils.isFastClick()) {
            if (i == R.id.relativelayout_my_age) {
                int mYear = getMyProfileEditBean().getAge_year();
                // DatePicker months are 0-based while the bean stores 1-based months; a stored
                // month of 3 (March) is passed as 2 here, and onDateSet adds 1 back.
                int mMonth = getMyProfileEditBean().getAge_month() - 1;
                int mDay = getMyProfileEditBean().getAge_day();
                DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.Theme_Dialog_Alert,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                getMyProfileEditBean().setAge_year(year);
                                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                                getMyProfileEditBean().setAge_day(dayOfMonth);
                                // The age is worked out from the 1-based month. When it is not
                                // positive, the label is cleared, but the age and date are still
                                // stored and still sent by updateBirthday.
                                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                                if (age > 0) {
                                    mTextViewMyAge.setText(StringFormatUtils.catBirthdayText(year, monthOfYear + 1,
                                            dayOfMonth, Utils
                                                    .time_format8));
                                } else {
                                    mTextViewMyAge.setText("");
                                }
                                getMyProfileEditBean().setAge(age);
                                updateBirthday();
                            }
                        }, mYear, mMonth, mDay);
                // The earliest allowed date is age_picker_max_age years before now and the latest
                // is age_picker_min_age years before now, so only birthdays giving an age inside
                // that range can be picked.
                dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R
                        .integer.age_picker_max_age)));
                dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R
                        .integer.age_picker_min_age)));
                dateDialog.show();
            } else if (i == R.id.relativelayout_region) {
                if (locationDialogManager == null) {
                    locationDialogManager = new LocationDialogManager(this, new
                            LocationDialogManager.LocationDialogChooseItem() {
                                @Override
                                public void chooseItem(LocationBean locationBean) {
                                    // The chosen location is stored first because updateLocation
                                    // reads it from the edit bean, not from the callback argument.
                                    getMyProfileEditBean().setLocationBean(locationBean);
                                    updateLocation();
                                    mTextviewRegion.setText(StringFormatUtils.getFullAddressString(locationBean
                                            .getCountry_name(), locationBean.getState_name(), ""));
                                }
                            });
                }
                // Opens the dialog on the country already picked on this screen; if none is picked
                // yet, the cached user's country is used instead.
                if (!TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getCountry())) {
                    locationDialogManager.setCountryValue(getMyProfileEditBean().getLocationBean().getCountry());
                } else {
                    locationDialogManager.setCountryValue(CacheUtils.getInstance().getUserBean().getCountry());
                    locationDialogManager.selectLocation();
                }
                // The dialog is opened again through the application handler after 200 ms, so this
                // call runs on every region tap regardless of the branch above.
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationDialogManager.selectLocation();
                    }
                }, 200);
            } else if (i == R.id.head_img || i == R.id.relativelayout_profile_photo) {

                Bundle bundle = new Bundle();
                // A fresh millisecond timestamp tags this selector launch, so the returning
                // CropedServiceEvent can be told apart from events of earlier launches.
                requestCode = System.currentTimeMillis();
                bundle.putInt("ImageSelectorCallFrom", 36);
                bundle.putLong("ImageSelectorRequestCode", requestCode);
                openPage("ImageSelector", bundle);

            } else if (i == R.id.relativelayout_relationship) {
                // The picker opens with the stored status preselected; its callback saves the
                // value at once rather than waiting for the OK button.
                MustacheManager.getInstance().getRelationshipStatus()
                        .setSelected(getMyProfileEditBean().getRelationship_status())
                        .showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status),
                                false, new OnMustacheDataPickedListener() {
                                    @Override
                                    public void back() {
                                    }

                                    @Override
                                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                                     String
                                                                             selectKeys, String selectValues, int
                                                                             selectKeysTotal) {
                                        // The stored status is the picked total written as a
                                        // decimal string, while the manager's selected keys are
                                        // set from selectKeys.
                                        getMyProfileEditBean().setRelationship_status("" + selectKeysTotal);
                                        MustacheManager.getInstance().getRelationshipStatus().selected =
                                                selectKeys;
                                        mTextViewRelationship.setText(selectValues);
                                        // A total of 0 clears the selection, shows the default
                                        // label and empties the stored status without sending any
                                        // request; any other total is sent through
                                        // updateRelationShipStatus.
                                        if (selectKeysTotal == 0) {
                                            MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                            mTextViewRelationship.setText(R.string
                                                    .mustache_data_default_value);
                                            getMyProfileEditBean().setRelationship_status("");
                                        } else {
                                            updateRelationShipStatus("" + selectKeysTotal);
                                        }
                                    }
                                });
            } else if (i == R.id.imgbutton_ok) {
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after the screen finishes so that subscribers elsewhere can refresh the avatar
        // shown there.
        EventBus.getDefault().post(new UpdateAvatarEvent());
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.EDIT_PROFILE);
    }

    /**
     * The cached profile is changed before the request, so the local value stays changed even if
     * the server call fails. The caller passes the same string it stored in the edit bean.
     */
    private void updateRelationShipStatus(@NonNull String value) {
        CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout()
                .setRelationship_status(getMyProfileEditBean().getRelationship_status());

        HashMap<String, String> updateParams = new HashMap<>();
        updateParams.put("marital", value);
        updateProfile(updateParams);
    }

    /**
     * Writes the three 1-based birthday parts into the cached UserBean as strings, then sends the
     * same three values as age_year, age_month and age_day.
     */
    private void updateBirthday() {
        CacheUtils.getInstance().getUserBean().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        CacheUtils.getInstance().getUserBean().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));

        CacheUtils.getInstance().getUserBean().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, String> updateParams = new HashMap<>();
        updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
        updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
        updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(updateParams);
    }

    private void updateLocation() {
        // The cached country, state and city fields are replaced together, and only when the
        // picked location has a non-null country.
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry()
                != null) {
            CacheUtils.getInstance().getUserBean().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            CacheUtils.getInstance().getUserBean().setCountry_name(getMyProfileEditBean().getLocationBean()
                    .getCountry_name());

            CacheUtils.getInstance().getUserBean().setState_short_name(getMyProfileEditBean().getLocationBean()
                    .getState_short_name());
            CacheUtils.getInstance().getUserBean().setState(getMyProfileEditBean().getLocationBean().getState());
            CacheUtils.getInstance().getUserBean().setState_name(getMyProfileEditBean().getLocationBean()
                    .getState_name());

            CacheUtils.getInstance().getUserBean().setCity(getMyProfileEditBean().getLocationBean().getCity());
            CacheUtils.getInstance().getUserBean().setCity_name(getMyProfileEditBean().getLocationBean()
                    .getCity_name());
        }

        // Each request field is added only when its source is non-null, and r_zip only when it is
        // non-empty; updateProfile is still called even if the map ends up empty.
        HashMap<String, String> updateParams = new HashMap<>();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code()))
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry()
                != null)
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());

        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() !=
                null)
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());


        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name()
                != null)
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());

        updateProfile(updateParams);
    }

    /**
     * Sends one partial profile update. A success makes CacheUtils refresh the cached user, a
     * server error shows its errmsg as a toast, and a transport failure is handled by the base
     * callback.
     */
    private void updateProfile(Map<String, String> param) {
        RequestHelper.updateProfile(httpHelper, param, new CustomRequestCallBack(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                CacheUtils.getInstance().updateUserBean();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }
}
