/*
 * Dialog button handler on step 3. It marks AddS20cActivity as timed out and then closes it. The
 * host must be AddS20cActivity, or the cast throws.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class S20cStep3ExitListener implements DialogInterface.OnClickListener {
    final AddS20cStep3Fragment fragment;

    S20cStep3ExitListener(AddS20cStep3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        AddS20cActivity activity = (AddS20cActivity) fragment.hostActivity;
        activity.setTimeout(true);
        fragment.hostActivity.finish();
    }
}
