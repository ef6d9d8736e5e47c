/*
 * Sets opacity on views and image drawables across Android versions. Where the platform setter
 * exists it is called directly; below that API level a zero-length AlphaAnimation is applied
 * instead. setImageAlpha takes 0 to 255 and, on older versions, rescales it to the 0 to 1 range
 * that setAlpha expects.
 */
package com.facebook.ui.compat.opacity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.facebook.infer.annotation.Assertions;

/**
 * Built-in methods for working with image opacity aren't supported by older Android versions, so
 * this class uses Android built-ins to simulate them.
 */
public class ImageViewOpacity {
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void setAlpha(View view, float alpha) {
    Assertions.assertCondition(alpha >= 0 && alpha <= 1.0f);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      view.setAlpha(alpha);
    } else {
      final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
      animation.setDuration(0);
      // Keeps the final alpha after the animation ends; without this the view would return to full
      // opacity.
      animation.setFillAfter(true);
      view.startAnimation(animation);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static void setImageAlpha(ImageView imageView, int alpha) {
    Assertions.assertCondition(alpha >= 0 && alpha <= 255);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      imageView.setImageAlpha(alpha);
    } else {
      setAlpha(imageView, alpha / 255.0f);
    }
  }
}
