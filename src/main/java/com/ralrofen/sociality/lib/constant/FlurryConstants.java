/*
 * Holds string constants that serve as names for tracked user events and as the keys and values
 * attached to them. They are grouped by screen or flow: menu and page clicks, blog publishing,
 * registration, pattern saving, photo viewing, several upgrade funnels, page load and stay
 * durations, and account-edit question choices. The class has only public static final String
 * fields and no methods, so callers read the fields directly. Each field is a compile-time
 * constant, so the compiler copies its value into every class that uses it. A changed value
 * therefore only reaches a caller once that caller is recompiled as well.
 */
package com.ralrofen.sociality.lib.constant;

/**
 * No constructor is declared, so the implicit public one still allows instances, but every member
 * is static and an instance holds no state of its own.
 */
public class FlurryConstants {
    /**
     * Main menu option events: show profile / show message.
     * */
    public static final String EVENT_PRESENT_MENU_VIEW_SHOWPROFILE = "PresentMenuViewShowProfile";
    /**
     * The two menu event names differ only in their last word, and both are compared as exact,
     * case-sensitive strings wherever they are read.
     */
    public static final String EVENT_PRESENT_MENU_VIEW_SHOWMESSAGE = "PresentMenuViewShowMessage";

    /**
     * Page Traffic Event
     * Scenario: Whenever user click on any of the bottom buttons Value: Activity, Browse, Let’s Meet, Chat Room,Fav\’d Me, My Profile ( Declaration below)
     * */
    public static final String EVENT_PAGE_TRAFFIC_CLICK = "TrafficPageClick";

    /**
     * Trigger when user click any of the “Tabs” on top of the page. ( Declaration below)
     * Tabs: Match, Visitors, Favorites
     * */
    public static final String EVENT_MATCH_FILTER = "SelectMatchFliterPageItem";

    /**
     * Trigger when user click any button at Let’s Meet.
     * */
    public static final String EVENT_LETSMEET_CLICK = "LetUsMeetClick";

    /**
     * Blog publish steps.
     * */
    public static final String EVENT_BLOG_PUBLISH_STEP_ONE = "BlogPublishStep";
    /**
     * Within this group the first step has no digit and later steps append one, giving
     * BlogPublishStep, BlogPublishStep2, BlogPublishStep3 and BlogPublishStep4. Code that builds
     * these names by appending a step number must leave the first one bare.
     */
    public static final String EVENT_BLOG_PUBLISH_STEP_TWO = "BlogPublishStep2";
    public static final String EVENT_BLOG_PUBLISH_STEP_THREE = "BlogPublishStep3";
    public static final String EVENT_BLOG_PUBLISH_STEP_FOUR = "BlogPublishStep4";
    /**
     * The outcome names keep the word Step, giving BlogPublishStepSuccess and
     * BlogPublishStepFailed, which sets this group apart from the registration outcomes below.
     */
    public static final String EVENT_BLOG_PUBLISH_STEP_SUCCESS = "BlogPublishStepSuccess";
    public static final String EVENT_BLOG_PUBLISH_STEP_FAILED = "BlogPublishStepFailed";

    /**
     * Register steps.
     */
    public static final String EVENT_REGISTER_STEP_ONE = "RegisterStep1";
    /**
     * Registration differs from the blog group: step one carries a digit (RegisterStep1), so each
     * step here is the prefix RegisterStep plus its number 1, 2 or 3.
     */
    public static final String EVENT_REGISTER_STEP_TWO = "RegisterStep2";
    public static final String EVENT_REGISTER_STEP_THREE = "RegisterStep3";
    /**
     * The registration outcome names drop the word Step, giving RegisterSuccess and RegisterFailed
     * rather than RegisterStepSuccess.
     */
    public static final String EVENT_REGISTER_STEP_SUCCESS = "RegisterSuccess";
    public static final String EVENT_REGISTER_STEP_FAILED = "RegisterFailed";

