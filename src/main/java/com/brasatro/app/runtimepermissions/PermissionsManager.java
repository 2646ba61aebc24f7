package com.brasatro.app.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运行时权限
 * Asks only for the permissions not yet granted. An action whose permissions are all granted
 * already runs at once; otherwise it waits until the Activity's onRequestPermissionsResult hands
 * the result to notifyPermissionsChange.
 */
public class PermissionsManager {
    /**
     * The request code of every request made through this manager.
     */
    private static final int REQUEST_CODE = 0x2333;
    private static PermissionsManager mInstance;

    /**
     * Keyed by action, so registering the same action again replaces its waiting set. The
     * insertion order is the order of the callbacks.
     */
    private final Map<PermissionsResultAction, Set<String>> mPendingActions = new LinkedHashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * Requests every permission the manifest declares.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        // When the package cannot be read, the list stays empty and the action is granted at once.
        String[] permissions = new String[0];
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                permissions = info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestPermissionsIfNecessaryForResult(activity, permissions, action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // An empty permission list also lands here, and onGranted runs before this method returns.
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Without an action, the system dialog is still shown but nothing waits for its result.
        if (action != null) {
            mPendingActions.put(action, new HashSet<>(missing));
        }
        // Only reached on Android 6 and up, because below it hasPermission is always true and
        // nothing is missing.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Below Android 6 every permission of the manifest is granted at install time.
     */
    public synchronized boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A refused permission ends every action waiting for it with onDenied; an action whose last
     * permission is granted ends with onGranted.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Uses the shorter of the two arrays, so mismatched lengths never index past either one.
        int size = Math.min(permissions.length, results.length);
        Map<PermissionsResultAction, String> finished = new LinkedHashMap<>();
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> iterator = mPendingActions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = iterator.next();
            Set<String> waiting = entry.getValue();
            String denied = null;
            // The scan stops at the first refusal, which is the permission reported to onDenied.
            for (int i = 0; i < size && denied == null; i++) {
                // Results for permissions this action does not wait for are skipped. An action
                // stays pending until all of its own permissions have a result.
                if (waiting.contains(permissions[i])) {
                    if (results[i] == PackageManager.PERMISSION_GRANTED) {
                        waiting.remove(permissions[i]);
                    } else {
                        denied = permissions[i];
                    }
                }
            }
            if (denied != null || waiting.isEmpty()) {
                iterator.remove();
                finished.put(entry.getKey(), denied);
            }
        }
        // The callbacks run after the loop, so they may start a new request.
        for (Map.Entry<PermissionsResultAction, String> entry : finished.entrySet()) {
            if (entry.getValue() != null) {
                entry.getKey().onDenied(entry.getValue());
            } else {
                entry.getKey().onGranted();
            }
        }
    }
}
