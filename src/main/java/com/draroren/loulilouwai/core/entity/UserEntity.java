/*
 * Gathers user data into one mutable, serializable object: token and sign fields, house location
 * (village, building, unit, room) with meter numbers, property phone numbers, payment channel
 * values, social counts, profile details, skills and parking lock lists. Most values are Strings,
 * including counts, balances and yes/no values, so callers parse them. Several things appear under
 * more than one field, such as userName, username and name, or tel, userTel and userPhone. No
 * setter copies one field into another. A few extra getters expose existing fields under other
 * names.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserEntity implements Serializable {
	/**
	 * None of the fields is marked transient, so Java serialization writes this out along with
	 * every other field.
	 */
	private String token;
	/**
	 * cityId sits beside cityName, city and province, and each is set independently.
	 */
	private String cityId;
	private String userId;
	private String userName;
	/**
	 * getAuthStatus, further down, returns this same field, so setUserStatus changes both
	 * readings.
	 */
	private String userStatus;
	/**
	 * The water, electric and gas meter numbers are three unrelated strings, and nothing checks
	 * their format.
	 */
	private String waterMeterNum;
	private String electricMeterNum;
	private String gasMeterNum;
	/**
	 * buildingName, unitName and roomName sit beside buildingId, unitId and roomId. Each name and
	 * id is set on its own, so they can disagree.
	 */
	private String buildingName;
	private String unitName;
	private String roomName;
	private String ownerTel;
	private String ownerName;
	private String userPhoto;
	/**
	 * One of three real-name fields, with realName and userRealName. Each has its own setter, and
	 * none updates another.
	 */
	private String realname;
	private String villageId;
	/**
	 * villageId and villageName are set separately, so a new villageId does not refresh the name.
	 */
	private String villageName;
	private String buildingId;
	/**
	 * sex, gender and userSex are separate fields, and setting one does not fill the others.
	 */
	private String sex;
	private String unitId;
	private String roomId;
	/**
	 * tel, userTel and userPhone are separate phone fields, each with its own accessors.
	 */
	private String userTel;
	/**
	 * Paired with billsEndTime as start and end strings. Nothing here checks that the end follows
	 * the start.
	 */
	private String billsStartTiem;
	private String billsEndTime;
	/**
	 * Separate from propertyPhone near the end of the class. getPhone reads neither of them.
	 */
	private String propertyTel;
	/**
	 * Read by getComplainTel and also by getPhone, so both return the same string.
	 */
	private String complainTel;
	private String securityStaffTel;
	private String repairTel;
	private String userRelation;
	/**
	 * Primitive, so it reads false until setIsBind is called. Its getter is named getIsBind.
	 */
	private boolean isBind;
	/**
	 * Also returned by getLinkRelateId.
	 */
	private String relateInfoId;
	private String relateLinkNum;
	/**
	 * Stored and returned as given. No method here builds or checks it.
	 */
	private String loginSig;
	/**
	 * alipay, weixin and ccb also back getAlipayFlag, getWeixinFlag and getLzfFlag. Those getters
	 * have no setters, so the values are written through setAlipay, setWeixin and setCcb.
	 */
	private String alipay;
	private String weixin;
	private String ccb;
	private String cityName;
	/**
	 * parkLists and parkingLocks hold the same element type but are independent lists. Each getter
	 * returns the stored list itself, so changes made through it show up in this object.
	 */
	private List<ParkingLockEntity> parkLists;
	private String cellCount;
	/**
	 * isFollow and isSelf are Strings, not booleans, so callers compare their text.
	 */
	private String isFollow;
	/**
	 * uid, userId and id are three separate identifiers, and no method derives one from another.
	 */
	private String uid;
	private String isSelf;
	/**
	 * fansCount, followCount and weiboCount are counts stored as text. In Java, "3" + 1 gives
	 * "31", so parse before adding.
	 */
	private String fansCount;
	private String weiboCount;
	/**
	 * Kept as a String, so a balance such as "12.50" comes back exactly as set, with no rounding
	 * or parsing.
	 */
	private String balance;
	private String integral;
	private String id;
	private String addTime;
	private String image;
	private String followCount;
	/**
	 * Differs from userName only in letter case. getUsername and getUserName are separate
	 * accessors for separate fields.
	 */
	private String username;
	/**
	 * Time strings such as addTime and lastLoginTime are kept as text and never parsed here.
	 */
	private String lastLoginTime;
	private String department;
	private String jobTitle;
	private String workPhone;
	private String fax;
	private String level;
	/**
	 * points, score and integral are three separate String fields.
	 */
	private String points;
	private String score;
	private String zipCode;
	private String country;
	private String schoolName;
	private String sessionId;
	private String degree;
	private String major;
	private String remark;
	private String nationality;
	/**
	 * A single String even if it lists several tags, so splitting is left to callers.
	 */
	private String tags;
	/**
	 * status is separate from userStatus, and getAuthStatus reads userStatus, not this field.
	 */
	private String status;
	private String registerSource;
	private String note;
	private String pinyin;
	private String birthplace;
	private String education;
	private String occupation;
	private String industry;
	/**
	 * Primitive, so false until set. Read it through getVerified.
	 */
	private boolean verified;
	private String province;
	private String city;
	private String extra;
	private String company;
	/**
	 * nickname sits beside userName, username and name, and none is filled from another.
	 */
	private String nickname;
	private String gender;
	private String birthday;
	/**
	 * Declared as ArrayList, so setSkills accepts only an ArrayList, and getSkills returns the
	 * stored list itself.
	 */
	private ArrayList<SkillEntity> skills;
	private String tel;
	private String userRealName;
	private String userSex;
	/**
	 * Primitive, so false until setZenlavex is called.
	 */
	private boolean zenlavex;
	private List<ParkingLockEntity> parkingLocks;
	private String signature;
	/**
	 * avatar, image and userPhoto are three separate picture fields.
	 */
	private String avatar;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getWaterMeterNum() {
		return waterMeterNum;
	}

	public void setWaterMeterNum(String waterMeterNum) {
		this.waterMeterNum = waterMeterNum;
	}

	public String getElectricMeterNum() {
		return electricMeterNum;
	}

	public void setElectricMeterNum(String electricMeterNum) {
		this.electricMeterNum = electricMeterNum;
	}

	public String getGasMeterNum() {
		return gasMeterNum;
	}

	public void setGasMeterNum(String gasMeterNum) {
		this.gasMeterNum = gasMeterNum;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getOwnerTel() {
		return ownerTel;
	}

	public void setOwnerTel(String ownerTel) {
		this.ownerTel = ownerTel;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getVillageId() {
		return villageId;
	}

	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getBillsStartTiem() {
		return billsStartTiem;
	}

	public void setBillsStartTiem(String billsStartTiem) {
		this.billsStartTiem = billsStartTiem;
	}

	public String getBillsEndTime() {
		return billsEndTime;
	}

	public void setBillsEndTime(String billsEndTime) {
		this.billsEndTime = billsEndTime;
	}

	public String getPropertyTel() {
		return propertyTel;
	}

	public void setPropertyTel(String propertyTel) {
		this.propertyTel = propertyTel;
	}

	public String getComplainTel() {
		return complainTel;
	}

	public void setComplainTel(String complainTel) {
		this.complainTel = complainTel;
	}

	public String getSecurityStaffTel() {
		return securityStaffTel;
	}

	public void setSecurityStaffTel(String securityStaffTel) {
		this.securityStaffTel = securityStaffTel;
	}

	public String getRepairTel() {
		return repairTel;
	}

	public void setRepairTel(String repairTel) {
		this.repairTel = repairTel;
	}

	public String getUserRelation() {
		return userRelation;
	}

	public void setUserRelation(String userRelation) {
		this.userRelation = userRelation;
	}

	public boolean getIsBind() {
		return isBind;
	}

	public void setIsBind(boolean isBind) {
		this.isBind = isBind;
	}

	public String getRelateInfoId() {
		return relateInfoId;
	}

	public void setRelateInfoId(String relateInfoId) {
		this.relateInfoId = relateInfoId;
	}

	public String getRelateLinkNum() {
		return relateLinkNum;
	}

	public void setRelateLinkNum(String relateLinkNum) {
		this.relateLinkNum = relateLinkNum;
	}

	public String getLoginSig() {
		return loginSig;
	}

	public void setLoginSig(String loginSig) {
		this.loginSig = loginSig;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getCcb() {
		return ccb;
	}

	public void setCcb(String ccb) {
		this.ccb = ccb;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<ParkingLockEntity> getParkLists() {
		return parkLists;
	}

	public void setParkLists(List<ParkingLockEntity> parkLists) {
		this.parkLists = parkLists;
	}

	public String getCellCount() {
		return cellCount;
	}

	public void setCellCount(String cellCount) {
		this.cellCount = cellCount;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getWeiboCount() {
		return weiboCount;
	}

	public void setWeiboCount(String weiboCount) {
		this.weiboCount = weiboCount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRegisterSource() {
		return registerSource;
	}

	public void setRegisterSource(String registerSource) {
		this.registerSource = registerSource;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public boolean getVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/** The pay screens read the payment ways the server offers under these names. */
	public String getAlipayFlag() {
		// Returns alipay, the same field getAlipay reads.
		return alipay;
	}

	public String getWeixinFlag() {
		// Returns weixin, the same field getWeixin reads.
		return weixin;
	}

	public String getLzfFlag() {
		// Returns ccb, the same field getCcb reads.
		return ccb;
	}

	public ArrayList<SkillEntity> getSkills() {
		return skills;
	}

	public void setSkills(ArrayList<SkillEntity> skills) {
		// Stores the passed list itself, so later edits to the caller's list show up here.
		this.skills = skills;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public boolean getZenlavex() {
		return zenlavex;
	}

	public void setZenlavex(boolean zenlavex) {
		this.zenlavex = zenlavex;
	}

	public List<ParkingLockEntity> getParkingLocks() {
		return parkingLocks;
	}

	public void setParkingLocks(List<ParkingLockEntity> parkingLocks) {
		// Keeps the caller's list rather than a copy, so edits on either side are shared.
		this.parkingLocks = parkingLocks;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** The property's complaint line: the complain_tel the user is saved with (the complaint form shows and dials it). */
	public String getPhone() {
		// Returns complainTel, not tel, userTel, userPhone, propertyTel or propertyPhone.
		return complainTel;
	}

	/** The house the user is linked to: the relate_info_id the user is saved with. */
	public String getLinkRelateId() {
		// Same field as getRelateInfoId. There is no matching setter under this name.
		return relateInfoId;
	}

	/** Whether the user is verified as the house's owner: the user_status the user is saved with. */
	public String getAuthStatus() {
		// Returns the raw userStatus string without turning it into a boolean.
		return userStatus;
	}
	/**
	 * Declared among the methods rather than with the fields above, which changes nothing in Java.
	 * It is separate from userName and username.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * A plain description string, separate from remark, note and signature.
	 */
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Held on its own, and nothing here ties it to villageId or roomId.
	 */
	private String familyId;

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	/**
	 * Separate from realname above. The two differ only in letter case and have separate
	 * accessors.
	 */
	private String realName;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
	/**
	 * cellName, cellId and cellCount are separate strings, and none is worked out from the others.
	 */
	private String cellName;

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}
	/**
	 * A single String, so any structure inside it is left to callers.
	 */
	private String payerInfo;

	public String getPayerInfo() {
		return payerInfo;
	}

	public void setPayerInfo(String payerInfo) {
		this.payerInfo = payerInfo;
	}
	/**
	 * Separate from token, and setting one leaves the other unchanged.
	 */
	private String villageToken;

	public String getVillageToken() {
		return villageToken;
	}

	public void setVillageToken(String villageToken) {
		this.villageToken = villageToken;
	}
	/**
	 * Another phone field, beside tel and userTel.
	 */
	private String userPhone;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	/**
	 * Separate from unitId and unitName.
	 */
	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * Separate from propertyTel, and neither setter fills the other.
	 */
	private String propertyPhone;

	public String getPropertyPhone() {
		return propertyPhone;
	}

	public void setPropertyPhone(String propertyPhone) {
		this.propertyPhone = propertyPhone;
	}
	/**
	 * account and userAccount are separate fields with separate accessors.
	 */
	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * Pairs in name with cellName but is set on its own.
	 */
	private String cellId;

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}
	/**
	 * Like account above, but the two are not kept in step.
	 */
	private String userAccount;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
