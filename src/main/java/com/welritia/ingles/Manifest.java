/*
 * Holds custom permission name strings as constants, nested in a permission class, so code can
 * refer to them by field name.
 */
package com.welritia.ingles;

/** Automatically generated manifest class. */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.parse.starter.permission.C2D_MESSAGE";
    public static final String PAYMENT_BROADCAST_PERMISSION = "com.welritia.ingles.PAYMENT_BROADCAST_PERMISSION";
  }
}
