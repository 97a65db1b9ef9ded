/*
 * Renders each ChargeTypeEntity as one row of a choice list, showing its name, remaining count,
 * charge amount and a check marker. A row is selectable when its partake count is the text "不限制人数"
 * or parses to a positive integer. Selectable rows use normal colors and take their check drawable
 * from the entity's check flag; other rows are greyed and show a disabled radio. When the property
 * count parses above zero, the name gets a gift suffix, which is red HTML only on selectable rows.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ChargeTypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * 选择收费类型
 */

 public class ChargeTypeChoiceAdapter extends BaseListAdapter<ChargeTypeEntity> {
    private Context context;


    public ChargeTypeChoiceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int p, View view, ViewGroup parent) {
        ChargeTypeEntity data = null;
        // data is filled only when the list holds rows; every setText below reads from it.
        if (items != null && items.size() > 0)
            data = items.get(p);

        if (view == null) {
            // Inflates only when no recycled view is passed; otherwise the recycled row's children
            // are looked up and overwritten.
            view = LayoutInflater.from(context).inflate(R.layout.charge_type_choise_pop_item_layout, null);
        }
        TextView name = ViewHolder.get(view, R.id.charge_type_choise_pop_item_layout_name);
        TextView surplus = ViewHolder.get(view, R.id.charge_type_choise_pop_item_layout_surplus);
        TextView moneyIcon = ViewHolder.get(view, R.id.charge_type_choise_pop_item_layout_money_icon);
        TextView money = ViewHolder.get(view, R.id.charge_type_choise_pop_item_layout_money);
        TextView check = ViewHolder.get(view, R.id.charge_type_choise_pop_item_layout_check);
        // The partake count is shown as it stands, so the unlimited text appears after the label.
        surplus.setText("剩余：" + data.getPartakeCount());
        money.setText(data.getChargeCount());
        // The equals test runs first, so the unlimited text never reaches Integer.valueOf. For
        // example, "3" gives 3 > 0 and the row is selectable, while "0" falls to the greyed
        // branch. Any other non-numeric text makes Integer.valueOf throw NumberFormatException.
        if ("不限制人数".equals(data.getPartakeCount()) || Integer.valueOf(data.getPartakeCount()) > 0) {
            name.setTextColor(context.getResources().getColor(R.color.txt_hei));
            surplus.setTextColor(context.getResources().getColor(R.color.grey));
            moneyIcon.setTextColor(context.getResources().getColor(R.color.jiazheng));
            money.setTextColor(context.getResources().getColor(R.color.jiazheng));
            // 选择
            if ("1".equals(data.getCheck())) {
                // Only a check value of exactly "1" shows the pressed drawable; any other value,
                // including null, shows the normal one.
                check.setBackgroundResource(R.drawable.check_press);
            } else {
                check.setBackgroundResource(R.drawable.check_normal);
            }
            // The property count is parsed as a double. For example, "5" gives 5.0 > 0, so the
            // name becomes the charge type followed by "(赠送5元物业币)" in red.
            if (Double.valueOf(data.getPropertyCount()) > 0) { // 判断if是否有赠送的物业币
                name.setText(Html.fromHtml(data.getChargeType() + "<font color='#FF0000'>(赠送" + data.getPropertyCount() + "元物业币)</font>"));
            } else {
                name.setText(data.getChargeType());
            }
        } else {
            // 当 收费剩余人数 <= 0 时显示为不可选
            if (Double.valueOf(data.getPropertyCount()) > 0) { // 判断if是否有赠送的物业币
                // Uses the same suffix as plain text, so it takes the greyed color set below
                // instead of red.
                name.setText(data.getChargeType() + "(" + "赠送" + data.getPropertyCount() + "元物业币" + ")");
            } else {
                name.setText(data.getChargeType());
            }
            name.setTextColor(context.getResources().getColor(R.color.no_choise));
            surplus.setTextColor(context.getResources().getColor(R.color.no_choise));
            moneyIcon.setTextColor(context.getResources().getColor(R.color.no_choise));
            money.setTextColor(context.getResources().getColor(R.color.no_choise));
            // The disabled radio is shown whatever the entity's check flag says.
            check.setBackgroundResource(R.drawable.btn_radio_no);

        }
        return view;
    }

}
