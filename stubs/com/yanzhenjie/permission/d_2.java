// Stand-in for AndPermission's Rationale under its obfuscated name: explains a request before it goes on.
package com.yanzhenjie.permission;

import android.content.Context;

public interface d_2<T> {
    void a(Context context, T data, e_2 executor);
}
