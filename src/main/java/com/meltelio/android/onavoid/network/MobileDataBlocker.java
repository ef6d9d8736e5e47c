package com.meltelio.android.onavoid.network;

/**
 * Blocks and unblocks mobile data by renaming the active APN.
 */
public interface MobileDataBlocker {

    /**
     * Reports false both when data is unblocked and when blocking cannot be checked.
     */
    public boolean isMobileDataBlocked();

    public boolean blockMobileData();

    /**
     * Undoes blockMobileData by restoring the APN name it renamed.
     */
    public boolean unblockMobileData();
}
