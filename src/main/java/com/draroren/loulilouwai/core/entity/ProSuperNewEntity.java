/*
 * Holds one product or deal entry as a mutable bean. It has ids, titles, several price fields,
 * stock and sales counts, start, end and remaining times, status strings and image strings. Every
 * value is a String that is stored and returned unchanged, with no parsing and no link between
 * related fields. For example, leftTime is never computed from endTime, and leftNum is never
 * reduced when sellTotalNum rises. The class is used as the element type of several lists in
 * ProSuperNewHomeEntity.
 */
package com.draroren.loulilouwai.core.entity;

public class ProSuperNewEntity {
    /**
     * Sixteen fields share this single declaration. Each one starts as null, and each has its own
     * getter and setter.
     */
    private String id, panicId, title, normalPrice, discountPrice, endTime, leftTime, image,name,sellTotalNum,
            commentSatisfiedPercent,buyTotalPerson,leftNum,status,startTime,propertyCount;

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    /**
     * goodsStatus is stored separately from status. Each has its own accessor pair and neither
     * updates the other.
     */
    private String goodsStatus;
    public String getPropertyCount() {
        return propertyCount;
    }

    public void setPropertyCount(String propertyCount) {
        this.propertyCount = propertyCount;
    }
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public String getBuyTotalPerson() {
        return buyTotalPerson;
    }

    public void setBuyTotalPerson(String buyTotalPerson) {
        this.buyTotalPerson = buyTotalPerson;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSellTotalNum() {
        return sellTotalNum;
    }

    public void setSellTotalNum(String sellTotalNum) {
        this.sellTotalNum = sellTotalNum;
    }

    public String getCommentSatisfiedPercent() {
        return commentSatisfiedPercent;
    }

    public void setCommentSatisfiedPercent(String commentSatisfiedPercent) {
        this.commentSatisfiedPercent = commentSatisfiedPercent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPanicId() {
        return panicId;
    }

    public void setPanicId(String panicId) {
        this.panicId = panicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    /**
     * discountPrice, normalPrice and originalPrice are independent strings. No discount is
     * calculated here, so a view showing "9.90" against "12.00" relies only on the values the
     * caller set.
     */
    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the remaining-time text exactly as set. It is not recalculated from endTime or
     * startTime when read.
     */
    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

	/**
	 * productName, name and title are three distinct fields. Code that reads one will not see a
	 * value written to another.
	 */
	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	private String brandName;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	/**
	 * coverImage is independent of image, so either can be null while the other is set.
	 */
	private String coverImage;

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	private String shopName;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	private String originalPrice;

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * salesCount is a separate field from sellTotalNum and buyTotalPerson. The class keeps no
	 * relationship between them.
	 */
	private String salesCount;

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}
	private String shopPhone;

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
}