    /**
     * Pattern saved steps.
     */
    public static final String EVENT_PATTERN_SAVED_STEP_ONE = "PatternSavedStep";
    public static final String EVENT_PATTERN_SAVED_STEP_TWO = "PatternSavedStep2";
    public static final String EVENT_PATTERN_SAVED_STEP_THREE = "PatternSavedStep3";
    /** Pattern Saved => Pattern Saved Do It Later */
    public static final String EVENT_PATTERN_SAVED_STEP_DO_IT_LATER = "PatternSavedStepDoItLater";
    /**
     * The do-it-later constant is declared between steps three and four, but its value carries no
     * number. This group defines a failed name but no success name.
     */
    public static final String EVENT_PATTERN_SAVED_STEP_FOUR = "PatternSavedStep4";
    public static final String EVENT_PATTERN_SAVED_STEP_FAILED = "PatternSavedStepFailed";

    /**
     * View blog steps.
     */
    public static final String EVENT_VIEW_BLOG_STEP_ONE = "ViewBlogStep";
    /**
     * The failed name here drops Step (ViewBlogFailed), whereas the private photo group below
     * keeps it (ViewPrivatePhotoStepFailed).
     */
    public static final String EVENT_VIEW_BLOG_STEP_TWO = "ViewBlogStep2";
    public static final String EVENT_VIEW_BLOG_STEP_THREE = "ViewBlogStep3";
    public static final String EVENT_VIEW_BLOG_STEP_FAILED = "ViewBlogFailed";


    /**
     * View private photo steps.
     */
    public static final String EVENT_VIEW_PRIVATE_PHOTO_STEP_ONE = "ViewPrivatePhotoStep";
    /**
     * As in the blog group, the first private photo step has no digit and the second appends 2.
     */
    public static final String EVENT_VIEW_PRIVATE_PHOTO_STEP_TWO = "ViewPrivatePhotoStep2";
    public static final String EVENT_VIEW_PRIVATE_PHOTO_STEP_FAILED = "ViewPrivatePhotoStepFailed";


    /**
     * Each callback value is the prefix Upgrade_google_callback_ followed by a listener name.
     * ZERO, ONE and TWO map in order to the inventory, purchase-finished and consume-finished
     * listener names.
     */
    public static final String EVENT_UPGRADE_GOOGLE_CALLBACK_ZERO = "Upgrade_google_callback_mGotInventoryListener";
    public static final String EVENT_UPGRADE_GOOGLE_CALLBACK_ONE = "Upgrade_google_callback_mPurchaseFinishedListener";
    public static final String EVENT_UPGRADE_GOOGLE_CALLBACK_TWO = "Upgrade_google_callback_mConsumeFinishedListener";

    /**
     * Each error variant inserts error_ after callback_ in the matching success value. This first
     * one pairs by value with CALLBACK_ZERO, even though its constant name has no ZERO suffix.
     */
    public static final String EVENT_UPGRADE_ERROR_GOOGLE_CALLBACK = "Upgrade_google_callback_error_mGotInventoryListener";
    public static final String EVENT_UPGRADE_ERROR_GOOGLE_CALLBACK_ONE = "Upgrade_google_callback_error_mPurchaseFinishedListener";
    public static final String EVENT_UPGRADE_ERROR_GOOGLE_CALLBACK_TWO = "Upgrade_google_callback_error_mConsumeFinishedListener";
    /**
     * These upgrade failure and status names use lowercase words joined by underscores, unlike the
     * CamelCase step names below, so any code matching them must use this exact form.
     */
    public static final String EVENT_UPGRADE_ERROR_SERVER = "Upgrade_server_error";
    public static final String EVENT_UPGRADE_ERROR_NETWORK = "Upgrade_network_error";
    public static final String EVENT_UPGRADE_ERROR_PID_NULL = "Upgrade_pid_is_null";
    public static final String EVENT_UPGRADE_PAY_SUCCESS = "Upgrade_pay_successfully";
    /**
     * The Google Play check name follows the same underscore style as the error names above it.
     */
    public static final String EVENT_UPGRADE_CHECK_GOOGLE_PLAY = "Upgrade_check_google_play";

    /** Upgrade main step **/
    public static final String EVENT_UPGRADE_STEP_ONE = "UpgradeStep";
    /**
     * Every upgrade funnel below follows the same shape: a bare first step, then Step2, Step3 and
     * StepSuccess. For example, the MyVisitor funnel yields UpgradeMyVisitorStep,
     * UpgradeMyVisitorStep2, UpgradeMyVisitorStep3 and UpgradeMyVisitorStepSuccess.
     */
    public static final String EVENT_UPGRADE_STEP_TWO = "UpgradeStep2";
    public static final String EVENT_UPGRADE_STEP_THREE = "UpgradeStep3";
    public static final String EVENT_UPGRADE_STEP_SUCCESS = "UpgradeStepSuccess";

