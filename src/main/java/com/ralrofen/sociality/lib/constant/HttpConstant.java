/*
 * Gathers the shared values for building HTTP requests: the version path segment, a cache
 * lifetime, base addresses, an app identifier, and integer codes that tag each kind of request.
 * The codes are plain static ints, not an enum, so nothing keeps them unique. Several pairs share
 * a value, and several names differ only in case yet carry different values. Most codes run from 0
 * to 100, while a few sit above 65536.
 */
package com.ralrofen.sociality.lib.constant;

public class HttpConstant {

    /**
     * Same version as URL_VERSION but with a leading slash, ready to append to a base address as a
     * path segment.
     */
    public static final String URLVERSION = "/5.0";
    public static final String URL_VERSION = "5.0";
    /**
     * The int product 10000 is widened to long on assignment.
     */
    public static final long DEFAULT_HTTP_CACHE_EXPIRE_TIME = 10*1000;
    /**
     * Not final, so it holds whatever was last assigned at run time, shared by every reader;
     * BASE_PAY_URL below behaves the same way.
     */
    public static String BASE_URL = "";
    public static String BASE_PAY_URL = "";

    /**
     * Also not final, so unlike the constants it can be reassigned at run time.
     */
    public static String APP_BUNDLEID = "com.ralrofen.mpwh";

    public static final int MAIN_MENU = 0;

    /*MyVisitor*/
    public static final int login = 1;//登录
    /**
     * Shares the value 1 with login. Java rejects two switch case labels of equal value, so a
     * switch over these codes can handle only one of the two.
     */
    public static final int MY_VISITOR = 1;
    public static final int REGISTER = 2;//注册
    public static final int user_profile = 3;

    public static final int question=4;
    public static final int update_profile=5;//更新用户属性
    public static final int MESSAGE=5;


    /**
     * Value 2 is also REGISTER's, and PRIVACY_SETTING below reuses 4 from question, so these codes
     * cannot be told apart from those by value alone.
     */
    public static final int FAVD_ME = 2;
    public static final int ENALBE_PRIVACY_ALBUM = 6;
    public static final int PRIVACY_SETTING = 4;
    /**
     * Set above 65536, like the other five-digit codes near the end, so it lies outside the 0 to
     * 100 run and cannot collide with those codes.
     */
    public static final int MEET_LIKES_ME = 65539;
    public static final int REMOVEVISITOR = 6;


    public static final int LET_US_MEET_CANCEL_MATCH_LIST = 8;
    /**
     * MYVISITORS and LET_US_MEET_CANCEL_FREEZE_TIME both hold 7, and LET_US_MEET_CANCEL_MATCH_LIST
     * shares 8 with ADDFAVOR.
     */
    public static final int MYVISITORS=7;
    public static final int LET_US_MEET_CANCEL_FREEZE_TIME=7;
    /*END*/
    public static final int MATCH_FILTER = 3;

    /*FavoriteMe*/
    public static final int ADDFAVOR=8;
    /**
     * REMOVEFAVOR and CHATROOM both hold 9; from REPORT at 10 onward no value repeats.
     */
    public static final int REMOVEFAVOR=9;
    /*END*/

    public static final int CHATROOM=9;

    /*InterestedInMe*/
    public static final int INTERESTEDINME=13;
    public static final int REPORT = 10;
    public static final int BLOCK = 11;
    public static final int FORGETPASSWORD=12;
    /*END*/

    /*MyFavors*/
    public static final int MYFAVORS = 14;
    /*END*/


    /*UploadPhoto*/
    public static final int upload_photo = 15;
    /*END*/

    /*SettingPhotoOrder*/
    public static final int SETPHOTOORDER = 16;
    /*END*/


    /*DeletePhoto*/

    public static final int DELETEPHOTO = 17;
    public static final int ACTIVITY=18;
    /*END*/

    public static final int SETTING=19;
    public static final int UPDATESTATUS=20;
    public static final int BLOCKLIST=21;

