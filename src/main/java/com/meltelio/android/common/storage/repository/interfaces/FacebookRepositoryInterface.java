package com.meltelio.android.common.storage.repository.interfaces;

import com.google.common.base.Optional;

/**
 * The user's Facebook id, once the user has logged in with Facebook.
 */
public interface FacebookRepositoryInterface {
  /**
   * Absent while the user has not logged in with Facebook.
   */
  public Optional<String> getFbId();
}
