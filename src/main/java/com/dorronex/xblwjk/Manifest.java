/*
 * Declares string constants naming two custom permissions scoped to this app's package, for use in
 * permission checks.
 */
package com.dorronex.xblwjk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dorronex.xblwjk.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dorronex.xblwjk.permission.MIPUSH_RECEIVE";
  }
}
