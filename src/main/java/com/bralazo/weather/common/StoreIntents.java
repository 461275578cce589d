/*
 * Opens store pages and a share chooser. Each open method first tries the store app's market:
 * scheme and, if no activity handles it, retries the same path on the store's web address,
 * swallowing any second failure. shareApp builds one send intent for each name fragment that some
 * installed app matches. It then shows a chooser with the first of those intents as the main
 * target and the rest as initial choices.
 */
package com.bralazo.weather.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StoreIntents {

    public static void openAppPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets these calls start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=com.bralazo.weather"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bralazo.weather"));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }


    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://developer?id=Sample+Apps+Studio"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio"));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }


    public static void openOtherAppPage(Context context) {
        // Same flow as openAppPage, pointed at a fixed other application id.
        String appId = "com.limatepro.weather";

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=" + appId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public static void shareApp(Context context) {
        if (context != null) {
            List<Intent> shareIntents = new ArrayList<>();
            // Each fragment is compared with lowercased package and activity names of share
            // targets and yields at most one intent.
            String[] packageNames = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
            for (String pkg : packageNames) {
                Intent shareIntent = createShareIntent(context, pkg);
                if (shareIntent != null) {
                    shareIntents.add(shareIntent);
                }
            }
            if (!shareIntents.isEmpty()) {
                try {
                    // createChooser takes one main target; the others go in EXTRA_INITIAL_INTENTS
                    // as extra choices, so three matches give one main intent plus an array of
                    // two.
                    Intent mainIntent = shareIntents.remove(0);
                    Intent chooserIntent = Intent.createChooser(mainIntent, "Share app");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[shareIntents.size()]));
                    context.startActivity(chooserIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    private static Intent createShareIntent(Context context, String type) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        // One fragment gets the wildcard MIME type and the rest get text/plain; the type decides
        // which activities the query below returns.
        if (type.equals("gmail")) {
            share.setType("*/*");
        } else {
            share.setType("text/plain");
        }

        // gets the list of activities that can handle the share intent.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // The first resolved activity whose package or class name contains the fragment
                // wins, and the intent then gets the subject and text and is pinned to that
                // package; fragments must be lowercase to match.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "Android Weather app");
                    share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.bralazo.weather");
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found) {
                // Null is returned when no activity matches, and also when the query finds no
                // activity at all.
                return null;
            }
            return share;
        }
        return null;
    }


}
