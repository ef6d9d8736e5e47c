package com.meltelio.android.common.utils;

import android.content.Intent;

/** Utility methods for logging. */
public class LogUtils {
  /** Given an intent return a string with useful description, using {@code String.format()} */
  public static String describeIntent(Intent intent) {
    // When logging is off this returns early, so the intent and its extras are never formatted.
    if (!Logger.SHOULD_LOG) {
      return "";
    }

    if (intent == null) {
      return "intent=null";
    } else {
      return String.format(
          "intent=%s, action=%s, extras=%s",
          intent, intent.getAction(), intent.getExtras());
    }
  }
}
