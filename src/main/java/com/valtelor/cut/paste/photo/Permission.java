/*
 * Checks and requests the camera and external-storage write permissions on behalf of one activity.
 * checkPermission is the entry point: on API 23 and above it returns true only when both are
 * granted; otherwise it starts a request for whatever is missing and returns false, so the outcome
 * reaches the activity's permission-result callback under one of the request codes declared here.
 * Below API 23 it returns true without checking anything.
 */
package com.valtelor.cut.paste.photo;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;


public class Permission {

    /**
     * Request codes given to requestPermissions; the activity's result callback receives them and
     * uses them to tell which request is being answered.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    Activity activity;

    public Permission(Activity activity) {
        this.activity = activity;


    }


    public boolean checkCameraPermission() {
        int isCameraPermitted = ContextCompat.checkSelfPermission(activity, permission.CAMERA);
        if (isCameraPermitted == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    public void requestPermissionForCamera() {
        // When the system reports that a rationale should be shown, only a toast appears and no
        // request is made, so the permission stays missing until the user grants it in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission.CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. " +
                    "Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission.CAMERA}, Permission.CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public boolean checkPermissionForExternalStorage() {
        int isExternalStoragePermitted = ContextCompat.checkSelfPermission(activity,
                permission.WRITE_EXTERNAL_STORAGE);
        if (isExternalStoragePermitted == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    public void requestPermissionForExternalStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. " +
                    "Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission.WRITE_EXTERNAL_STORAGE}, Permission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }


    public boolean checkPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Each branch queries the permissions again rather than reusing earlier results, and
            // the four branches cover every combination of the two answers.
            if(checkCameraPermission() && checkPermissionForExternalStorage()){
                return true;
            }else if(!checkCameraPermission() && !checkPermissionForExternalStorage()){
                // Both are asked in one request: a second request sent while the first is pending
                // is dropped as denied.
                ActivityCompat.requestPermissions(activity, new String[]{permission.CAMERA,
                        permission.WRITE_EXTERNAL_STORAGE}, Permission.CAMERA_PERMISSION_REQUEST_CODE);
                // The combined request reuses the camera request code, so its result arrives under
                // CAMERA_PERMISSION_REQUEST_CODE even though it covers storage too.
                return false;
            }else if(checkCameraPermission() && !checkPermissionForExternalStorage()){
                requestPermissionForExternalStorage();
                return false;
            }else {
                requestPermissionForCamera();
                return false;
            }
        }else{
            return true;
        }
    }


}
