/*
 * Second registration step, where the user picks birthday, ethnicity, region, living-with, income,
 * body type and bike type, and every pick is written into the shared RegisterBean singleton.
 * onResume rebuilds the rows and the isXxxNone flags from that bean, or from a Facebook birthday
 * when one exists. Each click in onClick opens a picker whose callback updates the bean, the row
 * text and its flag, then calls setCanClickAble. That method enables Continue only when none of
 * the five gating flags is set. CanShowDialog is shared by several pickers and stops a second
 * dialog from opening while one is showing.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.manager.LocationCustomManager;
import com.ralrofen.sociality.lib.manager.LocationDialogManager;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * Continue reports to the host activity through RegisterCallback, so the host must implement it
 * for the confirm button to act.
 */
public class RegisterSecondFragment extends BaseFragment implements View.OnClickListener, ActivityIntentConfig, IntentExtraDataKeyConfig {
    @BindViewById(id = "register_second_bike_type_parent")
    private BeautifulTextview bikeType;
    @BindViewById(id = "register_second_my_age_parent")
    private BeautifulTextview birthday;
    @BindViewById(id = "register_second_ethnicity_parent")
    private BeautifulTextview ethnicity;
    @BindViewById(id = "register_second_region_parent")
    private BeautifulTextview location;
    @BindViewById(id = "register_second_living_with_parent")
    private BeautifulTextview livingWith;
    @BindViewById(id = "register_second_income_parent")
    private BeautifulTextview income;
    @BindViewById(id = "register_second_body_type_parent")
    private BeautifulTextview bodyType;
    @BindViewById(id = "register_second_confirm_btn")
    private Button continueBtn;

    /**
     * Set in onAttach only when the host activity implements RegisterCallback; otherwise it stays
     * null.
     */
    private RegisterCallback callBack;
    private LocationDialogManager locationDialogManager;

    /**
     * Set to false just before some dialogs are shown, and back to true from their pick, back or
     * dismiss callbacks. The ethnicity and living-with branches only read it.
     */
    private Boolean CanShowDialog = true;

    /**
     * Each flag is true while a required value is still missing. Rows hidden in viewCreated clear
     * their flag so they cannot block Continue; isIncomeNone is tracked but is not part of the
     * gate.
     */
    boolean isBikeTypeNone = true;
    boolean isBirthdayNone = true;
    boolean isEthnicityNone = true;
    boolean isRegionNone = true;
    boolean isLivingWithNone = true;
    boolean isIncomeNone = true;
    /**
     * Null until filled from the bean, a Facebook birthday, the picker or getCurrentDate. The
     * stored-bean and picker paths keep month zero-based, while the Facebook path assigns the
     * parsed month as it is.
     */
    Integer year, month, day;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_second_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Bindings are injected before this runs, so the fields can be used directly here.
        livingWith.setClickable(true);

        location.setSingleline(true);
        location.setClickable(true);

        // Runs before onResume has restored anything, so Continue starts disabled because the
        // birthday and region flags are still true.
        setCanClickAble();

