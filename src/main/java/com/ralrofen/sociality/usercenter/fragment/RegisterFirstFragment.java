/*
 * Runs the first registration page, where the user gives their own gender, the gender they are
 * looking for and an age range. The choices go into the shared RegisterBean singleton and appear
 * in three BeautifulTextview rows. The continue button is enabled only while all three are filled.
 * onResume prefills the rows from a Facebook gender and from values already held in RegisterBean.
 * Row clicks open an age-range dialog or gender pickers whose listeners write back to
 * RegisterBean, refresh the three "none" flags and call setCanClickAble. Confirm reports step 0 to
 * the hosting activity, which must implement RegisterCallback.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.SpinnerDialogFragment;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerDialog;

/**
 * 注册第一页 基础信息
 */
public class RegisterFirstFragment extends BaseFragment implements View.OnClickListener
        , ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Own-gender row; onResume hides it when the Facebook profile already supplies a gender.
     */
    @BindViewById(id = "register_first_i_am_a_parent")
    private BeautifulTextview iAmA;
    @BindViewById(id = "register_first_looking_for_parent")
    private BeautifulTextview lookFor;
    @BindViewById(id = "register_first_age_parent")
    private BeautifulTextview age;

    @BindViewById(id = "register_first_confirm_btn")
    private Button continueBtn;

    /**
     * Set in onAttach from the hosting activity; it stays null if that activity does not implement
     * RegisterCallback.
     */
    private RegisterCallback callBack;
    /**
     * Guards the dialog branches in onClick. The age branch sets it false just before showing its
     * dialog, and the age listener or dismissal sets it back to true, so a second tap cannot open
     * another dialog.
     */
    private Boolean CanShowDialog = true;

    private MustacheManager mMustacheManager;

    /**
     * True while the matching value is still missing; setCanClickAble enables the continue button
     * only when all three are false.
     */
    boolean isGenderNone = true;
    boolean isMatchGenderNone = true;
    boolean isAgeNone = true;

    Context mContext;

    /**
     * Text last shown in each row, kept so the rows can be refilled.
     */
    String tempGender, tempMatchGender, tempMatchAge;

    {
        // Both gender pickers share the gender list from this manager and overwrite its selected
        // key before each show.
        mMustacheManager = MustacheManager.getInstance();
    }

    /**
     * 初始化View
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.register_first_view, container, false);
    }

    /**
     * 初始化数据
     *
     * @param view               Not Nullable
     * @param savedInstanceState Nullable
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Clears any selected gender key left on the shared gender list, so a fresh view starts
        // with nothing picked.
        mMustacheManager.getGender().selected = "";
    }

    /**
     * Hosting Activity 回调
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement RegisterCallback, because the confirm click
            // calls it.
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Fragment的View
     */

    @Override
    public void onResume() {
        super.onResume();

        // A Facebook gender counts as answered: the own-gender row is hidden and the value is
        // mapped into RegisterBean.
        if (StringUtils.isNotEmpty(FacebookBean.getInstance().getGender())) {

            iAmA.setVisibility(View.GONE);
            lookFor.setBackgroundType(0);

            isGenderNone = false;

            // Only the exact string "male" stores 2. Any other non-empty value, such as "female",
            // stores 1.
            if (FacebookBean.getInstance().getGender().equals("male")) {
                RegisterBean.getInstance().setGender(2);
            } else {
                RegisterBean.getInstance().setGender(1);
            }
            tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender());
        } else {

            iAmA.setVisibility(View.VISIBLE);

            isGenderNone = true;
        }
        if (RegisterBean.getInstance() != null && !"".equals(RegisterBean.getInstance())) {


            // Values already stored in RegisterBean are shown again and mark their rows as filled.
            // This includes a Facebook gender mapped above and values picked before the page was
            // left and resumed.
            if (RegisterBean.getInstance().getGender() != null) {
                tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
                isGenderNone = false;
                iAmA.showContent(tempGender);
            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                tempMatchGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getLookingfor().toString());
                isMatchGenderNone = false;
                lookFor.showContent(tempMatchGender);
            }
            if (RegisterBean.getInstance().getMinage() != null && RegisterBean.getInstance().getMaxage() != null) {
                // With minage 20 and maxage 30 the label reads "20", the R.string.to text, then
                // "30", separated by spaces.
                tempMatchAge = RegisterBean.getInstance().getMinage() + " " + getString(R.string.to) + " " + RegisterBean.getInstance().getMaxage();
                isAgeNone = age.showContent(tempMatchAge);
                age.showContent(tempMatchAge);
            }
        }
        // Syncs the continue button with the flags recomputed above.
        setCanClickAble();
    }

    /**
     * 处理点击事件
     */

    @Override
    @OnClickEvent(ids = {"register_first_confirm_btn", "register_first_i_am_a_parent", "register_first_age_parent", "register_first_looking_for_parent"})
    public void onClick(final View v) {
        final int viewId = v.getId();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (viewId == R.id.register_first_confirm_btn) {


            // Confirm returns early when Utils.isFastClick reports true.
            if (Utils.isFastClick()) {
                return;
            }

            // Confirm also returns early unless all three values are present, mirroring the button
            // state set by setCanClickAble.
            if (isAgeNone || isGenderNone || isMatchGenderNone) {
                return;
            }

            // Step 0 tells the host that this first page is complete.
            callBack.onCallback(0);

        } else if (viewId == R.id.register_first_age_parent && CanShowDialog) {

            // The age range is picked in a wheel dialog styled by Theme_wheel_dialog.
            final AgePickerDialog dialog = new AgePickerDialog(activity, R.style.Theme_wheel_dialog);


            //设置年龄
            dialog.mAgePicker.setStartAge(getResources().getInteger(R.integer.age_picker_min_age));
            // The selectable range comes from the integer resources age_picker_min_age and
            // age_picker_max_age.
            dialog.mAgePicker.setEndAge(getResources().getInteger(R.integer.age_picker_max_age));

            // With no stored range, the picker opens on the default start and end ages from
            // resources. Otherwise it opens on the stored minimum and maximum.
            if ("".equals(RegisterBean.getInstance().getMinage())
                    || RegisterBean.getInstance().getMinage() == null
                    || RegisterBean.getInstance().getMaxage() == null
                    || "".equals(RegisterBean.getInstance().getMinage())) {
                //设置初始值
                dialog.mAgePicker.setCurrentLowAgeValue(getResources().getInteger(R.integer.defalut_age_picker_start_age));
                dialog.mAgePicker.setCurrentHighAgeValue(getResources().getInteger(R.integer.defalut_age_picker_end_age));
            } else {
                //设置初始值
                dialog.mAgePicker.setCurrentLowAgeValue(RegisterBean.getInstance().getMinage());
                dialog.mAgePicker.setCurrentHighAgeValue(RegisterBean.getInstance().getMaxage());
            }


            dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(AgePicker view, int minYear, int maxYear) {
                    // The picked ages are stored first, and the label and flag below are rebuilt
                    // from RegisterBean rather than from the raw arguments.
                    RegisterBean.getInstance().setMinage(minYear);
                    RegisterBean.getInstance().setMaxage(maxYear);
                    if (!"".equals(RegisterBean.getInstance().getMaxage())
                            && !"".equals(RegisterBean.getInstance().getMinage())) {
                        tempMatchAge = RegisterBean.getInstance().getMinage() + " " + getString(R.string.to) + " " + RegisterBean.getInstance().getMaxage();
                        isAgeNone = RegisterFirstFragment.this.age.showContent(tempMatchAge);
                    } else {
                        isAgeNone = RegisterFirstFragment.this.age.noContent();
                    }
                    setCanClickAble();

                    // The dialog was already answered, so the age row may be opened again.
                    CanShowDialog = true;
                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing without picking also allows the dialog to be opened again.
                    CanShowDialog = true;
                }
            });

            // Set before show(), so a repeated click is ignored while this dialog is open.
            CanShowDialog = false;

            dialog.show();

        } else if (viewId == R.id.register_first_i_am_a_parent && CanShowDialog) {
            // Seeds the picker's selected key with the stored gender as a string, or an empty
            // string when none is stored.
            mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
            mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        // selectKeysTotal, not the key string, is stored as the gender. A pick
                        // whose keys are empty keeps the earlier value.
                        RegisterBean.getInstance().setGender(selectKeysTotal);
                    }
                    // If no gender has ever been stored, the row is cleared and the flag is taken
                    // from noContent().
                    if (RegisterBean.getInstance().getGender() != null) {
                        tempGender = selectValues;
                        isGenderNone = iAmA.showContent(tempGender);
                    } else {
                        isGenderNone = iAmA.noContent();
                    }
                    setCanClickAble();
                }

                @Override
                public void back() {
                }
            });


        } else if (viewId == R.id.register_first_looking_for_parent && CanShowDialog) {
            // Same flow as the own-gender picker but stores into lookingfor; it reuses the shared
            // gender list, whose selected key is reset here first.
            mMustacheManager.getGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
            mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.Looking_for, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        RegisterBean.getInstance().setLookingfor(selectKeysTotal);
                    }
                    if (RegisterBean.getInstance().getLookingfor() != null) {
                        tempMatchGender = selectValues;
                        isMatchGenderNone = lookFor.showContent(tempMatchGender);
                    } else {
                        isMatchGenderNone = lookFor.noContent();
                    }
                    setCanClickAble();
                }

                @Override
                public void back() {
                }
            });


        }

    }


    /**
     * 设置确定按钮是否可点
     */
    public void setCanClickAble() {


        // The button is enabled only when no value is missing; any missing value disables it
        // again.
        if (!isAgeNone && !isGenderNone && !isMatchGenderNone) {

            continueBtn.setEnabled(true);
        } else {

            continueBtn.setEnabled(false);
        }

    }

    /**
     * Makes the dialogs available again when a SpinnerDialogFragment reports dismissal.
     */
    private SpinnerDialogFragment.onDismissListener onDismissListener = new SpinnerDialogFragment.onDismissListener() {
        @Override
        public void onDismiss() {
            CanShowDialog = true;
        }
    };
}
