/*
 * Looks up string resource IDs by name at run time and stores them in static int fields.
 * loadErrorStrings must run with a Context before any ID is read, because every field stays 0
 * until then. An ID is also 0 when Resources.getIdentifier finds no string of that name in the
 * app's package.
 */
package com.nd.todo.util;

import android.content.Context;
import android.content.res.Resources;

public final class ErrorStringLoader {
    public static final class ErrorStringIds {
        public static int todoSocketError;
        public static int todoSocketTimeoutError;
        public static int todoUnknownHostError;

        public static int ndConnectServerError;
        public static int ndConnectTimeoutError;
        public static int ndExecSqlError;
        public static int ndGetUserProfileError;
        public static int ndGetWlsidError;
        public static int ndHttpError;
        public static int ndJsonError;
        public static int ndLoginProcessError;
        public static int ndNoBlankError;
        public static int ndOapLoginError;
        public static int ndOpenDbError;
        public static int ndSetUserInfoError;
        public static int ndSocketError;
        public static int ndSocketTimeoutError;
        public static int ndUapLoginError;
        public static int ndUnknownError;
        public static int ndUnknownHostError;

        public static int todoConnectServerError;
        public static int todoConnectTimeoutError;
        public static int todoExecSqlError;
        public static int todoGetObjError;
        public static int todoHttpError;
        public static int todoJsonError;
        public static int todoOpenCfgDbError;
        public static int todoOpenDbError;
        public static int todoOpenMainDbError;

        /**
         * Package-private flag that loadErrorStrings checks; the lookups run only while it is
         * false.
         */
        static boolean initialized = false;
    }

    /**
     * Performs 29 getIdentifier lookups, one per field, whenever initialized is false; the Context
     * supplies both the Resources and the package name.
     */
    public static void loadErrorStrings(Context context) {
        if (!ErrorStringIds.initialized) {
            // Names are resolved in the Context's own package, so the string resources must be
            // defined in the running application under exactly these names.
            Resources resources = context.getResources();
            String packageName = context.getPackageName();

            // Each lookup uses the resource type string. A name with no such resource gives 0,
            // which is never a valid resource ID, so callers can test a field for 0 before using
            // it.
            ErrorStringIds.ndConnectServerError = resources.getIdentifier("nd_connect_server_error", "string", packageName);
            ErrorStringIds.ndConnectTimeoutError = resources.getIdentifier("nd_connect_timeout_error", "string", packageName);
            ErrorStringIds.ndExecSqlError = resources.getIdentifier("nd_exec_sql_error", "string", packageName);
            ErrorStringIds.ndGetUserProfileError = resources.getIdentifier("nd_get_user_profile_error", "string", packageName);
            ErrorStringIds.ndGetWlsidError = resources.getIdentifier("nd_get_wlsid_error", "string", packageName);
            ErrorStringIds.ndHttpError = resources.getIdentifier("nd_http_error", "string", packageName);
            ErrorStringIds.ndJsonError = resources.getIdentifier("nd_json_error", "string", packageName);
            ErrorStringIds.ndLoginProcessError = resources.getIdentifier("nd_login_process_error", "string", packageName);
            ErrorStringIds.ndNoBlankError = resources.getIdentifier("nd_no_blank_error", "string", packageName);
            ErrorStringIds.ndOapLoginError = resources.getIdentifier("nd_oap_login_error", "string", packageName);
            ErrorStringIds.ndOpenDbError = resources.getIdentifier("nd_open_db_error", "string", packageName);
            ErrorStringIds.ndSetUserInfoError = resources.getIdentifier("nd_set_user_info_error", "string", packageName);
            ErrorStringIds.ndSocketError = resources.getIdentifier("nd_socket_error", "string", packageName);
            ErrorStringIds.ndSocketTimeoutError = resources.getIdentifier("nd_socket_timeout_error", "string", packageName);
            ErrorStringIds.ndUapLoginError = resources.getIdentifier("nd_uap_login_error", "string", packageName);
            // ndUnknownError is read from the resource named nd_unknow_error, so that exact name
            // must exist for the field to be non-zero.
            ErrorStringIds.ndUnknownError = resources.getIdentifier("nd_unknow_error", "string", packageName);
            ErrorStringIds.ndUnknownHostError = resources.getIdentifier("nd_unknown_host_error", "string", packageName);

            ErrorStringIds.todoConnectServerError = resources.getIdentifier("todo_connect_server_error", "string", packageName);
            ErrorStringIds.todoConnectTimeoutError = resources.getIdentifier("todo_connect_timeout_error", "string", packageName);
            ErrorStringIds.todoExecSqlError = resources.getIdentifier("todo_exec_sql_error", "string", packageName);
            ErrorStringIds.todoGetObjError = resources.getIdentifier("todo_get_obj_error", "string", packageName);
            ErrorStringIds.todoHttpError = resources.getIdentifier("todo_http_error", "string", packageName);
            ErrorStringIds.todoJsonError = resources.getIdentifier("todo_json_error", "string", packageName);
            ErrorStringIds.todoOpenCfgDbError = resources.getIdentifier("todo_open_cfg_db_error", "string", packageName);
            ErrorStringIds.todoOpenDbError = resources.getIdentifier("todo_open_db_error", "string", packageName);
            ErrorStringIds.todoOpenMainDbError = resources.getIdentifier("todo_open_main_db_error", "string", packageName);
            ErrorStringIds.todoSocketError = resources.getIdentifier("todo_socket_error", "string", packageName);
            ErrorStringIds.todoSocketTimeoutError = resources.getIdentifier("todo_socket_timeout_error", "string", packageName);
            ErrorStringIds.todoUnknownHostError = resources.getIdentifier("todo_unknown_host_error", "string", packageName);

        }

    }
}
