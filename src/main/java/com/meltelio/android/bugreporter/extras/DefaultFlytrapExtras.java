/*
 * Supplies no extra bug-report fields: every call returns an empty immutable map whatever the
 * context. The injectable constructor lets Dagger build it.
 */
package com.meltelio.android.bugreporter.extras;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.bugreporter.extras.FlytrapExtras;

import java.util.Map;

import javax.inject.Inject;

public class DefaultFlytrapExtras implements FlytrapExtras {
	@Inject
	public DefaultFlytrapExtras() {}

    @Override
    public Map<String, String> getFlytrapExtras(Context context) {
        return ImmutableMap.of();
    }
}
