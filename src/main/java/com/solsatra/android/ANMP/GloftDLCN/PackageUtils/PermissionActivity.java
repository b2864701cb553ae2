package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Started by PermissionPlugin (request code 700) with the permission in the "permissionType"
 * extra. Asks the system for it and finishes with result 1 (granted) or 2 (refused), handing the
 * permission back under "permissionType".
 */
public class PermissionActivity extends Activity {

    private String permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionType = getIntent().getStringExtra("permissionType");
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[] { permissionType }, 700);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Intent result = new Intent();
        result.putExtra("permissionType", permissionType);
        setResult(granted ? 1 : 2, result);
        finish();
    }
}
