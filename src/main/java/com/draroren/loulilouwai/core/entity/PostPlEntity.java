/*
 * Holds one post comment or reply as a mutable bean. It has string ids, text, counters and flags,
 * two UserEntity references, and several image and reply lists. Every accessor stores or returns
 * the reference exactly as given. Nothing is parsed, defaulted or validated, so unset fields read
 * as null. Several pairs of fields hold similar values under different names, such as uid and
 * author, or image and imageList. These are kept separately, and the class never fills one from
 * another.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;

public class PostPlEntity {
    /**
     * Six string fields are declared in one statement. supportCount and supportSupported stay
     * strings, so a count like "3" must be parsed before any arithmetic.
     */
    private String id,uid,createTime,content,supportCount,supportSupported;
    /**
     * user and toUser are two independent UserEntity references. Setting one leaves the other
     * unchanged, and either may be null.
     */
    private UserEntity user;
    /**
     * canDelete is a String flag rather than a boolean. Its text has to be compared by the caller.
     */
    private String weiboId,toCommentId,canDelete;
    private UserEntity toUser;

    /**
     * Returns the bigImage list itself. No size or order is enforced between this list and image,
     * so index i in one is not guaranteed to match index i in the other.
     */
    public List<String> getBigImage() {
        return bigImage;
    }

    public void setBigImage(List<String> bigImage) {
        this.bigImage = bigImage;
    }

    /**
     * bigImage, image and imageList (declared below) are three separate lists. Filling one does
     * not fill the others.
     */
    private List<String> bigImage;
    private List<String> image;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    /**
     * Returns the stored count text unchanged. It may be null if it was never set.
     */
    public String getSupportCount() {

        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getSupportSupported() {
        return supportSupported;
    }

    public void setSupportSupported(String supportSupported) {
        this.supportSupported = supportSupported;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    public String getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }

    public UserEntity getToUser() {
        return toUser;
    }

    public void setToUser(UserEntity toUser) {
        this.toUser = toUser;
    }

	private String postId;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
	/**
	 * author is a plain string kept apart from the user object above, so the two can disagree.
	 */
	private String author;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	private String replyTarget;

	public String getReplyTarget() {
		return replyTarget;
	}

	public void setReplyTarget(String replyTarget) {
		this.replyTarget = replyTarget;
	}
	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * A raw List, so element types are not checked. Callers cast elements when reading and get a
	 * ClassCastException if the type is wrong.
	 */
	private List imageList;

	public List getImageList() {
		return imageList;
	}

	public void setImageList(List imageList) {
		this.imageList = imageList;
	}
	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	private String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Also a raw List that is held by reference. Replies added through the returned list change
	 * this entity directly.
	 */
	private List replyList;

	public List getReplyList() {
		return replyList;
	}

	public void setReplyList(List replyList) {
		this.replyList = replyList;
	}
}
