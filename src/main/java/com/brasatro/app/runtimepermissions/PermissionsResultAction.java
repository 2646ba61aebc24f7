package com.brasatro.app.runtimepermissions;

/**
 * Result of a permission request made through PermissionsManager: onGranted once every permission
 * is granted, or onDenied with the first permission that was refused.
 */
public abstract class PermissionsResultAction {

    /**
     * Runs once per request, either at once or from notifyPermissionsChange.
     */
    public abstract void onGranted();

    /**
     * Gets only the first refused permission.
     */
    public abstract void onDenied(String permission);
}
