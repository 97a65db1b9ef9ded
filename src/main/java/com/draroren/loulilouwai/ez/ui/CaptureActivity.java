package com.draroren.loulilouwai.ez.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.devicelist.SeriesNumSearchActivity;

/**
 * Add-device screen: the device serial (as printed on the label under the QR code) is entered
 * and passed to SeriesNumSearchActivity. The light toggle only keeps its state.
 */
public class CaptureActivity extends RootActivity {
    static final String TAG = "CaptureActivity";

    View bottomLayout;
    View captureButton;
    boolean layoutAdjusted;
    private boolean toggleOn;
    private ImageView toggleView;
    private EditText serialEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_capture_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        captureButton = findViewById(R.id.capture_btn);
        toggleView = (ImageView) findViewById(R.id.light_toggle);
        serialEdit = (EditText) findViewById(R.id.serial_edit);
        captureButton.setOnClickListener(new CaptureClickListener(this));
        toggleView.setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(new PaddingPreDrawListener(this));
        updateToggleView();
    }

    boolean isToggleOn() {
        return toggleOn;
    }

    void setToggleOn(boolean on) {
        toggleOn = on;
    }

    void updateToggleView() {
        toggleView.setSelected(toggleOn);
    }

    /** The frame takes 83% of the screen height, as the bottom bar padding assumes. */
    void fitFrame(View frame) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.height = (int) (metrics.heightPixels * 0.83f);
        frame.setLayoutParams(params);
    }

    /** Sends the entered serial on; the button is held off for a second against double taps. */
    void onCaptureClick() {
        captureButton.setClickable(false);
        captureButton.postDelayed(new EnableClickRunnable(this), 1000);
        Intent intent = new Intent(this, SeriesNumSearchActivity.class);
        intent.putExtra("SerialNo", serialEdit.getText().toString().trim());
        startActivity(intent);
    }
}
