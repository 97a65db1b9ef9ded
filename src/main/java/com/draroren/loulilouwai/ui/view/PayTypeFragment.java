/*
 * Shows an order's number, price and a per-second payment countdown, then lets the user pick one
 * of the payment methods the server returns and starts that payment. onActivityCreated reads the
 * intent extras, builds the views, asks the count_down endpoint for the time left and requests the
 * pay types. CountDownRequest.onSuccess seeds the static minutes and seconds and starts a Timer
 * whose task posts to timeHandler, which steps and renders the clock on the main thread.
 * showPayType inflates one row per known type and wires the radios so that only one stays checked
 * and payAmount follows the choice. onClick turns the checked radio into selectedPayType for
 * startPayment, and onPayResult routes by order type and then finishes the host.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PayTypeEntity;
import com.draroren.loulilouwai.core.entity.WeiXinEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类型界面
 */
@SuppressLint("ValidFragment")
public class PayTypeFragment extends BaseFragment {

	private TextView downTimeText;
	private TextView priceText;
	private TextView orderText;
	private Button payButton;

	private RadioButton alipayRadio;// 支付宝
	private RadioButton weixinRadio;// 微信
	private RadioButton lzfRadio;// 中国建设银行

	private TextView alipayServiceText;
	private TextView weixinServiceText;// 微信
	private TextView lzfServiceText;// 中国建设银行

	private TextView alipaySaleText;
	private TextView weixinSaleText;// 微信
	private TextView lzfSaleText;// 中国建设银行

	private RelativeLayout alipayLayout;// 支付宝
	private RelativeLayout weixinLayout;// 微信
	private RelativeLayout lzfLayout;// 中国建设银行

	/******************** 入参 *********************/
	private String price;// 价格
	/**
	 * Also sent as type_id to the countdown endpoint and as pay_type in the payment params; for
	 * "4" the real orderNum goes to getPayType, and every other type sends "0".
	 */
	private String fromType;// 订单类型 1、活动订单 2、物业超市订单 3、好货推荐订单 4、物业费
	private String orderNum;// 订单编号
	private String zfb_callback;// 支付宝支付回调
	private String wx_callback;// 微信支付回调
	/**
	 * Handed to ccb when the CCB method is chosen.
	 */
	private String lzf_url;
	/**
	 * Handed to saveOrderInfo just before the WeChat payment starts.
	 */
	private String save_order_type;
	/**
	 * Starts as price in showOrderInfo, then is replaced by the first pay type's sale-after fee
	 * and again by showBtnTxt on each radio change; startPayment parses it with Double.valueOf, so
	 * it must hold a numeric string.
	 */
	private String payAmount;// 最后的交易价格
	/**
	 * "1" Alipay, "2" WeChat, "3" CCB, set in onClick; while no radio has ever been checked it
	 * stays null and startPayment starts no payment.
	 */
	private String selectedPayType;// 所选择的支付类型

	private TimerTask timerTask;
	private Timer countDownTimer;
	private Handler timeHandler;

	/**
	 * -1 means no countdown has been loaded yet. These are static, so every instance shares them
	 * until onDestroy resets them, and CountDownRequest.onSuccess only seeds them while both are
	 * -1.
	 */
	static int minutes = -1;
	static int seconds = -1;

	private LinearLayout payTypeLayout;

	/**
	 * Kept so that showBtnTxt can look up the fee of the newly checked type.
	 */
	private List<PayTypeEntity> payTypes;

	public PayTypeFragment() {

	}

	public PayTypeFragment(Activity hostActivity) {
		super();
		// hostActivity is used for inflating rows, toasts, intents and finishing the screen.
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.pay_type_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the extras must be read before showOrderInfo and requestCountDown use
		// them, and initView must run before setClickListeners and showOrderInfo touch payButton
		// and the text views.
		readIntentExtras();
		setTitle("支付订单");
		setLeftBtnVisible();
		initView();
		initHandler();
		setClickListeners();
		requestCountDown();
		showOrderInfo();

		if ("4".equals(fromType)) {
			// 物业费支付 
			getPayType(hostActivity, true, price, fromType, orderNum);
		}else {
			getPayType(hostActivity, true, price, fromType, "0");
		}

	}

