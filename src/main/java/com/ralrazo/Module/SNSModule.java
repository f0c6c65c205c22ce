/*
 * Turns views and calendar data into shareable content. Captured or drawn bitmaps go to
 * SharePopupWindow through shareBitmap, while share builds an ACTION_SEND chooser intent and first
 * writes any image to a timestamped temp JPEG. The class is a lazily created singleton whose
 * context is replaced with the application context on every getInstance call. imageFileName is
 * state shared by saveBitmapToFile and deleteTempImage.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ContextUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.LunarCalendar;

public class SNSModule {
	
	private Context context;

	private static SNSModule instance;
	
	/**
	 * Creates the single instance on first use; every call rebinds context from the latest caller,
	 * so methods using context see whichever context was passed last.
	 */
	public static SNSModule getInstance(Context c){
		if (instance == null ){
			instance = new SNSModule();
		}
		instance.context = ContextUtil.getAppContext(c);
		return instance;
	}

	private void shareBitmap(View anchor,Bitmap bitmap,String text){
		shareBitmap(anchor,bitmap,text,null);
	}

	private void shareBitmap(View anchor,Bitmap bitmap,String text,String title){
		SharePopupWindow.show(anchor,ShareContent.ofTextImage(text, title, bitmap));
	}

	/**
	 * 截屏
	 */
	public void shareView(View anchorView, String text) { shareView(anchorView, text,null); }

	/**
	 * Shares only when capture produced a bitmap; on failure captureView has already shown a toast
	 * and nothing is shared.
	 */
	public void shareView(View anchorView, String text,String title) {
		Bitmap bitmap = captureView(anchorView);
		if (bitmap != null) {
			shareBitmap(anchorView, bitmap, text, title);
		}
	}

	/**
	 * Returns null for a null view, for a failed capture, or after an OutOfMemoryError; both
	 * failure paths toast the user and request garbage collection. When scaleToMaxHeight is true,
	 * the scaled result replaces the capture before the null check.
	 */
	public Bitmap captureView(View captureView,boolean scaleToMaxHeight){
		Bitmap bitmap = null;
		if (captureView != null) {
			try {
				bitmap = CalendarContext.captureViewBitmap(captureView);
				if(scaleToMaxHeight) {
					bitmap = CalendarContext.scaleToMaxHeight(bitmap);
				}
				if (bitmap == null) {
					ToastUtil.makeText(captureView.getContext(), "生成截图失败，请重试！", Toast.LENGTH_LONG).show();
					System.gc();
				}
			} catch (OutOfMemoryError error) {
				// Frees a bitmap that was already captured when the error came from the later
				// scaling step.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				ToastUtil.makeText(captureView.getContext(), "系统内存不足，请退出软件后重试！", Toast.LENGTH_LONG)
								.show();
			}
		}
		return bitmap;
	}

	public Bitmap captureView(View captureView) { return captureView(captureView,false); }

	public void shareSceneText(View view, String text) {
		// Draws the view directly into a new RGB_565 bitmap of its current size; a view with zero
		// width or height makes Bitmap.createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		// The scene_share_text string resource serves as the format pattern, with text as its one
		// argument.
		shareBitmap(view, bitmap, String.format(view.getContext().getString(R.string.scene_share_text), text));
	}
	
	public void shareLuckyDirection(ICalendarContext calendarContext,View anchorView, DateInfo date, YjcInfo jcInfo) {
		StringBuilder shareTextBuilder = new StringBuilder();
		
		// Type 0 with gan-zhi gives the fullest header: lunar month and day, then year, month and
		// day stems and branches and lunar.shenxiao.
		shareTextBuilder.append(buildDateText("吉神方位", date, 0, true));
		shareTextBuilder.append("  今日吉神方位：财神在").append(jcInfo.getStrCaiShen()).append("，玩牌可以考虑坐这位置；");
		shareTextBuilder.append("福星在").append(jcInfo.getStrFuShen()).append("，想实现愿望或目标，这个方位可以帮到您；");
		shareTextBuilder.append("喜神在").append(jcInfo.getStrXiShen()).append("，想要升职加薪关注这个方位...下载“").append(CalendarApp.getAppName(context)).append("”随时准确把握吉神方位。");
		
		shareView(anchorView, shareTextBuilder.toString());
	}
	
	/**
	 * Type sets how much lunar detail is kept: 0 gives month and day, 1 only the month, 2 only the
	 * leap marker, and any other value leaves both parts empty. Month and day are zero-padded, so
	 * 3 and 7 print as 03 and 07, and a null sourceText gives empty brackets.
	 */
	private static String buildDateText(String sourceText, DateInfo date, int type, boolean includeGanZhi) {

		LunarInfo lunar = CalendarInfo.getLunarInfo(date);
		String lunarDate = "";

		String ganzhiText = "";
		switch (type) {
			case 0:
				lunarDate = (lunar.isLeepMonth() ? "闰" : "") + lunar.getMonthname() + "月" + lunar.getDayname();
				ganzhiText = " " + lunar.getTiangan() + lunar.getDizhi() + "年 " + CalendarInfo.getLunarMonthGanZhi(date) + "月 " + LunarCalendar.getInstance().getLunarDayGanZhi(date) + "日 " + lunar.shenxiao;
				break;
			case 1:
				lunarDate = (lunar.isLeepMonth() ? "闰" : "") + lunar.getMonthname() + "月";
				ganzhiText = " " + lunar.getTiangan() + lunar.getDizhi() + "年 " + CalendarInfo.getLunarMonthGanZhi(date) + "月 " + lunar.shenxiao;
				break;
			case 2:
				lunarDate = lunar.isLeepMonth() ? "闰" : "";
				ganzhiText = " " + lunar.getTiangan() + lunar.getDizhi() + "年 " + lunar.shenxiao;
				break;
		}
		String text = String.format("【%s】%d/%02d/%02d  %s %s", sourceText == null ? "" : sourceText,
				date.getYear(), date.getMonth(), date.getDay(), CalendarInfo.getWeekShortName(date),
				lunarDate);
		if (includeGanZhi) {
			text += ganzhiText;
		}
		return text;
	}

	/**
	 * Remembers the last temp file name so deleteTempImage can remove it; holds a fixed name until
	 * the first save.
	 */
	private String imageFileName = "tmpShareImage.jpeg";
	/**
	 * Deletes the previous temp image before writing a new one. Returns the full path only if the
	 * file exists after saving, otherwise null, which share treats as text-only.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		deleteTempImage();
		String imageFile = null;
		if (bitmap != null) {

			long time = System.currentTimeMillis();
			// A millisecond timestamp gives each save a new name, such as tmpShareImage-1234.jpeg.
			imageFileName = "tmpShareImage-" + time + ".jpeg";

			FileHelp.saveBitmap(bitmap, imageFileName);
			imageFile = FileHelp.getFilePath(imageFileName);
			if (!FileHelp.fileExists(imageFile)) {
				imageFile = null;
			}
		}
		return imageFile;
	}
	
	public void deleteTempImage(){
		FileHelp.deleteFile( FileHelp.getFilePath(imageFileName));
	}
	
	public void share(Context c,ShareContent shareContent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String text = shareContent.text;
		if (shareContent.image != null) {
			String imageFile = saveBitmapToFile(shareContent.image);
			if (imageFile != null) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + imageFile));
				intent.setType("image/jpeg");
			}
		}
		
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("sms_body", text);
		c.startActivity(Intent.createChooser(intent,
				CalendarApp.getAppName(c) + "分享"));
	}
}
