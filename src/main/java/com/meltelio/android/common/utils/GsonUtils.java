package com.meltelio.android.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtils {
  public static Map<String, ?> jsonObjectStringToMap(Gson gson, String jsonObjectString) {
    Type type = new TypeToken<Map<String, ?>>(){}.getType();
    return gson.fromJson(jsonObjectString, type);
  }
}
