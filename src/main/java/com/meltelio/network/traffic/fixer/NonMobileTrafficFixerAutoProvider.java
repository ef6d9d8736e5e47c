/*
 * Builds a new NonMobileTrafficFixer with its default filter on each get call.
 */
package com.meltelio.network.traffic.fixer;

import com.facebook.inject.AbstractProvider;

public final class NonMobileTrafficFixerAutoProvider extends AbstractProvider<NonMobileTrafficFixer> {
    @Override
    public NonMobileTrafficFixer get() {
        return new NonMobileTrafficFixer();
    }

}
