package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import javax.inject.Inject;

/**
 * Keeps the email the user gave, and whether they agreed to be emailed.
 */
public class EmailUpdater {
    private final SystemRepository systemRepository;

    @Inject
    public EmailUpdater(SystemRepository systemRepository) {
        this.systemRepository = systemRepository;
    }

    public void updateEmail(String email) {
        systemRepository.setEmail(email);
    }

    /**
     * The email is written before the consent flag in two separate calls, so if the second fails
     * the new email sits beside the old flag.
     */
    public void updateEmail(String email, boolean allowEmailing) {
        updateEmail(email);
        systemRepository.setAllowEmailing(allowEmailing);
    }
}
