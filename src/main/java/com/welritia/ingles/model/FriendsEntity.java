/*
 * Mutable holder for one friend entry, with getter and setter pairs over package-private fields.
 * compareTo orders entries by distance. It parses both distance strings as floats, truncates each
 * to an int and subtracts, so distances with the same integer part compare as equal. A null or
 * non-numeric distance on either side makes the comparison throw.
 */
package com.welritia.ingles.model;

public class FriendsEntity implements Comparable<FriendsEntity> {
	public boolean isNewJoin() {
		return isNewJoin;
	}

	public void setNewJoin(boolean isNewJoin) {
		this.isNewJoin = isNewJoin;
	}

	public String getBriefIntro() {
		return briefIntro;
	}

	public void setBriefIntro(String briefIntro) {
		this.briefIntro = briefIntro;
	}

	/**
	 * This pair and isRadar/setRadar both read and write the same isradar field, so either setter
	 * changes what both getters return.
	 */
	public boolean isIsradar() {
		return isradar;
	}

	public void setIsradar(boolean isradar) {
		this.isradar = isradar;
	}

	public boolean isYouBlocked() {
		return isYouBlocked;
	}

	public void setYouBlocked(boolean isYouBlocked) {
		this.isYouBlocked = isYouBlocked;
	}

	public boolean isUserBlocked() {
		return isUserBlocked;
	}

	public void setUserBlocked(boolean isUserBlocked) {
		this.isUserBlocked = isUserBlocked;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public String getFriendRequestId() {
		return friendRequestId;
	}

	public void setFriendRequestId(String friendRequestId) {
		this.friendRequestId = friendRequestId;
	}

	public boolean isHideProfileFromPublic() {
		return hideProfileFromPublic;
	}

	public void setHideProfileFromPublic(boolean hideProfileFromPublic) {
		this.hideProfileFromPublic = hideProfileFromPublic;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	String fbId;
	String friendRequestId;
	boolean hideProfileFromPublic;
	String friendStatus;
	/**
	 * Two separate block flags, one per direction; setting one leaves the other unchanged.
	 */
	boolean isUserBlocked, isYouBlocked;
	String friendId;
	String friendEmail;
	String friendProfilePic;
	String friendName;
	String distance;
	String distanceUnit;
	boolean isLoggedIn;
	boolean isradar;
	boolean isChecked;
	boolean  isNewJoin;
	/**
	 * The only String field with an initializer. The other strings start as null until set.
	 */
	String briefIntro="";

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendEmail() {
		return friendEmail;
	}

	public void setFriendEmail(String friendEmail) {
		this.friendEmail = friendEmail;
	}

	public String getFriendProfilePic() {
		return friendProfilePic;
	}

	public void setFriendProfilePic(String friendProfilePic) {
		this.friendProfilePic = friendProfilePic;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public boolean isRadar() {
		return isradar;
	}

	public void setRadar(boolean isradar) {
		this.isradar = isradar;
	}

	/**
	 * Example: "12.9" against "12.1" gives 12 - 12 = 0, so they tie. "3.5" against "10" gives 3 -
	 * 10 = -7, so an ascending sort puts the nearer entry first. Float.parseFloat throws
	 * NumberFormatException on text that is not a number and NullPointerException on null.
	 */
	@Override
	public int compareTo(FriendsEntity another) {
		// The int cast truncates toward zero, dropping the fractional part before the subtraction.
		int anotherDistance = (int) Float.parseFloat(another.getDistance());
		return (int) Float.parseFloat(distance) - anotherDistance;
	}

}
