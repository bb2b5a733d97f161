/*
 * Public-field holder for a help message: two headers, an int image value, server metadata
 * strings, a Context, an activity name and a level number.
 */
package com.welritia.ingles.model;

import android.content.Context;

public class HelpMessageModel {
	public String header1;
	public String header2;
	public int image;
	public String updatedAt, localeSetting, objectId, createdAt;
	public Context context;
	public String activity;
	public int levelNo;
}
