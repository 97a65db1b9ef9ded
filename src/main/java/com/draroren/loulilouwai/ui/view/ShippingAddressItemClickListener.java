/*
 * Opens the detail screen for a tapped shipping address, passing its id, and waits for a result
 * under detailRequestCode.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ShippingAddressItemClickListener implements AdapterView.OnItemClickListener {

    final MyShippingAddressFragment fragment;

    ShippingAddressItemClickListener(MyShippingAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter index, so the row at position 3 reads
        // adapter item 2.
        String addressId = fragment.addressAdapter.getItem(position - 1).getId();
        Intent intent = new Intent(fragment.hostActivity, DetailShippingAddressActivity.class);
        intent.putExtra("id", addressId);
        fragment.startActivityForResult(intent, fragment.detailRequestCode);
    }

}
