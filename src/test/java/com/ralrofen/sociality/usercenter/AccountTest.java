package com.ralrofen.sociality.usercenter;

import android.app.Activity;

import com.cylatro.SignUp;
import com.cylatro.standin.Backend;
import com.cylatro.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIns.start();
    }

    @Test
    public void signUpThroughThreeSteps() throws Exception {
        Activity next = SignUp.throughApp("mike2000", "mike@example.com", "secret12");

        Backend.User user = backend.findUser("mike2000");
        assertNotNull(user);
        assertEquals("mike@example.com", user.email);
        assertEquals("SetLockPatternActivity", next.getClass().getSimpleName());
    }
}
