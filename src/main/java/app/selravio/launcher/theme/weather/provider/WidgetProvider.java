/*
 * Draws a clock face, with hands, digital time, date and AM/PM, into one cached bitmap and pushes
 * it to every placed instance of this widget. System update callbacks are forwarded to
 * UpdateService. updateWidgets refreshes the time formats through the shared ClockUpdater, redraws
 * the bitmap and sends one RemoteViews to all instances through the provider's ComponentName. The
 * bitmap, canvas, click intent and 12-hour flag are static, so they are shared by every call in
 * the process. onDisabled recycles the bitmap, and the next draw allocates a new one.
 */
package app.selravio.launcher.theme.weather.provider;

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

import app.selravio.launcher.theme.againstthegravity.weather.R;
import app.selravio.launcher.theme.lib.clock.ClockUpdater;
import app.selravio.launcher.theme.lib.util.FontUtils;
import app.selravio.launcher.theme.lib.util.ScreenUtils;
import app.selravio.launcher.theme.lib.util.WidgetIntents;
import app.selravio.launcher.theme.weather.service.UpdateService;
import app.selravio.launcher.theme.weather.service.WidgetUpdateHelper;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Becomes true after the first build, so WidgetIntents.createClickIntent runs only once per
	 * process. If that call returns null, no click handler is attached for the rest of the
	 * process.
	 */
	private static boolean initialized = false;
	private static PendingIntent clickPendingIntent;

	/**
	 * Reused and erased on every redraw; a new one is allocated only after recycleBitmaps clears
	 * this field.
	 */
	private static Bitmap bitmap;
	private static Canvas canvas;

	/**
	 * About 48% of the screen width, capped at 520 px. For example, a 720 px screen gives 346, and
	 * a 1440 px screen gives 693, which is capped to 520.
	 */
	private final static int WIDGET_WIDTH = Math.min(
			(int) (ScreenUtils.getScreenWidth() * 0.4814814815f), 520);
	/**
	 * Height is 1.25 times the width, so 346 gives 432.
	 */
	private final static int WIDGET_HEIGHT = (int) (WIDGET_WIDTH * 1.25f);

	/**
	 * This margin is added on every side of the bitmap, so the bitmap is WIDGET_WIDTH plus twice
	 * the padding wide.
	 */
	private static final int WIDGET_PADDING = ScreenUtils.dpToPx(8.0f);
	/**
	 * Written by updateFormats on each build and read by drawContent to decide whether AM/PM is
	 * drawn.
	 */
	private static boolean is12HourFormat = false;

	private static String[] DAY_NAMES = new String[] { "Sun", "Mon", "Tue",
			"Wed", "Thu", "Fri", "Sat" };

	enum LoadState {
		UNKOWN, LOADDING, SUCESSED, FAILED
	}

	private static LoadState loadState = LoadState.UNKOWN;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Drawing is left to UpdateService. appWidgetIds is not needed, because pushViews updates
		// every instance at once.
		UpdateService.requestWidgetUpdate(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		// nothing
	}

	@Override
	public void onEnabled(Context context) {
		WidgetUpdateHelper.onWidgetEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		// Frees the shared bitmap when the last widget instance is removed.
		recycleBitmaps();
		WidgetUpdateHelper.onWidgetDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// nothing
	}

	public static void updateWidgets(Context context) {
		// Every redraw through this entry point passes onDataUpdate as false.
		pushViews(context, buildDefaultViews(context));
	}

	/**
	 * Recycles and nulls the bitmap, then drops the canvas that wraps it, so drawWidget creates a
	 * new pair on its next call.
	 */
	private static void recycleBitmaps() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		if (canvas != null) {
			canvas = null;
		}
	}

	private static RemoteViews buildViews(Context context, boolean onDataUpdate) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_main);

		// Must run before drawWidget, because drawContent reads the ClockUpdater values and the
		// 12-hour flag that this call sets.
		updateFormats(context, onDataUpdate);
		// The whole widget is a single image view that shows the rendered bitmap.
		views.setImageViewBitmap(R.id.widget, drawWidget(context));
		if (!initialized) {
			clickPendingIntent = WidgetIntents.createClickIntent(context);
			initialized = true;
		}
		if (clickPendingIntent != null) {
			views.setOnClickPendingIntent(R.id.widget_clock, clickPendingIntent);
		}
		return views;
	}

	private static RemoteViews buildDefaultViews(Context context) {
		return buildViews(context, false);
	}

	/**
	 * Picks the hour pattern from the system 24-hour setting and records the choice in
	 * is12HourFormat. onUpdate is not read.
	 */
	private static void updateFormats(Context context, Boolean onUpdate) {
		if (DateFormat.is24HourFormat(context)) {
			ClockUpdater.getInstance().setTimeFormat("HH", "mm");
			is12HourFormat = false;
		} else {
			ClockUpdater.getInstance().setTimeFormat("hh", "mm");
			is12HourFormat = true;
		}
		ClockUpdater.getInstance().setDateFormat("MMM", "d", "yyyy");
		ClockUpdater.getInstance().update(context);
		ClockUpdater.getInstance().setDayFormat("EEE");
	}

	private static Bitmap drawWidget(Context context) {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(WIDGET_WIDTH + 2 * WIDGET_PADDING,
					WIDGET_HEIGHT + 2 * WIDGET_PADDING, Bitmap.Config.ARGB_8888);
		}
		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}
		// Clears the previous frame to transparent, because the same bitmap is drawn over on every
		// call.
		bitmap.eraseColor(Color.TRANSPARENT);

		drawContent(context);

		return bitmap;
	}

	/**
	 * Decodes the background and hand images on every call, centres the background in the padded
	 * area and draws text at fixed percentages of the background size.
	 */
	private static void drawContent(Context context) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Bitmap defaultBitmap = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.widget_bg_1);

		Bitmap hourBitmap = BitmapFactory
				.decodeResource(
						context.getResources(),
						R.drawable.widget1_hour);
		Bitmap minuteBitmap = BitmapFactory
				.decodeResource(
						context.getResources(),
						R.drawable.widget1_min);

		// Create a matrix for the manipulation
		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f);

		defaultBitmap = Bitmap.createBitmap(defaultBitmap, 0, 0,
				defaultBitmap.getWidth(), defaultBitmap.getHeight(), matrix,
				true);

		int bgWidth = defaultBitmap.getWidth();
		int bgHeight = defaultBitmap.getHeight();

		int hourHandWidth = hourBitmap.getWidth();

		int minuteHandWidth = minuteBitmap.getWidth();

		// Centres the background. For example, a width of 346, a 300 px background and 21 px
		// padding give bgX = 21 + 23 = 44.
		int bgX = WIDGET_PADDING + ((WIDGET_WIDTH - bgWidth) / 2);
		int bgY = WIDGET_PADDING + ((WIDGET_HEIGHT - bgHeight) / 2);
		// The centre of the background is the pivot for both hands.
		int ptX = bgX + defaultBitmap.getWidth() / 2;
		int ptY = bgY + defaultBitmap.getHeight() / 2;
		// Each hand is centred horizontally on the pivot, with its bottom edge 6 dp above it, so
		// rotating about the pivot swings it around the dial.
		int hourX = ptX - hourHandWidth / 2;
		int hourY = ptY - hourBitmap.getHeight()
				- ScreenUtils.dpToPx(6.0f);
		int minuteX = ptX - minuteHandWidth / 2;
		int minuteY = ptY - minuteBitmap.getHeight()
				- ScreenUtils.dpToPx(6.0f);

		canvas.drawBitmap(defaultBitmap, bgX, bgY, paint);

		String amPmString = ClockUpdater.getInstance().getAmPm();
		String timeHour = ClockUpdater.getInstance().getHour();
		String timeMinute = ClockUpdater.getInstance().getMinute();
		String timeDate = ClockUpdater.getInstance().getDate();

		Rect textBounds = new Rect();

		// draw time
		paint.setTypeface(FontUtils.getTypeface(context, context.getResources()
				.getString(R.string.time_font_type)));
		// If either field is empty, both the digital time and the hands are skipped.
		if (!TextUtils.isEmpty(timeHour) && !TextUtils.isEmpty(timeMinute)) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(
					R.dimen.time_font_size));
			paint.setColor(context.getResources().getColor(
					R.color.time_font_color));
			String time = timeHour + ":" + timeMinute;
			paint.getTextBounds(time, 0, time.length(), textBounds);
			// The baseline is one text height below the top of the background, and x is 26% of the
			// way across it.
			int timeY = textBounds.height() + bgY;
			canvas.drawText(time, (int) (bgWidth * 26 / 100f) + bgX,
					timeY, paint);

			// Each minute is 6 degrees, so 45 minutes gives 270.
			int minuteRotate = Integer.parseInt(timeMinute) * 360 / 60;
			int hourRotate = 0;
			// A 24-hour value above 12 is folded down by 12. Each hour is 30 degrees plus half a
			// degree per minute. For example, 15:30 gives 90 + 15 = 105, and 12 gives 360, which
			// points the same way as 0.
			if (Integer.parseInt(timeHour) > 12) {
				hourRotate = (Integer.parseInt(timeHour) - 12) * 360 / 12
						+ (Integer.parseInt(timeMinute)) * 30 / 60;
			} else {
				hourRotate = Integer.parseInt(timeHour) * 360 / 12
						+ (Integer.parseInt(timeMinute)) * 30 / 60;
			}

			// The hour hand is drawn first, so the minute hand lies on top of it.
			drawRotatedBitmap(canvas, hourBitmap, hourX, hourY, ptX, ptY,
					paint, hourRotate);

			drawRotatedBitmap(canvas, minuteBitmap, minuteX, minuteY, ptX, ptY,
					paint, minuteRotate);
		}
		// draw date
		if (!TextUtils.isEmpty(timeDate)) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(
					R.dimen.date_font_size));
			paint.setColor(context.getResources().getColor(
					R.color.mon_font_color));
			paint.getTextBounds(timeDate, 0, timeDate.length(), textBounds);
			// The baseline is 18% down the background plus one text height, and x is 30% of the
			// way across.
			int dateY = (int) (bgHeight * 18 / 100f) + bgY
					+ textBounds.height();
			canvas.drawText(timeDate, (int) (bgWidth * 30 / 100f) + bgX,
					dateY, paint);
		}

		// draw ampm

		if (is12HourFormat && !TextUtils.isEmpty(amPmString)) {

			// For example, "pm" becomes "PM". It uses the same baseline formula as the date but
			// sits 10% of the way across.
			String amPmStringNew = amPmString.toUpperCase();
			paint.setTypeface(FontUtils.getTypeface(context, context
					.getResources().getString(R.string.time_font_type)));
			paint.setTextSize(context.getResources().getDimension(
					R.dimen.ampm_font_size));
			paint.setColor(context.getResources().getColor(
					R.color.time_font_color));
			paint.getTextBounds(amPmStringNew, 0, amPmStringNew.length(),
					textBounds);
			int dateY = (int) (bgHeight * 18 / 100f) + bgY
					+ textBounds.height();
			canvas.drawText(amPmStringNew, (int) (bgWidth * 10 / 100f)
					+ bgX, dateY, paint);

		}
	}

	private static void pushViews(Context context, RemoteViews views) {
		// Targeting the provider's component updates every placed instance in one call.
		ComponentName widget = new ComponentName(context, WidgetProvider.class);
		AppWidgetManager amw = AppWidgetManager.getInstance(context);
		amw.updateAppWidget(widget, views);
	}

	/**
	 * Rotates by rotation degrees, clockwise on screen, about the given pivot. x and y are the
	 * bitmap's top-left corner before rotation, and a rotation of 0 skips both rotate calls.
	 */
	static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float x, float y,
			float rotatecenterx, float rotatecentery, Paint paint,
			float rotation) {
		// Save the canvas state
		canvas.save();

		// Rotate
		if (rotation != 0)
			canvas.rotate(rotation, rotatecenterx, rotatecentery);

		// Draw the bitmap using the provided x and y
		canvas.drawBitmap(bitmap, x, y, paint);

		// Undo the rotation
		if (rotation != 0)
			canvas.rotate(-rotation, rotatecenterx, rotatecentery);
		// Drop the saved state, so the save stack does not grow with each redraw.
		canvas.restore();
	}

}
