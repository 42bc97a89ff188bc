/*
 * Shows the rank upgrade screen only by inflating its layout, with no state or listeners of its
 * own.
 */
package com.calvilix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvilix.R;

public class UpgradeRankFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // the layout holds LEGENDFragment
        return inflater.inflate(R.layout.fragment_upgrade_rank, container, false);
    }
}
