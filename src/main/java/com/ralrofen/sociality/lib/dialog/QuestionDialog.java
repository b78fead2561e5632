/*
 * Shows one profile question in a dialog fragment and sends the user's answer to the server. The
 * QuestionBean given to getInstance travels in the fragment arguments. Its action string makes
 * initQuestion show one of three layouts: a free-text box, a RecyclerView of choices built from
 * MustacheManager data, or a photo prompt. Submit checks the text or sums the chosen keys, logs
 * FlurryAgent events and calls RequestHelper.updateProfile. The photo prompt instead completes
 * when an EventBus CropedServiceEvent arrives while the dialog is registered, between onCreateView
 * and dismissal. Static helpers in ACache keep a per-user timestamp that spaces questions out and
 * a separate ask counter.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.QuestionBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.adapter.MustacheDataAdapter;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Only the action string of the bean decides the layout, the validation and the analytics events,
 * so every action comparison below uses the type strings of the Question enum.
 */
public class QuestionDialog extends DialogFragment {

    /**
     * Key under which getInstance stores the QuestionBean and onViewCreated reads it back.
     */
    public static final String ARG_QUESTION_BEAN = "arg_question_bean";
    private static final String CACHE_KEY_QUESTION_ASK_TIMES = "question_ask_times";
    private static final String CACHE_KEY_QUESTION_ASK_TIME = "question_ask_time";
    private static final int QUESTION_ASK_TIMES_LIMIT = 2;
    /**
     * Minimum gap between questions in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, which is two
     * hours, as compared in canAskQuestion.
     */
    private static final int QUESTION_ASK_SPACE = 2 * 60 * 60 * 1000;

    /**
     * Maps each supported action string to the character bounds used by validateInputContent; only
     * About, MatchAbout, Title and PerfectDate have their bounds read, and the 0, 0 pairs of the
     * choice questions are never checked.
     */
    public enum Question {
        About("about", 10, 2000),
        MatchAbout("match_about", 10, 2000),
        Title("title", 10, 60),
        PerfectDate("perfect_date", 0, 2000),
        Marital("marital", 0, 0),
        Relation("relation", 0, 0),

        Height("height", 0, 0),
        Ethnicity("ethnicity", 0, 0),
        Eyes("eyes", 0, 0),
        Hair("hair", 0, 0),
        Body("body", 0, 0),
        Smoker("smoker", 0, 0),
        Drinker("drinker", 0, 0),
        HaveChildren("have_children", 0, 0),
        WantChildren("want_children", 0, 0),
        Pets("pets", 0, 0),
        Language("language", 0, 0),
        Education("education", 0, 0),
        Occupation("occupation", 0, 0),
        Religion("religion", 0, 0),
        PoliticalBeliefs("political_beliefs", 0, 0),
        /**
         * The action string of Income is "type", so a bean whose action is "type" is treated as
         * the income question.
         */
        Income("type", 0, 0),

        ProfileImage("profileimage", 0, 0);

        /**
         * Wire value compared against QuestionBean.getAction(); toString returns it as well.
         */
        final String type;
        final int minChars;
        final int maxChars;

