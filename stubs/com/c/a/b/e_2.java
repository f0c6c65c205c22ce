// Stand-in for the obfuscated image loader library's configuration (com.c.a.b.e_2) and its builder (a_2).
package com.c.a.b;

import android.content.Context;

import com.c.a.a.a.a.a.b_2;

public class e_2 {
    final Context context;
    final b_2 diskCache;

    e_2(a_2 builder) {
        context = builder.context;
        diskCache = builder.diskCache;
    }

    public static class a_2 {
        private final Context context;
        private b_2 diskCache;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The disk cache to use. */
        public a_2 a(b_2 cache) {
            diskCache = cache;
            return this;
        }

        /** The configuration. */
        public e_2 a() {
            return new e_2(this);
        }
    }
}
