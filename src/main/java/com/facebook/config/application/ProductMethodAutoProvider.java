/*
 * Gets the FbAppType from the injector and has FbAppTypeModule map it to a Product.
 */
package com.facebook.config.application;

import com.facebook.inject.AbstractProvider;

public final class ProductMethodAutoProvider extends AbstractProvider<Product> {
  @Override public Product get() {
    return FbAppTypeModule.provideProduct(getInstance(FbAppType.class));
  }
}
