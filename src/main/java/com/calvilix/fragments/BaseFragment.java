/*
 * Caches the host activity, cast to MainActivity, in onCreate so subclasses can reach it through
 * mainActivity; subclasses assign rootView themselves.
 */
package com.calvilix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvilix.MainActivity;

public class BaseFragment extends Fragment {

    MainActivity mainActivity = null;
    View rootView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mainActivity == null)
            mainActivity = (MainActivity) getActivity();
    }
}