    /** Upgrade MainMenu step **/
    public static final String EVENT_UPGRADE_MAINMENU_STEP_ONE = "UpgradeMainMenuStep";
    public static final String EVENT_UPGRADE_MAINMENU_STEP_TWO = "UpgradeMainMenuStep2";
    public static final String EVENT_UPGRADE_MAINMENU_STEP_THREE = "UpgradeMainMenuStep3";
    public static final String EVENT_UPGRADE_MAINMENU_STEP_SUCCESS = "UpgradeMainMenuStepSuccess";

    /** Upgrade Message step **/
    public static final String EVENT_UPGRADE_MESSAGE_STEP_ONE = "UpgradeMessageStep";
    public static final String EVENT_UPGRADE_MESSAGE_STEP_TWO = "UpgradeMessageStep2";
    public static final String EVENT_UPGRADE_MESSAGE_STEP_THREE = "UpgradeMessageStep3";
    public static final String EVENT_UPGRADE_MESSAGE_STEP_SUCCESS = "UpgradeMessageStepSuccess";

    /** Upgrade MyVisitor step **/
    public static final String EVENT_UPGRADE_MY_VISITOR_STEP_ONE = "UpgradeMyVisitorStep";
    public static final String EVENT_UPGRADE_MY_VISITOR_STEP_TWO = "UpgradeMyVisitorStep2";
    public static final String EVENT_UPGRADE_MY_VISITOR_STEP_THREE = "UpgradeMyVisitorStep3";
    public static final String EVENT_UPGRADE_MY_VISITOR_STEP_SUCCESS = "UpgradeMyVisitorStepSuccess";

    /** Upgrade FavoritedMe step **/
    public static final String EVENT_UPGRADE_FAVORITED_ME_STEP_ONE = "UpgradeFavoritedMeStep";
    public static final String EVENT_UPGRADE_FAVORITED_ME_STEP_TWO = "UpgradeFavoritedMeStep2";
    public static final String EVENT_UPGRADE_FAVORITED_ME_STEP_THREE = "UpgradeFavoritedMeStep3";
    public static final String EVENT_UPGRADE_FAVORITED_ME_STEP_SUCCESS = "UpgradeFavoritedMeStepSuccess";

    /** Upgrade LetUsMeetMatchList step **/
    public static final String EVENT_UPGRADE_LET_US_MEET_MATCH_LIST_STEP_ONE = "UpgradeLetUsMeetMatchListStep";
    /**
     * The match-list and cancel-freeze-time funnels share the prefix UpgradeLetUsMeet, so a prefix
     * search on that text returns both groups.
     */
    public static final String EVENT_UPGRADE_LET_US_MEET_MATCH_LIST_STEP_TWO = "UpgradeLetUsMeetMatchListStep2";
    public static final String EVENT_UPGRADE_LET_US_MEET_MATCH_LIST_STEP_THREE = "UpgradeLetUsMeetMatchListStep3";
    public static final String EVENT_UPGRADE_LET_US_MEET_MATCH_LIST_STEP_SUCCESS = "UpgradeLetUsMeetMatchListStepSuccess";

    /** Upgrade LetUsMeetCancelFreezeTime step **/
    public static final String EVENT_UPGRADE_LET_US_MEET_CANCEL_FREEZE_TIME_STEP_ONE = "UpgradeLetUsMeetCancelFreezeTimeStep";
    public static final String EVENT_UPGRADE_LET_US_MEET_CANCEL_FREEZE_TIME_STEP_TWO = "UpgradeLetUsMeetCancelFreezeTimeStep2";
    public static final String EVENT_UPGRADE_LET_US_MEET_CANCEL_FREEZE_TIME_STEP_THREE = "UpgradeLetUsMeetCancelFreezeTimeStep3";
    public static final String EVENT_UPGRADE_LET_US_MEET_CANCEL_FREEZE_TIME_STEP_SUCCESS = "UpgradeLetUsMeetCancelFreezeTimeStepSuccess";

