package com.example.yr.YRIMOM.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.example.yr.YRIMOM.widget.CustomProgress;
import com.hyphenate.easeui.bean.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The base of the app's screens: progress dialog, toast, version name, and a photo from the
 * camera or the album, handed to setCamaraResult with the file it was saved to.
 */
public class ActivityBaseUtils extends FragmentActivity {

    /**
     * Request codes telling the two photo sources apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;

    private CustomProgress mProgress;

    public void showProgressDialog(String message) {
        // Dismisses any dialog already showing, so only one is up at a time.
        dismissProgress();
        mProgress = CustomProgress.show(this, message, true, null);
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the package cannot be found.
            return "";
        }
    }

    public void startCamara() {
        // Without an output uri, the camera returns only a small thumbnail in the data extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startUpAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Called with the photo that the camera took or the album gave, and the file it is saved in.
     */
    public void setCamaraResult(Bitmap photo, String filePath) {
    }

    /**
     * Sends the stored user's photo on to the server; the profile screen does it.
     */
    public void uploadPhotoService(String path) {
    }

    /**
     * Tells the screens that show the user's photo to load it again from the stored user.
     */
    public void loadImage() {
        sendBroadcast(new Intent(Constant.Broadcast.UserHeadImage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored; setCamaraResult is not called.
        if (resultCode != RESULT_OK || data == null) return;
        try {
            Bitmap photo = null;
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                photo = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                photo = BitmapFactory.decodeStream(in);
                in.close();
            }
            // A picture the decoder cannot read gives null and stops here.
            if (photo == null) return;
            // Timestamped name, e.g. photo_1700000000000.png in the cache dir, so each photo gets
            // its own file.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless; the quality of 100 is ignored for it.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Subclasses get the bitmap and path only after the file has been written.
            setCamaraResult(photo, file.getAbsolutePath());
        } catch (IOException e) {
            // A read or write failure is logged and the subclass is not called.
            Log.e("ActivityBaseUtils", "photo could not be read", e);
        }
    }
}
