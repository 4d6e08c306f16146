package com.evtatra.demo4rent.util;

import android.content.Context;

import com.evtatra.demo4rent.App;
import com.cpih.zulin.R;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * The colour theme the user picked (kept in the prefs file logui_user) and the app's languages.
 */
public class ThemeUtil {
    private static final String FILE = "logui_user";
    private static final String KEY_THEME = "theme";

    public enum Theme {
        Default, Green, Blue
    }

    public enum Language {
        Chinese, English
    }

    /** The stored theme; Default until one is chosen. */
    public static Theme getTheme(Context context) {
        String name = PreferenceHelper.readString(context, FILE, KEY_THEME, Theme.Default.name());
        try {
            return Theme.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Theme.Default;
        }
    }

    public static void setTheme(Context context, Theme theme) {
        PreferenceHelper.write(context, FILE, KEY_THEME, (theme == null ? Theme.Default : theme).name());
    }

    /** The header colour of a theme, from the colour resources. */
    @SuppressWarnings("deprecation")
    public static int getThemeColor(Theme theme) {
        int resId;
        if (theme == Theme.Green) {
            resId = R.color.theme_green;
        } else if (theme == Theme.Blue) {
            resId = R.color.theme_blue;
        } else {
            resId = R.color.pdxqt;
        }
        return App.context.getResources().getColor(resId);
    }
}
