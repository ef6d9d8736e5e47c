/*
 * Launches activities outside the app after passing each intent to the injected IntentSanitizer,
 * and starts services directly. Every method reports success by returning true; exceptions from
 * the platform start calls propagate to the caller.
 */
package com.facebook.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import javax.inject.Inject;

class DefaultExternalIntentHandler implements ExternalIntentHandler {

  private final IntentSanitizer mIntentSanitizer;

  @Inject
  public DefaultExternalIntentHandler(IntentSanitizer intentSanitizer) {
    mIntentSanitizer = intentSanitizer;
  }

  @Override
  public boolean startNonFacebookActivity(Intent intent, Context context) {
    mIntentSanitizer.sanitizeExternalIntent(intent);
    context.startActivity(intent);
    return true;
  }

  @Override
  public boolean startNonFacebookActivityForResult(
      Intent intent,
      int requestCode,
      Activity context) {
    mIntentSanitizer.sanitizeExternalIntent(intent);
    context.startActivityForResult(intent, requestCode);
    return true;
  }

  /**
   * The result comes back to this support Fragment's onActivityResult with the given request code,
   * not only to its host activity.
   */
  @Override
  public boolean startNonFacebookActivityForResult(
      Intent intent,
      int requestCode,
      Fragment context) {
    mIntentSanitizer.sanitizeExternalIntent(intent);
    context.startActivityForResult(intent, requestCode);
    return true;
  }

  @Override
  public boolean startNonFacebookService(Intent intent, Context context) {
    context.startService(intent);
    return true;
  }
}
