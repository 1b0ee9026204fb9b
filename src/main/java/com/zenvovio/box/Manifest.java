/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.zenvovio.box;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zenvovio.box.permission.JPUSH_MESSAGE";
  }
}
