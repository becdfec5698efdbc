/*
 * Renders a week-view clock into one shared bitmap and pushes it to every instance of this widget.
 * Each refresh runs through updateWidgets. First buildViews sets the patterns on the
 * DateTextFormatter singleton. Then renderBitmap clears the reused bitmap, and drawContent paints
 * the background, an overlay, the time, today's weekday, and a row of the seven localized weekday
 * names with today highlighted. pushUpdate then sends the views. The bitmap, canvas, click intent,
 * showAmPm and the name table are static and shared; onDisabled frees the bitmap and canvas, and
 * the next render recreates them.
 */
package app.theme.junior.guita.memory.us.weather;

import util.DateTextFormatter;
import util.ScreenMetrics;
import util.FontLoader;
import util.WidgetIntentFactory;
import util.WeekDayLocalizer;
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

import java.util.ArrayList;

public class WeekClockWidgetProvider extends AppWidgetProvider {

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
     * A wider design box, fixed at class load: 1200 x 480 on screens wider than 1000 px, otherwise
     * 1000 x 400.
     */
    private static final float widgetWidth = ScreenMetrics.getScreenWidth()>1000?1200:1000;
    private static final float widgetHeight = ScreenMetrics.getScreenWidth()>1000?480:400;
    private static final float aspectRatio = widgetHeight / widgetWidth;
    private static final float scale = widgetWidth / 1080f;
    /**
     * Example: a 1440 px screen gives scale 1.111 and min(1600, 1200) = 1200, with height 480 at
     * ratio 0.4. A 720 px screen gives 1000 x 400, scale 0.926, min(666, 1000) = 666 and height
     * (int) 266.4 = 266.
     */
    private static final int innerWidth = Math.min((int) (ScreenMetrics.getScreenWidth() * scale), (int) widgetWidth);
    private static final int innerHeight = (int) (innerWidth * aspectRatio);
    private static final int padding = ScreenMetrics.dpToPx(8f);


    /**
     * Set by updateDateFormats alongside the time pattern.
     */
    private static boolean showAmPm = false;
    /**
     * Seven names, Sunday first; they are localized on every render and drawn left to right in
     * this order.
     */
    private static String[] weekDayNames = new String[]{"Sun","Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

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
        // Starts the update service when the first instance is added, before the lifecycle hook
        // runs.
        ClockUpdateService.start(context);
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

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);

        // Must run before renderBitmap, because drawContent reads the patterns set here.
        updateDateFormats(context, alarm);

        views.setImageViewBitmap(R.id.widget_2, renderBitmap(context));

