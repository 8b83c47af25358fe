/*
 * Key names for values saved with Hawk; PLAY_RECORD and PLAY_HISTORY are used by the play record
 * and history stores.
 */
package com.quadarix.base.helper.storage;

public class StorageKeys {
  public static final String PROGUARD_CLEAR_KEY = "proguardClear0";
  public static final String ACCOUNT            = "account";
  public static final String PLAY_RECORD        = "playRecord";
  public static final String PLAY_HISTORY       = "playHistory";
}
