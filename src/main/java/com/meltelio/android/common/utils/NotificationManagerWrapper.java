package com.meltelio.android.common.utils;

import android.app.Notification;

/**
 * An interface for things that are notifiable.
 */
public interface NotificationManagerWrapper {

  /**
   * Shows or replaces the notification that has this id.
   */
  void update(int id, Notification notification);

  void cancel(int id);

  /**
   * Shows or replaces the app's ongoing notification that has this id and text.
   */
  void updatePersistent(int id, String message);
}