        Question(String type, int minChars, int maxChars) {
            this.type = type;
            this.minChars = minChars;
            this.maxChars = maxChars;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    ;

    /**
     * Captured in onCreateView and used for toasts, the layout manager, the adapter, the network
     * callback and starting the image selector.
     */
    private Context mContext;
    @BindViewById(id = "lnlRootView")
    private LinearLayout lnlRootView;

    @BindViewById(id = "tvDesc")
    private TextView tvDesc;

    @BindViewById(id = "etAboutContent")
    private EditText etAboutContent;

    @BindViewById(id = "lnlQuestionPhoto")
    private LinearLayout lnlQuestionPhoto;

    @BindViewById(id = "ivPhoto")
    private ImageView ivPhoto;

    @BindViewById(id = "rvDataPickList")
    private RecyclerView rvDataPickList;

    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;

    /**
     * Set only by initDataPickList when a model was found for the action; submit reads the
     * selection from it for choice questions.
     */
    private MustacheDataAdapter mMustacheDataAdapter;

    private HttpHelper httpHelper = new HttpHelper();

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    private QuestionBean mQuestionBean;

    /**
     * Analytics event name for the current choice question, set in initDataPickList; it stays
     * empty for text and photo questions, so no branch of selectQuestionItemType matches for them.
     */
    private String questionContentType = "";

    /**
     * Rebuilt before each FlurryAgent.logEvent call, so one event's parameters never carry over
     * into the next.
     */
    private HashMap<String, String> mapQuestionType;

    /**
     * Puts the bean into the arguments Bundle as a Serializable so the fragment can read it again
     * in onViewCreated, including after the framework recreates the fragment.
     */
    public static QuestionDialog getInstance(QuestionBean mQuestionBean) {
        QuestionDialog mQuestionDialog = new QuestionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_QUESTION_BEAN, mQuestionBean);
        mQuestionDialog.setArguments(bundle);
        return mQuestionDialog;
    }

    /**
     * The window size is set here because the dialog window exists by onStart; this gives full
     * screen width and a height that fits the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The no-title feature is requested before the layout is inflated into the window, as Android
     * requires features to be requested before content is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_question, container);
        // Fills the @BindViewById fields from the inflated view, so none of them can be used
        // before this call.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        // Registration here lets obtainCropedImage receive events; the three unregister calls
        // below undo it.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * A missing or null bean closes the dialog at once, and initQuestion, which needs the bean, is
     * not reached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable(ARG_QUESTION_BEAN) != null) {
            mQuestionBean = (QuestionBean) getArguments().getSerializable(ARG_QUESTION_BEAN);
        } else {
            dismiss();
            return;
        }
        initQuestion();
    }

    /**
     * The three content areas are first hidden, then the matching one is shown. The description
     * and the submit button are shown for every action except the profile image one, which has its
     * own buttons.
     */
    private void initQuestion() {
        String action = mQuestionBean.getAction();
        if (!Question.ProfileImage.type.equals(action)) {
            tvDesc.setText(mQuestionBean.getDescription());
            btnSubmit.setVisibility(View.VISIBLE);
        }

        rvDataPickList.setVisibility(View.GONE);
        etAboutContent.setVisibility(View.GONE);
        lnlQuestionPhoto.setVisibility(View.GONE);

        // Text questions share one EditText; their limits are checked later in
        // validateInputContent.
        if (Question.About.type.equals(action)
                || Question.MatchAbout.type.equals(action)
                || Question.Title.type.equals(action)
                || Question.PerfectDate.type.equals(action)) {
            etAboutContent.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        } else if (Question.ProfileImage.type.equals(action)) {
            // The photo layout drops the root padding and shows a placeholder avatar chosen from
            // the cached user's gender: male by default, female or couple when MustacheManager's
            // gender helper says so. With no cached user the image view keeps its layout default.
            lnlRootView.setPadding(0, 0, 0, 0);
            lnlQuestionPhoto.setVisibility(View.VISIBLE);

            UserBean userBean = CacheUtils.getInstance().getUserBean();
            if (userBean != null) {
                int headerIcon = R.drawable.main_avartar_male;
                MustacheManager mustacheManager = MustacheManager.getInstance();
                if (mustacheManager.getGender().isFemale(userBean.getGender())) {
                    headerIcon = R.drawable.main_avartar_female;
                } else if (mustacheManager.getGender().isCouple(userBean.getGender())) {
                    headerIcon = R.drawable.main_avartar_couple;
                }
                ivPhoto.setImageResource(headerIcon);
            }
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            rvDataPickList.setVisibility(View.VISIBLE);
            initDataPickList(action);

        }
    }

