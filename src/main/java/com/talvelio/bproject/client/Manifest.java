/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.talvelio.bproject.client;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.talvelio.bproject.client.permission.JPUSH_MESSAGE";
  }
}
