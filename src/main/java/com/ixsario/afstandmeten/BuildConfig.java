package com.ixsario.afstandmeten;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
