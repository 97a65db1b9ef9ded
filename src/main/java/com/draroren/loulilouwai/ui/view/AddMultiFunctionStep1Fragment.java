/*
 * First step of adding a multi-function control box. It shows an instructions layout with a next
 * button, styles the title bar blue with a white back icon, and hands control to the host
 * activity. A tap on next calls AddMultiFunctionActivity.nextStep, which chooses between the
 * no-host dialog and step 2.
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

/**
 * 添加多功能控制盒
 *
 */
@SuppressLint("ValidFragment")
public class AddMultiFunctionStep1Fragment extends BaseFragment implements
        View.OnClickListener {

    private TextView nextButton;

    public AddMultiFunctionStep1Fragment() {
    }

    public AddMultiFunctionStep1Fragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_multi_function1_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarColor(R.color.sm_blue);
        setTitle("添加多功能控制盒");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
        initView();
    }

    public void initView() {
        View contentView = getView();
        nextButton = (TextView) contentView.findViewById(R.id.next);
        // The tap is handled by an anonymous listener, not by this fragment's onClick. The
        // listener casts hostActivity to AddMultiFunctionActivity, which holds because that
        // activity builds this fragment with itself as host.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AddMultiFunctionActivity) hostActivity).nextStep();
            }
        });
    }


}
