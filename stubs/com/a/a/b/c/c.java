// Stand-in for the obfuscated image loader library's bitmap displayer (com.a.a.b.c.c): puts a loaded bitmap in its view.
package com.a.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class c {
    public void a(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
