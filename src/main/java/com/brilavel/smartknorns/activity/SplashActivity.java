/*
 * Checks the phone-state and storage permissions on start and goes straight to login when both are
 * held. Otherwise it asks for them and waits for the answer before moving on.
 */
package com.brilavel.smartknorns.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.util.PermissionUtil;

/**
 * Screens restored without the phone-state and storage permissions come back here. It asks for
 * both and then goes on to the login screen, whatever the answer.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtil.INSTANCE.checkPermission(this, PERMISSIONS)) {
            toLogin();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Login follows whether the permissions were granted or not, since only the request code
        // is checked.
        if (requestCode == REQUEST_PERMISSIONS) {
            toLogin();
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes this screen from the back stack, so pressing back from login does not
        // return here.
        finish();
    }
}
