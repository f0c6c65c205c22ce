/*
 * Binds a list of HuangLiExplainInfo entries to rows inflated from hl_explain_item. Each row shows
 * the noun in 【】 brackets, an optional original name, the description, and an optional link row.
 * Rows are reused through a ViewHolder kept as the view's tag. The link row carries its entry as
 * its own tag, so one shared click listener can either start a download (url type 2) or open the
 * URL with ACTION_VIEW. setInfos only swaps the list reference; telling the list view to redraw is
 * up to the caller.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.nd.android.update.DowningTaskItem;
import com.nd.android.update.DownloadService;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.List;

public class HLiExplainListAdapter extends MyBaseAdapter
{
    private Context context = null;
    private List<HuangLiExplainInfo> infos = null;
    private LayoutInflater inflater = null;
    /**
     * Default colour of the noun text, captured from the first inflated row; 0 means not captured
     * yet. It is needed because link rows recolour the noun, and recycled rows must be put back to
     * normal.
     */
    private int textColor;
    
    public HLiExplainListAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setInfos(List<HuangLiExplainInfo> infos_)
    {
        infos = infos_;
    }
        
    @Override
    public int getCount()
    {
        // A null list counts as empty, so nothing is drawn before setInfos is called.
        return (infos != null ? infos.size() : 0);
    }

    @Override
    public Object getItem(int arg0)
    {
        // Returns the position itself, not the entry. Code that needs the entry must index the
        // list it passed to setInfos.
        return arg0;
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.hl_explain_item, parent, false);
            
            holder = new ViewHolder();
            holder.nounText = (TextView)convertView.findViewById(R.id.hlNounId);
            // Captured once only: later rows may be recycled views that still carry the link
            // colour.
            if (textColor == 0)
                textColor = holder.nounText.getCurrentTextColor();
            holder.origText = (TextView)convertView.findViewById(R.id.hlNounOrigId);
            holder.explainText = (TextView)convertView.findViewById(R.id.hlNounExplainId);
            holder.adLinkText = (TextView)convertView.findViewById(R.id.hlExplain_AdLink);
           
            convertView.setTag(holder);
        }
        else 
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Positions come from getCount, so they lie inside infos. A null entry blanks the row and
        // hides its link.
        HuangLiExplainInfo info = infos.get(position);
        if (info == null)
        {
            holder.nounText.setText("");
            holder.origText.setText("");
            holder.explainText.setText("");
            holder.adLinkText.setVisibility(View.GONE);
        }
        else
        {
            // Resets the noun colour, because a recycled row may still have the link colour set
            // further down.
            if (textColor != 0)
                holder.nounText.setTextColor(textColor);
            
            String modernNmae = info.getModernName();
            String origName = info.getOrigName();
            holder.nounText.setText("【" + info.getNoun() + "】");
            // The original name appears only when it is non-empty and differs from a non-null
            // modern name. For example, equal names or a null modern name hide it.
            if (origName != null
                    && origName.length() > 0
                    && modernNmae != null && !modernNmae.equals(origName))
            {
                holder.origText.setText("（" + origName + "）" );
                holder.origText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.origText.setVisibility(View.GONE);
            }
            holder.explainText.setText(info.getDescribe());

            int urlType = info.getUrlType();
            String showAdLink = info.getUrl();
            // Url type 0, or a null or empty URL, hides the link. Type 2 gets the download label,
            // and every other type gets the "more" label.
            if (urlType == 0 || showAdLink == null || showAdLink.length() <= 0)
            {
                holder.adLinkText.setVisibility(View.GONE);
            }
            else
            {
                String str;
                if (urlType == 2)
                    str = context.getString(R.string.explain_link_download) 
                            + "<font color='#ef9400'><b> >> </b></font>";
                else
                    str = context.getString(R.string.explain_link_more)
                            + "<font color='#ef9400'><b> >> </b></font>";

                holder.adLinkText.setText(Html.fromHtml(str));
                holder.adLinkText.setVisibility(View.VISIBLE);
                holder.adLinkText.setOnClickListener(onLinkClickListener);
                // The tag lets the shared listener know which entry was clicked, since one
                // listener serves every row.
                holder.adLinkText.setTag(info);

                // Marks link rows by recolouring the noun; the reset above undoes this when the
                // view is reused.
                holder.nounText.setTextColor(context.getResources().getColor(R.color.calendar_ad_text));
            }
        }
        return convertView;
    }

    private View.OnClickListener onLinkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HuangLiExplainInfo info = (HuangLiExplainInfo)v.getTag();
            if (info != null)
            {
                if (info.getUrlType() == 2 /*download*/) 
                {
                    // Without a network the click does nothing and shows no message.
                    if (HttpToolKit.isNetworkAvailable(context))
                    {
                        // 启动下载
                        DowningTaskItem item = new DowningTaskItem();
                        item.setSoftName(info.getNoun());
                        item.setDownloadDirPath("/91Calendar/soft");
                        item.setSoftUrl(info.getUrl());
                        item.setSoftUid(4500);
                        
                        String filename = extractFileName(info.getUrl());
                        // The URL's file name is kept if ".apk" appears anywhere in it, ignoring
                        // case. Otherwise the noun plus ".apk" is used. For example, ".../App.APK"
                        // keeps "App.APK", while ".../get?id=3" becomes noun + ".apk".
                        if (filename != null && filename.toLowerCase().lastIndexOf(".apk") != -1)
                            item.setDownloadFileName(filename);
                        else
                            item.setDownloadFileName(info.getNoun() + ".apk");
                        
                        DownloadService.startDownload(context, item);
                    }
                }
                else
                {
                    String url = info.getUrl();
                    if (url != null && url.length() > 0)
                    {
                        // Every url type other than 2 opens the URL in whatever activity handles
                        // ACTION_VIEW for it.
                        Intent cmdIntent = new Intent(Intent.ACTION_VIEW);    
                        cmdIntent.setData(Uri.parse(url));
                        context.startActivity(cmdIntent);
                    }
                }
            }
        }
    };
    
    private static String extractFileName(String url)
    {
        if (url == null || url.length() <= 0)
            return null;
        
        int pos = url.lastIndexOf('/');
        if (pos == -1)
            return null;
        
        return url.substring(pos + 1);
    }
    
    /**
     * Caches the four row views so that rebinding avoids repeated findViewById calls.
     */
    class ViewHolder
    {
        TextView nounText;
        TextView origText;
        TextView explainText;
        TextView adLinkText;
    }
    
}