    /**
     * Returns true only for the action strings listed below; Question.PoliticalBeliefs is not
     * among them, so "political_beliefs" yields false here even though initDataPickList has a
     * branch for it.
     */
    public static boolean isMatched(String action) {
        if (Question.About.type.equals(action)
                || Question.MatchAbout.type.equals(action)
                || Question.Title.type.equals(action)
                || Question.PerfectDate.type.equals(action)

                || Question.ProfileImage.type.equals(action)
                || Question.Marital.type.equals(action)
                || Question.Relation.type.equals(action)
                || Question.Religion.type.equals(action)

                || Question.Height.type.equals(action)
                || Question.Ethnicity.type.equals(action)
                || Question.Eyes.type.equals(action)
                || Question.Hair.type.equals(action)

                || Question.Body.type.equals(action)
                || Question.Smoker.type.equals(action)
                || Question.Drinker.type.equals(action)
                || Question.HaveChildren.type.equals(action)

                || Question.WantChildren.type.equals(action)
                || Question.Pets.type.equals(action)
                || Question.Language.type.equals(action)
                || Question.Education.type.equals(action)

                || Question.Occupation.type.equals(action)
                || Question.Income.type.equals(action)) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the MustacheManager data set and the matching analytics event name for the action.
     * Only the language question allows several choices, through isMultiSelect.
     */
    private void initDataPickList(String action) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDataPickList.setLayoutManager(mLayoutManager);

        MustacheBase model = null;
        boolean isMultiSelect = false;
        if (Question.Marital.type.equals(action)) {
            model = mMustacheManager.getRelationshipStatus();
            questionContentType = "SelectQuestionItemRelationshipStatus";
        } else if (Question.Relation.type.equals(action)) {
            model = mMustacheManager.getLookingFor();
            questionContentType = "SelectQuestionItemLookingForRelationship";
        } else if (Question.Religion.type.equals(action)) {
            model = mMustacheManager.getReligion();
            questionContentType = "SelectQuestionItemReligiousBeliefs";
        } else if (Question.Height.type.equals(action)) {
            model = mMustacheManager.getHeight();
            questionContentType = "SelectQuestionItemHeight";
        } else if (Question.Ethnicity.type.equals(action)) {
            model = mMustacheManager.getEthnicity();
            questionContentType = "SelectQuestionItemEthnicity";
        } else if (Question.Eyes.type.equals(action)) {
            model = mMustacheManager.getEyeColor();
            questionContentType = "SelectQuestionItemEyeColor";
        } else if (Question.Hair.type.equals(action)) {
            model = mMustacheManager.getHairColor();
            questionContentType = "SelectQuestionItemHairColor";
        } else if (Question.Body.type.equals(action)) {
            model = mMustacheManager.getBodyType();
            questionContentType = "SelectQuestionItemBodyType";
        } else if (Question.Smoker.type.equals(action)) {
            model = mMustacheManager.getSmoking();
            questionContentType = "SelectQuestionItemSmoker";
        } else if (Question.Drinker.type.equals(action)) {
            model = mMustacheManager.getDrinking();
            questionContentType = "SelectQuestionItemDrinker";
        } else if (Question.HaveChildren.type.equals(action)) {
            model = mMustacheManager.getHaveChildren();
            questionContentType = "SelectQuestionItemHaveChildren";
        } else if (Question.WantChildren.type.equals(action)) {
            model = mMustacheManager.getWantChildren();
            questionContentType = "SelectQuestionItemWantChildren";
        } else if (Question.Pets.type.equals(action)) {
            model = mMustacheManager.getHavePets();
            questionContentType = "SelectQuestionItemHavePets";
        } else if (Question.Language.type.equals(action)) {
            isMultiSelect = true;
            model = mMustacheManager.getLanguage();
            questionContentType = "SelectQuestionItemLanguage";
        } else if (Question.Education.type.equals(action)) {
            model = mMustacheManager.getEducation();
            questionContentType = "SelectQuestionItemEducation";
        } else if (Question.Occupation.type.equals(action)) {
            model = mMustacheManager.getOccupation();
            questionContentType = "SelectQuestionItemOccupation";
        } else if (Question.PoliticalBeliefs.type.equals(action)) {
            model = mMustacheManager.getPolitical();
            questionContentType = "SelectQuestionItemPoliticalBeliefs";
        } else if (Question.Income.type.equals(action)) {
            model = mMustacheManager.getIncome();
            questionContentType = "SelectQuestionItemIncomeRange";
        }

        // The adapter is created only when a branch matched; for an action with no branch, model
        // stays null and the list has no adapter.
        if (model != null) {
            mMustacheDataAdapter = new MustacheDataAdapter(mContext, model, false, isMultiSelect);
            rvDataPickList.setAdapter(mMustacheDataAdapter);
        }
    }

