/*
 * Integer codes for album or photo categories, held as static final ints that get inlined into
 * callers.
 */
package com.ralrofen.sociality.lib.constant;

public class AlbumType {
    /**
     * The values are not contiguous: 2–4, 8, 12–14 and 16 are not defined, so code must not assume
     * a dense range.
     */
    public final static int FASHION_PICTURE_TYPE = 1;
    public final static int STD_PICTURE_TYPE = 5;
    public final static int MODEL_PICTURE_TYPE = 6;
    public final static int FORUM_PICTURE_TYPE = 7;
    public final static int LUXURIES_PICTURE_TYPE = 9;
    public final static int TATTOO_PICTURE_TYPE = 10;
    public final static int PRIVATE_PICTURE_TYPE = 11;
    public final static int M_PICTURE_TYPE = 15;
    public final static int SCAMMER_USED_TYPE = 17;
    public final static int VALENTINES_DAY_TYPE = 18;

    /**
     * From here the codes run without gaps from 19 to 25.
     */
    public final static int TMP_PICTURE = 19;// tmp
    public final static int EVENT_TYPE = 20;
    public final static int VERIFY_PHOTO_TYPE = 21;
    public final static int BEACH_AND_RESORT_TYPE = 22;
    public final static int MESSAGE_PHOTO_TYPE = 23;
    public final static int MAGAZINE_PHOTO_TYPE = 24;
    public static final int MOMENT_PHOTO_TYPE = 25;
}
