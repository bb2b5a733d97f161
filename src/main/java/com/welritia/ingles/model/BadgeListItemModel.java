/*
 * Public-field holder for one badge list row: a header with a name, or a Parse object with an
 * availability flag.
 */
package com.welritia.ingles.model;

import com.parse.ParseObject;

public class BadgeListItemModel {
	public boolean isHeader;
	public boolean isBadgeAvailable;
	public String headerName;
	public ParseObject parseObject;
}
