/*
 * Collects its settings through chained setters; check() finds the permissions not yet granted and
 * either tells the listener they are granted or requests them through a RequestFragment with no
 * view, added to the activity. When the platform says a rationale should be shown and deniedMsg is
 * not empty, a dialog comes first, where one button goes on to the request and the other reports a
 * denial. The fragment then calls onResult, which checks the grants again instead of reading
 * grantResults. It reports granted only if every permission is now held, otherwise it reports
 * denied and may show a dialog that opens the app's settings page.
 */
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.example.captain_miao.grantap.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the grantap permission helper (com.example.captain_miao.grantap.CheckPermission): checks the permissions
 * through the platform; the missing ones are requested (after the explanation with the rationale button when the user
 * refused before), and the listener hears permissionGranted or permissionDenied. On a denial the denied message is
 * shown with the close button and, if asked for, a button to the app's settings.
 */
public class CheckPermission {
    private static final int REQUEST_CODE = 0x4750;

    private final Activity activity;
    private String[] permissions = new String[0];
    private String rationaleConfirmText = "确定";
    private String deniedMsg;
    private boolean gotoSettingButton;
    private String deniedCloseButtonText = "关闭";
    private PermissionListener listener;

    private CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermission from(Activity activity) {
        return new CheckPermission(activity);
    }

    public CheckPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public CheckPermission setRationaleConfirmText(String text) {
        this.rationaleConfirmText = text;
        return this;
    }

    public CheckPermission setDeniedMsg(String deniedMsg) {
        this.deniedMsg = deniedMsg;
        return this;
    }

    public CheckPermission setGotoSettingButton(boolean gotoSettingButton) {
        this.gotoSettingButton = gotoSettingButton;
        return this;
    }

    public CheckPermission setDeniedCloseButtonText(String text) {
        this.deniedCloseButtonText = text;
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        final String[] missing = missingPermissions();
        if (missing.length == 0) {
            listener.permissionGranted();
            return;
        }
        boolean refusedBefore = false;
        for (String permission : missing) {
            refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (refusedBefore && !TextUtils.isEmpty(deniedMsg)) {
            new AlertDialog.Builder(activity)
                    .setMessage(deniedMsg)
                    .setCancelable(false)
                    .setPositiveButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(missing);
                        }
                    })
                    .setNegativeButton(deniedCloseButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.permissionDenied();
                        }
                    })
                    .show();
        } else {
            request(missing);
        }
    }

    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private void request(String[] missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.check = this;
        fragment.missing = missing;
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void onResult() {
        if (missingPermissions().length == 0) {
            listener.permissionGranted();
            return;
        }
        listener.permissionDenied();
        if (TextUtils.isEmpty(deniedMsg)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(deniedMsg)
                .setNegativeButton(deniedCloseButtonText, null);
        if (gotoSettingButton) {
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            });
        }
        builder.show();
    }

    /** Asks for the missing permissions and takes the answer, without needing the activity to pass it on. */
    public static class RequestFragment extends Fragment {
        CheckPermission check;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (check == null) {
                // 重建后没有等待结果的调用方
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            check.onResult();
        }
    }
}
