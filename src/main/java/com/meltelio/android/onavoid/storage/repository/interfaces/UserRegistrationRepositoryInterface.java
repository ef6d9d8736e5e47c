/*
 * Contract for persisted registration state, credentials and the time of the last registration
 * prompt.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface UserRegistrationRepositoryInterface {
    public boolean isUserRegistered();
    public String getUserId();
    public String getUsername();
    public String getPassword();

    /**
     * Takes no value, so this contract can mark a user registered but offers no way to clear it.
     */
    public void setUserRegistered();
    public void setUserId(String userId);
    public void setUsername(String username);
    public void setPassword(String password);

    public long getLastUserRegistrationPromptTime();
    public void setLastUserRegistrationPromptTime(long time);
}
