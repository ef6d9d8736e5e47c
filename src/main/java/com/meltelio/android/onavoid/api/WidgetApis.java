/*
 * Thin facade that forwards widget-width reads, writes and removals by widget id to the injected
 * repository. No state is kept here.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.storage.repository.interfaces.WidgetRepositoryInterface;

import javax.inject.Inject;

public class WidgetApis {
    private final WidgetRepositoryInterface widgetRepository;

    @Inject
    public WidgetApis(WidgetRepositoryInterface widgetRepository) {
        this.widgetRepository = widgetRepository;
    }

    /**
     * Absent means the repository holds no width for this id.
     */
    public Optional<Integer> getWidgetWidth(int widgetId) {
        return widgetRepository.getWidgetWidth(widgetId);
    }

    public void setWidgetWidth(int widgetId, int widgetWidth) {
        widgetRepository.setWidgetWidth(widgetId, widgetWidth);
    }

    public void removeWidgetWidth(int widgetId) {
        widgetRepository.removeWidgetWidth(widgetId);
    }
}
