package com.calvilix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** Starts MainActivity for the tests and lets the main looper run. */
class App {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** starts the app, lets the splash play out and signs in as the given user */
    static MainActivity signIn(String userName) {
        MainActivity activity = start();
        idle(7000);
        ((TextView) activity.findViewById(R.id.editUnm)).setText(userName);
        click(activity, R.id.tvSignIn);
        return activity;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    /** clicks the view and checks that it opened WebViewActivity on the address */
    static void assertOpensWebView(MainActivity activity, int id, String url) {
        click(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL_INTENT_KEY"));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
