/*
 * Exposes the public id of the client identity registered in the repository, as an Optional that
 * is absent until an identity is registered. The other methods shorten it with StringUtils.suffix
 * and length 6, or fall back to a caller's default or to "unknown".
 */
package com.meltelio.android.common.utils;

import com.google.common.base.Optional;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

public class PublicIdUtils {
    public static String suffix(RegistrationRepositoryInterface regRepo, String defaultValue) {
        return suffix(regRepo).or(defaultValue);
    }

    public static Optional<String> suffix(RegistrationRepositoryInterface regRepo) {
        return StringUtils.suffix(full(regRepo), 6);
    }

    public static Optional<String> full(RegistrationRepositoryInterface regRepo) {
        final Optional<ClientIdentity> clientIdentity = regRepo.getRegisteredIdentity();
        if (clientIdentity.isPresent())
            return Optional.of(clientIdentity.get().publicId);
        else
            return Optional.absent();
    }

    public static String fullOrUnknown(RegistrationRepositoryInterface regRepo) {
        // A literal stands in when no identity is registered yet.
        return full(regRepo).or("unknown");
    }
}
