/*
 * Holds one custom permission name as a constant for use in code.
 */
package com.dradevio.app;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.dradevio.app.permission.RECEIVE_MSG";
  }
}
