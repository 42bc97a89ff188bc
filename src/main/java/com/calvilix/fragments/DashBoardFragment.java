/*
 * Dashboard screen shown after sign-in: it greets the saved user and routes four image buttons.
 * Views are looked up in init, which runs from onActivityCreated, after onViewCreated has stored
 * the root view, so rootView is set before any lookup. Every click goes through one onClick
 * switch: the rank button pushes UpgradeRankFragment through the host activity, help and Twitter
 * open WebViewActivity on fixed addresses, and the leaderboard shows a toast.
 */
package com.calvilix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilix.R;
import com.calvilix.WebViewActivity;
import com.calvilix.utils.MyPreferences;

public class DashBoardFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgUpgradeRank, imgHelp, imgTwitter, imgLeaderBoard;
    ImageView imgLogo;
    TextView tvUserWelcome;
    String userName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init reads this field, and the lifecycle calls onViewCreated before onActivityCreated,
        // so the assignment is in place before init runs.
        rootView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    void init() {

        imgUpgradeRank = rootView.findViewById(R.id.imgUpgradeRank);
        imgHelp = rootView.findViewById(R.id.imgHelp);
        imgTwitter = rootView.findViewById(R.id.imgTwitter);
        imgLeaderBoard = rootView.findViewById(R.id.imgLeaderBoard);
        imgLogo = rootView.findViewById(R.id.imgLogo);
        tvUserWelcome = rootView.findViewById(R.id.tvUserWelcome);

        imgUpgradeRank.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgLeaderBoard.setOnClickListener(this);

        swingAnimation(imgLogo);

        // MyPreferencesTest shows that missing and null values read as "", so the else branch
        // covers a name that was never saved. With "Steve" saved, the text becomes "Hey there
        // Steve!".
        userName = MyPreferences.getPref(getActivity(), MyPreferences.USER_PREF_KEY);

        if (userName != null && !TextUtils.isEmpty(userName)) {
            tvUserWelcome.setText("Hey there " + userName + "!");
        } else
            tvUserWelcome.setText("Welcome back Anonymous!");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgUpgradeRank:
                // Added on top with a back-stack entry, so the dashboard stays underneath;
                // DashboardTest checks that imgUpgradeRank is shown again after Back.
                mainActivity.pushFragments(new UpgradeRankFragment(), true, true, false, true, UpgradeRankFragment.class.getSimpleName(), null);
                break;

            case R.id.imgHelp:
                openWebView("https://discord.gameserver.example/");
                break;

            case R.id.imgTwitter:
                openWebView("https://twitter.com/exampleserver");
                break;

            case R.id.imgLeaderBoard:
                Toast.makeText(getActivity(), "Ouch! The Leaderboard has not been added yet!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void openWebView(String url) {
        // Once the fragment is detached, getActivity returns null, and the click then does
        // nothing.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("URL_INTENT_KEY", url);
            startActivity(intent);
            // Called right after startActivity, so the web page slides in the same way a pushed
            // fragment does.
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    private void swingAnimation(ImageView view) {
        // A null view skips the animation.
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.swing_animation);
            view.startAnimation(animation);
        }
    }

}
