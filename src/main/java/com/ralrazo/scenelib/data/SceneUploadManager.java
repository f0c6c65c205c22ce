/*
 * Uploads a scene post in the background and reports the outcome. upload starts an UploadTask,
 * which registers the Uploading with UploadStateTracker before running and calls
 * SceneManager.uploadScene with the logged-in user's id off the main thread. Afterwards it removes
 * the post from the tracker, shows a toast, submits an analytics event and broadcasts either a
 * refresh or a failure action. The first getInstance call creates the one manager, which keeps
 * that first context.
 */
package com.ralrazo.scenelib.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.account.LoginManager;
import com.ralrazo.account.ShareHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

import java.util.List;

public class SceneUploadManager {
    private Context context;
    private static SceneUploadManager instance;
    private SceneUploadManager(Context context){
        this.context = context;
    }
    public static SceneUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new SceneUploadManager(context);
        }
        return instance;
    }

    public void upload(final Uploading uploading, final List<NdThirdAccountTypeInfo> accountTypeInfoList) {
        SceneUploadManager.UploadTask uploadTask = new UploadTask(uploading);
        // A Void[] becomes the varargs array itself, so the (Void[]) cast in doInBackground holds.
        // A bare execute() would pass an Object[], and that cast would throw.
        uploadTask.execute(new Void[0]);
        if (null != accountTypeInfoList && accountTypeInfoList.size() > 0) {
            String weather = ShareHelper.getInstance(context).buildWeatherText(uploading.cityWeather);
            String.format(context.getString(R.string.scene_share_post_weibo), weather);
        }
    }

    /**
     * Raw AsyncTask, so params and result are plain Objects and are cast in doInBackground and
     * onPostExecute.
     */
    private class UploadTask extends AsyncTask {
        Uploading uploading;
        StringBuilder responseBuilder = new StringBuilder();

        public UploadTask(Uploading uploading) {
            this.uploading = uploading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UploadStateTracker.getInstance().addUploading(context, uploading);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadPhotos((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Integer) o);
        }

        protected Integer uploadPhotos(Void... args) {
            return SceneManager.getInstance().uploadScene(context, LoginManager.getUserId(), uploading, responseBuilder);
        }

        /**
         * A result of 0 means success. Any other value counts as failure, and a value equal to the
         * scene_upload_photo_failed string resource also shows that message. Only success marks
         * the Uploading as finished.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);

            UploadStateTracker.getInstance().removeUploading(context, uploading);

            Intent intent = null;
            if (0 == result) {
                Toast.makeText(context, R.string.scene_post_success, Toast.LENGTH_SHORT).show();
            }

            if (R.string.scene_upload_photo_failed == result) {
                Toast.makeText(context, R.string.scene_upload_photo_failed, Toast.LENGTH_SHORT).show();
            }

            if (0 != result) {
                Analytics.submitEvent(context, 180504);
                intent = new Intent("com.ralrazo.scene.falied");
                context.sendBroadcast(intent);
            } else {
                Analytics.submitEvent(context, 180503);
                uploading.isFinished = true;
                intent = new Intent("com.ralrazo.scene.refresh");
                context.sendBroadcast(intent);
            }
        }
    }
}
