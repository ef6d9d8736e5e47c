/*
 * Shows a tooltip for a target view inside the host activity's tooltip layout, failing loudly when
 * that layout is missing.
 */
package com.meltelio.android.onavoid.utils;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Optional;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;

public class ToolTipHelper {
    public static ToolTipView showToolTip(ToolTip toolTip, Activity host, View target) {
        // The host must contain a ToolTipRelativeLayout with id tooltip_relative_layout; otherwise
        // this throws RuntimeException instead of returning null.
        Optional<ToolTipRelativeLayout> toolTipRelativeLayout = ViewUtil.getViewOptional(host, R.id.tooltip_relative_layout);
        if (!toolTipRelativeLayout.isPresent()) {
            throw new RuntimeException("Host view does not contain a ToolTipRelativeLayout with ID \"tooltip_relative_layout\"");
        }
        return toolTipRelativeLayout.get().showToolTipForView(toolTip, target);
    }
}
