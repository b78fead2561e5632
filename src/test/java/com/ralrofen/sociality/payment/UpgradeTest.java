package com.ralrofen.sociality.payment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.BillingStandIn;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.payment.activity.PaymentActivity;

import com.ralrofen.sociality.payment.service.GooglePlayServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Gold bought on the Upgrade page through the Play billing stand-in, as paulina01 does it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Backend backend;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        BillingStandIn.register();
        backend.addProducts("gold_1_month", "gold_3_months", "gold_6_months");
        Accounts.create("paulina01", "1");
        main = Accounts.signIn("paulina01");
    }

    @Test
    public void upgradeFromLeftMenuShowsPlansWithPlayPrices() throws Exception {
        Activity pay = openUpgrade();
        View root = Ui.root(pay);

        assertEquals("20.0", text(root, "payment_item_one", "payment_textview_money"));
        assertEquals("(Total 119.99)", text(root, "payment_item_one", "payment_textview_all_price"));
        assertEquals("Save 33%", text(root, "payment_item_one", "payment_textview_save_percent"));
        assertEquals("25.0", text(root, "payment_item_two", "payment_textview_money"));
        assertEquals("(Total 74.99)", text(root, "payment_item_two", "payment_textview_all_price"));
        assertEquals("29.99", text(root, "payment_item_three", "payment_textview_money"));
        assertEquals("$", text(root, "payment_item_three", "payment_currency_sign"));
    }

    @Test
    public void unpaidOrForgedPurchaseLeavesMemberNotGold() throws Exception {
        Activity pay = openUpgrade();

        tapPlan(pay, "payment_item_three");
        BillingStandIn.answerPurchase(pay);

        assertFalse(pay.isFinishing());
        assertFalse(backend.findUser("paulina01").golden);
        assertTrue(backend.purchases().isEmpty());
        assertFalse(CacheUtils.getInstance().getUserBean().isGolden());
        // An order Play never issued, as a tampered phone would send it.
        String session = CacheUtils.getInstance().getUserBean().getSession_id();
        try {
            Accounts.post(session + "/5.0/google_playstore", "subscription", "1", "orderid", "GPA.1234", "sku", "gold_1_month",
                    "package", pay.getPackageName(), "token", "madeuptoken", "amount", "29.99");
            throw new AssertionError("forged order accepted");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("901"));
        }
        assertFalse(backend.findUser("paulina01").golden);
    }

    @Test
    public void paidPurchaseConfirmedMakesMemberGold() throws Exception {
        String bob = JSON.parseObject(Accounts.create("bobmarley1", "2")).getString("session_id");
        Accounts.post(bob + "/5.0/get_profile", "prof_id", backend.findUser("paulina01").id);
        Activity pay = openUpgrade();

        BillingStandIn.allowNextPurchase();
        tapPlan(pay, "payment_item_three");
        BillingStandIn.answerPurchase(pay);
        Ui.waitUntil(pay::isFinishing);

        assertTrue(backend.findUser("paulina01").golden);
        assertEquals("gold_1_month", backend.purchases().get(0).get("sku"));
        View menu = Ui.leftMenu(main);
        assertFalse(Ui.view(menu, "tvUpgrade").isShown());
        assertTrue(Ui.view(menu, "ivLevel").isShown());
        Activity settings = openSettings();
        assertFalse(Ui.view(Ui.root(settings), "textview_upgrade").isShown());
        // Visitors are gold-only: the list shows them and a row opens the visitor's profile.
        Ui.click(Ui.leftMenu(main), "tvConnection");
        Ui.waitUntil(() -> Ui.findText(Ui.root(main), "bobmarley1") != null);
        Ui.clickText(Ui.root(main), "bobmarley1");
        assertEquals("UserProfileActivityTaurus", AppLauncher.next().get().getClass().getSimpleName());
    }

    @Test
    public void signOutBlockedWhilePurchaseUnconfirmed() throws Exception {
        Activity settings = openSettings();
        Ui.clickAfterPause(Ui.root(settings), "textview_upgrade");
        Activity pay = AppLauncher.next().get();
        Ui.waitUntil(() -> Ui.view(Ui.root(pay), "payment_content").isShown());

        // Play takes the money while the phone has lost its connection to the backend.
        BillingStandIn.allowNextPurchase();
        tapPlan(pay, "payment_item_three");
        String online = HttpConstant.BASE_URL;
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpConstant.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        BillingStandIn.answerPurchase(pay);
        String failed = pay.getString(R.string.payment_fail_2_pay);
        Ui.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        HttpConstant.BASE_URL = online;
        assertFalse(backend.findUser("paulina01").golden);
        // Back to Settings while the finished Upgrade page, not yet destroyed, still holds its billing helper.
        pay.onBackPressed();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The billing helper has read the charged subscription back from Play.
        GooglePlayServiceImpl service = GooglePlayServiceImpl.getInstance(settings);
        Ui.waitUntil(() -> service.getSubPurchase() != null);

        Ui.clickAfterPause(Ui.root(settings), "textview_sign_out");

        assertNotNull(Ui.findText(Ui.dialog(), settings.getString(R.string.Play_has_charged_on_you_Please_do_not_log_out)));
        assertNotNull(CacheUtils.getInstance().getUserBean());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The blocked sign-out sends the purchase again, and the backend confirms it.
        Ui.waitUntil(() -> backend.findUser("paulina01").golden && CacheUtils.getInstance().getUserBean().isGolden());
        // The system ends the finished Upgrade page: its billing helper stops answering.
        Ui.close(pay);
    }

    /**
     * Taps Upgrade in the left menu and waits for the plans.
     */
    private Activity openUpgrade() throws Exception {
        View menu = Ui.leftMenu(main);
        assertTrue(Ui.view(menu, "tvUpgrade").isShown());
        Ui.clickAfterPause(menu, "tvUpgrade");
        Activity pay = AppLauncher.next().get();
        assertEquals(PaymentActivity.class, pay.getClass());
        Ui.waitUntil(() -> Ui.view(Ui.root(pay), "payment_content").isShown());
        return pay;
    }

    private Activity openSettings() throws Exception {
        Ui.clickAfterPause(Ui.leftMenu(main), "ivSetting");
        return AppLauncher.next().get();
    }

    /**
     * Taps the plan's tile and waits for Play's purchase screen.
     */
    private static void tapPlan(Activity pay, String tile) {
        ShadowActivity shadow = Shadows.shadowOf(pay);
        ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
        Ui.click(Ui.view(Ui.root(pay), tile), "payment_textbox");
        Ui.waitUntil(() -> shadow.getLastIntentSenderRequest() != before);
    }

    private static String text(View root, String tile, String idName) {
        return Ui.<TextView>view(Ui.view(root, tile), idName).getText().toString();
    }
}
