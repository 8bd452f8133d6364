/*
 * A home-screen widget provider: on each update it builds the widget_layout views, makes a tap on
 * the image open Launch_Page and applies the same views to every widget id passed in.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget_activity extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        view.setOnClickPendingIntent(R.id.image, PendingIntent.getActivity(context, 0, new Intent(context, Launch_Page.class), 0));
        appWidgetManager.updateAppWidget(appWidgetIds, view);
    }
}
