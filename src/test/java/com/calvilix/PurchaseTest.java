/*
 * Tests buying the LEGEND rank from the upgrade screen. Billing.purchase returns whatever
 * answerPaid last set, so each test picks the outcome, and the @After step resets it to unpaid so
 * the static value does not leak into the next test. openLegend saves a starting rank before
 * opening the screen; with TITAN saved a confirm dialog comes first, and with LEGEND saved the
 * overlay shows at once.
 */
package com.calvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calvilix.utils.MyPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appstore.Billing;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void answerUnpaidAgain() {
        Billing.answerPaid(false);
    }

    /** signs in, saves the rank and opens the LEGEND screen from the dashboard */
    private static MainActivity openLegend(String savedRank) {
        MainActivity activity = App.signIn("Alex");
        MyPreferences.setPref(activity, "USER_RANK_PREF_KEY", savedRank);
        App.click(activity, R.id.imgUpgradeRank);
        return activity;
    }

    @Test
    public void unpaidPurchaseKeepsTheRank() {
        MainActivity activity = openLegend("");
        App.click(activity, R.id.tvLegendPurchase);
        // The unpaid answer sends purchaseLevel down its toast branch, so no rank is saved and no
        // broadcast brings up the overlay.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The purchase did not complete"));
        assertEquals("", MyPreferences.getPref(activity, "USER_RANK_PREF_KEY"));
        assertFalse(App.shown(activity, R.id.relOverlay));
    }

    @Test
    public void paidPurchaseSavesTheRankAndShowsTheOverlay() {
        MainActivity activity = openLegend("");
        Billing.answerPaid(true);
        App.click(activity, R.id.tvLegendPurchase);
        // The paid answer saves the rank and sends the local broadcast, and the overlay appears in
        // response.
        assertEquals("LEGEND", MyPreferences.getPref(activity, "USER_RANK_PREF_KEY"));
        assertTrue(App.shown(activity, R.id.relOverlay));
    }

    @Test
    public void titanIsAskedFirstAndTakeMeBackBuysNothing() {
        MainActivity activity = openLegend("TITAN");
        Billing.answerPaid(true);
        App.click(activity, R.id.tvLegendPurchase);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The negative button closes the dialog without buying, so the rank stays TITAN even
        // though Billing would answer paid.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("TITAN", MyPreferences.getPref(activity, "USER_RANK_PREF_KEY"));
        assertFalse(App.shown(activity, R.id.relOverlay));
    }

    @Test
    public void savedLegendShowsTheOverlayOnOpening() {
        MainActivity activity = openLegend("LEGEND");
        assertTrue(App.shown(activity, R.id.relOverlay));
    }
}