	private void readIntentExtras() {
		// An extra missing from the host intent leaves its field null.
		Intent bindIntent = getActivity().getIntent();
		this.price = bindIntent.getStringExtra("price");
		this.fromType = bindIntent.getStringExtra("from_type");
		this.orderNum = bindIntent.getStringExtra("order_num");
		this.zfb_callback = bindIntent.getStringExtra("zfb_callback");
		this.wx_callback = bindIntent.getStringExtra("wx_callback");
		this.lzf_url = bindIntent.getStringExtra("lzf_url");
		this.save_order_type = bindIntent.getStringExtra("save_order_type");
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		View v = getView();
		// Empty container; showPayType appends one inflated row per supported pay method into it.
		payTypeLayout = (LinearLayout) v.findViewById(R.id.pay_layout_a_w_l);
		downTimeText = (TextView) v
				.findViewById(R.id.pay_type_layout_down_time);// 倒计时text
		priceText = (TextView) v.findViewById(R.id.pay_type_layout_price);
		orderText = (TextView) v.findViewById(R.id.pay_type_layout_order);
		payButton = (Button) v.findViewById(R.id.pay_type_layout_pay);
	}

	/**
	 * 显示订单编号和价格
	 */
	private void showOrderInfo() {

		// 判断是什么订单 1、活动订单 2、物业超市订单 3、好货推荐订单 4、物业费
		if ("1".equals(fromType)) {
			orderText.setText("活动订单：" + orderNum);
		} else if ("2".equals(fromType)) {
			orderText.setText("物业超市订单：" + orderNum);
		} else if ("3".equals(fromType)) {
			orderText.setText("好货订单：" + orderNum);
		}else if("4".equals(fromType)){
			orderText.setText("物业费订单：" + orderNum);
		}
		priceText.setText("￥" + price);
		// Only a starting value; the fee of the selected pay type replaces it once showPayType
		// runs.
		payAmount = price;
	}

