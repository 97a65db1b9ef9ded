package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draroren.loulilouwai.core.entity.TypeEntity;

/**
 * Visitor sex picker: the tapped option's id becomes the fragment's sex, its name is shown and the
 * dialog closes.
 */
class TypePickerListener implements AdapterView.OnItemClickListener {

    final FriendVisitDetailFragment fragment;
    final TextView textView;
    final AlertDialog dialog;

    TypePickerListener(FriendVisitDetailFragment fragment, TextView textView, AlertDialog dialog) {
        this.fragment = fragment;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeEntity type = (TypeEntity) fragment.sexOptions.get(position);
        fragment.sex = type.getId();
        textView.setText(type.getName());
        dialog.dismiss();
    }
}
