package com.example.captain_miao.grantap.listeners;

/** Stand-in for the grantap permission helper (com.example.captain_miao.grantap): the outcome of a check. */
public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
