/*
 * Tests that missing and null-set keys both read as "", and that clearPref removes every key from
 * the shared preferences file named by prefId.
 */
package com.calvilix.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nullAndMissingReadAsEmptyAndClearEmptiesTheStore() {
        assertEquals("", MyPreferences.getPref(context, "missing"));

        MyPreferences.setPref(context, MyPreferences.USER_PREF_KEY, "Alex");
        assertEquals("Alex", MyPreferences.getPref(context, MyPreferences.USER_PREF_KEY));
        MyPreferences.setPref(context, MyPreferences.USER_PREF_KEY, null);
        assertEquals("", MyPreferences.getPref(context, MyPreferences.USER_PREF_KEY));

        MyPreferences.setPref(context, MyPreferences.USER_RANK_PREF_KEY, "LEGEND");
        MyPreferences.clearPref(context);
        // Reads the raw store instead of getPref, because getPref also returns "" for missing keys
        // and so cannot tell a cleared store from an empty value.
        assertEquals(0, context.getSharedPreferences(MyPreferences.prefId, Context.MODE_PRIVATE).getAll().size());
    }
}
