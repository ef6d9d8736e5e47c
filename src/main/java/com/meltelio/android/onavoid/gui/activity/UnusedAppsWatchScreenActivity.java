package com.meltelio.android.onavoid.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.gui.adapter.AppWatchScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.widget.handlers.WidgetUtils;

import java.util.List;

/**
 * The apps that used mobile data in the chosen time frame, most first; a row opens the app's
 * profile.
 */
public class UnusedAppsWatchScreenActivity extends ActivityWithOptionsMenu {
    /**
     * The list is built in code, with no layout file.
     */
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the LEFT_SCREEN event in onPause, so every return to the foreground is
        // logged as a new visit.
        UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_SCREEN, UiEventLogger.UiEvent.ENTERED_SCREEN);

        // Rebuilt on every resume, so usage and the configured time frame are read afresh each
        // time. This runs on the main thread.
        final List<AppProfileScreenAdapterInterface> apps =
                new AppWatchScreenAdapter(this, WidgetUtils.configuredTimeFrame(this)).getAppProfiles();
        mList.setAdapter(new AppListAdapter(this, apps));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was given, so a row opens the app it
                // shows.
                startActivity(new Intent(UnusedAppsWatchScreenActivity.this, UnusedAppProfileScreenActivity.class)
                        .putExtra(UnusedAppProfileScreenActivity.PACKAGE_NAME_EXTRA, apps.get(position).getAppPackageName()));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the visit opened in onResume.
        UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_SCREEN, UiEventLogger.UiEvent.LEFT_SCREEN);
    }

    private static class AppListAdapter extends ArrayAdapter<AppProfileScreenAdapterInterface> {
        AppListAdapter(Context context, List<AppProfileScreenAdapterInterface> apps) {
            // Naming text1 makes ArrayAdapter fill it with the item's toString(). getView then
            // overwrites it with the friendly name.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            AppProfileScreenAdapterInterface app = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(app.getAppFriendlyName());
            ((TextView) row.findViewById(android.R.id.text2)).setText(GUIUtils.getSizeStr(app.getMobileBytesUsed()));
            return row;
        }
    }
}
