/*
 * Experiment variant that saves server-supplied HTML content into settings. When the experiment is
 * handled, the reported event data leaves out the html value. onHandle injects commonSettings and
 * stores html, dynamic_content_id, name and group as one map through dynamicContentHtml.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.CommonSettings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ExperimentDynamicContent extends Experiment {

    @Inject CommonSettings commonSettings;

    protected ExperimentDynamicContent(String name, String group, Map<String, String> data) {
        super(name, group, data);
    }

    @Override
    protected void onHandle() {
        DaggerInjector.inject(this);
        String html = getValue(ExperimentKey.html);
        String dynamicContentId = getValue(ExperimentKey.dynamic_content_id);

        // ImmutableMap.of rejects null values, so a missing html or dynamic_content_id key throws
        // here, and the service's per-experiment catch reports it.
        Map<String, String> dynamicContentContainer = ImmutableMap.of(
                ExperimentKey.html.toString(), html,
                ExperimentKey.dynamic_content_id.toString(), dynamicContentId,
                ExperimentKey.experiment_name.toString(), name,
                ExperimentKey.experiment_group.toString(), group);

        commonSettings.dynamicContentHtml().set(dynamicContentContainer);
    }

    @Override
    protected Map<String, String> getDataForMarauderEvent(Map<String, String> data) {
        // filter out the dynamic html
        Map<String, String> filteredData = new HashMap<String, String>(data);
        // Working on a copy matters because handle passes the same data map that onHandle reads
        // afterwards. Removing html in place would lose it before it is stored, and the original
        // may be immutable.
        filteredData.remove(ExperimentKey.html.toString());
        return filteredData;
    }

}
