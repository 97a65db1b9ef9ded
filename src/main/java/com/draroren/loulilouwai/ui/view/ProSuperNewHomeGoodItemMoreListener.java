/*
 * View click handler that opens ProSuperNewListActivity and passes the fragment's typeId as the
 * check_type_id extra. Unlike the item taps it uses startActivity, so no result comes back.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class ProSuperNewHomeGoodItemMoreListener implements View.OnClickListener {
    final ProSuperNewHomeGoodItemFragment fragment;

    ProSuperNewHomeGoodItemMoreListener(ProSuperNewHomeGoodItemFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.hostActivity, ProSuperNewListActivity.class);
        intent.putExtra("check_type_id", this.fragment.typeId);
        this.fragment.startActivity(intent);
    }
}