    /**
     * Unregistering in dismiss, onDismiss and onDestroy covers each way the dialog can close, so
     * the fragment stops getting events as soon as it goes away.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    /**
     * Any CropedServiceEvent that arrives while a profile image question is shown marks it
     * "complete" on the server and closes the dialog; for other actions the event is ignored.
     */
    @Subscribe
    public void obtainCropedImage(CropedServiceEvent obj) {
        if (obj != null && mQuestionBean.getAction().equals(Question.ProfileImage.type)) {
            httpUpdateQuestionState("complete");
            dismiss();
        }
    }

    /**
     * Logs a "Canceled" or "No" analytics event for the kind of question and then closes the
     * dialog without sending anything to the server. Only choice questions also log the per-item
     * event with Answered set to "No".
     */
    @OnClickEvent(ids = "tvSkip")
    public void skip(View view) {
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        String action = mQuestionBean.getAction();
        if (Question.About.type.equals(action)
                || Question.MatchAbout.type.equals(action)
                || Question.Title.type.equals(action)
                || Question.PerfectDate.type.equals(action)) {

            mapQuestionType = new HashMap<String, String>();
            mapQuestionType.put("TextInput", "Canceled");
            FlurryAgent.logEvent("SelectQuestionType", mapQuestionType);
        } else if (Question.ProfileImage.type.equals(action)) {

            mapQuestionType = new HashMap<String, String>();
            mapQuestionType.put("Answered", "No");
            FlurryAgent.logEvent("SelectQuestionItemProfilePhoto", mapQuestionType);
        } else {

            mapQuestionType = new HashMap<String, String>();
            mapQuestionType.put("ItemsSelect", "Canceled");
            FlurryAgent.logEvent("SelectQuestionType", mapQuestionType);

            selectQuestionItemType(false);
        }
        dismiss();
    }

