/*
 * Extends Robolectric's widget shadow so that provider-wide and partial updates both reach the
 * per-id views that getViewFor returns.
 */
package com.taldelio.AlpacaCharger;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen under Robolectric: ShadowAppWidgetManager, with the two kinds of update the
 * system's widget service applies. A full update replaces what the widget shows, so the widget is
 * drawn anew from its layout; a partial update applies its views on top of what is shown. Set for
 * every test and for the start in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

	public HomeScreen() {
		// Makes every full update rebuild the view from its layout instead of applying onto the
		// old view.
		setAlwaysRecreateViewsDuringUpdate(true);
	}

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Goes through the id-based overload, so every widget of that provider gets the update.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int id : appWidgetIds) {
			// reapply keeps the existing view and only applies these actions to it.
			views.reapply(getViewFor(id).getContext(), getViewFor(id));
		}
	}
}
