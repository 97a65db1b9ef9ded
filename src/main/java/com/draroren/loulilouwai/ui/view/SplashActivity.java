/*
 * Shows the full-screen launch logo and does startup housekeeping. It runs a one-time password
 * migration, resets stored login data on first install, and requests the city list so it can be
 * saved into the local city database. A two-second fade on the logo then routes to the ad screen,
 * the login screen or the main screen. The city request is asynchronous, and navigation does not
 * wait for it.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.ADEntity;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private RelativeLayout logoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature request must come before setContentView, because Android rejects
		// feature requests once content has been added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_layout);

		// The password migration runs before the first-run check, so both act on the stored user
		// data in that order.
		updatePass();
		// 第一次安装打开程序
		checkFirstRun();
		
		// 启动请求
		requestAreaInfo();

		logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		// The fade runs from 0.1 to full opacity over 2000 ms, and its end callback drives all
		// navigation away from this screen.
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim.setDuration(2000);
		logoLayout.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// A cached ad image takes priority and opens AdActivity. Otherwise, a missing user
				// id opens login with type "login", and a stored user id opens the main screen.
				// Each branch drops full screen before leaving.
				if (StringUtils.isEmpty(loadAdEntity().getAdvImageUrl())) {
					if (StringUtils.isEmpty(getUserInfo().getUserId())) {
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Intent intent = new Intent(SplashActivity.this,
								LoginActivity.class);
						intent.putExtra("type", "login");
						startActivity(intent);
						finish();
					} else {
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
						
				} else {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					Intent intent = new Intent(SplashActivity.this,
							AdActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		
	}
	
	/**
	 * 第一次运行
	 */
	private void checkFirstRun() {

		String FIRSTRUN = "first";
		SharedPreferences sp = getSharedPreferences(FIRSTRUN, Context.MODE_PRIVATE);
		// The flag defaults to true, so a missing key counts as the first run.
		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		Editor editor = sp.edit();
		if (isFirstRun) {// 如果第一次运行
			LogUtils.i("debug", "第一次运行");

			// commit writes the flag synchronously, so later launches take the else branch. Stored
			// user info and the global token are then cleared.
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			clearUserInfo();
			GlobalConstants.token = null;

		} else {// 非第一次运行
			LogUtils.i("debug", "不是第一次运行");
		}
	}

	/**
	 * Rebuilds the cached ad from the "ad_info" preferences. Missing keys become empty strings,
	 * which the splash reads as "no ad".
	 */
	ADEntity loadAdEntity() {
		ADEntity entity = new ADEntity();
		SharedPreferences sp = getSharedPreferences("ad_info",
				Context.MODE_PRIVATE);
		entity.setAdvId(sp.getString("advert_id", ""));
		entity.setAdvDetailUrl(sp.getString("advert_detail_url", ""));
		entity.setAdvImageUrl(sp.getString("image_url", ""));
		entity.setTitle(sp.getString("title", ""));

		return entity;
	}

	/**
	 * The post body is empty. A loading dialog is shown, but automatic toasts are off, and
	 * onFailed does nothing, so failures pass silently.
	 */
	private void requestAreaInfo() {

		Map<String, String> postData = new HashMap<String, String>();
		CityListRequest request = new CityListRequest(
				this,
				getResources()
						.getString(R.string.please_wait_a_latter),
				true, false);
		request.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Common/getAreaInfo",
				postData);
	}

	private class CityListRequest extends ApiRequest<List<CityEntity>> {

		@Override
		public List<CityEntity> parJson(JSONObject json) {
			// One malformed area entry discards the whole list, because the exception path returns
			// null.
			List<CityEntity> data = null;
			try {
				JSONArray areaArray = json.getJSONArray("data");
				data = new ArrayList<CityEntity>();

				for (int i = 0; i < areaArray.length(); i++) {
					JSONObject oneArea = areaArray.getJSONObject(i);
					CityEntity cell = new CityEntity();
					cell.setCityId(oneArea.getString("id"));
					cell.setCityName(oneArea.getString("name"));
					cell.setCityFirstLetter(oneArea.getString("first_letter"));
					cell.setCityAllLetter(oneArea.getString("all_word"));

					data.add(cell);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				return null;
			}

			return data;
		}

		@Override
		public void onSuccess(List<CityEntity> data) {
			if (lastError != null || data == null) {
				return;
			}
			// Inserts the parsed cities, then closes the helper's database.
			CityDbHelper db = new CityDbHelper(activity);
			db.inserCity(data);
			db.dbClose();
		}

		@Override
		public void onFailed(VolleyError error) {
			
			
		}

		public CityListRequest(Activity activity, String loadingHintText,
				boolean isShowLoadingDialog, boolean isAutoToast) {
			super(activity, loadingHintText, isShowLoadingDialog, isAutoToast);
		}
	}

	/**
	 * One-time migration. While the stored flag is "0", a logged-in user's stored password is
	 * replaced by its MD5 hash. The flag is then set to "1", so this runs only once.
	 */
	public void updatePass(){
		if("0".equals(getFirstOpenUpdatePass())){
			if(!StringUtils.isEmpty(getUserInfo().getUserId())){
				savePass(StringUtils.md5(getPass()));	
			}
			saveFirstOpenUpdatePass("1");
		}
	}
	
}
