/*
 * Confirmation-dialog button handler that hands its stored row position and text to
 * PostAdapter.unfollowUser and then dismisses the dialog; both values are fixed when the listener
 * is built.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
final PostAdapter owner;
final int position;
final String text;

ConfirmDeleteListener(PostAdapter owner, int position, String text){
this.owner = owner;
this.position = position;
this.text = text;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    owner.unfollowUser(position,text);
    dialog.dismiss();
}
}
