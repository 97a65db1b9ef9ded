/*
 * Dialog button handler whose whole action is to dismiss the dialog it was pressed in.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
final PostAdapter owner;

DismissDialogListener(PostAdapter owner){
this.owner = owner;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
}
}
