/*
 * Decodes an image in two passes: first only its bounds, to pick a power-of-two sample size, then
 * the pixels at that size. Both passes reopen the source through decode, because a stream is
 * consumed once it has been read.
 */
package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picked or captured images, sampled down so that neither side exceeds MAX_SIDE pixels.
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * Reads the image from the content Uri when one is given, otherwise from the file. Returns
     * null when the data is not an image.
     */
    public static Bitmap scaleImage(Context context, Uri uri, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated; when the data is not an image they are -1, so the loop below does not run.
        decode(context, uri, file, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit; a 4000x3000 image tries 1 and 2 (2000 is
        // still over 1280), then stops at 4 and decodes as 1000x750.
        while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, uri, file, options);
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        // A non-null Uri wins and the file is ignored; the stream is closed in finally even when
        // decoding fails.
        InputStream in = uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