    /** Upgrade MatchFilter step **/
    public static final String EVENT_UPGRADE_MATCH_FILTER_STEP_ONE = "UpgradeMatchFliterStep";
    /**
     * These values are spelled Fliter as written, not as in the constant names. A lookup by the
     * text Filter will not match them; the same spelling appears in EVENT_MATCH_FILTER and the
     * match-filter duration name.
     */
    public static final String EVENT_UPGRADE_MATCH_FILTER_STEP_TWO = "UpgradeMatchFliterStep2";
    public static final String EVENT_UPGRADE_MATCH_FILTER_STEP_THREE = "UpgradeMatchFliterStep3";
    public static final String EVENT_UPGRADE_MATCH_FILTER_STEP_SUCCESS = "UpgradeMatchFliterStepSuccess";

    /** Upgrade ChatRoom step **/
    public static final String EVENT_UPGRADE_CHATROOM_STEP_ONE = "UpgradeChatroomStep";
    public static final String EVENT_UPGRADE_CHATROOM_STEP_TWO = "UpgradeChatroomStep";
    public static final String EVENT_UPGRADE_CHATROOM_STEP_THREE = "UpgradeChatroomStep";
    public static final String EVENT_UPGRADE_CHATROOM_STEP_SUCCESS = "UpgradeChatroomStep";

    /** Upgrade PrivacySetting step **/
    public static final String EVENT_UPGRADE_PRIVACY_SETTING_STEP_ONE = "UpgradePrivacySettingStep";
    /**
     * The privacy-setting and enable-privacy-album funnels keep the full four-name shape, with
     * digits on steps two and three only.
     */
    public static final String EVENT_UPGRADE_PRIVACY_SETTING_STEP_TWO = "UpgradePrivacySettingStep2";
    public static final String EVENT_UPGRADE_PRIVACY_SETTING_STEP_THREE = "UpgradePrivacySettingStep3";
    public static final String EVENT_UPGRADE_PRIVACY_SETTING_STEP_SUCCESS = "UpgradePrivacySettingStepSuccess";

    /** Upgrade UpgradeEnablePrivacyAlbum step **/
    public static final String EVENT_UPGRADE_ENABLE_PRIVACY_ALBUM_STEP_ONE = "UpgradeEnablePrivacyAlbumStep";
    public static final String EVENT_UPGRADE_ENABLE_PRIVACY_ALBUM_STEP_TWO = "UpgradeEnablePrivacyAlbumStep2";
    public static final String EVENT_UPGRADE_ENABLE_PRIVACY_ALBUM_STEP_THREE = "UpgradeEnablePrivacyAlbumStep3";
    public static final String EVENT_UPGRADE_ENABLE_PRIVACY_ALBUM_STEP_SUCCESS = "UpgradeEnablePrivacyAlbumStepSuccess";



    /**
     * Average load time on each page
     */
    public static final String EVENT_PAGE_LOAD_DURATION_UPGRADE ="DurationUpgradePageLoad";
    /**
     * Most load names end in PageLoad. The Let's Meet name has no suffix, the match-filter one
     * ends in PageSearch, and the message one ends in PageConnect.
     */
    public static final String EVENT_PAGE_LOAD_DURATION_BLOG ="DurationBlogPageLoad";
    public static final String EVENT_PAGE_LOAD_DURATION_LET_US_MEET = "DurationLetUsMeet";
    public static final String EVENT_PAGE_LOAD_DURATION_BROWSER = "DurationBrowserPageLoad";
    public static final String EVENT_PAGE_LOAD_DURATION_MATCH_FILTER = "DurationMatchFliterPageSearch";
    public static final String EVENT_PAGE_LOAD_DURATION_MESSAGE_CONNECT = "DurationMessagePageConnect";
    /**
     * This connect-failure name differs from EVENT_MESSAGE_PAGE_CONNECT_FAILED
     * (MessagePageConnectFalied), so the two constants yield separate event names.
     */
    public static final String EVENT_PAGE_LOAD_DURATION_MESSAGE_CONNECT_FAILD = "MessageFailedConnect";


