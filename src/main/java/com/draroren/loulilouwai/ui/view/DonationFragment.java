/*
 * Lets the user transfer an amount of balance to another phone number, and opens the transfer
 * history. The balance arrives as the "balStr" intent extra and becomes both the displayed text
 * and maxBalance. An input filter and a text watcher keep the amount to two decimals, fix a
 * leading "." or "0", and keep amount in step with the field, capped at the balance. On a valid
 * submit, FavourRequest posts the form, then opens DonationResultActivity with "1" or "0" and
 * finishes the host.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DonationFragment extends BaseFragment {

	private TextView balanceText;
	// 物业币数量
	EditText amountEdit;
	// 接受者手机号码
	private EditText telEdit;
	private EditText remarkEdit;
	private Button submitButton;
	// 物业币余额
	String balance;
	/**
	 * Parsed amount, rewritten by afterTextChanged on each edit. isInputValid checks this value
	 * instead of reading the field.
	 */
	double amount=0;
	/**
	 * Stays 0 when no balance extra arrives, so any positive amount then counts as over the
	 * balance.
	 */
	double maxBalance=0;
	
	private DecimalFormat decimalFormat=new DecimalFormat("0.00");

	public DonationFragment() {

	}

	public DonationFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);

		return inflater.inflate(R.layout.donation_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// balance must be read before initView, which displays it and parses it into maxBalance.
		balance = hostActivity.getIntent().getStringExtra("balStr");
		setTitle("物业币转赠");

		setLeftBtnVisible();
		setRightBtnVisible();
		setRightBtnText("历史记录");

		initView();
		setListener();
	}

	public void initView() {
		View view = getView();

		balanceText = (TextView) view
				.findViewById(R.id.donation_layout_currency_balance);
		balanceText.setText("亲，您现在拥有" + balance + "个物业币");

		amountEdit = (EditText) view.findViewById(R.id.donation_layout_num);
		telEdit = (EditText) view.findViewById(R.id.donation_layout_tel);
		remarkEdit = (EditText) view.findViewById(R.id.donation_layout_remark);
		submitButton = (Button) view.findViewById(R.id.donation_layout_btn);

		if(!StringUtils.isEmpty(balance)){
			maxBalance=Double.valueOf(balance);
		}
	}

	public void setListener() {
		submitButton.setOnClickListener(this);
		amountEdit.addTextChangedListener(amountWatcher);
		// The filter limits decimals as characters are inserted. The watcher normalises the whole
		// text after each change.
		amountEdit.setFilters(new InputFilter[] { decimalFilter });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.donation_layout_btn:
			if (isInputValid()) {
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检验输入是否合法
	 */
	private boolean isInputValid() {
		boolean isValid=false;
		
		// An empty field also fails here, because afterTextChanged resets amount to 0 before
		// parsing.
		if(amount<=0){
			showToast("请输入您要转赠的物业币数量", hostActivity);
			return isValid;
		}
		
		// Only the trimmed length is checked, so any 11 characters pass.
		if(telEdit.getText().toString().trim().length()!=11){
			showToast("请正确输入您要转赠的手机号码", hostActivity);
			return isValid;
		}
		
		return true;
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		Map<String, String> params = new HashMap<String, String>();
		// cost_fee sends the field's trimmed text as typed, not the parsed amount.
		params.put("cost_fee", amountEdit.getText().toString().trim());
		params.put("favoured_user_tel", telEdit.getText().toString().trim());	
		params.put("content", remarkEdit.getText().toString().trim());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());

		new FavourRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true).getJsonObjectRequest(
				"https://community.example/app/index.php?s=/Jmobile/PropertyFeeFavour/fee_favour",
				params);
	}

	/**
	 * 转赠历史
	 */
	@Override
	public void rightBtnOnclick() {
		Intent intent = new Intent(hostActivity, WebViewActivity.class);
		intent.putExtra("url",
				"https://community.example/app/index.php?s=/Jmobile/PropertyFeeFavour/favoured_history");
		intent.putExtra("title", "物业币转赠历史");

		startActivity(intent);
	}

	private class FavourRequest extends ApiRequest<String> {

		public FavourRequest(Activity activity, String msg,
				boolean isShowWaitDialog, boolean isShowErrorToast) {
			super(activity, msg, isShowWaitDialog, isShowErrorToast);

		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// status stays null when the key is missing or unreadable. In that case lastError is
			// set so onSuccess treats the call as failed.
			String status = null;
			try {
				status = jsonObject.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				this.lastError = new VolleyError("JSON解析错误");
			}

			return status;
		}

		@Override
		public void onSuccess(String result) {
			// An error, or a status other than "1", shows the failed result.
			if (lastError != null || (result != null && !"1".equals(result))) {
				Intent intent = new Intent(activity,
						DonationResultActivity.class);
				intent.putExtra("result", "0");
				startActivity(intent);
				// Finishing the host means going back from the result screen does not return to
				// the filled-in form.
				activity.finish();
			} else {
				// With a null status and no lastError, neither branch opens a result screen and
				// the form stays open.
				if (result != null) {

					if ("1".equals(result)) {
						Intent intent = new Intent(activity,
								DonationResultActivity.class);
						intent.putExtra("result", "1");
						startActivity(intent);
						activity.finish();
					}

				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Network failures show the same "0" result screen and also close the form activity.
			Intent intent = new Intent(activity, DonationResultActivity.class);
			intent.putExtra("result", "0");
			startActivity(intent);
			activity.finish();
		}

	}

	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Cuts the text to two decimals. For "12.345" the dot is at index 2 and 6-1-2=3 is
			// more than 2, so it keeps the first 5 characters, "12.34", and moves the cursor to
			// the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 2 + 1);
					amountEdit.setText(s);
					amountEdit.setSelection(s.length());
				}
			}

			// A lone "." becomes "0." with the cursor after the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				amountEdit.setText(s);
				amountEdit.setSelection(2);
			}

			// A leading 0 followed by anything other than a dot is cut back to "0", so "05"
			// becomes "0".
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					amountEdit.setText(s.subSequence(0, 1));
					amountEdit.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			
			// Reset first so that an emptied field leaves amount at 0.
			amount=0;
			if(".".equals(amountEdit.getText().toString().trim())){
				amountEdit.setText("0");
			}
			
			if(!StringUtils.isEmpty(amountEdit.getText().toString().trim())){
				amount=Double.valueOf(amountEdit.getText().toString()
						.trim());
			}

			// With balance "10.5", typing "11" parses to 11, which is more than 10.5. A toast
			// shows and the field is set back to the balance text, which runs this watcher again
			// with 10.5.
			if (amount > maxBalance) {
				showToast("您没有更多的物业币了", hostActivity);
				amountEdit.setText(balance);
				return;
			}
		}
	};

	InputFilter decimalFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source means a deletion, which always passes.
			if ("".equals(source.toString())) {
				return null;
			}
			String dVelue = dest.toString();
			String[] splitArray = dVelue.split("\\.");
			// Only insertions after an existing dot are limited. Splitting "1." gives one part, so
			// the first decimal is never blocked.
			if (splitArray.length > 1 && dstart > dVelue.indexOf('.')) {
				String dotValue = splitArray[1];
				// diff is the number of decimals already present minus one. Typing "3" into "1.2"
				// gives diff 0 and is accepted. Typing "4" into "1.23" gives diff 1, which trims
				// the one-character source to empty and rejects it.
				int diff = dotValue.length() + 1 - 2;
				if (diff > 0) {
					return source.subSequence(start, end - diff);
				}
			}
			return null;
		}
	};
}
