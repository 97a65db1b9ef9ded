/*
 * Clamps the quantity typed into a GoodItemView's numEdit and reports it. onTextChanged forces
 * values below 1 to "1", caps them at the shopping car's left number and then at a positive
 * limit-buy number. A value that needs no capping goes to the listener with the item's position.
 * afterTextChanged calls sendUpdateRequest unless suppressWatcher is set, in which case it clears
 * the flag, so one change is skipped.
 */
package com.draroren.loulilouwai.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

class QuantityWatcher implements TextWatcher {
	QuantityWatcher(GoodItemView goodItemView) {
		this.itemView = goodItemView;

	}

	final GoodItemView itemView;

	@Override
	public void afterTextChanged(Editable s) {
		LogUtils.debug("TAG", "afterTextChanged--------------->");
		if (!itemView.suppressWatcher) {
			itemView.sendUpdateRequest();
		} else
			itemView.suppressWatcher = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtils.debug("TAG", "beforeTextChanged--------------->");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.debugAt("呵呵--------------->onchange");
		LogUtils.debug("TAG", "onTextChanged--------------->");
		// Empty text is left alone, so clearing the field reports nothing.
		if(itemView.numEdit.getText().toString().length()>=1){
			int	num = Integer.valueOf(itemView.numEdit.getText().toString());
			if(num<1){
				itemView.numEdit.setText("1");
				return;
			}
			int storeQuality=0;
			storeQuality=Integer.valueOf(itemView.shoppingCar.getLeftNum());	
			// A left number of 0 skips all capping and reporting.
			if(storeQuality!=0){

				if(num>Integer.valueOf(itemView.shoppingCar.getLeftNum())){
					// With 5 left and 8 typed, the text becomes "5"; that setText fires another
					// change that reports 5 if no limit cuts it further.
					itemView.numEdit.setText(itemView.shoppingCar.getLeftNum());
					num=Integer.parseInt(itemView.shoppingCar.getLeftNum());		

				}
				// An empty or non-positive limit means num is reported unchanged.
				if(!StringUtils.isEmpty(itemView.shoppingCar.getLimitBuyNum())){
					if(Integer.valueOf(itemView.shoppingCar.getLimitBuyNum())>0){
						// With a limit of 3 and num 5, the text becomes "3" and the change it
						// fires reports 3.
						if(num>Integer.valueOf(itemView.shoppingCar.getLimitBuyNum())){
							itemView.numEdit.setText(itemView.shoppingCar.getLimitBuyNum());
							num=Integer.parseInt(itemView.shoppingCar.getLimitBuyNum());		

						}
						else{
							itemView.listenerRef.get().numChangedListener(
									itemView.position, num);
						}
					}
					else{
						itemView.listenerRef.get().numChangedListener(
								itemView.position, num);
					}
				}
				else{
					itemView.listenerRef.get().numChangedListener(
							itemView.position, num);
				}
			}



		}
	}
}
