/*
 * Starts activities and services within the app by handing each intent straight to the given
 * Context, Activity or Fragment, with no sanitizing or checks; every method returns true.
 */
package com.facebook.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import javax.inject.Inject;

class DefaultInternalIntentHandler implements InternalIntentHandler {

  @Inject
  public DefaultInternalIntentHandler() {
  }

  @Override
  public boolean startFacebookActivity(Intent intent, Context context) {
    context.startActivity(intent);
    return true;
  }

  @Override
  public boolean startFacebookActivityForResult(
      Intent intent,
      int requestCode,
      Activity context) {
    context.startActivityForResult(intent, requestCode);
    return true;
  }

  /**
   * The result is delivered to this support Fragment's onActivityResult, with the request code
   * passed unchanged.
   */
  @Override
  public boolean startFacebookActivityForResult(
      Intent intent,
      int requestCode,
      Fragment context) {
    context.startActivityForResult(intent, requestCode);
    return true;
  }

  @Override
  public boolean startFacebookService(Intent intent, Context context) {
    context.startService(intent);
    return true;
  }

}
