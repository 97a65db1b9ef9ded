/*
 * Entry screen used when the phone lacks BLE. Tapping the door row only shows a notice, and the
 * two phone buttons dial the property and security numbers from the stored user entity. The
 * property number is also shown as text, and the right title button opens the door-open record
 * list.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NoCardEntryFragment extends BaseFragment {
	private LinearLayout cellDoorLayout,parentLayout;
	private Button propertyPhoneButton;
	private Button securityPhoneButton;
	private TextView propertyTelView;

	public NoCardEntryFragment() {
	}

	public NoCardEntryFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.nocardentry_layout,
				null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.no_card_entry);
		setLeftBtnVisible();
		setRightBtnText("开门记录");
		setRightBtnVisible();
		bindViews();
		setClickListeners();
		getUserInfo(hostActivity);
	}

    @Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(hostActivity, OpenRecordListActivity.class);
		startActivity(intent);
	}

	private void bindViews() {
		View contentView = getView();
		propertyPhoneButton = (Button) contentView
				.findViewById(R.id.nocard_property_phone_layout);
		cellDoorLayout = (LinearLayout) contentView
				.findViewById(R.id.nocard_cell_door_layout);
		securityPhoneButton = (Button) contentView
				.findViewById(R.id.nocard_security_phone_btn);
		parentLayout=(LinearLayout)contentView
				.findViewById(R.id.parent);
		propertyTelView=(TextView)contentView
				.findViewById(R.id.property_tel);
		// The property number is shown as it was when the views were bound. The dial buttons read
		// it again on every tap.
		propertyTelView.setText(loadUserEntity(hostActivity).getPropertyTel());
	}

	private void setClickListeners() {
		propertyPhoneButton.setOnClickListener(this);
		cellDoorLayout.setOnClickListener(this);
		securityPhoneButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
        super.onClick(view);
		switch (view.getId()) {
		case (R.id.nocard_cell_door_layout):{   //移动端手动开门
            // A toast-style notice replaces opening the door, since this screen has no BLE path.
            tell(hostActivity, "您的手机不支持该功能");
		}
		break;
		case (R.id.nocard_security_phone_btn):{		//   拨打保安电话
			// Both numbers come from the stored user entity, read at the moment of the tap.
			callPhone(loadUserEntity(hostActivity).getSecurityStaffTel(),hostActivity);
		}
		break;
		case (R.id.nocard_property_phone_layout):{		// 拨打物业电话
			callPhone(loadUserEntity(hostActivity).getPropertyTel(),hostActivity);
		}
		break;
		}
	}

}