        if (!intentReady) {
            clickIntent = WidgetIntentFactory.createClickIntent(context);
            intentReady = true;
        }
        // With no intent, the widget is shown without a click action on widget_clock_2.
        if (clickIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock_2, clickIntent);
        }

        return views;
    }

    private static RemoteViews buildDefaultViews(Context context) {
        return buildViews(context, false);
    }

    private static void updateDateFormats(Context context, Boolean isAlarm) {

        // Follows the device's 24-hour setting: "HH" gives hours 00 to 23 and "hh" gives 01 to 12.
        if (DateFormat.is24HourFormat(context)) {
            DateTextFormatter.getInstance().setTimeFormat("HH","mm");
            showAmPm = false;
        } else {
            DateTextFormatter.getInstance().setTimeFormat("hh","mm");
            showAmPm = true;
        }

        // "MMMM" requests the full month name rather than the short form.
        DateTextFormatter.getInstance().setDateFormat("MMMM","d", "yyyy");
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
         Bitmap widgetBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);

        Bitmap widgetFont = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget2_font);

        Matrix matrix = new Matrix();
        // A scale of 1 keeps the copy at the decoded size, so drawWidth and drawHeight equal the
        // background's pixel size.
        matrix.postScale(1, 1);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                widgetBg, 0, 0, widgetBg.getWidth(), widgetBg.getHeight(), matrix, true);

        int drawWidth = resizedBitmap.getWidth();
        int drawHeight = resizedBitmap.getHeight();

        // Centres the background in the inner area and shifts it by the padding. A background
        // wider than innerWidth pushes x below padding, possibly negative.
        int x = (innerWidth - drawWidth) / 2 + padding;
        int y = (innerHeight - drawHeight) / 2 + padding;

        canvas.drawBitmap(resizedBitmap, x, y, paint);

        // Centres the overlay image on the background.
        int offsetX = (drawWidth - widgetFont.getWidth()) / 2;
        int offsetY = (drawHeight - widgetFont.getHeight()) / 2;

        canvas.drawBitmap(widgetFont, x + offsetX, y + offsetY, paint);

        String amPm = DateTextFormatter.getInstance().getAmPm();
        String hour = DateTextFormatter.getInstance().getHour();
        String minute = DateTextFormatter.getInstance().getMinute();
        String mon = DateTextFormatter.getInstance().getMonth();
        String  weekDay= DateTextFormatter.getInstance().getWeekDay();
        String date = DateTextFormatter.getInstance().getDate();
        // Compared below with each localized name to choose which day is highlighted.
        String currentDay = DateTextFormatter.getInstance().getCurrentDay();

        Rect rect = new Rect();

        // time
        paint.setTypeface(FontLoader.loadTypeface(context, context.getResources().getString(R.string.time_font_type_2)));
        // The time is drawn only when both the hour and the minute are non-empty.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.ampm_font_color));

            String time = hour +":"+minute;

            paint.getTextBounds(time, 0, time.length(), rect);
            // The right end of the time sits at 95% of the width, and its top near 30% down; for
            // example, drawHeight 400 gives 120 px, plus the text height, below y.
            int textX = (int) (drawWidth * 95 / 100f) + x;
            int textY = (int) (drawHeight * 30 / 100f) + y + rect.height();

            canvas.drawText(time, textX, textY, paint);

        }

        // Today's weekday is drawn upper-cased and left-aligned at 5%, on the same row as the
        // time.
        if (!TextUtils.isEmpty(weekDay)) {
            weekDay = weekDay.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.mon_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            paint.getTextBounds(weekDay, 0,weekDay.length(), rect);
            int textX = (int) (drawWidth * 5 / 100f) + x;
            int textY = (int) (drawHeight * 30 / 100f) + y + rect.height();

            canvas.drawText(weekDay, textX, textY, paint);

        }

        ArrayList<String> localizedWeekDays = WeekDayLocalizer.localize(context, weekDayNames);
        // Alignment and size are set once for the whole row.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_2));
        for (int index =0; index< localizedWeekDays.size(); index++){
            String localizedWeekDay = localizedWeekDays.get(index);
            // The colour is reset for each name, so a highlight does not carry over to later
            // names.
            paint.setColor(context.getResources().getColor(R.color.time_font_color));

            // highlight today's weekday
            if(localizedWeekDay.equals(currentDay)){
                // equals is case-sensitive and runs before upper-casing, so currentDay must match
                // the localized name exactly to be highlighted.
                paint.setColor(context.getResources().getColor(R.color.ampm_font_color));
            }
            localizedWeekDay = localizedWeekDay.toUpperCase();
            paint.getTextBounds(localizedWeekDay, 0, localizedWeekDay.length(), rect);
            // Each name starts 14% further right than the one before, beginning at 5%: index 0 at
            // 5%, 3 at 47% and 6 at 89%. With drawWidth 1000 that is 50, 470 and 890 px past x.
            // The loop follows the list's size, so a list of a different length changes how many
            // names are drawn.
            int textX = (int) ((((index * 14)+5)* drawWidth) / 100f) + x;
            // Every name shares one baseline row, near 55% down.
            int textY = (int) (drawHeight * 55 / 100f) + y + rect.height();

            canvas.drawText(localizedWeekDay, textX, textY, paint);
        }

    }

    private static void pushUpdate(Context context, RemoteViews views) {

        ComponentName widget = new ComponentName(context, WeekClockWidgetProvider.class);
        // Updating by ComponentName sends the same views to every instance of this provider.
        AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
    }
}
