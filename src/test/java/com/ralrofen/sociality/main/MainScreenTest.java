package com.ralrofen.sociality.main;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.cylatro.Accounts;
import com.cylatro.Ui;
import com.cylatro.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        Accounts.create("annie2000", "1");
    }

    @Test
    public void signedInUserSeesLeftMenuWithName() throws Exception {
        Activity main = Accounts.signIn("annie2000");

        assertEquals("MainInterfaceActivity", main.getClass().getSimpleName());
        Ui.<DrawerLayout>view(Ui.root(main), "dlMainInterface").openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();

        assertNotNull(Ui.texts(Ui.root(main)), Ui.findText(Ui.root(main), "annie2000"));
    }
}
