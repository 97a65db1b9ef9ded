/*
 * Sign-up button handler. With no selected charge type, or one whose charge type is empty, it
 * shows a toast and leaves the popup open. Otherwise it launches SignUpActivity with the
 * selection's id, type and count plus the activity id, then closes the popup.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.utils.StringUtils;

class WebViewSignUpClickListener  implements View.OnClickListener {
    final WebViewFragment fragment;
    final String id;

    WebViewSignUpClickListener(WebViewFragment fragment, String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // selectedChargeType is set by WebViewChargeTypeItemListener, so it stays null until a
        // selectable row has been tapped.
        if (fragment.selectedChargeType == null || StringUtils.isEmpty(fragment.selectedChargeType.getChargeType())) {
            fragment.showToast("请选择收费类型", fragment.hostActivity);
        }else{
            Intent intent = new Intent(fragment.hostActivity, SignUpActivity.class);
            intent.putExtra("charge_type_id", fragment.selectedChargeType.getId());
            intent.putExtra("id", id);
            intent.putExtra("charge_type", fragment.selectedChargeType.getChargeType());
            intent.putExtra("charge_count", fragment.selectedChargeType.getChargeCount());
            fragment.startActivity(intent);
            // The popup closes only on the launch path, so after the toast the user can still pick
            // a type.
            fragment.popupWindow.dismiss();
        }
    }
}
