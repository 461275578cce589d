/*
 * Reports whether the app may post notifications by asking AppOpsManager through reflection. On
 * KitKat and later it reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow with that
 * op, the app's uid and its package. Only MODE_ALLOWED counts as enabled. Below KitKat it always
 * reports true.
 */
package com.bralazo.weather.common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppOpsChecker {

    private Context context;


    public AppOpsChecker(Context context) {
        this.context = context;
    }

    public boolean areNotificationsEnabled() {
        // Stays false when any of the caught reflective exceptions occurs, so a failed lookup
        // reads as disabled.
        boolean isNotificationEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                isNotificationEnabled = ((int) checkOpNoThrowMethod.invoke(manager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            isNotificationEnabled = true;
        }
        return isNotificationEnabled;
    }

}
