/*
 * Sets up a door position selection screen: it sets the title from the intent extra "title", looks
 * up the property phone row, the location row and the commit button, and registers itself as their
 * click listener. onActivityCreated runs these steps in order. initViews needs getView, which only
 * returns the layout after onCreateView has inflated it, and bindListeners needs the views that
 * initViews found. onClick matches no id, so all three clicks reach only the base class handler.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draroren.loulilouwai.R;

/**
 * @ClassName: SelectCellDoorPositionFragment
 * @Description: 小区门禁位置选择
 *  
 */
@SuppressLint("ValidFragment")
public class SelectCellDoorPositionFragment extends BaseFragment {

	
	private LinearLayout propertyPhoneLayout;	// 物管电话布局
	private RelativeLayout locationLayout;		// 位置选择布局
	/**
	 * readTitle overwrites this empty default with the extra, which is null when the intent has no
	 * "title".
	 */
	private String cellTitle = "";				// 小区名称
	private Button commitButton;				// 提交按钮
	        		
	public SelectCellDoorPositionFragment() { }
	
	public SelectCellDoorPositionFragment(Activity context) {
		// Stores the hosting activity, whose intent readTitle reads.
		this.activity = context;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.cell_door_layout, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The title has to be read before setTitle, or the empty default would be shown.
    	readTitle();
    	setTitle(cellTitle);
    	initTitleBar();
    	initViews();
    	bindListeners();
    }
    
    /**
     * @Description: 读取标题
     */
    private void readTitle() {
    	 this.cellTitle = this.activity.getIntent().getStringExtra("title");
    }
    
    /**
     * 初始化界面
     */
    private void initViews() {
    	View contentView = getView();
    	this.propertyPhoneLayout =	(LinearLayout) (contentView
    			.findViewById(R.id.cell_door_property_phone_layout));
    	this.locationLayout = (RelativeLayout) (contentView
    			.findViewById(R.id.cell_door_location_selection_layout));
    	this.commitButton = (Button) (contentView
    			.findViewById(R.id.cell_door_commit_btn));
    }
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		this.propertyPhoneLayout.setOnClickListener(this);
		this.locationLayout.setOnClickListener(this);
		this.commitButton.setOnClickListener(this);
	}
	
	/**
	 * onClick处理函数
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);	
		switch (v.getId()) {
		default:
            break;
		}
	}
}
