/*
 * Draws the single-device widget: the base class may show its login prompt, and otherwise
 * fillViews from the base class fills this layout before a single push to the host.
 */
package ru.melritra.pandora.widget.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import ru.melritra.pandora.R;
import ru.melritra.pandora.widget.BaseWidget;

public class SingleWidget extends BaseWidget {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_control);
        // A false result ends the update before fillViews, so the layout is never pushed from here
        // in that case.
        if (!showLoginPromptIfNeeded(appWidgetManager, context, appWidgetId, views)) return;

        fillViews(context, appWidgetId, views);

        appWidgetManager.updateAppWidget(appWidgetId, views);

    }
}
