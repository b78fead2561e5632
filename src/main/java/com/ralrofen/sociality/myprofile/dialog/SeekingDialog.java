/*
 * Lets the user edit the partner criteria stored in a profile bean's about section: match gender,
 * age range, relationship wanted and, when a boolean resource allows it, weight range. The
 * constructor inflates the layout, injects the annotated views and fills each row from the bean. A
 * click on a row opens a picker. Its result is shown at once and sent to the server as a profile
 * update. Gender and looking-for choices are written to the bean and the shared MustacheManager
 * selection, and a failed update rolls them back. The OK button hands the edited bean to the
 * listener.
 */
package com.ralrofen.sociality.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.am.utility.utils.Loger;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.myprofile.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerDialog;
import net.simonvt.weight.WeightPicker;
import net.simonvt.weight.WeightPickerDialog;

public class SeekingDialog extends Dialog{
    private Context mContext;
    /**
     * MustacheManager is a singleton, so the selected values set here are shared with every other
     * user of the manager. Row text comes from getData(1) called right after selected is set.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Public and never assigned in this class. Callers set it before a row click, because it is
     * the manager passed to the gender and looking-for pick dialogs.
     */
    public FragmentManager mFragmentManager;
    /**
     * The bean this dialog edits in place. Its about section is read at construction and on each
     * click, and the OK button passes this same object to the listener.
     */
    private UserProfileBean mUserProfileBean;
    @BindViewById(id = "btvAge")
    private BeautifulTextview btvAge;
    @BindViewById(id = "btvLookingFor")
    private BeautifulTextview btvLookingFor;
    @BindViewById(id = "btvGender")
    private BeautifulTextview btvGender;
    @BindViewById(id = "btvWeight")
    private BeautifulTextview btvWeight;
    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;
    /**
     * One helper per dialog, shared by every update request the pickers send.
     */
    private HttpHelper httpHelper;

    /**
     * The whole UI is built in the constructor, so the bean and its about section must be non-null
     * when the dialog is created.
     */
    public SeekingDialog(Context context, UserProfileBean newUserProfileBean, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mUserProfileBean = newUserProfileBean;
        httpHelper = new HttpHelper();
        initView();
    }

    public SeekingDialog(Context context, UserProfileBean newUserProfileBean) {
        this(context, newUserProfileBean, R.style.fullscreen_dialog);
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_seeking_edit, null);
        setContentView(contentView);
        // Fills the @BindViewById fields and wires onClickEvent; every view access below depends
        // on this running first.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        tvTitle.setText(R.string.I_am);
        UserProfileAboutBean newAboutBean = mUserProfileBean.getAbout();
        initMatchGender(newAboutBean);

        // For example, min "18", max "30" and a "to" string give "18 to 30". A null bound
        // concatenates as the text "null".
        String age = newAboutBean.getMatch_age_min() + " " + mContext.getResources().getString(R.string.to) + " " + newAboutBean.getMatch_age_max();
        btvAge.showContent(age);

