/*
 * Contract for per-package traffic notification flags plus one global flag for data-hogger alerts.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface AppTrafficWatchdogRepositoryInterface {

    /**
     * Interface fields are implicitly static and final, so every implementation shares this
     * off-by-default value.
     */
    public boolean SHOULD_NOTIFY_DEFAULT = false;

    public boolean getPackageNotify(String packageName);
    public void setPackageNotify(String packageName, boolean notify);
    public void setNotifyDataHoggersDetected(boolean notify);
    public boolean shouldNotifyDataHoggersDetected();
}
