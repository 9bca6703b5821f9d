package com.jalrodex.counter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 分享工具类
 */
public class ShareUtils {

    /**
     * Offers the file behind the uri (an installable APK) to the apps that take ACTION_SEND,
     * through a chooser. Returns false, starting nothing, when no app can take it.
     */
    public static boolean shareFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
