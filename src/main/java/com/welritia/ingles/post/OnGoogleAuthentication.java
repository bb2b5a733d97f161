/*
 * A callback whose one method passes a user email string to whatever implements it.
 */
package com.welritia.ingles.post;

public interface OnGoogleAuthentication {
	public void setProfileData(String userEmail);
}
