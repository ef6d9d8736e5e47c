/*
 * Holds three public, mutable strings that the constructor sets together.
 */
package com.meltelio.android.common.utils;

public class MarauderConst {

  public String appId;
  public String loginSecret;
  public String appVersion;

  public MarauderConst(String appId, String loginSecret, String appVersion) {
    this.appId = appId;
    this.loginSecret = loginSecret;
    this.appVersion = appVersion;
  }
}
