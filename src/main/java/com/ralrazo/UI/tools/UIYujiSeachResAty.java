/*
 * Screen that lists days matching a good-or-bad-activity keyword search and opens explanation
 * pages from each row. onCreate binds the views, then loadResults reads the intent extras and runs
 * one of three searches. Each found day becomes a YiJiSearchInfo row with a clash description, and
 * the list goes to YiJiSearchAdapter with two click listeners. The listeners find rows through the
 * position stored in a view tag.
 */
package com.ralrazo.UI.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.YiJiSearchAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.CalendarConstants;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//搜索结果
public class UIYujiSeachResAty extends UIBaseAty {
	/**
	 * Rows in list order; explainClickEvent indexes into it with the position tag on the clicked
	 * view.
	 */
	private List<YiJiSearchInfo> resultList = null ;
	private YiJiSearchAdapter adapter = null ;
	private ListView listView = null ; 
	private TextView titleText = null ;
	private String searchKeyword ; //搜索关键字，如“订婚，祭祀等”
	/**
	 * Search mode from the nShowTpye extra: 0 is a keyword over the next 30 days, 1 a keyword over
	 * one Gregorian month, 2 wedding days over one month.
	 */
	private int showType = -1 ;
	private TextView dateText = null ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yujiseachres);
	
		initViews();
		// Must follow initViews, because loadResults writes to the title, date and list views.
		loadResults();
		
		setPageName("YujiSeachRes");
	}
	
	void initViews(){	
		listView = (ListView) findViewById(R.id.yujiinfolistId);
		titleText = ((TextView)findViewById(R.id.yujietitleTextid));
		dateText = ((TextView)findViewById(R.id.titleDateId));
		
		findViewById(R.id.seachyujiInfobackId).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
	}
	
	//构造冲煞说明文字
	private String buildClashText( YjcInfo info ,int dayGanZhiId,String strJiShi ,DateInfo oGuorI ){
	
		// Builds the clash paragraph from the first two characters of the clash text, its second
		// character, the sixty-day index and the years that match it.
		String chongName = info.getStrChong() ;
		
		StringBuilder sb=new StringBuilder();
		if(sb.length()>0)sb.delete(0, sb.length());
		sb.append(chongName.substring(0,2))
		.append("日将冲到所有的")
		.append(chongName.substring(1,2))
		.append("，")
		.append("而")
		.append(dayGanZhiId);
		
		// An index of 30 or less also lists the index plus 60; for example, index 12 with lunar
		// year 2020 gives 12 and 72, then years 2009 and 1949.
		if (dayGanZhiId <= 30)
			sb.append("、").append(dayGanZhiId + 60);
		
		int nAge =LunarCalendar.getInstance().toLunar(oGuorI).getYear()-dayGanZhiId+1;
		sb.append("岁").append("（对应").append(nAge);
		if (dayGanZhiId <= 30) {
			sb.append("、").append(nAge-60);
		}
		// strJiShi, which the caller fills with the day's ganzhi, is appended right after the year
		// numbers and before the closing 年）.
		sb.append(strJiShi)
		.append("年）")
		.append("是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）").append("\n\n");
		
		return sb.toString();
	}
	
	void loadResults(){
		try{
			searchKeyword = getIntent().getStringExtra("strCon");
			// A missing nShowTpye extra means mode 1.
			showType = getIntent().getIntExtra("nShowTpye", 1);
			DateInfo userInfo;
			// The loop below reads both vectors by the same index, so entry i of inSolodates is
			// taken as the date of entry i of inYjcs.
			DateInfo endInfo = new DateInfo();
			java.util.Vector<YjcInfo> inYjcs = new java.util.Vector<YjcInfo>();
			java.util.Vector<DateInfo> inSolodates = new java.util.Vector<DateInfo>();
			
			//今后30天的宜
			if (showType == 0) {
				CharSequence	titleStr = "宜："+ searchKeyword;
				titleText.setText(titleStr);
				// Mode 0 searches from today to 30 days later, and only for good activities.
				endInfo = CalendarUtils.addDays(30, LunarCalendar.now());
				userInfo = LunarCalendar.now();		
				
				YiJiSearcher.getInstance().searchByKeyword(userInfo, endInfo, searchKeyword, true, inYjcs, inSolodates);
			}			//从黄历界面查询
			else if(showType==1) {
				((TextView)findViewById(R.id.tv_title)).setText("黄历查询");
				boolean bisYi = getIntent().getBooleanExtra("bIsyi",true);
				
				titleText.setText((bisYi?"宜：":"忌：")+searchKeyword);
				// The date extra must be present; a missing one throws here, and the catch at the
				// end stops loading before any adapter is set.
				userInfo = (DateInfo) getIntent().getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo");	
				// Only the year and month of the passed date are used: the search runs from day 1
				// to the month's last Gregorian day, so February 2024 gives days 1 to 29.
				userInfo.day = 1;
				endInfo.year = userInfo.year;
				endInfo.month = userInfo.month;
				endInfo.day = LunarCalendar.monthLengthGregorian(userInfo.year, userInfo.month);
				dateText.setText(String.format("%d-%02d", userInfo.year, userInfo.month));
				YiJiSearcher.getInstance().searchByKeyword(userInfo, endInfo, searchKeyword, bisYi, inYjcs, inSolodates );
			}//结婚吉日
			else if(showType==2) {
				((TextView)findViewById(R.id.tv_title)).setText("结婚吉日");
				CharSequence	titleStr = "宜：结婚";
				titleText.setText(titleStr);
				String strMen =getIntent().getStringExtra("strMen");
				String strWomen =getIntent().getStringExtra("strWomen");
				userInfo = (DateInfo) getIntent().getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo");	
				userInfo.day = 1;
				endInfo.year = userInfo.year;
				endInfo.month = userInfo.month;
				endInfo.day = LunarCalendar.monthLengthGregorian(userInfo.year, userInfo.month);
				dateText.setText(String.format("%d-%02d", userInfo.year, userInfo.month));
				YiJiSearcher.getInstance().searchWeddingDays(userInfo,endInfo,strMen
						,strWomen ,inYjcs,inSolodates);
			}
			
			// Any other mode runs no search, so the list stays empty and the no-results message is
			// shown.
			resultList = new ArrayList<YiJiSearchInfo>();
			
			LunarCalendar lc = LunarCalendar.getInstance();
	
			for(int i=0;i<inYjcs.size();i++){	
				YiJiSearchInfo info = new YiJiSearchInfo();
				YjcInfo yjInfo = inYjcs.get(i);
				// setGanZhi gets the first two characters and characters 10 to 11 of the era text;
				// getSixtyDayIndex and getDayGanZhi are read after it from the same shared
				// instance.
				lc.setGanZhi(yjInfo.getStrChineseEra().substring(0,2), yjInfo.getStrChineseEra().substring(10,12));
				
				int id = lc.getSixtyDayIndex();
				DateInfo solaredate = inSolodates.get(i);
				info.clash = buildClashText(yjInfo,id,lc.getDayGanZhi(),solaredate);
				LunarInfo lunar = lc.getLunarInfo(solaredate);
				info.glDate = solaredate.year + "." +solaredate.month + "."+ solaredate.day;
				info.glDateForExp  =String.format("%d-%02d-%02d", solaredate.year, solaredate.month, solaredate.day);
				// nlDate joins the short weekday, the lunar text, the era text with double spaces
				// reduced to one, and lunar.getShenxiao().
				info.nlDate = LunarCalendar.weekdayShort(solaredate) + " "
						+	yjInfo.getStrNoliInfo() +	yjInfo.getStrChineseEra().replace("  ", " ")+" "
						+   lunar.getShenxiao();
				info.yi = yjInfo.getStrYi();
				info.ji = yjInfo.getStrJi();
				info.chong = yjInfo.getStrChong();
				
				resultList.add(info);
			}
			adapter = new YiJiSearchAdapter(listView.getContext(), resultList);
			 //宜.yi 佳期描述
			View.OnClickListener yiClickEvent = new View.OnClickListener() { 
				@Override
				public void onClick(View arg0) {
					// The tag is an index into almanacTerms: 0 opens explanation type 1, 1 opens
					// type 2, and 2 opens type 3 with huangli type 4. Any other index keeps
					// huangli type 1 and explanation type 0, and no date is passed.
					Object obj = arg0.getTag(R.id.tag_hl_type);
					if (obj == null)
						return;
					HuangLiInfo huangliInfo = new HuangLiInfo();
					int pos = Integer.valueOf(obj.toString());
					huangliInfo.setTitle(CalendarConstants.CalendarTables.almanacTerms[pos]);
					int huangliType = 1;
					int explainType = 0;
					switch (pos) {
					case 0: 
						huangliType = 0;
						explainType = 1;
						break;
					case 1:
						huangliType = 0;
						explainType = 2;
						break;
					case 2: 
						huangliType = 4;
						explainType = 3;
						break;
					}
					huangliInfo.setHuangliType(huangliType);
					UIHLiExplainAty.launchExplainWithDate(UIYujiSeachResAty.this, explainType, huangliInfo, (String) null);
				}
			};
			
			//查看对应日期的宜、忌、冲煞描述
			View.OnClickListener explainClickEvent = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both tags are needed: the row position and which field was tapped (0 yi, 1
					// ji, 2 clash).
					Object objPos = arg0.getTag(R.id.tag_result_pos);
					Object objType = arg0.getTag(R.id.tag_hl_type);
					if (objPos == null || objType == null)
						return;
					int pos = Integer.valueOf(objPos.toString());
					if (pos < 0 || pos > resultList.size())
						return;
					YiJiSearchInfo info = resultList.get(pos);
					int viewId = Integer.valueOf(objType.toString());
					String content = null ;
					HuangLiInfo huangliInfo = new HuangLiInfo();
					int explainType = 0;
					int huangliType = 0;
					switch (viewId) {
					case 0: //宜
						huangliInfo.setTitle(CalendarConstants.CalendarTables.almanacTerms[0]);
						huangliType = 0;
						content = info.yi;
						explainType = 1;
						break;
						case 1: { //忌
							huangliInfo.setTitle(CalendarConstants.CalendarTables.almanacTerms[1]);
							huangliType = 0;
							content = info.ji;
							explainType = 2;
							break;
						}
						case 2: {  //冲煞
							huangliInfo.setTitle(CalendarConstants.CalendarTables.almanacTerms[2]);
							huangliType = 4;
							content = info.chong;
							// For clash, the row's clash paragraph is set as a static prefix
							// before launching, and its content keeps its markup.
							UIHLiExplainAty.setDescribePrefix(info.clash);
							explainType = 3;
							break;
						}
					}
					// Yi and ji text have tags such as <br> stripped with a regex before display.
					if (explainType != 3 && (content != null)) {
						Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(content);
						content = m.replaceAll("");
					}
					
					huangliInfo.setContent(content);
					huangliInfo.setHuangliType(huangliType);
					// Launched with the row's date formatted as yyyy-MM-dd.
					UIHLiExplainAty.launchExplainWithDate(UIYujiSeachResAty.this, explainType, huangliInfo, info.glDateForExp);
				}
			};
			adapter.setClickListeners(yiClickEvent, explainClickEvent);
			listView.setAdapter(adapter);
			
			// With no rows, the list is hidden and the message view is shown instead.
			if(resultList.size()<1){
				findViewById(R.id.mesTextId).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		
		}catch(Exception e){
			// Any failure during loading is only printed; views already set stay as they are.
			e.printStackTrace();
		}
		
	};
	
	
}
