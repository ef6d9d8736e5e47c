package com.meltelio.android.common.storage.repository.interfaces;

import com.google.common.base.Optional;
import com.meltelio.android.common.client.ClientIdentity;

/**
 * The identity this device registered with the server, if registration went through.
 */
public interface RegistrationRepositoryInterface {
  /**
   * Absent while registration has not gone through.
   */
  public Optional<ClientIdentity> getRegisteredIdentity();

  public boolean isIdentityRegistered();
}
