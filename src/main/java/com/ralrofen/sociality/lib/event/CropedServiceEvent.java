/*
 * Mutable crop result holder whose fields start at defaults (zero codes, no bitmap, activity flag
 * true) until the sender fills them in.
 */
package com.ralrofen.sociality.lib.event;

import android.graphics.Bitmap;

/**
 * 裁剪事件
 *
 */

public class CropedServiceEvent implements BaseEvent {
    public long requestCode = 0;
    public boolean isActivity = true;
    public Bitmap cropedBitmap = null;
    public int code = 0;
    /**
     * Stays -1 until a sender assigns an album type.
     */
    public int albumType = -1;
    public String msg = null;
    public String jsonResult = null;

}
