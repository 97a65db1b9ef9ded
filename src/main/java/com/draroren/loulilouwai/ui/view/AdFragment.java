/*
 * Splash-ad screen that shows the ad cached in the "ad_info" preferences, counts down three
 * seconds and then moves on to login or the main screen. onActivityCreated binds the views, loads
 * the cached ad and starts the timer. After that, three paths lead to openLoginOrMain: the timer's
 * onFinish, a tap on the skip area, or the return from the ad's web page. openLoginOrMain picks
 * the next activity by whether a user id is stored, then finishes the host. A tap on the image
 * opens the detail page only when a detail URL is cached.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ADEntity;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint("ValidFragment")
public class AdFragment extends BaseFragment {

    private AdCountDownTimer countDownTimer;
    private ADEntity adEntity;
    private ImageView adImage;
    private TextView timeText, skipText;
    private LinearLayout skipLayout;

    public AdFragment() {
    }

    public AdFragment(Activity activity) {
        // Keeps the activity passed in; onActivityCreated hands it to displayImageViewAd for
        // loading the image.
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ad_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setClickListeners();
        // The entity has to be loaded before the image is shown and before any click arrives,
        // because displayImageViewAd and onClick both read its fields.
        adEntity = loadSavedAd();
        displayImageViewAd(hostActivity, adEntity.getAdvImageUrl(), adImage);
        // 3000 ms in total with a tick every 1000 ms; onTick shows the seconds left and onFinish
        // moves on.
        countDownTimer = new AdCountDownTimer(3000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This matches only the request code used when the image opens WebViewActivity.
            // Whatever result the page returns, the user then continues to login or main.
            case 0x7e0:
                openLoginOrMain();
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    private void bindViews() {
        View rootView = getView();
        adImage = (ImageView) rootView.findViewById(R.id.ad_image);
        timeText = (TextView) rootView.findViewById(R.id.time);
        skipText = (TextView) rootView.findViewById(R.id.skip);
        skipLayout = (LinearLayout) rootView.findViewById(R.id.skip_layout);
    }

    private void setClickListeners() {
        adImage.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.skip_layout:
                openLoginOrMain();
                break;

            case R.id.ad_image:
                if (!StringUtils.isEmpty(adEntity.getAdvDetailUrl())) {
                    // Cancelling first keeps onFinish from navigating away while the detail page
                    // is open; onActivityResult continues the flow instead.
                    countDownTimer.cancel();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", adEntity.getAdvDetailUrl());
                    intent.putExtra("title", adEntity.getTitle());
                    intent.putExtra("flag", "share");
                    startActivityForResult(intent, 0x7e0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the four keys that AdUpdateService.parseAdResponse writes. Any key that is absent, for
     * example after that service clears the file, yields "" for its field.
     */
    private ADEntity loadSavedAd() {
        ADEntity adEntity = new ADEntity();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ad_info", Context.MODE_PRIVATE);
        adEntity.setAdvId(sharedPreferences.getString("advert_id", ""));
        adEntity.setAdvDetailUrl(sharedPreferences.getString("advert_detail_url", ""));
        adEntity.setAdvImageUrl(sharedPreferences.getString("image_url", ""));
        adEntity.setTitle(sharedPreferences.getString("title", ""));
        return adEntity;
    }

    private void openLoginOrMain() {
        // An empty user id counts as logged out, so LoginActivity opens with type "login";
        // otherwise MainActivity opens. In both cases the host activity is finished, so Back does
        // not return to the ad.
        if (StringUtils.isEmpty(loadUserEntity(getActivity()).getUserId())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "login");
            startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and onFinish, so openLoginOrMain is not called after the fragment is
        // gone.
        countDownTimer.cancel();
    }

    class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            openLoginOrMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2400 ms left shows "2" and 900 ms left shows "0".
            timeText.setText(millisUntilFinished / 1000 + "");
        }
    }
}
