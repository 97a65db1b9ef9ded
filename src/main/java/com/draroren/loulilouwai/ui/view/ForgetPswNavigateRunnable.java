/*
 * Marks the fragment as submitted, opens ForgetPSWNextActivity with the trimmed phone number under
 * "phone", and finishes the host activity so that back navigation does not return to it.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

class ForgetPswNavigateRunnable implements Runnable {

    final ForgetPSWFragment outer;

    ForgetPswNavigateRunnable(ForgetPSWFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.submitted = true;
        Intent intent = new Intent(outer.hostActivity, ForgetPSWNextActivity.class);
        intent.putExtra("phone", outer.phoneEdit.getText().toString().trim());
        outer.startActivity(intent);
        outer.hostActivity.finish();
    }
}
