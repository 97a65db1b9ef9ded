/*
 * Abstract base for menu adapters: subclasses supply the item list and mark a selection, while
 * setMenu stores the HorizontalScrollMenu the adapter serves.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import com.draroren.loulilouwai.ui.widget.HorizontalScrollMenu;

import java.util.List;

/**
 * 菜单选择的适配器
 * 
 */
public abstract class MenuBaseAdapter{

	private HorizontalScrollMenu menu;
	
	public MenuBaseAdapter() {
	}
	
	public void setMenu(HorizontalScrollMenu menu){
		this.menu = menu;
	}
	
	public abstract List getItems();
	
	public abstract void setItemSelected(int mPosition, boolean keep);
}