    /**
     * Logs an event whose name equals questionContentType, with Answered set to "Yes" or "No". For
     * example, after the height question is shown and answered, the event
     * "SelectQuestionItemHeight" is logged with Answered = "Yes". Names that no branch matches,
     * including the empty string, log nothing.
     */
    private void selectQuestionItemType(boolean isAnswered) {
        String strAnswered = "No";
        if (isAnswered) {
            strAnswered = "Yes";
        }
        mapQuestionType = new HashMap<String, String>();
        mapQuestionType.put("Answered", strAnswered);

        if (questionContentType.equals("SelectQuestionItemAboutMe")) {
            FlurryAgent.logEvent("SelectQuestionItemAboutMe", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemAboutMyMatch")) {
            FlurryAgent.logEvent("SelectQuestionItemAboutMyMatch", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemBodyType")) {
            FlurryAgent.logEvent("SelectQuestionItemBodyType", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemDrinker")) {
            FlurryAgent.logEvent("SelectQuestionItemDrinker", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemEducation")) {
            FlurryAgent.logEvent("SelectQuestionItemEducation", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemEthnicity")) {
            FlurryAgent.logEvent("SelectQuestionItemEthnicity", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemEyeColor")) {
            FlurryAgent.logEvent("SelectQuestionItemEyeColor", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemFirstDateIdea")) {
            FlurryAgent.logEvent("SelectQuestionItemFirstDateIdea", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemHairColor")) {
            FlurryAgent.logEvent("SelectQuestionItemHairColor", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemHaveChildren")) {
            FlurryAgent.logEvent("SelectQuestionItemHaveChildren", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemHavePets")) {
            FlurryAgent.logEvent("SelectQuestionItemHavePets", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemHeadline")) {
            FlurryAgent.logEvent("SelectQuestionItemHeadline", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemHeight")) {
            FlurryAgent.logEvent("SelectQuestionItemHeight", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemIncomeRange")) {
            FlurryAgent.logEvent("SelectQuestionItemIncomeRange", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemLanguage")) {
            FlurryAgent.logEvent("SelectQuestionItemLanguage", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemLookingForRelationship")) {
            FlurryAgent.logEvent("SelectQuestionItemLookingForRelationship", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemOccupation")) {
            FlurryAgent.logEvent("SelectQuestionItemOccupation", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemPoliticalBeliefs")) {
            FlurryAgent.logEvent("SelectQuestionItemPoliticalBeliefs", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemRelationshipStatus")) {
            FlurryAgent.logEvent("SelectQuestionItemRelationshipStatus", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemReligiousBeliefs")) {
            FlurryAgent.logEvent("SelectQuestionItemReligiousBeliefs", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemSmoker")) {
            FlurryAgent.logEvent("SelectQuestionItemSmoker", mapQuestionType);
        } else if (questionContentType.equals("SelectQuestionItemWantChildren")) {
            FlurryAgent.logEvent("SelectQuestionItemWantChildren", mapQuestionType);
        }
    }

    /**
     * Both photo buttons open ImageSelectorActivity. They only differ in the show_camera_intent
     * extra. Repeated taps are ignored while Utils.isFastClick() is true, and nothing happens
     * unless the question is the profile image one.
     */
    @OnClickEvent(ids = {"btnTakePhoto", "btnChooseFromLib"})
    public void profilePhotoUpload(View view) {
        if (Utils.isFastClick()) {
            return;
        }

        if (!mQuestionBean.getAction().equals(Question.ProfileImage.type)) return;

        Intent intent = new Intent(mContext, ImageSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 36);
        int viewId = view.getId();
        // 1 opens the camera, 0 the gallery
        if (viewId == R.id.btnTakePhoto) {
            bundle.putInt("show_camera_intent", 1);
        } else if (viewId == R.id.btnChooseFromLib) {
            bundle.putInt("show_camera_intent", 0);
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Repeated taps are dropped by Utils.isFastClick(). Text answers are sent as typed once
     * validateInputContent passes; choice answers are sent as the sum of the selected keys. The
     * dialog stays open when validation fails or nothing is selected.
     */
    @OnClickEvent(ids = "btnSubmit")
    public void submit(View view) {
        if (Utils.isFastClick()) {
            return;
        }

        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        String action = mQuestionBean.getAction();

        if (Question.About.type.equals(action)
                || Question.MatchAbout.type.equals(action)
                || Question.Title.type.equals(action)
                || Question.PerfectDate.type.equals(action)) {

            if (validateInputContent(action)) {

                mapQuestionType = new HashMap<String, String>();
                mapQuestionType.put("TextInput", "Answered");
                FlurryAgent.logEvent("SelectQuestionType", mapQuestionType);

                httpUpdateQuestionState(etAboutContent.getText().toString());
                dismiss();
            }
        } else {
            // Each selected key must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
            if (selectDataSet == null || selectDataSet.size() <= 0) return;

            mapQuestionType = new HashMap<String, String>();
            mapQuestionType.put("ItemsSelect", "Answered");
            FlurryAgent.logEvent("SelectQuestionType", mapQuestionType);

            selectQuestionItemType(true);

            // The selected keys are added into one number sent as a string, for example keys "2"
            // and "8" give content 10, sent as "10"; a single selection sends its own key.
            int content = 0;
            for (Map.Entry<String, String> entry : selectDataSet) {
                content += Integer.parseInt(entry.getKey());
            }
            httpUpdateQuestionState(content + "");
            dismiss();
        }
    }

    /**
     * The first check that fails shows its toast and returns false; the limits apply to the
     * trimmed text. For example, About text "  hello   " trims to length 5, below minChars 10, so
     * the min toast shows and the answer is not sent.
     */
    private boolean validateInputContent(String action) {
        boolean validInputContent = false;
        String content = etAboutContent.getText().toString();
        if (action.equals(Question.About.type)) {
            if (content.trim().length() < Question.About.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_me_min);
                return validInputContent;
            } else if (content.trim().length() > Question.About.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_me_max);
                return validInputContent;
            }
        }
        if (action.equals(Question.MatchAbout.type)) {
            if (content.trim().length() < Question.MatchAbout.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_my_match_min);
                return validInputContent;
            } else if (content.trim().length() > Question.MatchAbout.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_my_match_max);
                return validInputContent;
            }
        }
        if (action.equals(Question.Title.type)) {
            if (content.trim().length() < Question.Title.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_headline_min);
                return validInputContent;
            } else if (content.trim().length() > Question.Title.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_headline_max);
                return validInputContent;
            }
        }
        // The first-date text has no minimum and its maximum of 2000 is checked on the untrimmed
        // length, so surrounding spaces count here.
        if (action.equals(Question.PerfectDate.type)) {
            if (content.length() > Question.PerfectDate.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_first_date_idea_max);
                return validInputContent;
            }
        }
        // Reached when every check for the action passed, and also for any action without checks.
        validInputContent = true;
        return validInputContent;
    }

    /**
     * Sends the current action with the given content. The action is read when the request is
     * built, so clearing mQuestionBean in onSuccess does not change what was sent. Errors are
     * shown to the user as a toast with the server's message.
     */
    private void httpUpdateQuestionState(String questionContent) {
        RequestHelper.updateProfile(httpHelper, mQuestionBean.getAction(), questionContent, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String test) {
                ToastUtils.textToast(mContext, R.string.Submitted_successfully);
                mQuestionBean = null;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    /**
     * Returns true when more than QUESTION_ASK_SPACE has passed since the stored time, and then
     * stores the current time, so a second call right after a true result returns false. An empty
     * entry counts as time 0, so the first call for a user returns true. For example, stored
     * 1,000,000 and now 8,300,000 give a gap of 7,300,000, which is more than 7,200,000, so the
     * result is true. The cache is keyed by the cached user's id, which is read directly, so a
     * cached user bean must be present.
     */
    public static boolean canAskQuestion(Context mContext) {
        ACache mACache = ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id());
        boolean canAskQuestion = false;
        String questionAskTime = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIME);
        if (TextUtils.isEmpty(questionAskTime)) {
            questionAskTime = "0";
        }
        long askTime = Long.parseLong(questionAskTime);
        long curr = System.currentTimeMillis();
        if (curr - askTime > QUESTION_ASK_SPACE) {
            canAskQuestion = true;
            mACache.put(CACHE_KEY_QUESTION_ASK_TIME, curr + "");
        }
        return canAskQuestion;
    }

    /**
     * Reads the counter, treats an empty value as 0, adds one and writes it back: the first call
     * stores "1". Unlike canAskQuestion, this opens the cache with the context alone and not with
     * the user id.
     */
    public static void increaseAskTimes(Context mContext) {
        ACache mACache = ACache.get(mContext);
        String questionAskTimes = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIMES);
        if (TextUtils.isEmpty(questionAskTimes)) {
            questionAskTimes = "0";
        }
        int askQuestionTimes = Integer.parseInt(questionAskTimes);
        askQuestionTimes ++;

        mACache.put(CACHE_KEY_QUESTION_ASK_TIMES, askQuestionTimes + "");
    }

}
