/*
 * Login screen. On a normal start it runs a four-second splash with a stepped progress bar. It
 * then goes straight to the dashboard if a username is already stored, or else slides the logo up
 * and fades in the sign-in form. When opened with the logout argument, the splash is skipped and
 * the form fades in at once. Signing in stores the typed username, or "Anonymous" when blank, and
 * pushes DashBoardFragment through the host activity. Two AsyncTask classes chain a username check
 * by GET and a credential check by form POST, sharing one progress dialog.
 */
package com.calvilix.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.calvilix.R;
import com.calvilix.WebViewActivity;
import com.calvilix.utils.Commons;
import com.calvilix.utils.MyPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    EditText editUnm, editPassword;
    ImageView imgEye, imgLogo, imgTemp, imgLogoUseless;
    /**
     * Tracks whether the password is shown as plain text. It flips on each tap of the eye icon.
     */
    boolean isEyeOpened = false;
    TextView tvSignIn, tvDivider;
    LinearLayout linearSignUp, linearTop;
    private RoundCornerProgressBar progress_orange;
    /**
     * Counts timer callbacks. The first onTick uses it to show a toast once, and onFinish adds one
     * more before setting the bar.
     */
    int tickCount = 0;
    ProgressDialog progressDialog;
    RelativeLayout relUnmPwd, relProgress;
    CountDownTimer mCountDownTimer;
    /**
     * Holds the IS_FROM_LOGOUT_KEY argument. The empty default selects the splash path in init.
     */
    String isFromLogoutVal = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key is present only when the fragment was created with the logout argument.
        if (getArguments() != null && getArguments().containsKey("IS_FROM_LOGOUT_KEY")) {
            isFromLogoutVal = getArguments().getString("IS_FROM_LOGOUT_KEY");
        }
        // init relies on rootView, which onViewCreated has already set by this point.
        init();
    }

    void init() {

        imgLogo = rootView.findViewById(R.id.imgLogo);
        imgTemp = rootView.findViewById(R.id.imgTemp);
        imgEye = rootView.findViewById(R.id.imgEye);
        imgLogoUseless = rootView.findViewById(R.id.imgLogoUseless);
        editPassword = rootView.findViewById(R.id.editPassword);
        editUnm = rootView.findViewById(R.id.editUnm);
        tvSignIn = rootView.findViewById(R.id.tvSignIn);
        tvDivider = rootView.findViewById(R.id.tvDivider);
        linearSignUp = rootView.findViewById(R.id.linearSignUp);
        linearTop = rootView.findViewById(R.id.linearTop);
        relUnmPwd = rootView.findViewById(R.id.relUnmPwd);
        relProgress = rootView.findViewById(R.id.relProgress);

        tvSignIn.setOnClickListener(this);
        imgEye.setOnClickListener(this);
        linearSignUp.setOnClickListener(this);

        progress_orange = rootView.findViewById(R.id.progress_orange);

        final TextView change_text = rootView.findViewById(R.id.change_text);

        // Logout path: the placeholder image and the progress area are hidden and the logo is
        // shown in place. The top row and the credential fields then fade in, becoming VISIBLE
        // only when each fade ends.
        if (isFromLogoutVal.equalsIgnoreCase("IS_FROM_LOGOUT_VALUE")) {
            imgTemp.setVisibility(View.GONE);
            relProgress.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);

            Animation animLinearTop = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_view);
            linearTop.startAnimation(animLinearTop);
            animLinearTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linearTop.setVisibility(View.VISIBLE);
                    tvDivider.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation animUnmPwd = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_view);
            relUnmPwd.startAnimation(animUnmPwd);
            animUnmPwd.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    relUnmPwd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // tickCount is still 0 here, so the bar starts empty.
            progress_orange.setProgress(tickCount);
            // Runs 4000 ms, ticking about every 100 ms. The bar steps through 0 to 3 based on the
            // whole seconds remaining.
            mCountDownTimer = new CountDownTimer(4000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    //Convert milliseconds to seconds
                    long currentCountdownTime = millisUntilFinished / 1000;

                    if (currentCountdownTime == 3) {
                        progress_orange.setProgress(0);
                        change_text.setText("Getting everything ready");
                    } else if (currentCountdownTime == 2) {
                        progress_orange.setProgress(1);
                        change_text.setText("Talking to King Slime....");
                    } else if (currentCountdownTime == 1) {
                        progress_orange.setProgress(2);
                        change_text.setText("Syncing....");
                    } else {
                        progress_orange.setProgress(3);
                        change_text.setText("Almost there");
                    }

                    // Fires only on the first tick, so the toast appears once per timer run.
                    if (tickCount == 1)
                        Toast.makeText(getActivity(), "Howdy there! for help & support, check out our discord server! Discord@gameserver.example", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    // After a few dozen ticks, the count set here is well above the 0 to 3 steps
                    // used during the countdown.
                    tickCount++;
                    progress_orange.setProgress(tickCount);
                }
            };

            mCountDownTimer.start();

            // Fires after the same 4000 ms as the timer. A stored non-empty username skips the
            // form and goes to the dashboard. Otherwise the progress area is hidden and the logo
            // animates into place.
            imgLogo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and the preference
                    // reads need a context.
                    if (getActivity() != null) {
                        // A null or empty stored username both count as "not logged in".
                        if (MyPreferences.getPref(getActivity(), MyPreferences.USER_PREF_KEY) != null
                                && !MyPreferences.getPref(getActivity(), MyPreferences.USER_PREF_KEY).equalsIgnoreCase("")) {
                            pushDashBoard();
                        } else {
                            // Alpha hides the progress area while it keeps occupying its layout
                            // space, unlike GONE.
                            relProgress.setAlpha(0);
                            translateAnimation(imgLogo);
                        }
                    }
                }
            }, 4000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from updating views after the fragment is destroyed.
        stopTimer();
    }

    private void stopTimer() {
        // The timer is null on the logout path, where it is never created.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Each tap swaps both the icon and how the password is rendered. Passing false to
            // toggleImageOfEye shows the open-eye icon.
            case R.id.imgEye:
                if (!isEyeOpened) {
                    toggleImageOfEye(false);
                    isEyeOpened = true;
                    // HideReturnsTransformationMethod renders the password characters as typed.
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    toggleImageOfEye(true);
                    isEyeOpened = false;
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            // Opens WebViewActivity with a page address under URL_INTENT_KEY. The transition
            // slides the new screen in from the right.
            case R.id.linearSignUp:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL_INTENT_KEY", "https://forum.gameserver.example");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                break;

            // Sign-in here contacts no server and does not read the password field. It only stores
            // the username and opens the dashboard.
            case R.id.tvSignIn:
                String unm = editUnm.getText().toString();
                // Only an exactly empty field becomes "Anonymous"; a whitespace-only name is
                // stored as typed.
                if (unm.equals(""))
                    unm = "Anonymous";

                MyPreferences.setPref(getActivity(), MyPreferences.USER_PREF_KEY, unm);

                pushDashBoard();
                break;
        }
    }

    /**
     * Stops the timer first so its callbacks stop driving the splash views. The dashboard is
     * pushed under its class's simple name as the tag.
     */
    private void pushDashBoard() {
        stopTimer();
        mainActivity.pushFragments(new DashBoardFragment(), true, false, true, false, DashBoardFragment.class.getSimpleName(), null);
    }

    /**
     * Builds a form-encoded string, for example {"username":"a b","password":"x&y"} gives
     * "username=a+b&password=x%26y". Pairs follow HashMap iteration order, not insertion order. An
     * empty map yields an empty string.
     */
    private String getDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // UTF-8 is a charset every Java platform must support, so the declared exception does
            // not occur here.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Sends the username as a GET query. A response whose Success field is "1" starts PasswordAPI.
     * Any other outcome only closes the shared dialog.
     */
    class LoginAPI extends AsyncTask<Void, Void, Void> {
        String result = "";
        String username = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates the shared dialog lazily on first use. The same instance is reused by
            // PasswordAPI.
            if (progressDialog == null)
                progress();
            progressDialog.show();

            // The username is read here on the UI thread because doInBackground must not touch
            // views.
            if (editUnm.getText() != null)
                username = editUnm.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("username", username);

                String url = "http://play.gameserver.example/data/check.php?" + getDataString(hashMap);
                Request newReq = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(newReq).execute();
                // If any exception is thrown, result stays empty, so onPostExecute falls through
                // to dismissing the dialog.
                result = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            String success = "";
            if (result != null && !TextUtils.isEmpty(result)) {

                try {

                    JSONObject jsonObjMain = new JSONObject(result);

                    // isNull is true both for a missing key and for a JSON null, so either leaves
                    // success empty.
                    if (!jsonObjMain.isNull("Success")) {
                        success = jsonObjMain.getString("Success");
                    }

                    // Passing false to PasswordAPI keeps the dialog already on screen. The return
                    // skips the dismissal below, so PasswordAPI closes the dialog when it
                    // finishes.
                    if (success != null && !TextUtils.isEmpty(success) && success.equalsIgnoreCase("1")) {
                        new PasswordAPI(false).execute();
                        return;
                    }

                } catch (Exception e) {

                }
            }
            // Reached for an empty body, invalid JSON, a missing Success field or any value other
            // than "1". It closes the dialog and shows no message.
            dismissProgressBars();
        }
    }

    /**
     * POSTs the username and password as a form. Whatever the response, it then closes the dialog,
     * stores the username and opens the dashboard.
     */
    class PasswordAPI extends AsyncTask<Void, Void, Void> {
        String result = "";
        String password = "";
        String username = "";
        boolean isNeedToShowProgress = false;

        public PasswordAPI(boolean isNeedToShowProgress) {
            this.isNeedToShowProgress = isNeedToShowProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // False when chained from LoginAPI, whose dialog is still showing.
            if (isNeedToShowProgress) {
                if (progressDialog == null)
                    progress();
                progressDialog.show();
            }

            // Both fields are read on the UI thread before the background request runs.
            if (editUnm.getText() != null)
                username = editUnm.getText().toString();

            if (editPassword.getText() != null)
                password = editPassword.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("username", username);
                hashMap.put("password", password);

                String url = "https://play.gameserver.example/data/check.php";
                Request newReq = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), getDataString(hashMap)))
                        .build();

                Response response = client.newCall(newReq).execute();
                // result is not inspected afterwards; onPostExecute proceeds the same way whether
                // the request succeeded or failed.
                result = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dismissProgressBars();

            // Stores the field's current text as the logged-in user, which the splash check reads
            // on the next start.
            MyPreferences.setPref(getActivity(), MyPreferences.USER_PREF_KEY, username);

            pushDashBoard();
        }
    }

    /**
     * true shows the closed-eye icon and false the open-eye icon; onClick pairs each with the
     * matching password rendering.
     */
    void toggleImageOfEye(boolean isClosed) {
        if (isClosed) {
            imgEye.setImageDrawable(Commons.getDrawables(getActivity(), R.drawable.eye_close_icon));
        } else {
            imgEye.setImageDrawable(Commons.getDrawables(getActivity(), R.drawable.eye_icon));
        }
    }

    /**
     * Slides the logo from imgTemp's vertical offset up to its laid-out position over 1200 ms,
     * then fades in the form. It does nothing when the view is null or the fragment is detached.
     */
    private void translateAnimation(final ImageView view) {
        if (view != null && getActivity() != null) {
            int margin = 0;

            // For example, with imgTemp at top 400 px the logo starts 330 px lower. A top of 0
            // gives no movement.
            if (imgTemp.getTop() > 0)
                margin = imgTemp.getTop() - 70;
            else
                margin = imgTemp.getTop();

            ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY",
                    margin, 0);
            translate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // At start, the placeholder image is swapped for the real logo, so the move
                    // begins from the placeholder's spot.
                    imgTemp.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The fragment may have detached during the 1200 ms slide, and loading the
                    // animations needs the activity.
                    if (getActivity() != null) {
                        Animation animLinearTop = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_view);
                        linearTop.startAnimation(animLinearTop);
                        animLinearTop.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                linearTop.setVisibility(View.VISIBLE);
                                tvDivider.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        Animation animUnmPwd = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_view);
                        relUnmPwd.startAnimation(animUnmPwd);
                        animUnmPwd.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                relUnmPwd.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            translate.setDuration(1200);
            translate.start();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    void dismissProgressBars() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while a request runs. No dialog is created
     * when the fragment is detached.
     */
    void progress() {
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait ..");
        }
    }

    /**
     * Checks the empty username first, then connectivity. Each failure shows its own toast and
     * returns false.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(editUnm.getText().toString())) {
            Commons.makeToast(getActivity(), "Please enter your MCPE Username!");
            return false;
        }
        else if (!Commons.isInternetConnected(getActivity())) {
            Commons.makeToast(getActivity(), "You're not connected to the internet!");
            return false;
        }

        return true;
    }


}
