/*
 * Base for news cards that hold a context and card info. A click reports its label, opens the
 * card's action as a new-task activity, and then may save an HTML page and report the click.
 */
package com.ralrazo.UI.news.view;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.nd.todo.common.StringHelp;

public abstract class ANewsCard
{
    protected Context context;
    protected NewsCardInfo cardInfo;

    public void onCardClick()
    {
        // Cards with no info or with an empty action ignore clicks, and nothing is reported.
        if (cardInfo == null || StringHelp.isEmpty(cardInfo.act))
        {
            return;
        }
        cardInfo.reportClickLabel(context);
        Intent intent = JumpUrlControl.getJumpIntent(context, cardInfo.act);
        if (null != intent)
        {
            // The new-task flag lets context be a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Runs even when no intent was resolved.
        reportShow();
        // 点击后才会曝光
    }

    private void reportShow()
    {
        if (isReportable())
        {
            SubmitViewShowTool.saveHtmlToFile(cardInfo.webView.html, cardInfo.onDownloaded ,
                    cardInfo.onInstalled, JumpUrlControl.Action.getAction(cardInfo.act)
                    .getUrl(context));

            // 只上报一次点击
            if (!cardInfo.isClick)
            {
                // Set before showing the page, so the click page is reported once per card info
                // object.
                cardInfo.isClick = true;
                SubmitViewShowTool.showHtmlPage(cardInfo.webView.html, cardInfo.onClick );
            }
        }
    }

    private boolean isReportable()
    {
        // cardInfo itself is not checked here; it is only reached from onCardClick after that
        // check.
        return (cardInfo.webView != null
                && !StringHelp.isEmpty(cardInfo.webView.html)
                && !StringHelp.isEmpty(cardInfo.onDownloaded)
                && !StringHelp.isEmpty(cardInfo.onInstalled));
    }
}
