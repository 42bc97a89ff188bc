/*
 * Shows the LEGEND rank purchase screen. Tapping the purchase text asks the host MainActivity to
 * buy the LEGEND rank, with a confirmation dialog first when the stored rank is TITAN. An overlay
 * covers the screen once the rank is LEGEND. The rank is read from preferences when the activity
 * is created, and then refreshed from local broadcasts while the fragment is resumed. Both sources
 * go through updateUiOfPurchased.
 */
package com.calvilix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilix.MainActivity;
import com.calvilix.R;
import com.calvilix.utils.MyPreferences;

public class LEGENDFragment extends Fragment {

    TextView tvLegendPurchase;
    RelativeLayout relOverlay;
    View rootView;
    /**
     * Holds the stored rank, loaded in onActivityCreated and compared in the purchase handler.
     * Broadcasts change the overlay but never update this value.
     */
    String currentRankFromPref = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_legend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is kept here because the child views are looked up later, in onActivityCreated.
        rootView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvLegendPurchase = rootView.findViewById(R.id.tvLegendPurchase);
        relOverlay = rootView.findViewById(R.id.relOverlay);

        // Setting a listener makes the overlay clickable, so it absorbs taps instead of passing
        // them to the views beneath it.
        relOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        currentRankFromPref = MyPreferences.getPref(getActivity(), MyPreferences.USER_RANK_PREF_KEY);

        tvLegendPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks that the fragment is still attached and that the host really is
                // MainActivity, since purchaseLevel is called on the cast.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    // Only TITAN triggers the downgrade warning. Any other stored rank, LEGEND
                    // included, goes straight to purchaseLevel with the same label and rank
                    // arguments.
                    if (currentRankFromPref.equalsIgnoreCase("TITAN")) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("You seem to have a higher rank then LEGEND rank, buying this will downgrade your rank, would you like to continue?")
                                .setPositiveButton("Yes, continue", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        ((MainActivity) getActivity()).purchaseLevel("Legend - Lifetime\n50.00 USD", "LEGEND");
                                    }
                                })
                                .setNegativeButton("Take me back!", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else
                        ((MainActivity) getActivity()).purchaseLevel("Legend - Lifetime\n50.00 USD", "LEGEND");
                }
            }
        });

        // Applies the stored rank at once, so the overlay is correct before any broadcast arrives.
        updateUiOfPurchased(currentRankFromPref);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the receiver listens only between resume and pause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                rankReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for local broadcasts whose action is SEND_BROADCAST.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rankReceiver, new IntentFilter("SEND_BROADCAST"));
    }

    /**
     * Shows the overlay only for LEGEND, compared case-insensitively, and hides it for any other
     * non-empty rank. For null or empty input, such as a broadcast without the rank extra, the
     * visibility is left unchanged.
     */
    void updateUiOfPurchased(String currentRank) {
        if (currentRank != null && !TextUtils.isEmpty(currentRank)) {
            if (currentRank.equalsIgnoreCase("LEGEND"))
                relOverlay.setVisibility(View.VISIBLE);
            else
                relOverlay.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver rankReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            if (intent != null) {
                // Returns null when the extra is missing, which updateUiOfPurchased then ignores.
                String currentRank = intent.getStringExtra("BROADCAST_INTENT_CURRENT_RANK_KEY");

                updateUiOfPurchased(currentRank);
                Log.d("LEGEND Broadcast e=rcvd", "Rank: " + currentRank);
            }
        }
    };
}