    public static final int LOGOUT=22;
    public static final int FEEDBACK=23;
    public static final int PRIVACY=24;
    public static final int RESET_PASSWORD = 25;
    public static final int RESET_EMAIL = 26;
    public static final int DISABLE_ACCOUNT = 27;

    /*UserInfo*/
    public static final int USERINFO=28;
    /*END*/

    public static final int SENDWINK=29;

    /*AppInfo*/
    public static final int APPINFO=30;
    /*END*/

    public static final int CHECKZIPCODE=31;
    public static final int VISITORREFRESHNOTICE=32;
    /**
     * Holds 33 while enable_account holds 59, so the two spellings are separate codes;
     * DISABLE_ACCOUNT (27) and disable_account (65) work the same way.
     */
    public static final int ENABLE_ACCOUNT = 33;

    public static final int UPDATEDEVICEID=34;
    public static final int SHOWMAIL=35;
    public static final int UPLOADMAINPHOTO=36;
    public static final int SLIDEMEINAPP = 37;
    public static final int CHECK_ACCOUNT=38;

    public static final int CAN_UPLOAD_PHOTO=39;
    public static final int GET_USERPFOFILE=40;
    public static final int match_filter = 41;
    public static final int billing_plan = 42;
    public static final int paypal_check_state = 43;
    public static final int _slideme_inapp_ = 44;
    public static final int facebook_connect = 45;
    public static final int refresh_notice = 46;
    public static final int meet = 47;
    public static final int meet_ = 48;
    public static final int upload_extra_picture = 49;
    public static final int approve_private_album_request = 50;
    public static final int private_album_requests = 51;
    public static final int exchange_photo_album = 52;
    public static final int request_private_album = 53;
    public static final int can_upload_photo = 54;
    public static final int meet_my_matched = 55;
    public static final int meet_matched_info = 56;
    public static final int pp_sa_pop = 57;
    public static final int google_playstore = 58;
    public static final int enable_account = 59;
    public static final int update_gps = 60;
    public static final int check_password = 61;
    public static final int profile_privacy = 62;
    public static final int anonymous_browse= 63;
    public static final int change_password = 64;
    public static final int disable_account = 65;
    public static final int notification_setting = 66;
    public static final int blocked_list = 67;
    /**
     * A different code from BLOCK (11); likewise log_out (69) differs from LOGOUT (22).
     */
    public static final int block = 68;
    public static final int log_out = 69;
    public static final int BLOG_LIST = 70;
    public static final int BLOG_INFO = 71;
    public static final int BLOG_DETAILS = 72;
    public static final int BLOG_POST = 73;
    public static final int BLOG_VOTE = 74;
    public static final int BLOG_UPDATE_COMMENTS_VIEWED_STATUS = 75;
    public static final int BLOG_SETTING = 76;
    public static final int BLOG_GET_SETTING = 77;
    public static final int BLOG_DELETE = 78;
    public static final int BLOG_COMMENTS = 79;
    public static final int get_activity_detail= 80;
    public static final int post_activity_like= 81;
    public static final int get_activity_like= 82;
    public static final int post_activity_comment= 83;
    public static final int meet_recommend= 84;
    public static final int unhide_profile_photo= 85;
    public static final int activity_set_hidden= 86;
    public static final int activity_upload_photo= 87;
    public static final int activity_update_status= 88;
    public static final int user_info= 89;
    public static final int get_activity_comments= 90;
    public static final int reported_connection_time= 91;
    public static final int users_profile= 92;
    public static final int winked_me= 93;
    public static final int remove_winked_me = 94;
    public static final int meet_you_like = 95;
    public static final int cheak_version = 96;
    public static final int CHECK_GOOGLE_RECURRING_STATUS = 65538;
    public static final int UPLOAD_MOMENTS = 65541;
    public static final int requested_my_photo_list = 65540;
    public static final int UPDATE_PHOTO_DESC = 65537;
    /**
     * Jumps to 100, leaving 97 to 99 unassigned among the small codes.
     */
    public static final int search_username = 100;
    public static final int UPDATE_EXTRA_PHOTO_DESC = 65542;
}
