package com.evtatra.demo4rent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cpih.zulin.R;

/**
 * Sharing a point or station: the title and text set by the screen go out through the system's
 * share chooser (Intent.ACTION_SEND), so any installed app that takes text can share them.
 */
public class UMShareUtil {
    private static Context appContext;
    private static String shareTitle;
    private static String shareText;

    /** Called once from the main screen with the application context. */
    public static void create(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A screen that offers sharing starts with no content left over from another screen. */
    public static void register(Activity activity) {
        if (appContext == null) {
            create(activity);
        }
        shareTitle = null;
        shareText = null;
    }

    public static void setShareContent(String title, String text) {
        shareTitle = title;
        shareText = text;
    }

    /** Opens the chooser with the content set last; does nothing if none is set. */
    public static void openSharePanel(Activity activity) {
        if (shareTitle == null && shareText == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        if (shareTitle != null) {
            body.append(shareTitle);
        }
        if (shareText != null && shareText.length() > 0) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(shareText);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (shareTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Context context = activity != null ? activity : appContext;
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_to));
        if (activity == null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
