/*
 * Robolectric shadow that turns SoLoader.init(Context, int) into a no-op for tests that register
 * it.
 */
package com.cylatro;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's ApplicationInfo has no native-library folder, which a device always has; Fresco's
 * SoLoader.init needs one. The JVM loads no native code here, so init has nothing to do.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
