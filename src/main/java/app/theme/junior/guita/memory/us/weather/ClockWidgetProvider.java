/*
 * Renders a clock face into one shared bitmap and pushes it to every home-screen instance of this
 * widget. Each refresh runs through updateWidgets. First buildViews sets the 12/24-hour patterns
 * on the DateTextFormatter singleton and sets showAmPm. Then renderBitmap clears the reused
 * bitmap, and drawContent paints the background, an overlay image, and the time, AM/PM and date
 * texts read back from the formatter. pushUpdate then sends the result. The bitmap, canvas, click
 * intent and showAmPm are static and shared by all calls; onDisabled frees the bitmap and canvas,
 * and the next render creates them again.
 */
package app.theme.junior.guita.memory.us.weather;

import util.DateTextFormatter;
import util.ScreenMetrics;
import util.FontLoader;
import util.WidgetIntentFactory;
import util.WidgetLifecycle;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Reused across refreshes: renderBitmap creates it lazily at the padded inner size, and
     * releaseResources recycles it.
     */
    private static Bitmap bitmap;
    /**
     * Bound to bitmap, so it is dropped together with bitmap and rebuilt only after a new bitmap
     * exists.
     */
    private static Canvas canvas;
    private static PendingIntent clickIntent;
    /**
     * Set on the first buildViews call even when the factory returns null, so the intent is built
     * at most once while the class stays loaded.
     */
    private static boolean intentReady = false;

    /**
     * Sizes are fixed once, when the class loads: screens wider than 1000 px get a 720 x 480
     * design box, others 600 x 400.
     */
    private static final float widgetWidth = ScreenMetrics.getScreenWidth()>1000?720:600;
    private static final float widgetHeight = ScreenMetrics.getScreenWidth()>1000?480:400;
    private static final float aspectRatio = widgetHeight / widgetWidth;
    /**
     * Maps the screen width onto the design box as if the screen were 1080 px wide.
     */
    private static final float scale = widgetWidth / 1080f;
    /**
     * Example: a 1080 px screen gives scale 0.667 and min(720, 720) = 720, height 480. A 720 px
     * screen gives 600 x 400, scale 0.556, min(400, 600) = 400 and height (int) 266.67 = 266.
     */
    private static final int innerWidth = Math.min((int) (ScreenMetrics.getScreenWidth() * scale), (int) widgetWidth);
    private static final int innerHeight = (int) (innerWidth * aspectRatio);
    /**
     * Transparent margin added on each side of the inner area in the bitmap.
     */
    private static final int padding = ScreenMetrics.dpToPx(8f);


    /**
     * Written by updateDateFormats and read by drawContent, so the formats must be updated before
     * drawing.
     */
    private static boolean showAmPm = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Hands the refresh to ClockUpdateService instead of drawing here; appWidgetIds is not
        // used.
        ClockUpdateService.requestUpdate(context);

    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {

        WidgetLifecycle.enable(context);
    }

    @Override
    public void onDisabled(Context context) {

        // Frees the shared bitmap when the last instance goes; a later updateWidgets recreates it.
        releaseResources();
        WidgetLifecycle.disable(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    public static void updateWidgets(Context context) {

        RemoteViews views = buildDefaultViews(context);

        pushUpdate(context, views);

    }

    private static void releaseResources() {

        // The recycled check avoids recycling twice, and nulling both fields makes renderBitmap
        // allocate fresh ones.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    private static RemoteViews buildViews(Context context, boolean alarm) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        // Must run before renderBitmap, because it sets the formatter patterns and the showAmPm
        // flag that drawContent reads.
        updateDateFormats(context, alarm);

        views.setImageViewBitmap(R.id.widget, renderBitmap(context));

        if (!intentReady) {
            clickIntent = WidgetIntentFactory.createClickIntent(context);
            intentReady = true;
        }
        // With no intent, the widget is shown without a click action on widget_clock.
        if (clickIntent != null) {

            views.setOnClickPendingIntent(R.id.widget_clock, clickIntent);
        }

        return views;
    }

    private static RemoteViews buildDefaultViews(Context context) {

        return buildViews(context, false);
    }

    private static void updateDateFormats(Context context, Boolean isAlarm) {

        // Follows the device's 24-hour setting: "HH" gives hours 00 to 23 and hides AM/PM, while
        // "hh" gives 01 to 12 and shows it.
        if (DateFormat.is24HourFormat(context)) {
            DateTextFormatter.getInstance().setTimeFormat("HH", "mm");
            showAmPm = false;
        } else {
            DateTextFormatter.getInstance().setTimeFormat("hh", "mm");
            showAmPm = true;
        }

        DateTextFormatter.getInstance().setDateFormat("MMM", "d", "yyyy");
        DateTextFormatter.getInstance().refresh(context);
        DateTextFormatter.getInstance().setWeekDayFormat("EEE");


    }

    private static Bitmap renderBitmap(Context context) {

        // Allocated once and then reused; ARGB_8888 keeps transparency for the cleared margin.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                    innerWidth + padding * 2,
                    innerHeight + padding * 2,
                    Bitmap.Config.ARGB_8888
            );
        }

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }

        // Clear canvas
        bitmap.eraseColor(Color.TRANSPARENT);

        // Draws on the shared canvas, which is bound to bitmap, so the same bitmap instance is
        // returned on every call.
        drawContent(context);

        return bitmap;
    }

    private static void drawContent(Context context) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

         // The background and overlay are decoded from resources on every render.
         Bitmap widgetBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);

        Bitmap widgetFont = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font);

        Matrix matrix = new Matrix();
        // A scale of 1 keeps the copy at the decoded size, so drawWidth and drawHeight equal the
        // background's pixel size.
        matrix.postScale(1, 1);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                widgetBg, 0, 0, widgetBg.getWidth(), widgetBg.getHeight(), matrix, true);

        int drawWidth = resizedBitmap.getWidth();
        int drawHeight = resizedBitmap.getHeight();

        // Centres the background in the inner area and shifts it by the padding. If the background
        // is wider than innerWidth, x drops below padding and can go negative, cutting off its
        // edges.
        int x = (innerWidth - drawWidth) / 2 + padding;
        int y = (innerHeight - drawHeight) / 2 + padding;

        canvas.drawBitmap(resizedBitmap, x, y, paint);

        // Centres the overlay image on the background the same way.
        int offsetX = (drawWidth - widgetFont.getWidth()) / 2;
        int offsetY = (drawHeight - widgetFont.getHeight()) / 2;

        canvas.drawBitmap(widgetFont, x + offsetX, y + offsetY, paint);

        String amPm = DateTextFormatter.getInstance().getAmPm();
        String hour = DateTextFormatter.getInstance().getHour();
        String minute = DateTextFormatter.getInstance().getMinute();
        String mon = DateTextFormatter.getInstance().getMonth();
        String weekDay = DateTextFormatter.getInstance().getWeekDay();
        String date = DateTextFormatter.getInstance().getDate();

        Rect rect = new Rect();

        // time
        paint.setTypeface(FontLoader.loadTypeface(context, context.getResources().getString(R.string.time_font_type)));
        // The time is drawn only when both the hour and the minute are non-empty.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            String time = hour + ":" + minute;

            paint.getTextBounds(time, 0, time.length(), rect);
            // RIGHT alignment makes textX the right end of the text, at 90% of the background
            // width. Adding the text height to the baseline puts the top of the glyphs near 20%
            // down; for example, 20% of 400 = 80, and a text 50 px high gives baseline y + 130.
            int textX = (int) (drawWidth * 90 / 100f) + x;
            int textY = (int) (drawHeight * 20 / 100f) + y + rect.height();

            canvas.drawText(time, textX, textY, paint);

        }

        // Drawn only in 12-hour mode, and upper-cased so "pm" shows as "PM".
        if (showAmPm && !TextUtils.isEmpty(amPm)) {
            amPm = amPm.toUpperCase();

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.ampm_font_size));
            paint.setColor(context.getResources().getColor(R.color.ampm_font_color));

            paint.getTextBounds(amPm, 0, amPm.length(), rect);
            // Left-aligned at 7%, so AM/PM sits on the left while the time ends at 90% on the same
            // row.
            int textX = (int) (drawWidth * 7 / 100f) + x;
            int textY = (int) (drawHeight * 20 / 100f) + y + rect.height();

            canvas.drawText(amPm, textX, textY, paint);

        }

        // The date row needs all three parts; if any is missing, neither the date nor the weekday
        // is drawn.
        if (!TextUtils.isEmpty(mon) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(weekDay)) {

            String day = mon + " " + date;

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            paint.getTextBounds(day, 0, day.length(), rect);
            int textX = (int) (drawWidth * 7 / 100f) + x;
            int textY = (int) (drawHeight * 55 / 100f) + y + rect.height();

            canvas.drawText(day, textX, textY, paint);

            // The weekday keeps the date's font size; only its alignment and colour change.
            weekDay = weekDay.toUpperCase();
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(context.getResources().getColor(R.color.ampm_font_color));

            paint.getTextBounds(weekDay, 0, weekDay.length(), rect);
            // Right-aligned at 90%, matching the time's right edge, on the row at 55%.
            textX = (int) (drawWidth * 90/ 100f) + x;
            textY = (int) (drawHeight * 55 / 100f) + y + rect.height();

            canvas.drawText(weekDay, textX, textY, paint);

        }

    }

    private static void pushUpdate(Context context, RemoteViews views) {

        ComponentName widget = new ComponentName(context, ClockWidgetProvider.class);
        // Updating by ComponentName sends the same views to every instance of this provider.
        AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
    }
}
