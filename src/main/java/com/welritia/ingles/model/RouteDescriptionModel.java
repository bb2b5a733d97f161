/*
 * Gson fills long_description, which is read through its getter.
 */
package com.welritia.ingles.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Route_Summary.json asset, filled by Gson.
 */
public class RouteDescriptionModel {
	@SerializedName("long_description")
	private String long_description;

	public String getLong_description() {
		return long_description;
	}
}
