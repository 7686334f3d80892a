/*
 * Stateless static helpers for UI code: resource color lookup across API levels, RenderScript
 * blurring, screen and navigation bar measurement, toasts, 12-hour time formatting and keyboard
 * hiding. They also build the fixed label lists behind an hour, minute and AM/PM picker, padded
 * with blank and dash entries, and color the number and unit parts of short duration text.
 * formatTime uses the same "hh:mm aa" English pattern that BleDevice's alarm setters parse, so its
 * output can be passed to them directly. The only state is two public, non-final key strings.
 */
package com.sellalio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.RenderScript;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sellalio.blur.RenderScriptBlur;
import com.sellalio.model.WheelItem;
import com.lander.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    //key
    public static String tutorialCompletedKey = "is_tutorial_completed";
    public static String tutorialTypeKey = "tutorial_type";


    /**
     * No bound check: Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public static int nextValue(int value) {
        return value + 1;
    }

    public static int currentValue(int value) {
        return value;
    }

    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, int colorResId) {

        int color;

        // Below API 23 only the one-argument getColor exists; from API 23 the two-argument form is
        // used with a null theme, which resolves against the resources alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            color = context.getResources().getColor(colorResId);
        } else {
            color = context.getResources().getColor(colorResId, null);
        }
        return color;
    }

    /**
     * Returns null for a null input and never touches rs in that case; otherwise it builds a new
     * RenderScriptBlur around the caller's RenderScript on each call and passes 16 as its first
     * argument. The elapsed milliseconds are logged only when AppLog.debugEnabled is true.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, RenderScript rs) {

        long currentTime = System.currentTimeMillis();
        Bitmap newBitmap = null;
        if (bitmap != null) {

            RenderScriptBlur renderScriptBlur = new RenderScriptBlur(rs);
            newBitmap = renderScriptBlur.blur(16, bitmap);

            AppLog.logError("time : " + (System.currentTimeMillis() - currentTime));
        }
        return newBitmap;
    }

    /**
     * Returns (width, height) in pixels as the default display reports them through getMetrics, or
     * null when the window service is unavailable; callers must null-check it and read first as
     * width.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {

        Pair<Integer, Integer> pair = null;
        DisplayMetrics displaymetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {

            windowManager.getDefaultDisplay().getMetrics(displaymetrics);

            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            pair = new Pair<Integer, Integer>(width, height);
        }

        return pair;
    }

    /**
     * From API 17 it compares the full physical size from getRealMetrics with the app-usable size
     * from getMetrics; any shortfall in either axis counts as on-screen keys. For example, a real
     * 1080x1920 against a usable 1080x1794 gives 126 pixels and returns true. Older devices fall
     * back to checking for hardware menu and back keys.
     */
    public static boolean hasNavigationBar(WindowManager windowManager, Context context) {

        boolean hasSoftwareKeys = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

        } else {

            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            // Reports software keys only when the device has neither a permanent menu key nor a
            // back key.
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    /**
     * Show Toast Message
     *
     * @param context Current application context
     * @param message Text message to be shown
     */
    public static void showToast(Context context, String message) {

        // TextUtils.isEmpty covers both null and "", so neither shows a toast.
        if (!TextUtils.isEmpty(message)) {

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Format the given time in millis to time format Ex. '06:00 AM'
     *
     * @param dateInMillis Date time in milliseconds
     * @return String containing time format
     */
    public static String formatTime(long dateInMillis) {

        // Formats in the device's default time zone with English AM/PM markers, so 0 millis with
        // the zone set to UTC gives "12:00 AM".
        Date newDate = new Date(dateInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        return sdf.format(newDate);
    }

    /**
     * Hide softInput Keyboard
     *
     * @param activity Current Activity
     */
    public static void hideKeyboard(Activity activity) {

        // Does nothing when no view has focus; any exception, including one from a null activity,
        // is printed and swallowed.
        try {

            View view = activity.getCurrentFocus();
            if (view != null) {

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 17 entries: blanks at 0 and 1, a dash at 2, hours 1 to 12 at indices 3 to 14, and blanks at
     * 15 and 16. Hour h sits at index h + 2, so an hour value such as BleDevice.onHours of 9 maps
     * to index 11.
     */
    public static List<WheelItem> getHourOptions() {

        List<WheelItem> hourOptions = new ArrayList<>();

        hourOptions.add(new WheelItem(" "));
        hourOptions.add(new WheelItem(" "));
        hourOptions.add(new WheelItem("\u2014"));

        hourOptions.add(new WheelItem("1"));
        hourOptions.add(new WheelItem("2"));
        hourOptions.add(new WheelItem("3"));
        hourOptions.add(new WheelItem("4"));
        hourOptions.add(new WheelItem("5"));
        hourOptions.add(new WheelItem("6"));
        hourOptions.add(new WheelItem("7"));
        hourOptions.add(new WheelItem("8"));
        hourOptions.add(new WheelItem("9"));

        hourOptions.add(new WheelItem("10"));
        hourOptions.add(new WheelItem("11"));
        hourOptions.add(new WheelItem("12"));

        hourOptions.add(new WheelItem(" "));
        hourOptions.add(new WheelItem(" "));


        return hourOptions;
    }

    /**
     * 65 entries: blanks at 0 and 1, a dash label padded with spaces at 2, "00" to "59" at indices
     * 3 to 62, and blanks at 63 and 64. Minute m sits at index m + 3. The dash label here includes
     * surrounding spaces, unlike the one in the hour list, so it must be matched exactly.
     */
    public static List<WheelItem> getMinuteOptions() {

        List<WheelItem> minuteOptions = new ArrayList<>();

        minuteOptions.add(new WheelItem(" "));
        minuteOptions.add(new WheelItem(" "));
        minuteOptions.add(new WheelItem( " \u2014 "));

        minuteOptions.add(new WheelItem("00"));
        minuteOptions.add(new WheelItem("01"));
        minuteOptions.add(new WheelItem("02"));
        minuteOptions.add(new WheelItem("03"));
        minuteOptions.add(new WheelItem("04"));
        minuteOptions.add(new WheelItem("05"));
        minuteOptions.add(new WheelItem("06"));
        minuteOptions.add(new WheelItem("07"));
        minuteOptions.add(new WheelItem("08"));
        minuteOptions.add(new WheelItem("09"));



        minuteOptions.add(new WheelItem("10"));
        minuteOptions.add(new WheelItem("11"));
        minuteOptions.add(new WheelItem("12"));
        minuteOptions.add(new WheelItem("13"));
        minuteOptions.add(new WheelItem("14"));
        minuteOptions.add(new WheelItem("15"));
        minuteOptions.add(new WheelItem("16"));
        minuteOptions.add(new WheelItem("17"));
        minuteOptions.add(new WheelItem("18"));
        minuteOptions.add(new WheelItem("19"));
        minuteOptions.add(new WheelItem("20"));
        minuteOptions.add(new WheelItem("21"));
        minuteOptions.add(new WheelItem("22"));
        minuteOptions.add(new WheelItem("23"));
        minuteOptions.add(new WheelItem("24"));
        minuteOptions.add(new WheelItem("25"));
        minuteOptions.add(new WheelItem("26"));
        minuteOptions.add(new WheelItem("27"));
        minuteOptions.add(new WheelItem("28"));
        minuteOptions.add(new WheelItem("29"));
        minuteOptions.add(new WheelItem("30"));
        minuteOptions.add(new WheelItem("31"));
        minuteOptions.add(new WheelItem("32"));
        minuteOptions.add(new WheelItem("33"));
        minuteOptions.add(new WheelItem("34"));
        minuteOptions.add(new WheelItem("35"));
        minuteOptions.add(new WheelItem("36"));
        minuteOptions.add(new WheelItem("37"));
        minuteOptions.add(new WheelItem("38"));
        minuteOptions.add(new WheelItem("39"));
        minuteOptions.add(new WheelItem("40"));
        minuteOptions.add(new WheelItem("41"));
        minuteOptions.add(new WheelItem("42"));
        minuteOptions.add(new WheelItem("43"));
        minuteOptions.add(new WheelItem("44"));
        minuteOptions.add(new WheelItem("45"));
        minuteOptions.add(new WheelItem("46"));
        minuteOptions.add(new WheelItem("47"));
        minuteOptions.add(new WheelItem("48"));
        minuteOptions.add(new WheelItem("49"));
        minuteOptions.add(new WheelItem("50"));
        minuteOptions.add(new WheelItem("51"));
        minuteOptions.add(new WheelItem("52"));
        minuteOptions.add(new WheelItem("53"));
        minuteOptions.add(new WheelItem("54"));
        minuteOptions.add(new WheelItem("55"));
        minuteOptions.add(new WheelItem("56"));
        minuteOptions.add(new WheelItem("57"));
        minuteOptions.add(new WheelItem("58"));
        minuteOptions.add(new WheelItem("59"));

        minuteOptions.add(new WheelItem(" "));
        minuteOptions.add(new WheelItem(" "));

        return minuteOptions;
    }

    /**
     * 7 entries with "AM" at index 3 and "PM" at index 4, so a Calendar.AM_PM value plus 3 gives
     * the index.
     */
    public static List<WheelItem> getAmPmOptions() {

        List<WheelItem> amPmOption = new ArrayList<>();
        amPmOption.add(new WheelItem(" "));
        amPmOption.add(new WheelItem(" "));
        amPmOption.add(new WheelItem( " \u2014 "));

        amPmOption.add(new WheelItem("AM"));
        amPmOption.add(new WheelItem("PM"));

        amPmOption.add(new WheelItem(" "));
        amPmOption.add(new WheelItem(" "));

        return amPmOption;
    }

    /**
     * Text must be non-null; the search is case-insensitive, but the span positions index the
     * original text.
     */
    public static SpannableString highlightUnits(Context context, String text) {

        SpannableString spannableString = new SpannableString(text);
        int spanPos = 0;

        // For "5hr 30m", "hr" is found at 1: index 0 gets white, and indices 1 to 2 get
        // translucent white.
        if (text.toLowerCase().contains("hr")) {
            spanPos = text.toLowerCase().indexOf("hr");
            // Hours value in white
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite)),
                    0, spanPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            // "hr" unit in translucent white
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite35)),
                    spanPos, spanPos + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        // The minute number span starts right after "hr", or at index 0 when there is no "hr".
        // Only the first "m" is used.
        if (text.toLowerCase().contains("m")) {
            // Continuing "5hr 30m": the first "m" is at 6, so indices 3 to 5 (" 30") get white and
            // index 6 gets translucent. For "45m" the white span is 0 to 2, then "m" at 2.
            int minutePos = text.toLowerCase().indexOf("m");

            // Minutes value in white
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite)),
                    text.toLowerCase().contains("hr") ? spanPos + 2 : 0, minutePos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // "m" unit in translucent white
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite35)),
                    minutePos, minutePos + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }


}
