/*
 * Shows a confirmation screen after a listing is published or edited, picking its title and
 * message from the host activity's "type" intent extra. onActivityCreated reads that extra, sets
 * the title, then binds views and the click listener, in that order. Types 1 to 4 are publish
 * cases and 5 and 6 are edits. The go button finishes the host activity.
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
 * 功能要点：
 * 各个发布成功后的状态界面。通过type来区分是哪个模块的发布状态
 */
@SuppressLint("ValidFragment")
public class PublishingSuccessFragment extends BaseFragment{

    private TextView messageText;
    private TextView goButton;

    private String type;


    public PublishingSuccessFragment(){

    }

    /**
     * onActivityCreated reads the intent from hostActivity, so this constructor supplies it.
     */
    public PublishingSuccessFragment(Activity hostActivity){
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.publishing_success_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or non-numeric extra makes Integer.valueOf throw NumberFormatException here.
        type = hostActivity.getIntent().getStringExtra("type");
        setTitle("发布成功了哦~~");
        // The publish title stays for every type except 5 and 6; for example, type "5" replaces it
        // with the edit title.
        switch (Integer.valueOf(type)){
            case 5:
            case 6:
                setTitle("修改成功了哦~~");
                break;
            default:
                break;
        }
        setLeftBtnVisible();
        // bindViews must run after type is set and after onCreateView has returned its layout,
        // because it parses type and calls getView.
        bindViews();
        bindClickListeners();
    }

    public void bindViews() {
        View contentView = getView();
        messageText = (TextView)contentView.findViewById(R.id.publishing_success_layout_txt);
        goButton = (TextView)contentView.findViewById(R.id.publishing_success_layout_go_btn);

        // Types outside 1 to 6 leave the message as the layout defines it.
        switch (Integer.valueOf(type)){
            case 1:
                messageText.setText("亲，您想要置换的生活物品已经发布成功了呦，如果其他亲需要，" +
                        "会通过您的手机号联系到您的~~");
                break;
            case 2:
                messageText.setText("亲，您想要出租房屋的愿望我们已经知道了哦，" +
                        "我们会火速审核您发布的信息的，请您耐心等候哦~~");
                break;
            case 3:
                messageText.setText("亲，您想要出售房屋的愿望我们已经知道了哦，" +
                        "我们会火速审核您发布的信息的，请您耐心等候哦~~");
                break;
            case 4:
                messageText.setText("亲，您的拼车愿望已经发布成功了呦，其他亲现在就可以报名了~~");
                break;
            case 5:
                messageText.setText("亲，您已经成功修改了您想要出租的房屋的信息，" +
                        "我们会火速审核您修改过的信息，请您耐心等候哦~~");
                break;
            case 6:
                messageText.setText("亲，您已经成功修改了您想要出售的房屋的信息，" +
                        "我们会火速审核您修改过的信息，请您耐心等候哦~~");
                break;
        }
    }

    private void bindClickListeners(){
        goButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case  R.id.publishing_success_layout_go_btn:
                // Finishing the host activity closes this screen along with it.
                hostActivity.finish();
                break;

            default:
                break;
        }
    }
}
