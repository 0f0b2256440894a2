/*
 * Wraps a private SharedPreferences file named settings that holds the chosen color, theme style,
 * notification flag and first-launch flag. Each setter saves at once with apply, which writes to
 * disk asynchronously.
 */
package com.quararel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararel.new_born_arabic.R;

public class SettingsPrefs {

    private static String prefsName = "settings";
    private static String colorKey = "color",
            themeKey = "theme";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SettingsPrefs(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // A single editor is created per instance and reused by every setter.
        editor = prefs.edit();
    }

    public Boolean isFirstOpen() {
        // Stays true until setFirstOpen stores a value.
        return prefs.getBoolean("firstopen", true);
    }

    public void setColor(int color) {
        editor.putInt(colorKey, color);
        editor.apply();
    }

    public void setNotificationsEnabled(Boolean enabled) {
        editor.putBoolean("noti", enabled);
        editor.apply();
    }

    public int getColor() {
        // Returns a fixed default color until setColor is called.
        return prefs.getInt(colorKey, -1524216);
    }

    public void setTheme(int theme) {
        editor.putInt(themeKey, theme);
        editor.apply();
    }

    public void setFirstOpen(Boolean isFirstOpen) {
        editor.putBoolean("firstopen", isFirstOpen);
        editor.apply();
    }

    public int getTheme() {
        // Falls back to the AppTheme style when no theme has been stored.
        return prefs.getInt(themeKey, R.style.AppTheme);
    }

}
