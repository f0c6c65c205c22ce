/*
 * Forwards a click to the download callback; while callback is null, clicks do nothing.
 */
package com.ralrazo.UI;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener
{
    CommonUI.IOnDownLoad callback;

    @Override
    public void onClick(View v)
    {
        if (callback != null)
        {
            callback.onDownload();
        }
    }
}
