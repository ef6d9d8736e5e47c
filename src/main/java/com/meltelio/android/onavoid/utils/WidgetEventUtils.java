/*
 * Turns widget broadcasts into Eventer events: an enable action is recorded as "widget_install", a
 * delete action as "widget_uninstall", and any other action as "auto_widget" with both the widget
 * name and the action as extras.
 */
package com.meltelio.android.onavoid.utils;

import android.appwidget.AppWidgetManager;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.Eventer;

import javax.inject.Inject;

public class WidgetEventUtils {
	public static final String ACTION_EXTRA_KEY = "action";
	public static final String AUTO_WIDGET_NAME = "auto_widget";

	private final Eventer eventer;
	
	@Inject
	public WidgetEventUtils(Eventer eventer) {
		this.eventer = eventer;
	}
	
	/**
	 * ImmutableMap.of rejects nulls, so a null widgetName throws NullPointerException in every
	 * branch, and a null action throws in the last branch.
	 */
	public void logAction(final String widgetName, final String action){
    	if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)){ 
    		eventer.addEvent("widget_install", ImmutableMap.of("name", widgetName)); 
    	}else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)){  
    		eventer.addEvent("widget_uninstall", ImmutableMap.of("name", widgetName)); 
    	}else{ 
    		eventer.addEvent(AUTO_WIDGET_NAME, ImmutableMap.of(
    				"name", widgetName,
    				ACTION_EXTRA_KEY, action
    				));
    	}
	}
}
