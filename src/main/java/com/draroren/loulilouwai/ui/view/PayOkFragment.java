/*
 * Shows the property fee payment success screen with the property name and phone, plus a button
 * that dials the displayed number. After the views are bound, requestPropertyTel replaces the
 * shown phone with the server's number when one arrives. For type "3" the message and title change
 * and requestFavourCount runs; its result opens a full-screen coin popup with a spinning image, a
 * sound and a dimming overlay that is hidden again on dismiss. Screen access goes through
 * hostActivity, set by the one-argument constructor.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费成功页面
 */
@SuppressLint("ValidFragment")
public class PayOkFragment extends BaseFragment {
    private TextView nameView;
    /** 物业电话 */
    private TextView phoneView;
    /** 拨打电话*/
    private TextView phoneButton; 
    /** 时间*/
    private TextView timeView;
    /**
     * Overlay made visible while the coin popup is open and hidden again by its dismiss listener.
     */
    TextView glassView;
    private TextView messageView;
    private RelativeLayout parentLayout;
    /**
     * Assigned when the popup is built; the close button's listener reads it later, after that
     * assignment.
     */
    PopupWindow popupWindow;
    /**
     * A new pool is created each time showCoinPopup runs.
     */
    private SoundPool soundPool;
    /** 订单号*/
    private String orderNum;
    /** 物业缴费成功的类型*/
    private String type;
    
    

	public PayOkFragment() {
		super();
	}

