/*
 * A mixed set of app-wide constants: analytics flag, date pattern, database names and versions,
 * support account identifiers, temp photo file names, paging sizes and photo limits.
 */
package com.ralrofen.sociality.lib.constant;

public class Constants {

    public static final boolean ANALYSIS_ENABLE = true;

    /**
     * SimpleDateFormat-style pattern in which MM is month, mm is minute and HH is the 24-hour
     * clock. Swapping the case changes which field is read.
     */
    public static final String DATE_FORMAT_TIME = "MM/dd/yyyy HH:mm:ss";

    public static final String UNIVERSAL_DB_NAME = "mm_universal_db.db";

    public static final int UNIVERAL_DB_VERSION = 6;

    public static final String SUPPORT_USERNAME = "support";
    /**
     * The lowercase-named field support below holds the same "support" string as SUPPORT_USERNAME,
     * whereas this one contains a space.
     */
    public static final String live_support = "live support";

    public static final String LIVESUPPORT_USERNAME = "LiveSupport";

    public static final String LOGIN_USER_NAME = "loginUsername";

    public final static int SUPPORT_USERID = 5031056;

    public final static String support = "support";

    public static final String TEMP_CAMERAPHOTO_DIR = "tempCameraPhotoDir";
    public static final String TEMP_PRESS_IMAGE_PATH = "press_photo_path";
    public static final String TEMP_PRESS_IMAGE_PROFIX = "_press";
    public static final String TEMP_PRESS_IMAGE_NAME = "tempPressBitmap.jpg";

    public static final String TEMP_CUT_PHOTO_NAME = "cut_photo_name";
    public static final String TEMP_CUT_PHOTO_PATH = "cut_photo_path";
    public static final String TEMP_CUT_PHOTO_POSTFIX = ".jpg";
    public static final String TEMP_CUT_IMAGE_NAME = "tempCutBitmap.jpg";

    public static final String MSGEONAMES_DB_NAME = "msgeonames.sqlite";
    public static final int MSGEONAMES_DB_VERSION = 1;

    public static final String PAYMENT_PAY_FROM = "masonPayItFrom";

    public static final int PAGE_START_NUM_DEFAULT = 0;
    public static final int PAGE_SIZE_DEFAULT = 10;
    public static final int PAGE_SIZE_WALLFALL = 25;


    public static final int PUBLIC_MAX_PHOTO_COUNT = 26;
    public static final int PRIVATE_MAX_PHOTO_COUNT = 27;

    public static final int MIN_PHOTO_WIDTH = 200;
    public static final int MIN_PHOTO_HEIGHT = 200;

    /**
     * 40*1024*1024 gives 41,943,040 and MAX_PHOTO_SIZE gives 104,857,600, both well within int
     * range.
     */
    public static final int MAX_PHOTO_FILE_SIZE = 40 * 1024 * 1024;
    public static final int MAX_PHOTO_DES_SIZE = 100;
    public static final int MAX_PHOTO_SIZE = 100 * 1024 * 1024;
    /**
     * Unlike the two limits above, this one is stated directly in kilobytes, as its name says.
     */
    public static final int MAX_UPLOAD_PHOTO_SIZE_KB = 1000;
}
