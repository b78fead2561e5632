/*
 * Robolectric tests of the payment page for paulina01, reached from the main page's left menu
 * through openUpgrade. setUp starts the Backend, registers BillingStandIn and adds three gold
 * products before signing in, so the page has Play prices to show and a billing flow to answer.
 * tapPlan starts a purchase and waits for a new IntentSender request, then
 * BillingStandIn.answerPurchase returns the purchase result to the page. The failure tests check
 * that the page, the Backend user and its purchase list, and the cached user bean all still show
 * the member as not gold.
 */
package com.ralrofen.sociality.payment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cylatro.Accounts;
import com.cylatro.AppLauncher;
import com.cylatro.Ui;
import com.cylatro.standin.Backend;
import com.cylatro.standin.BillingStandIn;
import com.cylatro.standin.StandIns;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.payment.activity.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Upgrade page as paulina01 meets it, against the Play billing stand-in: no purchase completes here.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Read to check the member's golden flag and the stored purchase list.
     */
    private Backend backend;
    /**
     * The main page from sign-in; openUpgrade and the last test use its left menu.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.start();
        BillingStandIn.register();
        // These are the product ids the billing queries answer with prices, and the tiles' figures
        // come from them.
        backend.addProducts("gold_1_month", "gold_3_months", "gold_6_months");
        Accounts.create("paulina01", "1");
        main = Accounts.signIn("paulina01");
    }

    @Test
    public void upgradeFromLeftMenuShowsPlansWithPlayPrices() throws Exception {
        Activity pay = openUpgrade();
        View root = Ui.root(pay);

        // The expected figures agree with monthly rates: 119.99 over six months is about 20.0,
        // 74.99 over three months is about 25.0, and 20.0 against 29.99 is a saving of about 33%
        // (1 − 20/29.99 ≈ 0.333).
        assertEquals("20.0", text(root, "payment_item_one", "payment_textview_money"));
        assertEquals("(Total 119.99)", text(root, "payment_item_one", "payment_textview_all_price"));
        assertEquals("Save 33%", text(root, "payment_item_one", "payment_textview_save_percent"));
        assertEquals("25.0", text(root, "payment_item_two", "payment_textview_money"));
        assertEquals("(Total 74.99)", text(root, "payment_item_two", "payment_textview_all_price"));
        assertEquals("29.99", text(root, "payment_item_three", "payment_textview_money"));
        // Only the third tile's currency sign is checked.
        assertEquals("$", text(root, "payment_item_three", "payment_currency_sign"));
    }

    @Test
    public void unpaidPurchaseLeavesMemberNotGold() throws Exception {
        Activity pay = openUpgrade();

        tapPlan(pay, "payment_item_three");
        // No allowNextPurchase call came first, so the answered purchase does not complete.
        BillingStandIn.answerPurchase(pay);

        Ui.waitUntil(() -> Ui.findText(Ui.root(pay), "The purchase was not completed.") != null);
        // The page stays open to show the message instead of finishing.
        assertFalse(pay.isFinishing());
        assertFalse(backend.findUser("paulina01").golden);
        assertTrue(backend.purchases().isEmpty());
        // The cached user bean is checked as well, so the app's own state stays non-gold and not
        // just the backend's.
        assertFalse(CacheUtils.getInstance().getUserBean().isGolden());
    }

    /**
     * Play's records are signed with the app's licence key, which no one here holds: the app's own
     * check refuses the record, so nothing is sent to the backend (which would accept the order).
     */
    @Test
    public void purchaseRecordWithoutPlaySignatureIsRefused() throws Exception {
        Activity pay = openUpgrade();

        // Play's flow now reports success, so the refusal below comes only from the app's
        // signature check.
        BillingStandIn.allowNextPurchase();
        tapPlan(pay, "payment_item_three");
        BillingStandIn.answerPurchase(pay);

        Ui.waitUntil(() -> Ui.findText(Ui.root(pay), "Signature verification failed.") != null);
        assertFalse(pay.isFinishing());
        assertTrue(backend.purchases().isEmpty());
        assertFalse(backend.findUser("paulina01").golden);
        assertFalse(CacheUtils.getInstance().getUserBean().isGolden());
        // The Upgrade entry stays visible, as it does for a member who is not gold.
        assertTrue(Ui.view(Ui.leftMenu(main), "tvUpgrade").isShown());
    }

    /**
     * Taps Upgrade in the left menu and waits for the plans.
     */
    private Activity openUpgrade() throws Exception {
        View menu = Ui.leftMenu(main);
        // This is asserted before the click because the entry is only expected while the member is
        // not gold.
        assertTrue(Ui.view(menu, "tvUpgrade").isShown());
        Ui.clickAfterPause(menu, "tvUpgrade");
        Activity pay = AppLauncher.next().get();
        assertEquals(PaymentActivity.class, pay.getClass());
        // payment_content being shown marks the plans as loaded.
        Ui.waitUntil(() -> Ui.view(Ui.root(pay), "payment_content").isShown());
        return pay;
    }

    /**
     * Taps the plan's tile and waits for Play's purchase screen.
     */
    private static void tapPlan(Activity pay, String tile) {
        ShadowActivity shadow = Shadows.shadowOf(pay);
        // The request seen before the tap; it may be null if nothing was launched yet.
        ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
        Ui.click(Ui.view(Ui.root(pay), tile), "payment_textbox");
        // The comparison is by reference, so a new request counts even if it equals the earlier
        // one.
        Ui.waitUntil(() -> shadow.getLastIntentSenderRequest() != before);
    }

    private static String text(View root, String tile, String idName) {
        // The id is looked up inside the given tile because all three tiles share the same child
        // ids.
        return Ui.<TextView>view(Ui.view(root, tile), idName).getText().toString();
    }
}
