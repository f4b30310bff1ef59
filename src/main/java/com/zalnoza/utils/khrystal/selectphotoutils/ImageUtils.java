package com.zalnoza.utils.khrystal.selectphotoutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes or chooses a photo, then crops it to a square through the system crop screen. The
 * caller starts takeOrChoosePhoto, passes the result to getPhotoFromResult and doCropPhoto, and
 * reads the crop (request code 3021) with getCroppedImage.
 */
public class ImageUtils {

    /** Request code of the crop screen. */
    public static final int REQUEST_CROP = 3021;

    private static File cameraFile = new File(Environment.getExternalStorageDirectory(), "camera_photo.jpg");
    private static File croppedFile = new File(Environment.getExternalStorageDirectory(), "cropped_photo.jpg");

    /**
     * Offers the gallery and the camera; the camera writes its photo to a file of its own.
     */
    public static void takeOrChoosePhoto(Activity activity, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        Intent chooser = Intent.createChooser(pick, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * The photo of a takeOrChoosePhoto result as a file: a chosen picture is copied into one,
     * a taken one is the camera's file. Null if the picture cannot be read.
     */
    public static File getPhotoFromResult(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return cameraFile;
        }
        File file = new File(activity.getCacheDir(), "chosen_photo.jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Opens the crop screen on the photo, square, 300x300; the result comes back under 3021.
     */
    public static void doCropPhoto(Activity activity, File photo) {
        if (photo == null) return;
        croppedFile.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(photo), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The last cropped photo, null if there is none.
     */
    public static Bitmap getCroppedImage() {
        if (!croppedFile.exists()) return null;
        return BitmapFactory.decodeFile(croppedFile.getPath());
    }
}
