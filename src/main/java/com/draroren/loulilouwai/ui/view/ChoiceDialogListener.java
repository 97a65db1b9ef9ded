/*
 * Applies a pick from a choice dialog to the owning fragment's sex field, showing the label and
 * storing the value before calling its update.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.graphics.Color;

class ChoiceDialogListener implements DialogInterface.OnClickListener {

	final UpdatePersonalInfoFragment owner;
	final String[] names;
	final String[] values;

	ChoiceDialogListener(UpdatePersonalInfoFragment updatePersonalInfoFragment, String[] names, String[] values) {
		this.owner = updatePersonalInfoFragment;
		this.names = names;
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes both parallel arrays, so values needs at least as many entries as names.
		owner.sexText.setText(names[which]);
		owner.sexText.setTextColor(Color.BLACK);
		owner.userEntity.setSex(values[which]);
		owner.sex = values[which];
		owner.updateSex();
	}
}
