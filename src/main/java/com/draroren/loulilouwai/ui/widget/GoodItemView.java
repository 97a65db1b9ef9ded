/*
 * Shows one shopping cart entry and keeps its purchase quantity within stock and an optional
 * per-item purchase limit. A caller sets the entity and position, then calls showVaules to fill
 * the views; setShoppingCar must come first because showVaules reads the entity. The plus, minus
 * and delete buttons and the select icon all act on that same entity and report to the host
 * through GoodItemListener. Every change to the quantity field passes through one TextWatcher that
 * clamps the value, notifies the host and then posts the new quantity to the server. The one
 * exception is the change made by showVaules, where the suppressWatcher flag skips that post once.
 */
package com.draroren.loulilouwai.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车的每一个条目
 */
public class GoodItemView extends LinearLayout implements View.OnClickListener {

    private ImageView selectIcon;//选择是否列入结算列表
    private ImageView goodImage;//商品图片
    private TextView nameView;//商品名称
    private TextView priceView;//商品单价
    private Button reduceButton;//减少数量
    EditText numEdit;//购买数量
    private Button addButton;//增加数量
    private ImageView deleteButton;//删除商品

    private String action = "";
    private String leftNum;//商品库存
    /**
     * Last quantity parsed by a plus or minus click; only onClick reads and writes it.
     */
    private int num;
    /**
     * One-shot flag set by showVaules so that filling the quantity field does not send an update
     * request; the first afterTextChanged that sees it clears it.
     */
    boolean suppressWatcher;

    private Context context;
    ShoppingCarEntity shoppingCar;
    /**
     * Host callbacks, held weakly so this view does not keep its host reachable.
     */
    WeakReference<GoodItemListener> listenerRef;
    /**
     * Index of this entry in the cart, passed back in every listener callback so the host knows
     * which item changed.
     */
    public int position;

    public GoodItemView(Context context) {
        this(context, null);
    }

