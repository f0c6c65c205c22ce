// Stand-in for AndPermission under its obfuscated name (as some callers use it): hands each call on to the served
// AndPermission 2.0 runtime request.
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

public class b_2 {

    /** Whether all the permissions are granted. */
    public static boolean a(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /** The request options for this context. */
    public static Source a(Context context) {
        return new Source(context);
    }

    public static class Source {
        private final Context context;

        Source(Context context) {
            this.context = context;
        }

        /** A runtime permission request. */
        public Request a() {
            return new Request(context);
        }
    }

    public static class Request {
        private final Context context;
        private String[] permissions = new String[0];
        private a_2<List<String>> granted;
        private d_2<List<String>> rationale;

        Request(Context context) {
            this.context = context;
        }

        /** The permissions asked for. */
        public Request a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Called with the permissions when they are granted. */
        public Request a(a_2<List<String>> action) {
            granted = action;
            return this;
        }

        /** Called to explain the request before it goes on. */
        public Request a(d_2<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        /** Starts the request. */
        public void k_() {
            PermissionRequest request = AndPermission.with(context).runtime().permission(permissions);
            if (granted != null) {
                final a_2<List<String>> action = granted;
                request.onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        action.a(data);
                    }
                });
            }
            if (rationale != null) {
                final d_2<List<String>> explain = rationale;
                request.rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context ctx, List<String> data, final RequestExecutor executor) {
                        explain.a(ctx, data, new e_2() {
                            @Override
                            public void b() {
                                executor.execute();
                            }

                            @Override
                            public void c() {
                                executor.cancel();
                            }
                        });
                    }
                });
            }
            request.start();
        }
    }
}