	/**
	 * Created here, on the main thread, so its messages are handled on that thread's looper. Each
	 * message moves the clock back one second. Example: 1:00 goes to seconds 59 and minutes 0 and
	 * shows "00:59"; 00:05 shows "00:04". At 00:00 it shows 超时, stops the timer and closes the
	 * host activity.
	 */
	public void initHandler() {
		timeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("handle!");
				if (minutes == 00) {
					if (seconds == 00) {
						downTimeText.setText("超时");
						if (countDownTimer != null) {
							// Stops the timer from scheduling any more ticks once time is up.
							countDownTimer.cancel();
							countDownTimer = null;
						}

						if (timerTask != null) {
							timerTask = null;
						}
						showToast("订单支付超时!!", hostActivity);
						hostActivity.finish();
					} else {
						seconds--;
						if (seconds >= 10) {
							downTimeText.setText("0" + minutes + ":" + seconds);
						} else {
							downTimeText.setText("0" + minutes + ":0"
									+ seconds);
						}
					}
				} else {
					if (seconds == 00) {
						// Borrows a minute when seconds reach zero.
						seconds = 59;
						minutes--;
						if (minutes >= 10) {
							downTimeText.setText(minutes + ":" + seconds);
						} else {
							downTimeText.setText("0" + minutes + ":" + seconds);
						}
					} else {
						seconds--;
						if (seconds >= 10) {
							if (minutes >= 10) {
								downTimeText.setText(minutes + ":" + seconds);
							} else {
								downTimeText.setText("0" + minutes + ":"
										+ seconds);
							}
						} else {
							if (minutes >= 10) {
								downTimeText.setText(minutes + ":0" + seconds);
							} else {
								downTimeText.setText("0" + minutes + ":0"
										+ seconds);
							}
						}
					}
				}
			}
		};
	}

	/***
	 * 设置支付按钮的点击事件
	 */
	private void setClickListeners() {
		payButton.setOnClickListener(this);
	}

	/***
	 * 按所选择的支付类型发起支付
	 */
	private void startPayment() {
		// These three params are signed by getCallbackSig, and the signature is appended only to
		// the Alipay callback URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderNum);
		params.put("token", loadUserEntity(hostActivity).getToken());
		params.put("pay_type", fromType);
		String sig = getCallbackSig(params);
		// An unknown fromType keeps the bare order number as the payment subject.
		String subject = orderNum;

		if ("1".equals(fromType)) {
			subject = "楼里楼外活动支付" + orderNum;
		} else if ("2".equals(fromType)) {
			subject = "楼里楼外购买物业超市商品" + orderNum;
		} else if ("3".equals(fromType)) {
			subject = "楼里楼外购买好货" + orderNum;
		}else if("4".equals(fromType)){
			subject = "楼里楼外物业费支付"+ orderNum;
		}

		if("1".equals(selectedPayType)) {
			// Double.valueOf throws if payAmount is null or not numeric.
			pay(orderNum, Double.valueOf(payAmount), subject,
					loadUserEntity(hostActivity).getRealname(),
					zfb_callback + sig, fromType, hostActivity);
		}else if("2".equals(selectedPayType)){

			// The WeChat path stores the order type and order info through the base class before
			// calling chatpay.
			savePayStatus(fromType, hostActivity);
			saveOrderInfo(orderNum, save_order_type, hostActivity);

			chatpay(orderNum, wx_callback, Double.valueOf(payAmount),
					subject, hostActivity, fromType);
		}
		else if("3".equals(selectedPayType)){
			// Without the CCB app installed, the user only gets a notice and the screen stays
			// open; otherwise ccb is called and the host closes.
			if(!isCCbAvilible(hostActivity)){
				homeTell(hostActivity, "尚未安装中国建行银行,请前往各大应用市场下载\"中国建设银行\"App");
			}else {
				ccb(hostActivity, fromType, orderNum, Double.valueOf(payAmount), lzf_url);
				hostActivity.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_type_layout_pay:// 确定支付
			// The radio listeners keep at most one of these checked. If none is checked,
			// selectedPayType keeps its previous value.
			if (alipayRadio != null && alipayRadio.isChecked()) {
				selectedPayType = "1";
			} else if (weixinRadio != null && weixinRadio.isChecked()) {
				selectedPayType = "2";
			} else if (lzfRadio != null && lzfRadio.isChecked()) {
				selectedPayType = "3";
			}
			startPayment();
			break;
		}
	}

	@Override
	public void goToWeiXin(WeiXinEntity weiXinEntity) {
		super.goToWeiXin(weiXinEntity);
		// Builds a WeChat PayReq from the server-signed entity fields. Without WeChat installed it
		// only shows a toast and stays open; after sendReq the host activity is closed.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(hostActivity,weiXinEntity.getAppid(),false);
		if (!isWeixinAvilible(hostActivity)) {
			showToast("未安装微信", getActivity());
		} else {
			PayReq request = new PayReq();
			request.appId = weiXinEntity.getAppid();
			request.partnerId = weiXinEntity.getPartnerid();
			request.prepayId = weiXinEntity.getPrepayid();
			request.packageValue = weiXinEntity.getPackageStr();
			request.nonceStr = weiXinEntity.getNoncestr();
			request.timeStamp = weiXinEntity.getTimestamp();
			request.sign = weiXinEntity.getSign();

			msgApi.sendReq(request);
			hostActivity.finish();
		}
	}

	@Override
	protected void onPayResult(String result) {
		super.onPayResult(result);
		// For activity orders the detail screen opens only on result "1", while supermarket and
		// goods orders open their detail screen whatever the result. Property fees go to
		// PayOkActivity on success, or back to the fee web page for the user's room on failure.
		// The host is finished in every case, even for an unknown fromType.
		if ("1".equals(fromType)) {// 活动订单
			if ("1".equals(result)) {// 成功
				Intent intent = new Intent(hostActivity,MineActivityDetailActivity.class);
				intent.putExtra("id", orderNum);
				startActivity(intent);
			}

		} else if ("2".equals(fromType)) {// 物业超市订单
			// The shopping cart is refreshed before the supermarket order detail opens.
			refreshShoppingCar();
			Intent intent = new Intent(hostActivity,PropertySupermarketOrdersDetailActivity.class);
			intent.putExtra("id", orderNum);
			startActivity(intent);

		} else if ("3".equals(fromType)) {// 好货的订单
			Intent intent = new Intent(hostActivity,OrderGoodsDetailActivity.class);
			intent.putExtra("id", orderNum);
			startActivity(intent);
		}else if("4".equals(fromType)){
			if ("1".equals(result)) {
				// 跳转到支付成功界面
				Intent intent = new Intent(hostActivity,PayOkActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("order_num", orderNum);
				startActivity(intent);
			} else {
				// 支付失败
				Intent intent = new Intent(hostActivity,WebViewActivity.class);
				intent.putExtra("url","https://api.example/app/index.php?s=/Jmobile/PropertyFee/index/room_id/"
								+ loadUserEntity(hostActivity).getRoomId());
				intent.putExtra("title", "物业费缴费");
				startActivity(intent);
			}
		}
		hostActivity.finish();
	}

	/**
	 * 获取订单支付的倒计时
	 * 
	 */
	private void requestCountDown() {

		Map<String, String> params = new HashMap<String, String>();
		// The response is parsed by CountDownRequest, whose onSuccess starts the clock.
		params.put("order_id", orderNum);
		params.put("type_id", fromType);// 1 活动、2 物业超市、3好货、4物业费

		CountDownRequest countDownRequest = new CountDownRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);

		String str = "https://api.example/app/index.php?s=/Jmobile/MobileCommonFunction/count_down";
		countDownRequest.getJsonObjectRequest(str, params);
	}

	/**
	 * 发出时间改变消息
	 */
	public void startCountDown() {
		// The first display is unpadded, e.g. 5 and 3 show "5:3"; the first tick runs at once
		// because the delay is 0 and rewrites it in padded form.
		downTimeText.setText(minutes + ":" + seconds);// 首先显示初始的时间，格式为：分：秒
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own background thread, so it only posts a message
				// and timeHandler does the view updates; the handler never checks what.
				Message message = new Message();
				message.what = 0;
				timeHandler.sendMessage(message);
			}
		};

		countDownTimer = new Timer();
		// A delay of 0 means the first second is taken off right after the countdown starts.
		countDownTimer.schedule(timerTask, 0, 1000);// 每隔1000毫秒执行一次run方法
	}

	/**
	 * 倒计时请求
	 * 
	 */
	private class CountDownRequest extends ApiRequest<List<Integer>> {

		public CountDownRequest(Activity activity, String tip,
				boolean tipAble, boolean cancelable) {
			super(activity, tip, tipAble, cancelable);
		}

		@Override
		public List<Integer> parJson(JSONObject jsonObject) {
			List<Integer> list = new ArrayList<Integer>();
			try {
				JSONObject json = jsonObject.getJSONObject("data");
				int min = json.getInt("min");
				int sec = json.getInt("sec");
				list.add(min);
				list.add(sec);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		public void onSuccess(List<Integer> t) {
			if (t != null && t != null && t.size() >= 2) {
				// Only the first response seeds the clock, which keeps a second timer from
				// starting; because the fields are static, a value left by another live instance
				// also blocks this.
				if (minutes == -1 && seconds == -1) {
					minutes = t.get(0);
					seconds = t.get(1);
					startCountDown();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Any network error is reported as a payment timeout and closes the screen.
			showToast("订单支付超时!!", activity);
			activity.finish();
		}

	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		// Resetting the statics lets the next instance accept a fresh countdown.
		minutes = -1;
		seconds = -1;
		super.onDestroy();
	}

	@Override
	public void showPayType(List<PayTypeEntity> entities) {
		super.showPayType(entities);
		this.payTypes = entities;
		if (entities != null && entities.size() > 0) {
			// 动态加载倒支付方式布局
			for (int i = 0; i < entities.size(); i++) {
				PayTypeEntity entity = entities.get(i);
				if ("alipay".equals(entity.getPayType())) {
					// 支付宝
					View v = hostActivity.getLayoutInflater().inflate(R.layout.pay_type_alipay_layout, null);
					alipayRadio = (RadioButton) v.findViewById(R.id.pay_type_layout_zfb);// 选择按钮
					alipayLayout = (RelativeLayout) v.findViewById(R.id.pay_type_layout_zfb_layout);
					alipaySaleText = (TextView) v.findViewById(R.id.pay_type_layout_zfb_layout_sale);
					alipayServiceText = (TextView) v.findViewById(R.id.pay_type_layout_zfb_layout_fwf);

					alipayServiceText.setText(entity.getService_charge_info());

					if ("1".equals(entity.getIsSale())) {
						alipaySaleText.setText(entity.getSaleName());
						alipaySaleText.setVisibility(View.VISIBLE);
					} else {
						alipaySaleText.setVisibility(View.GONE);
					}

					payTypeLayout.addView(v);
				} else if ("weixin".equals(entity.getPayType())) {
					// 微信
					View v = hostActivity.getLayoutInflater().inflate(
							R.layout.pay_type_wx_layout, null);
					weixinRadio = (RadioButton) v.findViewById(R.id.pay_type_layout_wx);// 选择按钮
					weixinLayout = (RelativeLayout) v.findViewById(R.id.pay_type_layout_wx_layout);
					weixinSaleText = (TextView) v.findViewById(R.id.pay_type_layout_wx_layout_sale);
					weixinServiceText = (TextView) v.findViewById(R.id.pay_type_layout_wx_layout_fwf);

					weixinServiceText.setText(entity.getService_charge_info());

					if ("1".equals(entity.getIsSale())) {
						weixinSaleText.setText(entity.getSaleName());
						weixinSaleText.setVisibility(View.VISIBLE);
					} else {
						weixinSaleText.setVisibility(View.GONE);
					}

					payTypeLayout.addView(v);
				} else if ("ccb".equals(entity.getPayType())) {
					// 建行支付
					View v = hostActivity.getLayoutInflater().inflate(
							R.layout.pay_type_lzf_layout, null);
					lzfRadio = (RadioButton) v.findViewById(R.id.pay_type_layout_lzf);// 选择按钮
					lzfLayout = (RelativeLayout) v.findViewById(R.id.pay_type_layout_lzf_layout);
					lzfSaleText = (TextView) v.findViewById(R.id.pay_type_layout_lzf_layout_sale);
					lzfServiceText = (TextView) v.findViewById(R.id.pay_type_layout_lzf_layout_fwf);

					lzfServiceText.setText(entity.getService_charge_info());

					if ("1".equals(entity.getIsSale())) {
						lzfSaleText.setText(entity.getSaleName());
						lzfSaleText.setVisibility(View.VISIBLE);
					} else {
						lzfSaleText.setVisibility(View.GONE);
					}

					payTypeLayout.addView(v);
				}
			}

			// 初始化
			if ("alipay".equals(entities.get(0).getPayType())) {
				if (alipayRadio != null) {
					alipayRadio.setChecked(true);
				}
				if (weixinRadio != null) {
					weixinRadio.setChecked(false);
				}
				if (lzfRadio != null) {
					lzfRadio.setChecked(false);
				}
			} else if ("weixin".equals(entities.get(0).getPayType())) {
				if (alipayRadio != null) {
					alipayRadio.setChecked(false);
				}
				if (weixinRadio != null) {
					weixinRadio.setChecked(true);
				}
				if (lzfRadio != null) {
					lzfRadio.setChecked(false);
				}
			} else if ("ccb".equals(entities.get(0).getPayType())) {
				if (alipayRadio != null) {
					alipayRadio.setChecked(false);
				}
				if (weixinRadio != null) {
					weixinRadio.setChecked(false);
				}
				if (lzfRadio != null) {
					lzfRadio.setChecked(true);
				}
			}
			payButton.setText("确认支付￥" + entities.get(0).getSaleAfterFee());
			payAmount = entities.get(0).getSaleAfterFee();
		}
		// Runs even for a null or empty list; in that case every view is still null and nothing
		// gets bound.
		bindPayTypeListeners();
	}

	private void bindPayTypeListeners() {
		// Tapping a whole row checks its radio, and that radio's listener does the rest.
		if (lzfLayout != null) {
			lzfLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lzfRadio != null) {
						lzfRadio.setChecked(true);
					}
				}
			});
		}
		if(alipayLayout!=null){
			alipayLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alipayRadio != null) {
						alipayRadio.setChecked(true);
					}
				}
			});
		}

		if(weixinLayout!=null){
			weixinLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (weixinRadio != null) {
						weixinRadio.setChecked(true);
					}
				}
			});
		}

		// Checking one radio unchecks the other two and refreshes the fee. The unchecks fire these
		// listeners with checked false, which do nothing, so there is no loop.
		if (weixinRadio != null) {
			weixinRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					if (checked) {
						showBtnTxt("weixin");

						if (alipayRadio != null) {
							alipayRadio.setChecked(false);
						}
						if (lzfRadio != null) {
							lzfRadio.setChecked(false);
						}
					}
				}
			});
		}

		if (alipayRadio != null) {
			alipayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					if (checked) {
						showBtnTxt("alipay");

						if (weixinRadio != null) {
							weixinRadio.setChecked(false);
						}
						if (lzfRadio != null) {
							lzfRadio.setChecked(false);
						}
					}
				}
			});
		}
		if (lzfRadio != null) {
			lzfRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					if (checked) {
						showBtnTxt("ccb");

						if (weixinRadio != null) {
							weixinRadio.setChecked(false);
						}
						if (alipayRadio != null) {
							alipayRadio.setChecked(false);
						}
					}
				}
			});
		}
	}

	public void showBtnTxt(String payType) {
		// Scans every entry: if several share the type the last one wins, and if none match, the
		// button text and payAmount stay as they were.
		for (int i = 0; i < payTypes.size(); i++) {
			PayTypeEntity entity = payTypes.get(i);
			if (payType.equals(entity.getPayType())) {
				payButton.setText("确认支付￥" + entity.getSaleAfterFee());
				payAmount = entity.getSaleAfterFee();
			}
		}
	}

	@Override
	protected void activityFinish() {
		// Closes the host activity.
		hostActivity.finish();
	}
}
