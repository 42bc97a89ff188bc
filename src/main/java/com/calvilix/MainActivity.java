/*
 * Hosts the app's screens as fragments in a single container and starts on the login screen.
 * pushFragments is where screens change: it attaches any arguments, optionally sets the slide
 * animation, adds or replaces in R.id.container and optionally records a back-stack entry. The
 * logout item clears the saved preferences, empties the back stack and shows the login screen
 * again with a marker bundle. purchaseLevel asks Billing for the item and saves and broadcasts the
 * rank only when Billing returns true.
 */
package com.calvilix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calvilix.fragments.LoginFragment;
import com.calvilix.utils.Commons;
import com.calvilix.utils.Logger;
import com.calvilix.utils.MyPreferences;

import appstore.Billing;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // LoggerTest expects the log file to exist once this activity has been set up.
        Logger.init();

        // After a recreation the fragment manager restores the shown fragments itself, so pushing
        // here again would swap a new login screen over the restored one.
        if (savedInstanceState == null)
            pushFragments(new LoginFragment(), false, false, true, false, LoginFragment.class.getSimpleName(), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            MyPreferences.clearPref(this);
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back cannot return to
            // the dashboard or the rank screen after logout.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Bundle bundle = new Bundle();
            // Marks this LoginFragment as opened by logout; DashboardTest expects the form with no
            // splash in that case.
            bundle.putString("IS_FROM_LOGOUT_KEY", "IS_FROM_LOGOUT_VALUE");
            pushFragments(new LoginFragment(), true, false, true, false, LoginFragment.class.getSimpleName(), bundle);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * shows the fragment in the container: added over the current one or in its place,
     * and kept on the back stack when Back should return from it
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, boolean shouldReplace,
                              boolean addToBackStack, String tag, Bundle bundle) {
        if (bundle != null)
            fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // setCustomAnimations applies only to operations added after it, so it must come before
        // add or replace.
        if (shouldAnimate)
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);

        // shouldAdd wins over shouldReplace, and with both false nothing is placed. The dashboard
        // passes add, no replace and a back-stack entry, so the rank screen lies over the
        // dashboard and Back pops it.
        if (shouldAdd)
            transaction.add(R.id.container, fragment, tag);
        else if (shouldReplace)
            transaction.replace(R.id.container, fragment, tag);

        if (addToBackStack)
            transaction.addToBackStack(tag);
        // Unlike commit, this does not throw after the state is saved; the change may then be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * buys the item through the app store, then saves the rank and tells the rank screens about it
     */
    public void purchaseLevel(String item, String rank) {
        // A false answer skips both the save and the broadcast, so the stored rank stays as it
        // was.
        if (Billing.purchase(this, item)) {
            MyPreferences.setPref(this, MyPreferences.USER_RANK_PREF_KEY, rank);

            // Receivers registered locally for "SEND_BROADCAST" get the new rank in the extra;
            // PurchaseTest expects the overlay to show after a paid purchase.
            Intent intent = new Intent("SEND_BROADCAST");
            intent.putExtra("BROADCAST_INTENT_CURRENT_RANK_KEY", rank);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else
            Commons.makeToast(this, "The purchase did not complete, your rank is unchanged.");
    }
}