        // Resource switches decide which rows exist. A hidden required row has its flag cleared so
        // the Continue gate ignores it.
        if (!getResources().getBoolean(R.bool.profile_living_with)) {
            livingWith.setVisibility(View.GONE);
            ethnicity.setTextType(2);
            isLivingWithNone = false;
        }
        if (!getResources().getBoolean(R.bool.app_register_need_ethnicity)) {
            ethnicity.setVisibility(View.GONE);
            isEthnicityNone = false;
        }
        // Income is made visible only by this switch, and is not hidden in the else case.
        if (getResources().getBoolean(R.bool.app_register_need_income)) {
            income.setVisibility(View.VISIBLE);
        }
        if (!getResources().getBoolean(R.bool.app_support_weight)) {
            bodyType.setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.app_need_bike_type)) {
            bikeType.setVisibility(View.GONE);
            isBikeTypeNone = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for a host without RegisterCallback; the exception is only printed and
        // callBack stays null.
        try {
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null) {
            // A non-empty Facebook birthday takes priority over any birthday already stored in the
            // bean.
            if (StringUtils.isNotEmpty(FacebookBean.getInstance().getBirthday())) {// registration by facebook
                // Fixed slices are used: the first two characters are the month, the last four the
                // year, and the two characters ending five before the end are the day. For
                // example, "07/15/1990" gives month 7, year 1990 and day 15, whatever the
                // separators are.
                month = Integer.parseInt(FacebookBean.getInstance().getBirthday().substring(0, 2));
                year = Integer.parseInt(FacebookBean.getInstance().getBirthday().substring(FacebookBean.getInstance().getBirthday().length() - 4, FacebookBean.getInstance().getBirthday().length()));
                day = Integer.parseInt(FacebookBean.getInstance().getBirthday().substring(FacebookBean.getInstance().getBirthday().length() - 7, FacebookBean.getInstance().getBirthday().length() - 5));

                RegisterBean.getInstance().setAge_year("" + year);
                RegisterBean.getInstance().setAge_month("" + month);
                RegisterBean.getInstance().setAge_day("" + day);

                // The flag is cleared before the age is calculated, so a failing calculation still
                // leaves the birthday counted as given, but the row is shown again.
                isBirthdayNone = false;
                try {
                    Integer age = Utils.calculateAge(year, month, day);
                    RegisterBean.getInstance().setAge(age);
                    income.setBackgroundType(3);
                    birthday.setVisibility(View.GONE);
                } catch (Exception e) {
                    birthday.setVisibility(View.VISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getAge_year()) && !TextUtils.isEmpty(RegisterBean.getInstance().getAge_month())
                        && !TextUtils.isEmpty(RegisterBean.getInstance().getAge_day())) {
                    // The bean holds a one-based month, so one is subtracted for the picker, and
                    // one is added back when the text is formatted.
                    year = Integer.parseInt(RegisterBean.getInstance().getAge_year());
                    month = Integer.parseInt(RegisterBean.getInstance().getAge_month()) - 1;
                    day = Integer.parseInt(RegisterBean.getInstance().getAge_day());
                    isBirthdayNone = birthday.showContent(StringFormatUtils.catBirthdayText(year, month + 1, day, Utils.time_format8));
                } else {
                    // With no stored birthday, only the picker defaults are filled and RegisterBean
                    // keeps an empty birthday. isBirthdayNone stays true, so Continue remains
                    // disabled until the user actually picks a date.
                    getCurrentDate();
                    RegisterBean.getInstance().setAge_year("");
                    RegisterBean.getInstance().setAge_month("");
                    RegisterBean.getInstance().setAge_day("");
                }
                birthday.setVisibility(View.VISIBLE);
            }
            // Showing the stored key needs the ethnicity picker's selection set first, because
            // getData reads that selection.
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                mMustacheManager.getEthnicity().selected = RegisterBean.getInstance().getEthnicity();
                ethnicity.showContent(mMustacheManager.getEthnicity().getData());
                isEthnicityNone = false;
            }
            // default value
            if (RegisterBean.getInstance().liveWithTotal != 0) {
                isLivingWithNone = false;
            }
            mMustacheManager.getDisability().selected = "" + RegisterBean.getInstance().liveWithTotal;
            livingWith.showContent(mMustacheManager.getDisability().getData(1, ""), false);

            if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())) {
                showRegion(RegisterBean.getInstance());
                isRegionNone = false;
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                // The empty check here cannot be hit, because the enclosing if already requires a
                // non-empty income.
                mMustacheManager.getIncome().selected = TextUtils.isEmpty(RegisterBean.getInstance().getIncome()) ? "" : RegisterBean.getInstance().getIncome();
                income.showContent(mMustacheManager.getIncome().getData());
                isIncomeNone = false;
            }
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getM_type())) {
                bikeType.showContent(mMustacheManager.getBikeType().getData(RegisterBean.getInstance().getM_type()));
                isBikeTypeNone = false;
            }
            // Re-evaluated after all rows are restored, so Continue reflects the bean's state on
            // each resume.
            setCanClickAble();
            // reset picker selections
            mMustacheManager.getBodyType().selected = "";
            mMustacheManager.getEthnicity().selected = "";
            mMustacheManager.getIncome().selected = "";
        }
    }

    /**
     * ***************************** Life cycle method ***************************************************************************************************************************
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Initialized at construction, so it is ready before any lifecycle callback uses it.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    @OnClickEvent(ids = {"register_second_bike_type_parent", "register_second_my_age_parent", "register_second_ethnicity_parent",
            "register_second_region_parent", "register_second_confirm_btn", "register_second_living_with_parent", "register_second_income_parent", "register_second_body_type_parent"})
    public void onClick(View v) {
        int i = v.getId();
        Activity activity = getActivity();

        if (activity != null) {
            if (i == R.id.register_second_confirm_btn) {
                // The gate is checked again here rather than trusting the button's enabled state,
                // and the click is dropped when Utils.isFastClick returns true.
                if (!Utils.isFastClick() && !isBirthdayNone && !isEthnicityNone && !isRegionNone && !isLivingWithNone && !isBikeTypeNone) {
                    callBack.onCallback(1);
                }
            } else if (i == R.id.register_second_my_age_parent) {
                if (CanShowDialog) {
                    // Fills only null date fields, so a date picked earlier or loaded from the
                    // bean is reopened as it stands.
                    getCurrentDate();
                    DatePickerDialog dialog = new DatePickerDialog(activity, R.style.Theme_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int yearValue, int monthOfYear, int dayOfMonth) {
                            RegisterBean.getInstance().setAge_year("" + yearValue);
                            // DatePicker months are zero-based and the bean is one-based. Picking
                            // 15 March 1990 passes monthOfYear 2, stores "3" in the bean and keeps
                            // 2 in the month field.
                            RegisterBean.getInstance().setAge_month("" + (monthOfYear + 1));
                            RegisterBean.getInstance().setAge_day("" + dayOfMonth);

                            Integer age = Utils.calculateAge(yearValue, monthOfYear + 1, dayOfMonth);
                            // The fields are kept only for an age above zero; otherwise the row is
                            // cleared and the flag comes from noContent. The age is written to the
                            // bean in both cases.
                            if (age > 0) {
                                String selectedDate = StringFormatUtils.catBirthdayText(yearValue, monthOfYear + 1, dayOfMonth, Utils.time_format8);
                                isBirthdayNone = birthday.showContent("" + selectedDate);
                                RegisterSecondFragment.this.year = yearValue;
                                RegisterSecondFragment.this.month = monthOfYear;
                                RegisterSecondFragment.this.day = dayOfMonth;
                            } else {
                                isBirthdayNone = birthday.noContent();
                            }
                            RegisterBean.getInstance().setAge(age);
                            setCanClickAble();
                            CanShowDialog = true;
                        }
                    }, year, month, day);
                    // The earliest date allowed is age_picker_max_age years back and the latest is
                    // age_picker_min_age years back, so the oldest age sets the minimum date.
                    dialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)));
                    dialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CanShowDialog = true;
                        }
                    });
                    // Cleared only after the dialog is built, and restored by either onDateSet or
                    // onDismiss.
                    CanShowDialog = false;
                    dialog.show();
                }
            } else if (i == R.id.register_second_ethnicity_parent) {
                if (CanShowDialog) {
                    // The dialog is preselected with the last picked key in ethnicityKey, because
                    // onResume clears the manager's selection. This branch never sets
                    // CanShowDialog to false.
                    mMustacheManager.getEthnicity().setSelected(this.ethnicityKey).showDataPickDialog(this.getFragmentManager(), R.string.Ethnicity, false, new OnMustacheDataPickedListener() {
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            RegisterBean.getInstance().setEthnicity(selectKeys);
                            // Saved so the next time the dialog opens, this key is preselected.
                            ethnicityKey = selectKeys;
                            if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                                isEthnicityNone = ethnicity.showContent(selectValues);
                            } else {
                                isEthnicityNone = ethnicity.noContent();
                            }
                            setCanClickAble();
                        }

                        public void back() {
                        }
                    });
                }
            } else if (i == R.id.register_second_region_parent) {
                // Created once and reused for later clicks; onDestroy closes its dialog and
                // releases it.
                if (locationDialogManager == null) {
                    locationDialogManager = new LocationDialogManager(activity, new LocationDialogManager.LocationDialogChooseItem() {

                        public void chooseItem(LocationBean locationBean) {
                            // Only a non-empty country counts as a pick. When it is empty, the
                            // region is marked missing only if the bean has no country name yet,
                            // and the button state is not re-evaluated in that case.
                            if (locationBean.getCountry() != null && !"".equals(locationBean.getCountry())) {
                                isRegionNone = false;

                                RegisterBean.getInstance().setCountry(locationBean.getCountry());
                                RegisterBean.getInstance().setCountryName(locationBean.getCountry_name());
                                RegisterBean.getInstance().setCountryShortName(locationBean.getCountry_short_name());

                                RegisterBean.getInstance().setState(locationBean.getState());
                                RegisterBean.getInstance().setStateName(locationBean.getState_name());
                                RegisterBean.getInstance().setStateShortName(locationBean.getState_short_name());

                                RegisterBean.getInstance().setCity(locationBean.getCity());
                                RegisterBean.getInstance().setCityName(locationBean.getCity_name());
                                RegisterBean.getInstance().setGps_zip(locationBean.getZip_code());
                                RegisterBean.getInstance().setGps_lat(locationBean.getGps_latitude());
                                RegisterBean.getInstance().setGps_lon(locationBean.getGps_longitude());

                                showRegion(RegisterBean.getInstance());
                                setCanClickAble();

                                CanShowDialog = true;
                            } else if (RegisterBean.getInstance().getCountryName() == null || "".equals(RegisterBean.getInstance().getCountryName())) {
                                isRegionNone = true;
                            }
                        }
                    });
                }
                // A stored country opens the manual location chooser, while no country starts with
                // a GPS lookup.
                if (RegisterBean.getInstance().getCountry() != null && !"".equals(RegisterBean.getInstance().getCountry())) {
                    locationDialogManager.selectLocation();
                } else {
                    locationDialogManager.selectLocationByGPS();
                }
            } else if (i == R.id.register_second_living_with_parent) {
                if (CanShowDialog) {
                    mMustacheManager.getDisability().showDataPickDialog(this.getFragmentManager(), R.string.Living_with, false, true, new OnMustacheDataPickedListener() {

                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            mMustacheManager.getDisability().selected = selectKeys;
                            // Picking key "1003" only shows a tip; the pick is still stored like
                            // any other.
                            if ("1003".equals(selectKeys)) {
                                ToastUtils.textToast(getContext(), R.string.Living_with_tips);
                            }
                            livingWith.showContent(mMustacheManager.getDisability().getData(1), false);
                            // The bean keeps the total reported by the picker rather than the
                            // keys. onResume restores the row by turning this total back into the
                            // selection.
                            RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                            // Any pick satisfies this row, including one whose total is zero.
                            isLivingWithNone = false;
                            setCanClickAble();
                        }

                        public void back() {
                        }
                    });
                }
            } else if (i == R.id.register_second_income_parent) {
                if (CanShowDialog) {
                    mMustacheManager.getIncome().showDataPickDialog(this.getFragmentManager(), R.string.Income, false, new OnMustacheDataPickedListener() {

                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            // The income flag is updated here, but setCanClickAble does not read
                            // it, so income never blocks Continue.
                            mMustacheManager.getIncome().selected = selectKeys;
                            RegisterBean.getInstance().setIncome(selectKeys);
                            if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                                isIncomeNone = income.showContent(selectValues);
                            } else {
                                isIncomeNone = income.noContent();
                            }
                            setCanClickAble();
                            CanShowDialog = true;
                        }

                        @Override
                        public void back() {
                            CanShowDialog = true;
                        }
                    });
                    CanShowDialog = false;
                }
            } else if (i == R.id.register_second_body_type_parent) {
                if (CanShowDialog) {
                    mMustacheManager.getBodyType().showDataPickDialog(this.getFragmentManager(), R.string.Body_Type, false, new OnMustacheDataPickedListener() {

                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            mMustacheManager.getBodyType().selected = selectKeys;
                            // Body type has no flag, so an empty pick only clears the row text.
                            RegisterBean.getInstance().setBodyType(selectKeys);
                            if (!"".equals(RegisterBean.getInstance().getBodyType())) {
                                bodyType.showContent(selectValues);
                            } else {
                                bodyType.noContent();
                            }
                            setCanClickAble();
                            CanShowDialog = true;
                        }

                        @Override
                        public void back() {
                            CanShowDialog = true;
                        }
                    });
                    CanShowDialog = false;
                }
            } else if (i == R.id.register_second_bike_type_parent) {
                // Repeat clicks are guarded with Utils.isFastClick instead of CanShowDialog, but
                // CanShowDialog is still lowered so the other dialogs stay closed meanwhile.
                if (!Utils.isFastClick()) {
                    mMustacheManager.getBikeType().showDataPickDialog(getFragmentManager(), R.string.Bike_type, true, new OnMustacheDataPickedListener() {
                        public void back() {
                            CanShowDialog = true;
                        }

                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            mMustacheManager.getBikeType().selected = selectKeys;
                            // The bean stores the picker's total as text instead of the keys, and
                            // onResume passes it back to getData to render the row.
                            RegisterBean.getInstance().setM_type(selectKeysTotal + "");
                            // An empty value string means nothing was picked, so the row is reset
                            // and becomes required again.
                            if (TextUtils.isEmpty(selectValues)) {
                                bikeType.resetContent();
                                isBikeTypeNone = true;
                            } else {
                                isBikeTypeNone = false;
                                bikeType.showContent(selectValues);
                            }
                            CanShowDialog = true;
                            setCanClickAble();
                        }
                    });
                    CanShowDialog = false;
                }
            }
        }
    }

    public void setCanClickAble() {
        // Exactly five flags gate Continue: birthday, ethnicity, region, living-with and bike
        // type.
        if (!isBirthdayNone && !isEthnicityNone && !isRegionNone && !isLivingWithNone && !isBikeTypeNone) {
            continueBtn.setEnabled(true);
        } else {
            continueBtn.setEnabled(false);
        }
    }

    /**
     * Joins the names as "City, State, Country", dropping the parts that are missing. A null
     * country name gives an empty row.
     */
    private void showRegion(RegisterBean registerBean) {
        String mCountry = null;
        if (registerBean.getCountryName() != null) {
            mCountry = registerBean.getCountryName();
        }
        String mState = null;
        if (registerBean.getStateName() != null) {
            // The short state name is used only when the full state name is null.
            mState = registerBean.getStateName();
        } else if (registerBean.getStateShortName() != null) {
            mState = registerBean.getStateShortName();
        }
        String mCity = null;

        // The city is included only when the city id is set, and its display name is read. A set
        // id with a null name drops the city.
        if (registerBean.getCity() != null) {
            mCity = registerBean.getCityName();
        }
        String temp;
        if (mCountry == null) {
            temp = "";
        } else if (mState != null && mCity != null) {
            temp = mCity + ", " + mState + ", " + mCountry;
        } else if (mState != null && mCity == null) {
            temp = mState + ", " + mCountry;
        } else {
            temp = mCountry;
        }

        location.showContent(temp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open location dialog and drops the manager, so a new one is built if the
        // fragment is recreated.
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        // Location updates are cleared on the LocationCustomManager obtained for the current
        // activity.
        LocationCustomManager.getInstance(getActivity()).clearUpdates();
    }

    /**
     * Starts empty, so the first ethnicity dialog opens with nothing preselected.
     */
    private String ethnicityKey = "";

    /**
     * Gives the date picker its defaults without overwriting values already set. The default year
     * is age_picker_min_age years before the current year, and the month and day are today's, with
     * the month zero-based as Calendar returns it.
     */
    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        if (year == null) {
            year = c.get(Calendar.YEAR) - getResources().getInteger(R.integer.age_picker_min_age);
        }
        if (month == null) {
            month = c.get(Calendar.MONTH);
        }
        if (day == null) {
            day = c.get(Calendar.DAY_OF_MONTH);
        }
    }
}
