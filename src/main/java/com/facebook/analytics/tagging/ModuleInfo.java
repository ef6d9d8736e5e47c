/*
 * Holds one module stack entry: a tag, a class name and its own copy of extra data.
 */
package com.facebook.analytics.tagging;

import java.util.HashMap;
import java.util.Map;

public class ModuleInfo {

  private final String mTag;
  private final String mClassName;
  private final Map<String, ?> mExtraData;

  public ModuleInfo(String tag, String className, Map<String, ?> extraData) {
    mTag = tag;
    mClassName = className;
    // A null map becomes an empty one, so getExtraData never returns null.
    if (extraData == null) {
      mExtraData = new HashMap<String, Object>();
    } else {
      mExtraData = new HashMap<String, Object>(extraData);
    }
  }

  public String getTag() {
    return mTag;
  }

  public String getClassName() {
    return mClassName;
  }

  public Map<String, ?> getExtraData() {
    return mExtraData;
  }

  @Override
  public String toString() {
    // A null tag prints as empty text, so class A without a tag gives "A:".
    return mClassName + ":" + (mTag == null ? "" : mTag);
  }

}
