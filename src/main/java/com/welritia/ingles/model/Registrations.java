package com.welritia.ingles.model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * This class represent DynamoDB table
 */
@DynamoDBTable(tableName = "Registrations")
public class Registrations {
	/**
	 * For these fields the attribute annotations sit on the setters, while for email and the names
	 * they sit on the getters, so a renamed attribute must be changed where its annotation
	 * actually is.
	 */
	private String versionCode;
	private String country;
	private String deviceModel;
	private String androidVersion;
	private String manufacturer;
	private String email, firstName, lastName;

	/**
	 * All attributes are strings, the version code too, so ordering or comparing versions needs
	 * parsing first.
	 */
	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * Stored in the VersionCode attribute.
	 * @param versionCode the versionCode to set
	 */
	@DynamoDBAttribute(attributeName = "VersionCode")
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Stored in the Country attribute.
	 * @param country the country to set
	 */
	@DynamoDBAttribute(attributeName = "Country")
	public void setCountry(String country) {
		this.country = country;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Stored in the DeviceModel attribute.
	 * @param deviceModel the deviceModel to set
	 */
	@DynamoDBAttribute(attributeName = "DeviceModel")
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	/**
	 * Stored in the AndroidVersion attribute.
	 * @param androidVersion the androidVersion to set
	 */
	@DynamoDBAttribute(attributeName = "AndroidVersion")
	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Stored in the Manufacturer attribute.
	 * @param manufacturer the manufacturer to set
	 */
	@DynamoDBAttribute(attributeName = "Manufacturer")
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * @return User's Email
	 * Hash key, stored in the Email attribute.
	 */
	@DynamoDBHashKey(attributeName = "Email")
	public String getEmail() {
		// Email is the hash key, so it must be set before saving, and two saves with the same
		// address target the same item.
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return User's First Name
	 * Stored in the FirstName attribute.
	 */
	@DynamoDBAttribute(attributeName = "FirstName")
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}


	/**
	 * @return User's Last Name
	 * Stored in the LastName attribute.
	 */
	@DynamoDBAttribute(attributeName = "LastName")
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
