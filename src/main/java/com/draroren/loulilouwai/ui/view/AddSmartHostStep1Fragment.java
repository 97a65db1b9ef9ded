/*
 * Shows the first screen for adding a smart host, in blue with a white title, and its next button
 * calls AddSmartHostActivity.nextStep.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class AddSmartHostStep1Fragment extends BaseFragment implements View.OnClickListener {
    private TextView nextButton;

    public AddSmartHostStep1Fragment() {}

    public AddSmartHostStep1Fragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_smart_host1_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarColor(R.color.sm_blue);
        setTitle("添加智能主机");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        // The first colour is the title bar's blue background and the second is white.
        setTitleBgColor(getResources().getColor(R.color.sm_blue),getResources().getColor(R.color.white));

        initView();
    }

    public void initView() {
        // getView() is non-null here because initView is called from onActivityCreated, after the
        // layout has been inflated.
        View view = getView();
        nextButton = (TextView) view.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            // Casts hostActivity, so this fragment only works when built with an
            // AddSmartHostActivity.
            @Override
            public void onClick(View view) {
                ((AddSmartHostActivity)hostActivity).nextStep();
            }
        });
    }
}
