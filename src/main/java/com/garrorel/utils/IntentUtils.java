/*
 * Hands text and URLs to other apps: a share chooser for text, a view intent for a URL, and a copy
 * onto the clipboard.
 */
package com.garrorel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    /** Lets the user pick the app that sends the text. */
    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default heading.
        context.startActivity(Intent.createChooser(send, null));
    }

    /** Opens the URL in a browser; a station without a site has none to open. */
    public static void viewUrl(Context context, String url) {
        // Returns quietly for both a null and an empty URL, without starting anything.
        if (TextUtils.isEmpty(url)) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
