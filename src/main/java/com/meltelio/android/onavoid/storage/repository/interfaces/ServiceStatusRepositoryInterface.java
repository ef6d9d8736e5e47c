/*
 * Contract for counting service starts, with a separate counter for starts at boot.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface ServiceStatusRepositoryInterface {
    public void incNumStarts();
    public void incNumStartsOnBoot();
}
