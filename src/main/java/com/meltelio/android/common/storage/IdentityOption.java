package com.meltelio.android.common.storage;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.google.common.base.Optional;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.storage.settings.FileBackedPreference;
import com.meltelio.storage.settings.Options;

/**
 * This option lets you have ClientIdentity - which is essential a tuple of two strings-
 * Available as an atomic option. (Actually represented by two atomic options behind the scenes)
 *
 * It also contains some functions that can get you a legacy identity somewhere else on the device.
 */
public class IdentityOption implements Options.Option<ClientIdentity> {
  private final Options.Option<String> publicIdOption;
  private final Options.Option<String> secretOption;

  public IdentityOption(Options.Option<String> publicIdOption, Options.Option<String> secretOption) {
    this.publicIdOption = publicIdOption;
    this.secretOption = secretOption;
  }

  /**
   * Both parts must be present; a lone public id or lone secret counts as no identity.
   */
  @Override
  public Optional<ClientIdentity> get() {
    Optional<String> pid = publicIdOption.get();
    Optional<String> secret = secretOption.get();
    if (pid.isPresent() && secret.isPresent()) {
      return Optional.of(new ClientIdentity(pid.get(), secret.get()));
    } else {
      return Optional.absent();
    }
  }

  @Override
  public void set(ClientIdentity clientIdentity) {
    // The two options are written one after another, so a reader between the writes can see a
    // mixed pair. A null identity throws before either write.
    publicIdOption.set(clientIdentity.publicId);
    secretOption.set(clientIdentity.secret);
  }

  /**
   * Reads any legacy identities and returns them.
   *
   * You may want to copy these identities to your modern identity option, but shouldn't expect
   * clearing identities to reset this value.
   *
   * @param context a context for the registration prefs
   */
  public static Optional<ClientIdentity> getLegacyIdentityIfAvailable(Context context) {
    Optional<String> oldPid =
        FileBackedPreference.registrationPublicId(context).getString();
    Optional<String> oldSecret =
        FileBackedPreference.registrationSecret(context).getString();
    // Like get(), this requires both legacy values to be present.
    if (oldPid.isPresent() && oldSecret.isPresent()) {
      return Optional.of(new ClientIdentity(oldPid.get(), oldSecret.get()));
    }
    return Optional.absent();
  }

  /**
   * Returns an identity from another app on the phone, or absent.
   *
   * This does not itself upgrade the identity.
   */
  public static Optional<ClientIdentity> getIdentityFromOtherAppIfAvailable(Context context) {
    Uri identityContentUri = CommonContentProvider.getIdentityContentUri(context);
    ContentResolver resolver = context.getContentResolver();
    ContentProviderClient providerClient =
        resolver.acquireContentProviderClient(identityContentUri);
    // This is null when no provider serves the URI, for example when the other app is not
    // installed.
    if (providerClient == null) {
      return Optional.absent();
    }
    Cursor cursor;
    try {
      // The query may throw a RuntimeException if the other app was never opened,
      // so fail quietly instead of crashing
      cursor = providerClient.query(identityContentUri,
          null, // no projection
          null, // no selection
          null, // no selection args
          null // no sort order
      );
    } catch (RemoteException e) {
      Logger.wfmt("Error accessing content provider: %s", e.toString());
      return Optional.absent();
    } catch (Exception e) {
      Logger.wfmt("Error accessing content provider - the other app probably wasn't opened: %s",
          e.toString());
      return Optional.absent();
    } finally {
      // The client is released on every path, including the early returns from the catch blocks.
      providerClient.release();
    }
    // The cursor is used only after the client has been released.
    Optional<ClientIdentity> identity = CommonContentProvider.getIdentityFromCursor(cursor);
    if (!identity.isPresent()) {
      Logger.w("Invalid identity result from content provider");
      return Optional.absent();
    }
    return identity;
  }
}
