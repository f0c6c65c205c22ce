/*
 * All the work happens in onCreate with no layout: decode the picture, cut the square, write it as
 * PNG, set the result and finish. Any exception on the way, including the null bitmap decodeStream
 * returns for undecodable data, leads to RESULT_CANCELED.
 */
package com.vellano.account.login.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.vellano.account.login.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture in the intent's data to the centred square and saves it as the custom avatar
 * (storageRoot/personal_head_img_custom.png). RESULT_OK with the file's Uri as data, else
 * RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        File target = new File(LoginManager.storageRoot, "personal_head_img_custom.png");
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The side is the shorter edge, and the offsets centre the square. For example, 400 by
            // 300 gives side 300, x offset (400 - 300) / 2 = 50 and y offset 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The incoming intent is reused as the result, with its data replaced by the saved
            // file's Uri.
            getIntent().setData(Uri.fromFile(target));
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
