/*
 * Handles the panic-buy button of a product row: without a stored user id it opens the login
 * screen, otherwise it opens the panic-buy confirmation screen for that product.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.ProSuperNewPanicBuyConfirmActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class PanicBuyClickListener implements View.OnClickListener {

    final ProSuperNewPanicBuyAdapter adapter;
    final ProSuperNewEntity entity;

    PanicBuyClickListener(ProSuperNewPanicBuyAdapter adapter, ProSuperNewEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {

        // An empty user id counts as logged out, so the confirmation screen is never reached
        // without a login.
        if (StringUtils.isEmpty(adapter.getLocalUser().getUserId())) {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        } else {
            // Only the panic id is passed; no other product fields go to the confirmation screen.
            Intent intent = new Intent(adapter.context, ProSuperNewPanicBuyConfirmActivity.class);
            // The panic id is passed under "good_ids"; the confirmation screen sends it as panic_id.
            intent.putExtra("good_ids", entity.getPanicId());
            adapter.context.startActivity(intent);
        }
    }
}
