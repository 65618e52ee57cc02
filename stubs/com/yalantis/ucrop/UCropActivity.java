// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity, library not served here): on start
// it crops the input image to the asked aspect ratio around its centre, scales it down to the maximum
// result size, writes it as JPEG into the output Uri and returns that Uri (RESULT_OK), or the error
// (UCrop.RESULT_ERROR). See UCrop.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crops at once and finishes without showing anything, unlike uCrop, whose screen lets the
        // user move, zoom and rotate the image before saving.
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new IOException("Input or output Uri missing");
            }
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            Bitmap result = crop(readAll(input), ratioX, ratioY, maxWidth, maxHeight);
            write(result, output);
            // Only the Uri and the size are returned, while uCrop also puts the crop aspect ratio
            // and offsets into its result.
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, result.getWidth())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, result.getHeight()));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /** The centred part of the image with the given aspect ratio (all of it without one), at most max size. */
    static Bitmap crop(byte[] data, float ratioX, float ratioY, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Not an image");
        }

        int cropWidth = width;
        int cropHeight = height;
        // Without both ratio extras the whole image is kept, whereas uCrop lets the user choose
        // the frame.
        if (ratioX > 0f && ratioY > 0f) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.round(height * ratioX / ratioY);
            } else {
                cropHeight = Math.round(width * ratioY / ratioX);
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && cropWidth > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / cropWidth);
        }
        if (maxHeight > 0 && cropHeight > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / cropHeight);
        }

        // decode no larger than needed: a power of two that keeps the crop at least at its final size
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1f) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (source == null) {
            throw new IOException("Cannot decode the image");
        }

        float factor = (float) source.getWidth() / width;
        Rect area = new Rect();
        area.left = Math.round((width - cropWidth) / 2f * factor);
        area.top = Math.round((height - cropHeight) / 2f * factor);
        area.right = Math.min(source.getWidth(), area.left + Math.max(1, Math.round(cropWidth * factor)));
        area.bottom = Math.min(source.getHeight(), area.top + Math.max(1, Math.round(cropHeight * factor)));
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());

        int targetWidth = Math.max(1, Math.round(cropWidth * scale));
        int targetHeight = Math.max(1, Math.round(cropHeight * scale));
        if (cropped.getWidth() != targetWidth || cropped.getHeight() != targetHeight) {
            cropped = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
        }
        return cropped;
    }

    private byte[] readAll(Uri uri) throws IOException {
        try (InputStream in = open(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16384];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    private void write(Bitmap bitmap, Uri uri) throws IOException {
        OutputStream out = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath())
                : getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        try (OutputStream stream = out) {
            // Always JPEG at quality 90, which are uCrop's defaults, but uCrop lets its options
            // change format and quality, and this stub reads neither.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("Cannot encode the image");
            }
        }
    }
}
