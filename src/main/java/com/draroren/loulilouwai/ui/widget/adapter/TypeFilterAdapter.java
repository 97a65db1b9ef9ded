package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;

import com.draroren.loulilouwai.core.entity.TypeEntity;

import java.util.List;

/**
 * The filter grids of the order, complaint and collection screens: TypeAreaAdapter under the
 * names those screens call. Nothing is selected until one of the setters runs.
 */
public class TypeFilterAdapter extends TypeAreaAdapter {

	public TypeFilterAdapter(Context context) {
		super(context);
		setText("");
	}

	public void setTypes(List<TypeEntity> types) {
		setList(types);
	}

	public void setSelected(String name) {
		setText(name);
	}

	public void setSelectedName(String name) {
		setText(name);
	}

	public void check(String name) {
		setText(name);
	}
}