    /**
     * Average duration stays on each page
     */
    public static final String EVENT_PAGE_STAY_DURATION_LET_US_MEET_SINGLE_ROUND = "DurationLetUsMeetSingleRound";
    /**
     * Stay-duration names are Duration plus a page name plus Page. The exceptions are the
     * single-round Let's Meet name, which ends in SingleRound, and the general DurationPageStay.
     */
    public static final String EVENT_PAGE_STAY_DURATION_SETTING = "DurationSettingPage";
    public static final String EVENT_PAGE_STAY_DURATION_BLOG = "DurationBlogPage";
    public static final String EVENT_PAGE_STAY_DURATION_LET_US_MEET = "DurationLetUsMeetPage";
    public static final String EVENT_PAGE_STAY_DURATION = "DurationPageStay";
    public static final String EVENT_PAGE_STAY_DURATION_MATCH = "DurationMatchPage";
    public static final String EVENT_PAGE_STAY_DURATION_MESSAGE = "DurationMessagePage";
    public static final String EVENT_PAGE_STAY_DURATION_CHATROOM = "DurationChatroomPage";
    /**
     * This holds the same string as EVENT_PAGE_LOAD_DURATION_MESSAGE_CONNECT, so either constant
     * produces the identical event name DurationMessagePageConnect.
     */
    public static final String EVENT_MESSAGE_PAGE_CONNECT_DURATION = "DurationMessagePageConnect";
    public static final String EVENT_MESSAGE_PAGE_CONNECT_FAILED = "MessagePageConnectFalied";
    public static final String EVENT_PAGE_STAY_DURATION_MY_PROFILE = "DurationMyProfilePage";

    /** Upgrade status **/
    public static final String EVENT_SELECT_UPGRADE = "SelectUpgradePageItem";

    /**
     * The month counts are strings, not numbers, so they match only textually. For example, "3"
     * equals VALUE_THREE_MONTHS, but the integer 3 must first become the string "3".
     */
    public static final String VALUE_ONE_MONTH = "1";
    public static final String VALUE_THREE_MONTHS = "3";
    public static final String VALUE_SIX_MONTHS = "6";

    /**
     * The Let's Meet action values; note that VALUE_MATCH holds the past-tense word Matched.
     */
    public static final String VALUE_LIKE = "Like";
    public static final String VALUE_PASS = "Pass";
    public static final String VALUE_DETAILS = "Details";
    public static final String VALUE_MATCH = "Matched";

    /**
     * VALUE_ACTIVITY and VALUE_PAGE_ACTIVITY hold the same string, Activity, so either constant
     * yields the same value.
     */
    public static final String VALUE_ACTIVITY = "Activity";
    public static final String VALUE_NO = "No";
    public static final String VALUE_YES = "Yes";
    /**
     * Unlike the other values in this block, StayDuration names a measurement rather than a
     * choice.
     */
    public static final String VALUE_STAY_DURATION = "StayDuration";

    public static final String VALUE_PHOTOS = "Photos";
    public static final String VALUE_ABOUT = "About";
    /**
     * The chatroom values spell their number as a word (ChatroomOne through ChatroomFour), so code
     * deriving them from an index must map 1 to One and so on, rather than append a digit.
     */
    public static final String VALUE_CHATROOM_ONE = "ChatroomOne";
    public static final String VALUE_CHATROOM_TWO = "ChatroomTwo";
    public static final String VALUE_CHATROOM_THREE = "ChatroomThree";
    public static final String VALUE_CHATROOM_FOUR = "ChatroomFour";
    /**
     * This value alone is lowercase with underscores, so it will not match a CamelCase form.
     */
    public static final String VALUE_RECOMMEND = "lets_meet_recommend_people";

    /**
     * These four page values end in Page and match the tab names listed in the comment on
     * EVENT_MATCH_FILTER, with Browse added.
     */
    public static final String VALUE_PAGE_BROWSER = "BrowsePage";
    public static final String VALUE_PAGE_MATCH = "MatchPage";
    public static final String VALUE_PAGE_VISITORS = "VisitorsPage";
    public static final String VALUE_PAGE_FAVORITES = "FavoritesPage";

