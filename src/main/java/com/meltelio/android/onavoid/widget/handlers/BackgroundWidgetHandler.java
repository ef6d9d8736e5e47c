/*
 * Base for widget handlers: handleWidgetMessage maps screen on/off and enable/disable actions onto
 * the isVisible and isEnabled flags, then calls the matching hook, which subclasses override. For
 * any other action it returns false so a subclass can handle it.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.content.Context;
import android.content.Intent;

import com.meltelio.android.common.storage.Eventer;

public abstract class BackgroundWidgetHandler {

	public static final String ENABLE_ACTION = "EnableAction";
	public static final String DISABLE_ACTION = "DisableAction";

	protected Context context;

	protected boolean isEnabled;	// Any widget from the provider is installed
	protected boolean isVisible;	// Any widget from the provider is visible

	public BackgroundWidgetHandler(Context context) {
		this.context = context;
		isEnabled = false;
		isVisible = false;
	}
	
	public boolean handleWidgetMessage(Intent intent) {
		boolean handled = true;
		String action = intent.getAction();
		// An intent with no action makes action.equals throw NullPointerException.
		if(action.equals(Intent.ACTION_SCREEN_ON)){
			isVisible = true;
			onVisible();
		}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
			isVisible = false;
			onInvisible();
		}else if(action.equals(ENABLE_ACTION)){
			isEnabled = true;
			// Enabling also counts as visible, and disabling clears both flags; the flags are set
			// before each hook, so hooks see the new state.
			isVisible = true;
			Eventer.placeholder("widget_enabled", this.getClass().getSimpleName());
			onEnabled();
		}else if(action.equals(DISABLE_ACTION)){
			isEnabled = false;
			isVisible = false;
			Eventer.placeholder("widget_disabled", this.getClass().getSimpleName());
			onDisabled();
		}else{
			handled = false;
		}
		
		return handled;
	}
	
	protected void onEnabled() {
	}
	
	protected void onDisabled() {
	}

	protected void onVisible() {
	}

	protected void onInvisible() {
	}

}
