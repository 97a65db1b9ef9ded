/*
 * Shows an input field and a submit text; once the host activity exists, it reads the current
 * user's id into value and then binds the two widgets.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class AddSMStep4Fragment extends BaseFragment implements
OnClickListener {

	private TextView submitView;
	private EditText inputEdit;
	protected String value;

	public AddSMStep4Fragment(Activity activity) {
		super();
		this.activity = activity;
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(2130968624, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// loadUserEntity is given the activity passed to the constructor, not getActivity().
		value = loadUserEntity(activity).getUserId();
		

		initViews();
	}

	public void initViews() {
		// getView() is non-null here because onActivityCreated runs after onCreateView returned
		// the inflated layout.
		View v = getView();

		inputEdit = (EditText) v.findViewById(2131624093);
		submitView = (TextView) v.findViewById(R.id.wi_tv_submit);

		submitView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
