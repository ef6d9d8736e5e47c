package com.facebook.common.i18n;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RTLUtil {
  private final Context mContext;

  @Inject
  public RTLUtil(Context context) {
    mContext = context;
  }

  public boolean isLayoutDirectionRTL() {
    return isLayoutDirectionRTL(mContext);
  }

  /**
   * Checks whether the app supports RTL and the current configuration's
   * layout direction is RTL.
   */
  public static boolean isLayoutDirectionRTL(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // If the manifest does not enable RTL support, LTR is reported even in an RTL locale.
      if ((applicationInfo.flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == 0) {
        return false;
      } else {
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
      }
    } else {
      // Before API 17 there is no layout direction, so LTR is always assumed.
      return false;
    }
  }

  public Drawable getRTLDrawable(int drawableResId) {
    if (isLayoutDirectionRTL()) {
      // Decode the resource into a bitmap, then create a  bitmap drawable
      // that mirrors and draws it.  This only works for things like icons,
      // not drawables with states.
      final Bitmap bitmap = BitmapFactory.decodeResource(
          mContext.getResources(),
          drawableResId);

      return new BitmapDrawable(mContext.getResources(), bitmap) {
        @Override
        public void draw(Canvas canvas) {
          canvas.save();
          // This mirrors horizontally about the bitmap centre. Integer halves can shift odd widths
          // by half a pixel.
          canvas.scale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
          super.draw(canvas);
          // Restoring undoes the mirroring, so later draws on the canvas are unaffected.
          canvas.restore();
        }
      };
    } else {
      return mContext.getResources().getDrawable(drawableResId);
    }
  }
}
