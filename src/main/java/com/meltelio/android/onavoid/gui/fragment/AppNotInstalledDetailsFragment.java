/*
 * Shows details for an app that is not installed, identified by the package name passed to
 * newInstance: its name and icon, whether it will fit, a sentence comparing the user's remaining
 * data with the app's average use, and a button that opens the app's store link. onResume fetches
 * all of this through DataApis on the UI thread each time it runs and writes it straight into the
 * inflated layout. dataApis must be injected before onResume, which dereferences it.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataApis;
import com.meltelio.android.onavoid.api.OverviewData;
import com.meltelio.android.onavoid.api.UninstalledAppData;
import com.meltelio.android.onavoid.utils.PicassoUtils;

import javax.inject.Inject;

public class AppNotInstalledDetailsFragment extends AppDetailsFragment {
    @Inject
    DataApis dataApis;

    /**
     * Chooses the unlimited or capped text from the overview data. Both strings take the same
     * three arguments in this order: bytes left, app name and the app's average use, each byte
     * count formatted by a new SizeFormatter.
     */
    private String getFitTextDescription(UninstalledAppData inputAppData){
        OverviewData overviewData = dataApis.dataForOverview();

        if (overviewData.isUnlimited()) {
            return getString(R.string.app_not_installed_fit_text_description_unlimited,
                    new SizeFormatter(getResources()).format(overviewData.bytesLeft),
                    inputAppData.appName,
                    new SizeFormatter(getResources()).format(inputAppData.averageBytesUsed));
        } else {
            return getString(R.string.app_not_installed_fit_text_description_capped,
                    new SizeFormatter(getResources()).format(overviewData.bytesLeft),
                    inputAppData.appName,
                    new SizeFormatter(getResources()).format(inputAppData.averageBytesUsed));
        }
    }
    /**
     * Argument key for the package name; onResume reads it back from getArguments.
     */
    public static final String ARG_PACKAGE_NAME = "package_name";

    /**
     * Stores the package name in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static AppNotInstalledDetailsFragment newInstance(String packageName) {
    	AppNotInstalledDetailsFragment fragment = new AppNotInstalledDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE_NAME, packageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_appguide_app_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();
        String packageName = getArguments().getString(ARG_PACKAGE_NAME);
        // Called from onResume, so this fetch runs on the UI thread on every resume.
        UninstalledAppData appData = dataApis.dataForUninstalledApp(packageName);

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        name.setText(appData.appName);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        PicassoUtils.with(getActivity()).load(appData.iconUrl).into(icon);

        final TextView fitText = (TextView) view.findViewById(R.id.fit_text);
        fitText.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_LIGHT));
        TextView title = (TextView) view.findViewById(R.id.you_dont_have_text);
        title.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_LIGHT));

        ImageView fitImage = (ImageView) view.findViewById(R.id.fit_image);
        // Picks the matching image and sentence; "%s %s" joins the app name and the localized
        // phrase with one space, so app "X" gives "X " followed by the phrase.
        if (appData.willThisAppFit) {
            fitImage.setImageResource(R.drawable.appscreen_appguide_yes);
            fitText.setText(String.format("%s %s", appData.appName, getString(R.string.this_app_will_fit)));
        } else {
            fitImage.setImageResource(R.drawable.appscreen_appguide_no);
            fitText.setText(String.format("%s %s", appData.appName, getString(R.string.this_app_will_not_fit)));
        }

        final TextView fitTextDesc = (TextView) view.findViewById(R.id.fit_text_desc);
        fitTextDesc.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        fitTextDesc.setText(getFitTextDescription(appData));

        View playButton = view.findViewById(R.id.play_button);
        // The store link is kept in the button's tag so the listener reads it from the clicked
        // view.
        playButton.setTag(appData.googlePlayLink);
        view.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String url = (String) view.getTag();
                // Any failure to parse the link or start an activity for it is caught, and the tap
                // then does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // NO_HISTORY keeps the opened screen out of the back stack once the user
                    // leaves it; NEW_DOCUMENT asks for it as a separate entry in recents.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(intent);
                } catch (Exception ex) {
                    // ignore
                }
            }
        });

        // On screens with density under 2, both texts shrink to 55%: a 40 px text becomes 22 px.
        boolean resizeLayout = getResources().getDisplayMetrics().density<2;
        // Without the tag, each resume would scale the size again, for example 40 px to 22 px and
        // then 12.1 px.
        if (resizeLayout && fitText.getTag(R.id.fit_text) == null){
            // getTextSize returns pixels, so the scaled size is set in pixels, once per view.
            fitText.setTag(R.id.fit_text, Boolean.TRUE);
            fitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitText.getTextSize()*0.55f);
            fitTextDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextDesc.getTextSize()*0.55f);
        }
    } 

}