    public static final String VALUE_PAGE_LETSMEET = "Let\u2019sMeetPage";
    /**
     * Unlike its neighbours, this page value has no Page suffix.
     */
    public static final String VALUE_PAGE_ACTIVITY = "Activity";
    public static final String VALUE_PAGE_FAVDME = "Fav\u2019dMePage";
    /**
     * Several page values here equal the matching KEY_PAGE_ strings below: MessagePage,
     * MyProfliePage, SettingPage, ChatroomPage and MatchPage each appear under both a VALUE_ and a
     * KEY_ name.
     */
    public static final String VALUE_PAGE_MESSAGE = "MessagePage";
    public static final String VALUE_PAGE_MYPROFILE = "MyProfliePage";
    public static final String VALUE_PAGE_SETTING = "SettingPage";
    public static final String VALUE_PAGE_CHATROOM = "ChatroomPage";
    public static final String VALUE_PAGE_CONNECTION = "ConnectionPage";
    /**
     * VALUE_ANSWERED and VALUE_CANCELED hold the same strings as KEY_ANSWER and KEY_CANCEL, so
     * each pair is interchangeable at runtime.
     */
    public static final String VALUE_ANSWERED = "Answered";
    public static final String VALUE_CANCELED = "Canceled";

    /**
     * KEY_PAGE holds MainMenuPage, which differs from every page-specific key that follows.
     */
    public static final String KEY_PAGE = "MainMenuPage";
    public static final String KEY_PAGE_LETUSMEET = "LetUsMeetPage";
    public static final String KEY_PAGE_BLOG = "BlogPage";
    public static final String KEY_PAGE_MESSAGE = "MessagePage";
    public static final String KEY_PAGE_CHATROOM = "ChatroomPage";
    public static final String KEY_PAGE_MY_PROFILE = "MyProfliePage";
    public static final String KEY_PAGE_SETTING = "SettingPage";
    public static final String KEY_PAGE_MATCH = "MatchPage";

    /**
     * Key casing is mixed: attractiveness, keyword and bodytype are all lowercase, while the
     * others start with a capital. Because matching is case-sensitive, each key must be used
     * exactly as written.
     */
    public static final String KEY_ATTRACTIVENESS = "attractiveness";
    public static final String KEY_SMOKING = "Smoking";
    public static final String KEY_LETS_MEET = "LetUsMeet";
    public static final String KEY_LIVING_WITH = "LivingWith";
    public static final String KEY_TEXT_INPUT = "TextInput";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_CERTIFIED_MILLIONAIRE = "CertifiedMillionaires";
    public static final String KEY_LOCATION = "Location";
    /**
     * Last_online is the only key here that joins its words with an underscore.
     */
    public static final String KEY_LAST_ONLINE = "Last_online";
    public static final String KEY_PHOTO = "Photo";
    public static final String KEY_PHOTO_ONLY = "PhotoOnly";
    public static final String KEY_INCOME = "Income";
    public static final String KEY_ETHNICITY = "Ethnicity";
    public static final String KEY_BODY_TYPE = "bodytype";
    public static final String KEY_MATCH_GENDER = "MatchGender";
    public static final String KEY_MATCH_MIN_AGE = "MatchMinAge";
    public static final String KEY_MATCH_MAX_AGE = "MatchMaxAge";
    /**
     * KEY_MY_PROFILE holds MyProflie without the Page suffix, so it is distinct from
     * KEY_PAGE_MY_PROFILE, which holds MyProfliePage.
     */
    public static final String KEY_MY_PROFILE = "MyProflie";
    public static final String KEY_CANCEL = "Canceled";
    public static final String KEY_ANSWER = "Answered";
    public static final String KEY_ITEM_SELECT = "ItemsSelect";
    /**
     * By name this key pairs with the month values above; for example, SelectedMonth with "6" for
     * VALUE_SIX_MONTHS.
     */
    public static final String KEY_SELECTED_MONTH = "SelectedMonth";

    /** option menu **/
    public static final String EVENT_PROFILE_CLICK = "ProfileClick";
    /**
     * Profile and my-profile clicks have separate event names, so the two are recorded apart.
     */
    public static final String EVENT_MYPROFILE_CLICK = "MyProfileClick";
    public static final String EVENT_PHOTO_CLICK = "PhotoClick";
    public static final String EVENT_CHATROOM_CLICK = "ChatroomClick";

