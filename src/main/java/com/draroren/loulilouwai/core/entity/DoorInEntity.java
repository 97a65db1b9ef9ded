/*
 * Holds a type name with a small price, a big price and a sum, all strings; sum is stored as given
 * and not computed from the two prices, so it can disagree with them.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class DoorInEntity implements Serializable {
	private String typeName;
	private String smallPrice;
	private String sum;
	private String bigPrice;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSmallPrice() {
		return smallPrice;
	}

	public void setSmallPrice(String smallPrice) {
		this.smallPrice = smallPrice;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getBigPrice() {
		return bigPrice;
	}

	public void setBigPrice(String bigPrice) {
		this.bigPrice = bigPrice;
	}
}
