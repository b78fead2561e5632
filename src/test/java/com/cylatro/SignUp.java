/*
 * Signs up through the app's own register screens starting from a fresh launch, always as a man
 * seeking a woman in Melbourne. toThirdStep(Screens) goes from the launcher to the splash page,
 * then to register step 1 and its gender, and hands the same Register activity to the overload
 * that fills the rest of steps 1 and 2. throughApp then fills step 3 and returns whatever activity
 * the app starts next. The steps live in one activity, so the names passed to Screens are the only
 * thing that tells them apart.
 */
package com.cylatro;

import android.app.Activity;
import android.view.View;

/**
 * Signs a person up through the app's own three register steps, from the launcher.
 */
public class SignUp {

    /**
     * @return the activity the app opened after registering
     */
    public static Activity throughApp(String username, String email, String password) throws Exception {
        // A Screens that ignores every screen it is told of.
        return throughApp(username, email, password, (name, activity) -> { });
    }

    /**
     * @param screens told of each screen on the way, by a short name
     */
    public static Activity throughApp(String username, String email, String password, Screens screens) throws Exception {
        Activity register = toThirdStep(screens);
        View root = Ui.root(register);
        Ui.type(root, "edittext_email", email);
        Ui.type(root, "edittext_username", username);
        Ui.type(root, "edittext_password", password);
        // The pause lets the double-tap guard release after the earlier confirm taps.
        Ui.clickAfterPause(root, "register_third_confirm_btn");
        // Registration answers over HTTP off the main thread; the wait ends when the Register page
        // finishes or asks to start another page, and peeking leaves that start for next() to
        // take.
        Ui.waitUntil(() -> register.isFinishing() || org.robolectric.Shadows.shadowOf(register).peekNextStartedActivity() != null);
        // If the page finished without starting another one, next() returns null and this throws
        // NullPointerException.
        return AppLauncher.next().get();
    }

    /**
     * From the launcher through register steps 1 and 2.
     *
     * @return the Register page, showing step 3
     */
    public static Activity toThirdStep(Screens screens) throws Exception {
        AppLauncher.launch();
        Activity splash = AppLauncher.next().get();
        screens.reached("splash", splash);
        Ui.click(Ui.root(splash), "btnSignUp");
        Activity register = AppLauncher.next().get();
        screens.reached("register-1", register);
        Ui.click(Ui.root(register), "register_first_i_am_a_parent");
        // The overload below starts at Looking for, so this gender choice is the step a sign-up
        // with withFacebook set leaves out.
        Ui.clickText(Ui.dialog(), "Man");
        toThirdStep(register, screens, false);
        return register;
    }

    /**
     * Register steps 1 and 2 from "Looking for" on; a sign-up with Facebook has the gender and the birthday.
     */
    public static void toThirdStep(Activity register, Screens screens, boolean withFacebook) throws Exception {
        View root = Ui.root(register);
        Ui.click(root, "register_first_looking_for_parent");
        Ui.clickText(Ui.dialog(), "Woman");
        Ui.click(root, "register_first_age_parent");
        // Accepts the age range dialog as it opens, with its preset values.
        Ui.clickText(Ui.dialog(), "OK");
        // Paused like the final confirm, since it follows the dialog taps quickly.
        Ui.clickAfterPause(root, "register_first_confirm_btn");
        screens.reached("register-2", register);

        // With withFacebook set, the birthday is already known, so the member's own age is not
        // asked here.
        if (!withFacebook) {
            Ui.click(root, "register_second_my_age_parent");
            Ui.clickText(Ui.dialog(), "OK");
        }
        Ui.click(root, "register_second_ethnicity_parent");
        Ui.clickText(Ui.dialog(), "White / Caucasian");
        Ui.click(root, "register_second_region_parent");
        Ui.clickText(Ui.dialog(), "Select manually");
        // Region goes one dialog per level, country, then state, then city; each Ui.dialog call
        // reads whichever dialog is now on top.
        Ui.clickText(Ui.dialog(), "Australia");
        Ui.clickText(Ui.dialog(), "Victoria");
        Ui.clickText(Ui.dialog(), "Melbourne");
        Ui.click(root, "register_second_living_with_parent");
        Ui.clickText(Ui.dialog(), "HPV");
        // Living with and bike type are closed with btnDone rather than by the item tap.
        Ui.click(Ui.dialog(), "btnDone");
        Ui.clickAfterPause(root, "register_second_bike_type_parent");
        Ui.clickText(Ui.dialog(), "Cruiser");
        Ui.click(Ui.dialog(), "btnDone");
        Ui.clickAfterPause(root, "register_second_confirm_btn");
        screens.reached("register-3", register);
    }

    /**
     * Told each screen's short name and its activity; an exception it throws ends the sign-up.
     */
    public interface Screens {
        void reached(String name, Activity activity) throws Exception;
    }
}
