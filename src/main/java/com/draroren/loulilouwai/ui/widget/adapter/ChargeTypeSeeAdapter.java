/*
 * Read-only version of the charge type list. Each row shows the name, remaining count and charge
 * amount, with no check marker and no selectable or greyed states. The property count decides
 * whether a red gift suffix is added to the name. Rows are inflated only when no recycled view is
 * passed.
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
 * 查看收费类型
 */

 public class ChargeTypeSeeAdapter extends BaseListAdapter<ChargeTypeEntity> {
    private Context context;


    public ChargeTypeSeeAdapter(Context context) {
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
        if (items != null && items.size() > 0)
            data = items.get(p);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.charge_type_see_pop_item_layout, null);
        }
        TextView name = ViewHolder.get(view, R.id.charge_type_see_pop_item_layout_name);
        TextView surplus = ViewHolder.get(view, R.id.charge_type_see_pop_item_layout_surplus);
        TextView money = ViewHolder.get(view, R.id.charge_type_see_pop_item_layout_money);
        // The remaining count is shown without parsing, so "不限制人数" or any other text appears as it
        // stands.
        surplus.setText("剩余：" + data.getPartakeCount());
        money.setText(data.getChargeCount());
        // The property count must parse as a number. For example, "0" keeps the plain name, and
        // "10" adds the red "(赠送10元物业币)" suffix.
        if (Double.valueOf(data.getPropertyCount()) > 0) { // 判断if是否有赠送的物业币
            name.setText(Html.fromHtml(data.getChargeType() + "<font color='#FF0000'>(赠送" + data.getPropertyCount() + "元物业币)</font>"));
        } else {
            name.setText(data.getChargeType());
        }

        return view;
    }
}
