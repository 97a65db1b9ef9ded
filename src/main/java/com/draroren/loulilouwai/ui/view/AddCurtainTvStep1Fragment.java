/*
 * First page of the curtain-motor flow. It shows a static layout, styles the title bar blue with a
 * white back arrow, and passes the "next" tap to AddCurtainTvActivity.nextStep.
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
 * 添加窗帘电机
 *
 */
@SuppressLint("ValidFragment")
public class AddCurtainTvStep1Fragment extends BaseFragment implements View.OnClickListener {

    public AddCurtainTvStep1Fragment() {
    }

    public AddCurtainTvStep1Fragment(Activity activity) {
        // The stored activity has to be an AddCurtainTvActivity, because initView casts it in
        // order to call nextStep.
        this.hostActivity = activity;
    }

    private TextView nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.add_curtain_tv1_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarColor(R.color.sm_blue);
        setTitle("添加窗帘电机");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
        // initView runs here, after onCreateView, because it finds the next button through
        // getView, which returns null before the view exists.
        initView();
    }

    public void initView() {
        nextButton = (TextView) getView().findViewById(R.id.next);
        // nextStep decides between the "no host" dialog and moving on to step 2.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCurtainTvActivity) hostActivity).nextStep();
            }
        });
    }
}
