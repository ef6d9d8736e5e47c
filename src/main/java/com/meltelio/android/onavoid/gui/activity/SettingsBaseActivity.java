/*
 * Base for settings screens that build their rows in code by inflating small layouts and appending
 * them to a caller's container. Rows are category headers, dividers, tap-to-launch action lines,
 * and on/off or checkbox lines backed by boolean options from the injected settings provider.
 * Click handlers read their data back from view tags: the Intent for action and on/off rows, and
 * the Setting for toggles. The provider is read each time a row is drawn or tapped, so a row's
 * look follows the stored value rather than any state cached in the view.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.SettingsProvider;
import com.meltelio.storage.settings.Options;

import javax.inject.Inject;

public abstract class SettingsBaseActivity extends BaseActivity {

    @Inject
    SettingsProvider settingsProvider;

    @Inject
    Eventer eventer;

    @Inject
    RegistrationRepositoryInterface registrationRepositoryInterface;

    protected void addCategory(ViewGroup container, String title) {
        // With a null root, the attach flag has no effect, so the view is added by hand below.
        View item = getLayoutInflater().inflate(R.layout.view_settings_category, null, true);
        TextView text = (TextView) item.findViewById(R.id.text);
        text.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
        text.setText(title);
        container.addView(item);
    }

    protected void addActionLine(ViewGroup container, String title, final Intent intent, final int code, final Optional<String> analyticsTag) {
        addActionLine(container, title, intent, code, analyticsTag, Optional.<Runnable>absent());
    }

    protected void addActionLine(ViewGroup container, String title, final Intent intent, final int code) {
        addActionLine(container, title, intent, code, Optional.<String>absent());
    }

    /**
     * A click runs in a fixed order: log the analytics tag if present, run the callback if
     * present, then launch the tagged Intent for a result under the given code. A null intent
     * still logs and runs the callback but opens nothing.
     */
    protected void addActionLine(ViewGroup container, String title, final Intent intent, final int code, final Optional<String> analyticsTag, final Optional<Runnable> callback) {
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.view_settings_action, null, true);
        item.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
        item.setTag(intent);
        item.setText(title);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analyticsTag.isPresent()) {
                    eventer.addEvent(analyticsTag.get());
                }

                if (callback.isPresent()) {
                    callback.get().run();
                }

                // This local reads the Intent back from the tag and shadows the parameter of the
                // same name.
                Intent intent = (Intent) view.getTag();
                if (intent != null) {
                    startActivityForResult(intent, code);
                }

            }
        });

        container.addView(item);

    }


    /**
     * Builds a normal toggle line and then replaces the row's own click listener. Tapping the row
     * body launches the intent instead of flipping the option, while the on/off texts and the
     * checkbox still toggle directly. With a null intent, a tap on the row does nothing.
     */
    protected View addOnOffLine(ViewGroup container, String title, String summary, final SettingsProvider.Setting setting, Intent intent, final int code) {
        View item = addToggleLine(container, title, summary, setting, R.drawable.toggle_on, R.drawable.toggle_off);
        item.setTag(intent);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = (Intent) view.getTag();
                if (intent != null) {
                    int rightStringId = getTextIdForDialogSetting(setting);
                    // Labels the launched screen's right button by the current value. For example,
                    // when the option is on, getTextIdForDialogSetting returns R.string.disable,
                    // so the button reads as the disable string.
                    intent.putExtra("right_button", getString(rightStringId));
                    startActivityForResult(intent, code);
                }

            }
        });
        return item;
    }

    protected void addCheckboxLine(ViewGroup container, String title, String summary,  SettingsProvider.Setting setting) {
        View toggleLine = addToggleLine(container, title, summary, setting, R.drawable.check_on , R.drawable.check_off);
        // Checkbox lines reuse the on/off layout but hide the on/off label wrapper, so only the
        // check image shows the state.
        toggleLine.findViewById(R.id.label_text_wrapper).setVisibility(View.GONE);
    }

    protected View addToggleLine(ViewGroup container, String title, String summary, final SettingsProvider.Setting setting, final int onDrawableId, final int offDrawableId) {
        View item = getLayoutInflater().inflate(R.layout.view_settings_on_off, null, true);
        final ViewGroup buttonContainer = (ViewGroup) item.findViewById(R.id.settings_button_container);

        TextView titleView = (TextView) item.findViewById(R.id.title);
        titleView.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
        titleView.setText(title);

        TextView summaryView = (TextView) item.findViewById(R.id.summary);
        // TextUtils.isEmpty is true for both null and "", so either one hides the summary row.
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
            summaryView.setText(summary);
        }

        Options.AlwaysAvailableOption<Boolean> option = settingsProvider.getBooleanOption(setting);
        final ImageView check = (ImageView) item.findViewById(R.id.checkbox);

        // The initial state comes straight from the stored option, drawn with the caller's
        // drawable pair.
        toggleSwitch(item,onDrawableId,offDrawableId,option.get());

        // the setting is kept on the container so toggleOnOff can look it up
        buttonContainer.setTag(setting);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOnOff(buttonContainer,onDrawableId,offDrawableId);
            }
        };

        TextView switchOff = (TextView) item.findViewById(R.id.button_off_text);
        TextView switchOn = (TextView) item.findViewById(R.id.button_on_text);
        switchOff.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
        switchOn.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_LIGHT));
        switchOff.setOnClickListener(clickListener);
        switchOn.setOnClickListener(clickListener);
        check.setOnClickListener(clickListener);
        // One shared listener is attached to the two texts, the check image and the whole row, so
        // a tap on any of them flips the same setting.
        item.setOnClickListener(clickListener);


        container.addView(item);

        return item;
    }


    /**
     * Reads the Setting from the view's tag, writes the inverse of the stored value back, and
     * redraws from the re-read value. For example, stored true becomes false, and the off drawable
     * and off text are shown. The given view is also the root used for the child lookups in
     * toggleSwitch.
     */
    private void toggleOnOff(View view, int onDrawableId, int offDrawableId) {
        SettingsProvider.Setting setting = (SettingsProvider.Setting) view.getTag();
        Options.AlwaysAvailableOption<Boolean> option = settingsProvider.getBooleanOption(setting);
        option.set(!option.get());
        toggleSwitch(view, onDrawableId, offDrawableId, option.get());
    }

    protected void toggleSwitch(View view, int onDrawableId, int offDrawableId, boolean shouldBeOn) {
        TextView switchOff = (TextView) view.findViewById(R.id.button_off_text);
        TextView switchOn = (TextView) view.findViewById(R.id.button_on_text);
        ImageView check = (ImageView) view.findViewById(R.id.checkbox);

        if (shouldBeOn) {
            check.setImageResource(onDrawableId);
            // INVISIBLE keeps the hidden label's space, so the row does not shift when the state
            // flips.
            switchOff.setVisibility(View.INVISIBLE);
            switchOn.setVisibility(View.VISIBLE);
        } else {
            check.setImageResource(offDrawableId);
            switchOff.setVisibility(View.VISIBLE);
            switchOn.setVisibility(View.INVISIBLE);
        }
    }

    protected void addDivider(ViewGroup container) {
        // Unlike the other rows, the divider is attached directly by inflating into the container.
        getLayoutInflater().inflate(R.layout.view_menu_item_div, container);
    }

    protected int getTextIdForDialogSetting(SettingsProvider.Setting setting) {
        boolean on = settingsProvider.getBooleanOption(setting).get();
        return  on ? R.string.disable : R.string.enable;
    }    
}
