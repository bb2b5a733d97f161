/*
 * DynamoDBMapper maps an instance through the annotated getters, and loading needs the setter that
 * matches each one. The item is keyed only by OrderId, so saving another purchase with the same
 * order id writes to the same item. Fields the caller never sets are left null, except
 * PurchaseDate, which defaults to 0.
 */
package com.welritia.ingles.model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One store purchase in table "Transactions", keyed by the store's order id.
 */
@DynamoDBTable(tableName = "Transactions")
public class Transactions {

	private String OrderId;
	private String PurchaseToken;
	private String Email;
	private String Subscription;
	private String PurchaseBy;
	/**
	 * A primitive, so an unset date is stored as 0 rather than left out.
	 */
	private long PurchaseDate;

	/**
	 * The only key attribute, so it must be set before save or load.
	 */
	@DynamoDBHashKey(attributeName = "OrderId")
	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}

	@DynamoDBAttribute(attributeName = "PurchaseToken")
	public String getPurchaseToken() {
		return PurchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.PurchaseToken = purchaseToken;
	}

	@DynamoDBAttribute(attributeName = "Email")
	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	@DynamoDBAttribute(attributeName = "Subscription")
	public String getSubscription() {
		return Subscription;
	}

	public void setSubscription(String subscription) {
		this.Subscription = subscription;
	}

	@DynamoDBAttribute(attributeName = "PurchaseBy")
	public String getPurchaseBy() {
		return PurchaseBy;
	}

	public void setPurchaseBy(String purchaseBy) {
		this.PurchaseBy = purchaseBy;
	}

	/** Epoch milliseconds. */
	@DynamoDBAttribute(attributeName = "PurchaseDate")
	public long getPurchaseDate() {
		return PurchaseDate;
	}

	public void setPurchaseDate(long purchaseDate) {
		this.PurchaseDate = purchaseDate;
	}
}
