/*
 * Tests the start screen: the timing of the splash messages, skipping to the dashboard for a saved
 * user, sign-in and Back, the password eye and the sign-up link. Time moves only through App.idle
 * on the paused main looper, so each expected state is tied to the milliseconds idled so far.
 */
package com.calvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvilix.utils.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void splashStepsThroughItsMessagesThenShowsTheForm() {
        MainActivity activity = App.start();
        assertTrue(App.shown(activity, R.id.imgTemp));
        assertFalse(App.shown(activity, R.id.relUnmPwd));

        Set<String> messages = new LinkedHashSet<>();
        // 40 samples of 100 ms cover the first 4 s. The LinkedHashSet keeps first-seen order and
        // drops repeats, so the assertion checks that the four messages come in that order.
        for (int i = 0; i < 40; i++) {
            App.idle(100);
            messages.add(App.text(activity, R.id.change_text));
        }
        assertEquals("[Getting everything ready, Talking to King Slime...., Syncing...., Almost there]", messages.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Howdy there!"));
        // The splash shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // 7 s in total, after which the splash image is gone and the form is shown.
        App.idle(3000);
        assertFalse(App.shown(activity, R.id.imgTemp));
        assertTrue(App.shown(activity, R.id.imgLogo));
        assertTrue(App.shown(activity, R.id.relUnmPwd));
        assertTrue(App.shown(activity, R.id.linearTop));
        assertTrue(App.shown(activity, R.id.tvDivider));
    }

    @Test
    public void savedUserGoesStraightToTheDashboard() {
        MainActivity activity = App.start();
        // Saved during the splash, so the saved name is already there when the splash ends and the
        // form is skipped.
        MyPreferences.setPref(activity, "USER_PREF_KEY", "Steve");
        App.idle(4500);
        assertEquals("Hey there Steve!", App.text(activity, R.id.tvUserWelcome));
        assertFalse(App.shown(activity, R.id.relUnmPwd));
    }

    @Test
    public void signInSavesTheNameAndBackLeavesTheApp() {
        MainActivity activity = App.signIn("Alex");
        assertEquals("Alex", MyPreferences.getPref(activity, "USER_PREF_KEY"));
        assertEquals("Hey there Alex!", App.text(activity, R.id.tvUserWelcome));

        activity.onBackPressed();
        // Nothing lies on the back stack under the dashboard here, so Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameSignsInAsAnonymous() {
        MainActivity activity = App.signIn("");
        // The expected text is the non-empty branch of DashBoardFragment.init, so the test relies
        // on sign-in saving a name in place of the empty one.
        assertEquals("Hey there Anonymous!", App.text(activity, R.id.tvUserWelcome));
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        MainActivity activity = App.start();
        App.idle(7000);
        EditText password = (EditText) activity.findViewById(R.id.editPassword);
        ImageView eye = (ImageView) activity.findViewById(R.id.imgEye);

        // The first click shows the password as plain text with the open-eye icon, and the second
        // click restores the mask and the closed-eye icon.
        App.click(activity, R.id.imgEye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.eye_icon, shadowOf(eye.getDrawable()).getCreatedFromResId());

        App.click(activity, R.id.imgEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.eye_close_icon, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signUpOpensTheForum() {
        MainActivity activity = App.start();
        // Idling past the splash makes linearSignUp visible so that it can be clicked.
        App.idle(7000);
        App.assertOpensWebView(activity, R.id.linearSignUp, "https://forum.gameserver.example");
    }
}
