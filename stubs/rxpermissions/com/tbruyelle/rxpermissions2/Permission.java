// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions): a plain result holder,
// written here so the app builds and runs under Robolectric without the real library.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the RxPermissions class, equals and hashCode are not overridden here.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
