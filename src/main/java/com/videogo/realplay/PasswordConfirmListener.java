/*
 * Handles the confirm button of the device password dialog. It closes the dialog and clears the
 * helper's reference to it, then reads the typed text. Non-empty text restarts real play for the
 * same URL with that password. Empty text is reported to the play manager's handler as play
 * failure 103.
 */
package com.videogo.realplay;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.videogo.util.LogUtil;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

    final EditText passwordInput;

    final String playUrl;

    final EZRealPlayerHelper playerHelper;

    PasswordConfirmListener(EZRealPlayerHelper playerHelper, EditText passwordInput, String playUrl) {
        this.playerHelper       = playerHelper;
        this.passwordInput = passwordInput;
        this.playUrl        = playUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        playerHelper.dismissDialog(playerHelper.passwordDialog);
        // Clearing the field after dismissal keeps the helper from holding on to the closed
        // dialog.
        playerHelper.passwordDialog = null;
        String password = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            LogUtil.i("EZRealPlayerHelper", "showPasswordDialog, get right password, startPlay again .this:" + playerHelper);
            playerHelper.startRealPlayTask(playUrl, password);
        } else {
            // 未输入密码
            LogUtil.i("EZRealPlayerHelper", "showPasswordDialog, send MSG_REALPLAY_PLAY_FAIL(103) .this:" + playerHelper);
            // An empty password starts no retry. The failure message carries 400028 as its
            // argument, and the caller's play-failure handling takes over.
            playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 103, 400028);
        }
    }
}
