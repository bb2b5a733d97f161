/*
 * Single-method interface that lets an implementer report, through isRoute, whether it is a route
 * entry.
 */
package com.welritia.ingles.model;

public interface Item {
	public boolean isRoute();
}
