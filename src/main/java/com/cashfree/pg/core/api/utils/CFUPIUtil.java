package com.cashfree.pg.core.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The UPI apps on the device: those with an activity that takes a upi://pay intent.
 */
public final class CFUPIUtil {

    /**
     * Gets the apps in the package manager's order; the list is empty when no app accepts the
     * intent.
     */
    public interface UPIAppsCallback {
        void onUPIApps(ArrayList<CFUPIApp> apps);
    }

    public static void getInstalledUPIApps(Context context, UPIAppsCallback callback) {
        PackageManager packageManager = context.getPackageManager();
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(pay, 0)) {
            String packageName = info.activityInfo.packageName;
            if (seen.contains(packageName)) {
                continue;
            }
            seen.add(packageName);
            apps.add(new CFUPIApp(packageName, iconBase64(info.loadIcon(packageManager)),
                    String.valueOf(info.activityInfo.applicationInfo.loadLabel(packageManager))));
        }
        callback.onUPIApps(apps);
    }

    private static String iconBase64(Drawable icon) {
        // Drawables without an intrinsic size, such as colour drawables, report -1, so 48 pixels
        // is used for that side.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must match the bitmap before drawing, or the drawable paints at whatever bounds
        // it already had.
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 text on one line; PNG is lossless, so the quality of 100 has no
        // effect.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
