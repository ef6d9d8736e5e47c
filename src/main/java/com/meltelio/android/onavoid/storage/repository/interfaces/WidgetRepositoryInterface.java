/*
 * Contract for per-widget width storage keyed by app widget id; the getter returns a Guava
 * Optional instead of a nullable Integer.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

import com.google.common.base.Optional;

public interface WidgetRepositoryInterface {
    public void setWidgetWidth(int appWidgetId, int newOptionsWidth);
    public Optional<Integer> getWidgetWidth(int appWidgetId);
    public void removeWidgetWidth(int appWidgetId);
}
