/*
 * Declares a source of string key-value extras, computed from an Android Context.
 */
package com.meltelio.android.common.bugreporter.extras;

import android.content.Context;

import java.util.Map;

public interface FlytrapExtras {
	public Map<String,String> getFlytrapExtras(Context context);
}
