/*
 * Holds the name string of the first-party provider gatekeeper.
 */
package com.facebook.content;

public class FirstPartySecureProviderGatekeepers {
  public static final String ANDROID_FIRST_PARTY_PROVIDER = "android_first_party_provider";
}