    /** Account Edit Select Question Type **/
    public static final String EVENT_SELECT_QUESTION_TYPE = "SelectQuestionType";
    /**
     * Each question-item name is SelectQuestionItem followed by the topic in CamelCase. For
     * example, the drinker item yields SelectQuestionItemDrinker.
     */
    public static final String EVENT_SELECT_QUESTION_ITEM_PROFILE_PHOTO = "SelectQuestionItemProfilePhoto";
    public static final String EVENT_SELECT_QUESTION_ITEM_ABOUT_MY_MATCH = "SelectQuestionItemAboutMyMatch";
    public static final String EVENT_SELECT_QUESTION_ITEM_ABOUT_ME = "SelectQuestionItemAboutMe";
    public static final String EVENT_SELECT_QUESTION_ITEM_DRINKER = "SelectQuestionItemDrinker";
    public static final String EVENT_SELECT_QUESTION_ITEM_SMOKER = "SelectQuestionItemSmoker";
    public static final String EVENT_SELECT_QUESTION_ITEM_HAVE_PETS = "SelectQuestionItemHavePets";
    public static final String EVENT_SELECT_QUESTION_ITEM_RELIGIOUS_BELIEFS = "SelectQuestionItemReligiousBeliefs";
    public static final String EVENT_SELECT_QUESTION_ITEM_POLITICAL_BELIEFS = "SelectQuestionItemPoliticalBeliefs";
    public static final String EVENT_SELECT_QUESTION_ITEM_LANGUAGE = "SelectQuestionItemLanguage";
    public static final String EVENT_SELECT_QUESTION_ITEM_EDUCATION = "SelectQuestionItemEducation";
    public static final String EVENT_SELECT_QUESTION_ITEM_OCCUPATION = "SelectQuestionItemOccupation";
    public static final String EVENT_SELECT_QUESTION_ITEM_HAVE_CHILDREN = "SelectQuestionItemHaveChildren";
    public static final String EVENT_SELECT_QUESTION_ITEM_WANT_CHILDREN = "SelectQuestionItemWantChildren";
    public static final String EVENT_SELECT_QUESTION_ITEM_INCOME_RANGE = "SelectQuestionItemIncomeRange";
    public static final String EVENT_SELECT_QUESTION_ITEM_NET_WORTH = "SelectQuestionItemNetWorth";
    public static final String EVENT_SELECT_QUESTION_ITEM_EYE_COLOR = "SelectQuestionItemEyeColor";
    public static final String EVENT_SELECT_QUESTION_ITEM_HAIR_COLOR = "SelectQuestionItemHairColor";
    public static final String EVENT_SELECT_QUESTION_ITEM_BODY_TYPE = "SelectQuestionItemBodyType";
    public static final String EVENT_SELECT_QUESTION_ITEM_ETHNICITY = "SelectQuestionItemEthnicity";
    public static final String EVENT_SELECT_QUESTION_ITEM_HEIGHT = "SelectQuestionItemHeight";
    public static final String EVENT_SELECT_QUESTION_ITEM_FIRST_DATE_IDEA = "SelectQuestionItemFirstDateIdea";
    public static final String EVENT_SELECT_QUESTION_ITEM_HEADLINE = "SelectQuestionItemHeadline";
    /**
     * This value reads SelectQuestionItemIHavebeenpositivefor, with lowercase words that differ
     * from the constant name, so it must be copied exactly rather than rebuilt from the name.
     */
    public static final String EVENT_SELECT_QUESTION_ITEM_BEEN_POSITIVE_FOR = "SelectQuestionItemIHavebeenpositivefor";
    public static final String EVENT_SELECT_QUESTION_ITEM_RELATIONSHIP_STATUS = "SelectQuestionItemRelationshipStatus";
    public static final String EVENT_SELECT_QUESTION_ITEM_LOOKING_FOR_RELATIONSHIP = "SelectQuestionItemLookingForRelationship";

    /** Account Edit Select Question Item **/
    public static final String VALUE_CHOOSE_FROM_LIBRARY = "ChooseFromLibrary";
    /**
     * The photo-source choices are taking a new photo, picking from the library, or reusing an
     * uploaded one.
     */
    public static final String VALUE_TAKE_PHOTO = "TakePhoto";
    public static final String VALUE_CHOOSE_FROM_UPLOADED = "ChooseFromUploaded";
    /**
     * This value is EnablePrivacyAlbum, which is distinct from the upgrade funnel name
     * UpgradeEnablePrivacyAlbumStep, so the two never collide.
     */
    public static final String VALUE_ENABLE_PRIVACY_ALBUM = "EnablePrivacyAlbum";
    public static final String VALUE_MANAGE_ACCESS = "ManageAccess";

}
