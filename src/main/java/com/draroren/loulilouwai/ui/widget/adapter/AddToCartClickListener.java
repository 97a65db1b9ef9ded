/*
 * Handles the add-to-cart button of a store list row: a user with an empty id is sent to the login
 * screen, otherwise the row's product id goes to the adapter, which posts it to the server.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class AddToCartClickListener implements View.OnClickListener {

    final ProSuperNewListAdapter adapter;
    final ProSuperNewEntity entity;

    AddToCartClickListener(ProSuperNewListAdapter adapter, ProSuperNewEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {

        // An empty user id counts as not logged in, and no cart request is made in that case.
        if (StringUtils.isEmpty(adapter.getLocalUser().getUserId())) {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        } else {
            // The product id sent to the server comes from getId(), the same value used as the
            // row tag.
            adapter.addToCart(entity.getId());
        }
    }
}