	public PayOkFragment(Activity activity) {
		super();
		this.hostActivity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.come_collection_ok_layout, null);
	}

	/**
	 * type and orderNum must be read before initView, because initView checks type. initView must
	 * run before setClickListeners, which uses phoneButton. Only type "3" sets the title and requests the
	 * favour count. The property phone request always runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = hostActivity.getIntent().getStringExtra("type");
		orderNum = hostActivity.getIntent().getStringExtra("order_num");
		setLeftBtnVisible();
		initView();
		setClickListeners();
		if("3".equals(type)){
	        setTitle("谢谢打赏...");
	        requestFavourCount();
		}
        requestPropertyTel();
	}

	public void initView(){
		View v=getView();
		parentLayout=(RelativeLayout) v.findViewById(R.id.come_collection_ok_layout_parent);
		glassView= (TextView) v.findViewById(R.id.come_collection_ok_layout_glass);
		messageView =(TextView) v.findViewById(R.id.come_collection_ok_layout_txt);
		nameView= (TextView) v.findViewById(R.id.come_collection_ok_layout_name);
		phoneView= (TextView) v.findViewById(R.id.come_collection_ok_layout_phone);
		phoneButton= (TextView) v.findViewById(R.id.come_collection_ok_layout_phone_btn);
		timeView= (TextView) v.findViewById(R.id.come_collection_ok_layout_time);
		// Both fields start with the property phone from the stored user; the phone request may
		// later overwrite phoneView only.
		nameView.setText(loadUserEntity(hostActivity).getPropertyTel());
		phoneView.setText(loadUserEntity(hostActivity).getPropertyTel());
        if("3".equals(type)){
        	messageView.setText("亲，您的物业费我们已经收到了哦，谢谢您对我们的支持，祝您生活愉快!!");
        }
	}
	private void setClickListeners() {
    	phoneButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.come_collection_ok_layout_phone_btn:
			// Dials whatever phoneView shows at tap time: the server number once it has arrived,
			// otherwise the stored one.
			callPhone(phoneView.getText().toString().trim(), hostActivity);
			break;
		}
	}
	
	
	private void requestFavourCount() {
		Map<String, String> body = new HashMap<String, String>();
		// Sends the current user's id and the order number taken from the "order_num" extra.
		body.put("user_id",
				loadUserEntity(hostActivity).getUserId());
		body.put("order_number", orderNum);
		// Passes false for slient, unlike the phone request, which passes true.
		PayOkFragment.FavourCountRequest favourCountRequest = new PayOkFragment.FavourCountRequest(
				hostActivity, getResources()
						.getString(R.string.please_wait_a_latter), true, false);
		favourCountRequest.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/PropertyFee/favour_fee",
				body);
	}
	private class FavourCountRequest extends ApiRequest<String> {

		public FavourCountRequest(Activity activity,
				String loadingLabel, boolean cancelable,
				boolean slient) {
			super(activity, loadingLabel, cancelable, slient);

		}

		@Override
		public String parJson(JSONObject jsonObject) {
			try {
				// Expects {"data":{"count":...}}; getString also turns a numeric count into text.
				JSONObject jb = jsonObject.getJSONObject("data");
				String count = jb.getString("count");
				return count;
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A missing data object or count lands here; lastError is set and null is
				// returned, so onSuccess shows no popup.
				lastError = new VolleyError("JSON解析错误");

			}
			return null;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				showCoinPopup(result);
			}
		}

		@Override
		public void onFailed(VolleyError lastError) {
		}

	}
	private void showCoinPopup(String order) {
		glassView.setVisibility(View.VISIBLE);
		LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.jinbi_layout, null);
		ImageView jinbiX = (ImageView) view.findViewById(R.id.jinbi_x);
		ImageView jinbiHuang = (ImageView) view.findViewById(R.id.jinbi_huang);
		ImageView jinbiPerson = (ImageView) view
				.findViewById(R.id.jinbi_person);
		TextView jinbiText = (TextView) view.findViewById(R.id.jinbi_text);
		// The count is appended as text, so a count of "20" shows 喜获物业币20.
		jinbiText.setText("喜获物业币" + order);
		RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) jinbiHuang.getLayoutParams();
		parames.height = GlobalConstants.screenWidth;
		parames.width = GlobalConstants.screenHeight;
		jinbiHuang.setLayoutParams(parames);

		RelativeLayout.LayoutParams personParams = (RelativeLayout.LayoutParams) jinbiPerson.getLayoutParams();
		// Integer math: a screenWidth of 1080 gives 1080 * 7 / 10 = 756 pixels; multiplying first
		// keeps the 7/10 from truncating to 0.
		personParams.height = GlobalConstants.screenWidth * 7 / 10;
		personParams.width = GlobalConstants.screenHeight * 7 / 10;
		jinbiPerson.setLayoutParams(personParams);

		// Spins about the image centre, one turn every 5 seconds at constant speed, repeating
		// without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		jinbiHuang.setAnimation(rotateAnimation);

		// Up to 10 streams on the system audio stream. play uses the sample ID reported once the
		// load completes.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Status 0 means the sample loaded; on any other status nothing plays.
				if (status == 0) {
					// Full volume on both channels, lowest priority, no loop, normal rate.
					pool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
		soundPool.load(hostActivity, R.raw.jinbi, 1);

		jinbiX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only after a tap, by which time popupWindow has been assigned below.
				popupWindow.dismiss();

			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets the popup be dismissed by a back press or an outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
		// Registered after showing; dismissal comes later, from the close button or a touch, so
		// the overlay is still hidden.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				glassView.setVisibility(View.GONE);

			}
		});

	}
    /**
     * 获取物业电话数据
     */
    private void requestPropertyTel() {
    	// Sends an empty body, with cancelable and slient both true.
    	HashMap<String, String> body = new HashMap<String, String>();
        new PayOkFragment.PropertyTelRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/PropertyFee/get_property_tel", body);

    }
    
    /**
     * 获取物业电话
     */
    private class PropertyTelRequest extends ApiRequest<String> {

    	
        public  PropertyTelRequest(Activity activity, String loadingLabel,
                                             boolean cancelable, boolean slient) {
            super(activity, loadingLabel, cancelable, slient);

        }

        @Override
        public String parJson(JSONObject jsonObject) {
            try {
              JSONObject obj = jsonObject.getJSONObject("data");
              // Expects {"data":{"property_tel":...}}; any JSONException sets lastError and
              // returns null.
              String tel = obj.getString("property_tel");
              return tel;
            } catch (JSONException e1) {
                e1.printStackTrace();
                lastError = new VolleyError("JSON解析错误");

            }
            return null;
        }

        @Override
        public void onSuccess(String result) {
            // Null, failed or empty results leave the phone number set in initView in place.
            if (lastError == null && result != null ) {
                if(!StringUtils.isEmpty(result)){
                	phoneView.setText(result);
                }
                
            }
        }

        @Override
        public void onFailed(VolleyError lastError) {
        }
   } 
	
}
