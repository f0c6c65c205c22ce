/*
 * Lists almanac-term explanations. setInfos supplies HuangLiExplainInfo entries, and getView binds
 * the noun, the optional original wording, the description and an optional link row. One shared
 * click listener acts on the link, receiving the clicked entry through the link view's tag. A link
 * with urlType 2 starts a download through DownloadService when a network is available; any other
 * non-zero urlType opens the URL with ACTION_VIEW.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.UI.R;
import com.ralrazo.adapter.BaseListAdapter;
import com.nd.android.update.DownloadService;
import com.nd.android.update.UpdateTaskInfo;
import com.nd.calendar.url.NetworkUtil;

import java.util.List;

public class HuangLiExplainAdapter extends BaseListAdapter
{
	private int textColor;
	private Context context = null;
	private List<HuangLiExplainInfo> infos = null;
	private LayoutInflater inflater = null;

	class ViewHolder
	{
		TextView nounView;
		TextView origView;
		TextView explainView;
		TextView linkView;
	}

	public HuangLiExplainAdapter(Context context)
	{
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setInfos(List<HuangLiExplainInfo> infos)
	{
		this.infos = infos;
	}

	@Override
	public int getCount()
	{
		return (infos == null) ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the entry; callers needing the entry must index the
		// list they passed to setInfos.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.hl_explain_item, parent,
					false);
			
			holder = new ViewHolder();
			holder.nounView = (TextView) convertView
					.findViewById(R.id.hlNounId);
			holder.origView = (TextView) convertView
					.findViewById(R.id.hlNounOrigId);
			holder.explainView = (TextView) convertView
					.findViewById(R.id.hlNounExplainId);
			holder.linkView = (TextView) convertView
					.findViewById(R.id.hlExplain_AdLink);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only reached when getCount is above zero, which requires a non-null list; null entries
		// inside it are handled by blanking the row.
		HuangLiExplainInfo info = infos.get(position);
		if (info == null)
		{
			holder.nounView.setText("");
			holder.origView.setText("");
			holder.explainView.setText("");
			holder.linkView.setVisibility(View.GONE);
		} else
		{
			if (textColor != 0)
				holder.nounView.setTextColor(textColor);

			String modernName = info.getModernName();
			String origName = info.getOrigName();
			holder.nounView.setText("" + info.getNoun() + "");
			// 如果古文与今意相同, 则隐藏古文
			if ((origName == null) || (origName.length() == 0)
					|| ((modernName == null || modernName.equals(origName))))
			{
				// Hidden when origName is null or empty, when modernName is null, or when both
				// strings are equal, so the original only shows when it adds something.
				holder.origView.setVisibility(View.GONE);
			} else
			{
				holder.origView.setText("" + origName + "");
				holder.origView.setVisibility(View.VISIBLE);
			}

			holder.explainView.setText(info.getDescribe());

			// 解析链接
			int urlType = info.getUrlType();
			String url = info.getUrl();
			// urlType 0 or a missing URL hides the link. Otherwise urlType 2 uses the download
			// caption and every other value uses the "more" caption, each followed by a bold
			// #ef9400 >> marker.
			if (urlType == 0 || url == null || url.length() == 0)
			{
				holder.linkView.setVisibility(View.GONE);
			} else
			{
				Spanned message = null;
				if (urlType == 2) {
					message = Html.fromHtml(context.getString(R.string.explain_link_download) + "<font color='#ef9400'><b> >> </b></font>");
				} else {
					String text = context.getString(R.string.explain_link_more) + "<font color='#ef9400'><b> >> </b></font>";
					message = Html.fromHtml(text);
				}
				holder.linkView.setText(message);
				holder.linkView.setVisibility(View.VISIBLE);
				// The tag is the only way the shared listener learns which entry was clicked.
				holder.linkView.setOnClickListener(clickListener);
				holder.linkView.setTag(info);
				
				// Rows that have a link show the noun in the calendar_ad_text colour.
				holder.nounView.setTextColor(context.getResources().getColor(R.color.calendar_ad_text));
			}
		}

		return convertView;
	}
	
	/**
	 * Shared by all rows; it reads the HuangLiExplainInfo back from the clicked view's tag and
	 * ignores views without one.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			HuangLiExplainInfo info = (HuangLiExplainInfo)v.getTag();
			if (info != null)
			{
				// 下载类型: 有网络时直接下载安装包
				if (info.getUrlType() == 2) {
					// With no network the download click does nothing.
					if (NetworkUtil.isNetworkAvailable(context) )
					{
						UpdateTaskInfo taskInfo = new UpdateTaskInfo();
						taskInfo.setTitle(info.getNoun());
						taskInfo.setSavePath("/ExampleApp/soft");
						taskInfo.setUrl(info.getUrl());
						taskInfo.setTimeout(4500);
						String fileName = HuangLiExplainAdapter.getFileNameFromUrl(info.getUrl());
						// Keeps the last URL segment as the file name if it contains ".apk"
						// anywhere, ignoring case; otherwise uses the noun plus ".apk". For
						// example, ".../soft/cal.APK" keeps "cal.APK", while ".../get?id=3"
						// becomes noun + ".apk".
						if(fileName != null && fileName.toLowerCase().lastIndexOf(".apk") != -1){
							taskInfo.setFileName(fileName);
						}else {
							taskInfo.setFileName(info.getNoun()+".apk");
						}
						
						DownloadService.startDownload(context, taskInfo);
					}
				}
				// 否则打开指定网页
				else {
					String url = info.getUrl();
					
					if (null != url && url.length() > 0)
					{
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(url));
						context.startActivity(it);
					}
				}
			}
		}
	};
	/**
	 * Returns everything after the last '/', including any query string, and an empty string for a
	 * trailing slash. Returns null for null, empty or slash-free input.
	 */
	private static String getFileNameFromUrl(String url) {
		if (null!=url && url.length() > 0) {
			int slashIndex = url.lastIndexOf('/');
			if (slashIndex != -1) {
				return url.substring(slashIndex + 1, url.length());
			}
		}
		return null;
	}
}
