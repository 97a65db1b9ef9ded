package com.draroren.loulilouwai.core.entity;

import java.util.List;

/**
 * Every field starts null. supportCount, supportSupported and canDelete are text, not numbers or
 * booleans, so callers parse or compare them as strings. user and toUser are independent
 * references, and nothing here ties toUser to toCommentId.
 */
public class PostPlEntity {
    private String id,uid,createTime,content,supportCount,supportSupported;
    private UserEntity user;
    private String weiboId,toCommentId,canDelete;
    private UserEntity toUser;

    /**
     * bigImage and image are two separate lists, and nothing keeps their lengths equal or their
     * entries paired. Both are stored and returned by reference.
     */
    public List<String> getBigImage() {
        return bigImage;
    }

    public void setBigImage(List<String> bigImage) {
        this.bigImage = bigImage;
    }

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
}
