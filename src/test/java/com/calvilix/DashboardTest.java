/*
 * Robolectric tests of the dashboard and what it opens, driven through the App helpers, which sign
 * in and advance the paused main looper. Preferences written in one step are read by later
 * screens, so several tests write them directly to choose a path. The checks cover web page
 * intents, the leaderboard toast, the anonymous greeting, the upgrade screen with Back, and
 * logout.
 */
package com.calvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvilix.utils.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void buttonsOpenTheirPagesAndTheLeaderboardToast() {
        MainActivity activity = App.signIn("Alex");
        App.assertOpensWebView(activity, R.id.imgHelp, "https://discord.gameserver.example/");
        App.assertOpensWebView(activity, R.id.imgTwitter, "https://twitter.com/exampleserver");

        App.click(activity, R.id.imgLeaderBoard);
        assertEquals("Ouch! The Leaderboard has not been added yet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSavedNameTheWelcomeIsAnonymous() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With a saved name, the start screen moves on to the dashboard once 4.5 s have passed, as
        // SignInTest also expects.
        MyPreferences.setPref(controller.get(), "USER_PREF_KEY", "Alex");
        App.idle(4500);
        // A null value reads back as "", so the rebuilt dashboard takes the anonymous branch of
        // init.
        MyPreferences.setPref(controller.get(), "USER_PREF_KEY", null);
        // The rebuilt activity gets saved state, so MainActivity.onCreate pushes no login screen,
        // and the restored dashboard runs init again and reads the cleared name.
        controller.recreate();
        App.idle(1000);
        assertEquals("Welcome back Anonymous!", App.text(controller.get(), R.id.tvUserWelcome));
    }

    @Test
    public void webViewLoadsTheGivenAddress() {
        Intent intent = new Intent().putExtra("URL_INTENT_KEY", "https://forum.gameserver.example");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // WebViewActivity sets the WebView itself as its content view, so it is the only child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://forum.gameserver.example", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void upgradeShowsLegendAndBackReturns() {
        MainActivity activity = App.signIn("Alex");
        App.click(activity, R.id.imgUpgradeRank);
        assertTrue(App.shown(activity, R.id.tvLegendPurchase));
        // No LEGEND rank is saved here; PurchaseTest shows that a saved LEGEND brings up the
        // overlay on opening.
        assertFalse(App.shown(activity, R.id.relOverlay));

        activity.onBackPressed();
        App.idle(1000);
        // Back pops the entry that the dashboard added for the rank screen, so the activity stays
        // open, unlike Back from the dashboard in SignInTest.
        assertFalse(activity.isFinishing());
        assertFalse(App.shown(activity, R.id.tvLegendPurchase));
        assertTrue(App.shown(activity, R.id.imgUpgradeRank));
    }

    @Test
    public void logoutClearsTheDataAndShowsTheFormWithoutSplash() {
        MainActivity activity = App.signIn("Alex");
        // A saved rank and an open rank screen give logout a preference and a back-stack entry to
        // clear.
        MyPreferences.setPref(activity, "USER_RANK_PREF_KEY", "LEGEND");
        App.click(activity, R.id.imgUpgradeRank);

        shadowOf(activity).clickMenuItem(R.id.logout);
        App.idle(1500);
        // clearPref empties the store, and a missing key reads as "".
        assertEquals("", MyPreferences.getPref(activity, "USER_PREF_KEY"));
        assertEquals("", MyPreferences.getPref(activity, "USER_RANK_PREF_KEY"));
        assertFalse(App.shown(activity, R.id.tvLegendPurchase));
        assertFalse(App.shown(activity, R.id.relProgress));
        assertTrue(App.shown(activity, R.id.relUnmPwd));
        assertTrue(App.shown(activity, R.id.linearTop));

        ((TextView) activity.findViewById(R.id.editUnm)).setText("Sam");
        // Signing in again greets the new name, so the old "Alex" is not reused.
        App.click(activity, R.id.tvSignIn);
        assertEquals("Hey there Sam!", App.text(activity, R.id.tvUserWelcome));
    }
}
