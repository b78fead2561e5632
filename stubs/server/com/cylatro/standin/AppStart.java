// The start command: runs the app in Robolectric against the stand-ins and saves what each screen shows.
package com.cylatro.standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.SignUp;
import com.cylatro.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher, as a phone does, and walks a person's path through it (sign
 * up, the new-member profile, the main page, its left menu), saving a PNG of each screen it reaches under target/screens/.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int count = 0;

    @Test
    public void walk() throws Exception {
        StandIns.start();
        Accounts.create("rosie2024", "1");
        Accounts.create("lily1990", "1");
        Activity lockOffer = SignUp.throughApp("walker01", "walker01@example.com", "secret12", this::save);
        save("lock-offer", lockOffer);
        Ui.click(Ui.root(lockOffer), "tvLockPatternAction");
        Activity main = AppLauncher.next().get();
        Ui.waitUntil(() -> Ui.findText(Ui.root(main), "Browse") != null);
        Activity onboarding = AppLauncher.next().get();
        save("onboarding", onboarding);
        onboarding.finish();
        Ui.waitUntil(() -> Ui.findText(Ui.root(main), "rosie2024") != null);
        save("main", main);
        Ui.<DrawerLayout>view(Ui.root(main), "dlMainInterface").openDrawer(GravityCompat.START, false);
        save("left-menu", main);
    }

    private void save(String name, Activity activity) throws IOException {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, ++count + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