        String lookingFor = newAboutBean.getLooking_for();
        // Only a non-empty value other than "0" and "65312" is shown. Otherwise the row keeps its
        // layout default and the manager's selection is left untouched.
        if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
            mMustacheManager.getLookingFor().selected = lookingFor;
            btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1));
        }
        initWeight(newAboutBean);
    }

    private void initMatchGender(UserProfileAboutBean newAboutBean) {
        // An empty or null match gender clears the shared selection, so No Preference is shown
        // instead of a value left from an earlier selection.
        if (!TextUtils.isEmpty(newAboutBean.getMatch_gender())) {
            String matchGender = newAboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1));
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(mContext.getResources().getString(R.string.No_Preference));
        }
    }

    private void initWeight(UserProfileAboutBean newAboutBean) {
        // When the resource is false, the weight row is removed and the looking-for row gets text
        // type 2.
        boolean appSupportWeight = mContext.getResources().getBoolean(R.bool.app_support_weight);
        if (appSupportWeight) {
            String maxWeight = newAboutBean.getMatch_weight_max();
            String minWeight = newAboutBean.getMatch_weight_min();
            // Both bounds must be present. Integer.parseInt throws NumberFormatException if either
            // one is not a plain integer.
            if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                btvWeight.showContent(StringFormatUtils.getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
            }
        } else {
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setTextType(2);
        }
    }
    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok",
            "btvGender", "btvAge", "btvLookingFor", "btvWeight"})
    public void onClickEvent(View v) {
        // Read again on every click, so pickers start from the values last written into the bean.
        UserProfileAboutBean newAboutBean = mUserProfileBean.getAbout();
        int i = v.getId();
        if (i == R.id.imgbutton_back) {
            this.cancel();
        } else if (i == R.id.imgbutton_ok) {
            // The listener is public and optional; with none set, OK only cancels the dialog.
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            this.cancel();
        } else if (i == R.id.btvGender) {
            showGenderPickDialog(newAboutBean);
        } else if (i == R.id.btvAge) {
            showAgePickDialog(newAboutBean);
        } else if (i == R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (i == R.id.btvWeight) {
            showWeightPickDialog(newAboutBean);
        }
    }

    private void showGenderPickDialog(UserProfileAboutBean newAboutBean) {
        // The old value is captured before the pick, so onError can restore the bean, the shared
        // selection and the row text.
        final String matchGender = newAboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager, R.string.seeking, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getMatchGender().selected = selectKeys;
                btvGender.showContent(selectValues);
                // The bean stores selectKeysTotal, not selectKeys, and the same number is sent to
                // the server as match_gender.
                mUserProfileBean.getAbout().setMatch_gender(selectKeysTotal + "");
                // Bean and row change before the server replies, which leaves onSuccess with
                // nothing to do.
                RequestHelper.updateProfile(httpHelper, "match_gender", selectKeysTotal + "", new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1));
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                    }
                });
            }
        });
    }

    private void showAgePickDialog(UserProfileAboutBean newAboutBean) {
        String maxAge = newAboutBean.getMatch_age_max();
        String minAge = newAboutBean.getMatch_age_min();
        AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.Theme_wheel_dialog);
        // The picker range comes from integer resources. Current values are set only when both
        // stored bounds are non-empty, each parsed with Integer.parseInt.
        dialog.mAgePicker.setStartAge(getContext().getResources().getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(getContext().getResources().getInteger(R.integer.age_picker_max_age));
        if (!TextUtils.isEmpty(maxAge) && !TextUtils.isEmpty(minAge)) {
            dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(maxAge));
            dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(minAge));
        }
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(AgePicker view, final int minAge, final int maxAge) {
                // The bean is updated before the request is sent; onSuccess writes the same two
                // values again.
                mUserProfileBean.getAbout().setMatch_age_min("" + minAge);
                mUserProfileBean.getAbout().setMatch_age_max("" + maxAge);
                String age = minAge + " " + mContext.getResources().getString(R.string.to) + " " + maxAge;
                btvAge.showContent(age);
                // Both bounds go in one update request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("match_age_min", minAge + "");
                params.put("match_age_max", maxAge + "");
                RequestHelper.updateProfile(httpHelper, params, new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        mUserProfileBean.getAbout().setMatch_age_min("" + minAge);
                        mUserProfileBean.getAbout().setMatch_age_max("" + maxAge);
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                    }
                });
            }
        });
        dialog.show();
    }

    private void showLookingForPickDialog() {
        // Read from the bean at click time and kept for the rollback in onError.
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager, R.string.my_profile_looking_for, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                             String selectKeys, String selectValues, final int selectKeysTotal) {
                mMustacheManager.getLookingFor().selected = selectKeys;
                btvLookingFor.showContent(selectValues);
                mUserProfileBean.getAbout().setLooking_for(selectKeysTotal + "");
                // The server field for this value is "relation", and the value sent is the picked
                // key total.
                RequestHelper.updateProfile(httpHelper, "relation", selectKeysTotal + "", new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1));
                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                    }
                });
            }
        });
    }

    private void showWeightPickDialog(UserProfileAboutBean newAboutBean) {
        String maxWeight = newAboutBean.getMatch_weight_max();
        String minWeight = newAboutBean.getMatch_weight_min();
        WeightPickerDialog dialog = new WeightPickerDialog(getContext(), R.style.Theme_wheel_dialog);
        // Without both stored bounds, the picker opens at the resource defaults for max and min
        // weight.
        if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
            dialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight));
            dialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight));
        } else {
            dialog.mWeigthPicker.setCurrentHighWeightValue(getContext().getResources().getInteger(R.integer.weight_picker_max_weight));
            dialog.mWeigthPicker.setCurrentLowWeightValue(getContext().getResources().getInteger(R.integer.weight_picker_min_weight));
        }
        dialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker weightPicker, final int minW, final int maxW) {
                // Only the row text changes now. The bean gets the new range in onSuccess, and a
                // failed request just logs the server message.
                btvWeight.showContent(StringFormatUtils.getWeightBeautifulText(minW, maxW));
                Map<String, String> map = new HashMap<String, String>();
                map.put("match_weight_min", minW + "");
                map.put("match_weight_max", maxW + "");
                RequestHelper.updateProfile(httpHelper, map, new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        mUserProfileBean.getAbout().setMatch_weight_max(maxW + "");
                        mUserProfileBean.getAbout().setMatch_weight_min(minW + "");

                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        Loger.i("update weight failed! error Message:" + errorBean.getErrmsg());
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Public, optional callback that the OK button fires with the edited bean.
     */
    public OnDataSoughtListener mOnDataSoughtListener;
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean bean);
    }
}
