/*
 * Manages the user's delivery addresses for a ListView, reading its own addresses list rather than
 * the base class items. Each row offers a default toggle, edit and delete: edit and set-default go
 * straight to the AddressActionListener, while delete first asks for confirmation. setRight marks
 * one address as default locally and deleteItem drops entries by id, each then redrawing, so the
 * owner can update the list without reloading it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

import java.util.List;

/**
 * 我的收货地址
 */

public class MyAddressAdapter extends BaseListAdapter {
    /**
     * setNewList stores the caller's list object itself, and clear, setRight and deleteItem change
     * that same object in place.
     */
    List<MyAddressEntity> addresses;
    private Context context;
    /**
     * Overwritten with each bound row's id, so it holds the id of the row bound last.
     */
    String selectedId = "";

    public MyAddressAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public MyAddressEntity getItem(int position) {
        return addresses == null ? null : addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyAddressEntity entity = null;
        // entity stays null for an empty list; the binding block below is then skipped and the row
        // shows the layout as inflated or recycled.
        if (addresses != null && addresses.size() > 0) {
            entity = addresses.get(position);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_address_item, null);
        }
        TextView name = (TextView) ViewHolder.get(convertView, R.id.address_name);
        TextView address = (TextView) ViewHolder.get(convertView, R.id.address);
        ImageView rightImage = (ImageView) ViewHolder.get(convertView, R.id.address_right);
        LinearLayout right = (LinearLayout) ViewHolder.get(convertView, R.id.right_layout);
        TextView tel = (TextView) ViewHolder.get(convertView, R.id.tel);
        TextView defaultAddress = (TextView) ViewHolder.get(convertView, R.id.default_address);
        TextView edit = (TextView) ViewHolder.get(convertView, R.id.edit);
        TextView delete = (TextView) ViewHolder.get(convertView, R.id.delete);
        if (entity!=null){
            selectedId = entity.getId();
            name.setText(entity.getName());
            address.setText(entity.getAddress());
            tel.setText(entity.getTel());
            // Type "1" marks the default address, showing the default label and the pressed check
            // image; any other type hides the label and shows the normal check.
            if (entity.getType().equals("1")){
                defaultAddress.setVisibility(View.VISIBLE);
                rightImage.setBackgroundResource(R.drawable.check_press);
            }else{
                defaultAddress.setVisibility(View.GONE);
                rightImage.setBackgroundResource(R.drawable.check_normal);
            }
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the check marks locally first, then asks the listener to store the
                    // new default, reading the id at click time.
                    setRight(position);
                    listener.setDefaultAddress(addresses.get(position).getId());
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.editAddress(addresses.get(position).getId());
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(addresses.get(position).getId());
                }
            });
        }
        return convertView;
    }

    void confirmDelete(final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("是否删除");
        dialog.setMessage("您确定要删除这个收货地址么？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.deleteAddress(id);
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public void setNewList(List<MyAddressEntity> list) {
        this.addresses = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // A null list is left as is and no redraw is requested.
        if (addresses != null) {
            addresses.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sets type "1" on the entry at position and "0" on every other, e.g. position 2 in a list of
     * four gives 0,0,1,0; a position outside the list leaves none marked "1".
     */
    public void setRight(int position) {
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                if (i == position) {
                    addresses.get(i).setType("1");
                } else {
                    addresses.get(i).setType("0");
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Null until setCallback; the row click handlers and the delete confirmation call it.
     */
    AddressActionListener listener;

    public void setCallback(AddressActionListener l) {
        this.listener = l;
    }

    /**
     * Compares each entry's id with equals, removes matching entries, and redraws even when
     * nothing matched.
     */
    public void deleteItem(String id) {
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getId().equals(id)) {
                    addresses.remove(i);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    // 对外的接口
    public interface AddressActionListener {
        void deleteAddress(String id);

        void editAddress(String id);

        void setDefaultAddress(String id);
    }
}
