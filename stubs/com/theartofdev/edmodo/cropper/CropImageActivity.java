/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): picks an image with
 * ACTION_GET_CONTENT (image/*) and returns it uncropped as a file:// Uri in the cache directory.
 * Results: RESULT_OK with the Uri, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the
 * error, or RESULT_CANCELED when the user backs out of the picker.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker is open: its result still comes to onActivityResult.
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            finishWithImage(source);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Offers only content pickers; the library's chooser also lists camera apps.
            startActivityForResult(Intent.createChooser(pick, "Select image"), PICK_IMAGE_REQUEST);
        } catch (ActivityNotFoundException e) {
            finishWithError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWithImage(data.getData());
        } else if (resultCode == RESULT_OK) {
            finishWithError(new IllegalStateException("No image was returned by the picker"));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWithImage(Uri image) {
        Uri result;
        try {
            // No crop screen is shown, unlike the library, where the user crops in a CropImageView
            // first.
            result = toFileUri(image);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_URI, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }

    /** A file:// image is returned as is; other images are copied into the cache directory. */
    private Uri toFileUri(Uri image) throws IOException {
        if ("file".equals(image.getScheme())) {
            return image;
        }
        InputStream in = getContentResolver().openInputStream(image);
        if (in == null) {
            throw new IOException("Cannot open " + image);
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(image));
        // Copies the picked bytes unchanged under the source's extension; the library saves the
        // cropped bitmap re-encoded, as JPEG by default.
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return Uri.fromFile(out);
    }
}