    public GoodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.goods_item_layout, this, true);
        // The context must implement GoodItemListener or this cast throws ClassCastException;
        // image loading and the update request also cast it to Activity.
        listenerRef = new WeakReference<GoodItemListener>((GoodItemListener) context);
        initViews();
        bindListeners();
    }

    private void initViews() {
        selectIcon = findViewById(R.id.select);
        goodImage = findViewById(R.id.good_image);
        nameView = findViewById(R.id.good_name);
        priceView = findViewById(R.id.price);
        reduceButton = findViewById(R.id.reduce);
        addButton = findViewById(R.id.add);
        numEdit = findViewById(R.id.buy_num);
        deleteButton = findViewById(R.id.delete_good);
    }

    private void bindListeners() {
        numEdit.addTextChangedListener(textWatcher);

        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
    }


    /* 设置数据源*/
    public void setShoppingCar(ShoppingCarEntity shoppingCar) {
        this.shoppingCar = shoppingCar;
    }

    /* 显示数据源*/
    public void showVaules() {
        // Raised before the setText below so the watcher still validates and reports the stored
        // quantity but does not post it back as if the user had changed it.
        suppressWatcher = true;
        nameView.setText(shoppingCar.getName());
        priceView.setText("￥" + shoppingCar.getDicountPrice());
        numEdit.setText(shoppingCar.getBuyNum());
        loadImage(context, shoppingCar.getImage(), goodImage);
        //这里需要判断该商品是不是选中状态
        if (shoppingCar.isSelected()) {
            selectIcon.setBackgroundResource(R.drawable.check_press);
        } else {
            selectIcon.setBackgroundResource(R.drawable.check_normal);
        }
    }

    /* 设置购物车里一项数据的位置*/
    public void setPosition(int position) {
        this.position = position;
    }

    /* 设置购物车里库存的数量*/
    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 减少商品数量
            case R.id.reduce:
                action = "reduce";
                LogUtils.i("呵呵--------------->reduce");
                // An empty field is first reset to 1 so the parse below has a number; that setText
                // itself goes through the watcher.
                if (StringUtils.isEmpty(numEdit.getText().toString().trim())) {
                    numEdit.setText("1");
                }
                num = Integer.valueOf(numEdit.getText().toString());
                // This button never takes the quantity below 1: "3" becomes "2", and "1" stays
                // unchanged.
                if (num != 1) {
                    numEdit.setText("" + (num - 1));
                }
                break;
            //增加商品数量
            case R.id.add:
                action = "add";
                LogUtils.i("呵呵--------------->add");
                //判断购买数量是否达到库存,如果达到库存,则不用增加
                if (StringUtils.isEmpty(numEdit.getText().toString().trim())) {
                    numEdit.setText("1");
                } else {
                    num = Integer.valueOf(numEdit.getText().toString());
                    // Stock comes from the entity, not from the leftNum field. Reaching or passing
                    // it stops the increment, and the watcher clamps anything above it.
                    if (num >= Integer.valueOf(shoppingCar.getLeftNum())) {
                        Toast.makeText(context, "亲，就剩这么多了~~", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断购买数量是否达到限购数量,如果达到限购数量,则限购商品不能增加数量
                        if (StringUtils.isEmpty(shoppingCar.getLimitBuyNum()) || Integer.valueOf(shoppingCar.getLimitBuyNum()) <= 0) {//不是限购商品
                            numEdit.setText("" + (num + 1));
                        } else {
                            if (num >= Integer.valueOf(shoppingCar.getLimitBuyNum())) {
                                Toast.makeText(context, "亲，数量超出限购数量~~", Toast.LENGTH_SHORT).show();
                            } else {
                                numEdit.setText("" + (num + 1));
                            }
                        }
                    }
                }
                break;
            //删除商品
            case R.id.delete_good:
                // The host does the removal; this view only reports its position and the entity
                // id.
                listenerRef.get().deleteGoodListener(position, shoppingCar.getId());
                break;
            //是否选中
            case R.id.select:
                // Icon and entity flag change together, so a later showVaules redraws the same
                // state, and then the host is told the new value.
                if (shoppingCar.isSelected()) {//选中设置为反选
                    selectIcon.setBackgroundResource(R.drawable.check_normal);
                    shoppingCar.setSelected(false);
                    listenerRef.get().isSelectedListener(position, false);
                } else {//没有选中设置为选中
                    selectIcon.setBackgroundResource(R.drawable.check_press);
                    shoppingCar.setSelected(true);
                    listenerRef.get().isSelectedListener(position, true);
                }
                break;
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {//监听有没有改变
            LogUtils.i("呵呵--------------->onchange");
            LogUtils.d("TAG", "onTextChanged--------------->");
            // Empty text is ignored so the user can clear the field while typing; the plus and
            // minus buttons refill it with 1.
            if (numEdit.getText().toString().length() >= 1) {//数量必须大于0
                int input_num = Integer.valueOf(numEdit.getText().toString());
                // Values below 1 are replaced with 1; that setText re-enters this watcher, which
                // checks and reports the 1, so this call returns early.
                if (input_num < 1) {
                    numEdit.setText("1");
                    return;
                }
                // With zero stock, no clamp is applied and the host is not notified.
                if (Integer.valueOf(shoppingCar.getLeftNum()) == 0) {//判断库存
                    return;
                } else if (input_num > Integer.valueOf(shoppingCar.getLeftNum())) {
                    numEdit.setText(shoppingCar.getLeftNum());//购买数量大于库存  购买数量置为库存值
                    input_num = Integer.parseInt(shoppingCar.getLeftNum());
                }
                // A positive limit caps the quantity after stock. Example: with stock 10, limit 4
                // and input 7, the field becomes 4, and the host is told by the nested watcher
                // call, not by this branch.
                if (!StringUtils.isEmpty((shoppingCar.getLimitBuyNum())) && Integer.valueOf(shoppingCar.getLimitBuyNum()) > 0
                        && input_num > Integer.valueOf(shoppingCar.getLimitBuyNum())) {
                    numEdit.setText(shoppingCar.getLimitBuyNum());
                    input_num = Integer.parseInt(shoppingCar.getLimitBuyNum());
                } else {
                    listenerRef.get().numChangedListener(position, input_num);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("TAG", "afterTextChanged--------------->");
            // Unless showVaules just set the flag, each finished text change posts the current
            // quantity; the suppressed change only clears the flag, so the next one posts again.
            if (!suppressWatcher) {
                sendUpdateRequest();
            } else {
                suppressWatcher = false;
            }

        }
    };

    // 加载图片的逻辑
    protected void loadImage(Context context, String httpUrl, ImageView view) {
        // Casts the context to Activity, so this view must be hosted by an Activity.
        GlideUtils.loadImage((Activity) context, httpUrl, view);
    }

    /**
     * Implemented by the context that inflates this view; each method receives the entry's
     * position.
     */
    public interface GoodItemListener {
        void numChangedListener(int position, int buy_num);

        void isSelectedListener(int position, boolean isSelected);

        void deleteGoodListener(int position, String good_id);
    }


    /*发送更新商品数量请求*/
    void sendUpdateRequest() {
        // Parameters are the user id from saved preferences, the trimmed quantity text and the
        // item id.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUser((Activity) context).getUserId());
        map.put("buy_num", numEdit.getText().toString().trim());
        map.put("good_id", shoppingCar.getId());
        // A new request object is built for every quantity change.
        UpdateNumRequest updateNumRequest = new UpdateNumRequest((Activity) context, getResources().getString(R.string.please_wait_a_latter), true, true);
        updateNumRequest.getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/PropertyGoodCart/updateGoodNum", map);
    }

    private class UpdateNumRequest extends ApiRequest<String> {

        public UpdateNumRequest(Activity activity, String loaddingMsg, boolean shouldShowLoad, boolean shouldCancle) {
            super(activity, loaddingMsg, shouldShowLoad, shouldCancle);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String status = null;
            try {
                // Returns the "status" field as text; a missing or malformed field sets lastError
                // and returns null, and onSuccess checks both first.
                status = jsonObject.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null || data == null) {

            } else if ("1".equals(data)) {
                //修改成功

            } else {

            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }

    /**
     * 获取保存在本地的用户信息
     */
    protected UserEntity getUser(Activity activity) {
        // Reads the private "user_info" preferences; setUserId receives null when no id was saved,
        // and that null goes into the request map.
        SharedPreferences share = activity.getSharedPreferences("user_info",
                Activity.MODE_PRIVATE);
        UserEntity user = new UserEntity();
        user.setUserId(share.getString("user_id", null));//用户
        return user;
    }

}
