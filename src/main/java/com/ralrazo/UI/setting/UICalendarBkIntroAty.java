/*
 * Detail screen for one background: it fills the title, author, date, size, rating and a preview
 * from the BackgroundInfo in the intent, then shows the buttons that fit its state. sortFlag (the
 * is_sort extra) selects a remote thumbnail and download-based buttons; otherwise the image is
 * decoded locally. Button taps go through handleAction, which starts a BkDownloadTask, applies the
 * background through BackgroundHelper, or confirms and deletes the local file. The changed flag,
 * set only by applying, decides whether leaving returns the info with RESULT_OK. Decoded previews
 * are recycled in onDestroy, which also cancels a running download.
 */
package com.ralrazo.UI.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralrazo.R;
import com.ralrazo.CommData.BackgroundInfo;
import com.ralrazo.CommData.FortuneTables;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.network.common.NetHelper;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.util.PathUtil;
import com.nd.calendar.util.PropertiesFile;
import com.nd.calendar.util.ScheduleManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 挑单个背景的时候的详细介绍页面
 **/
public class UICalendarBkIntroAty extends UIBaseAty implements View.OnClickListener {

	/**
	 * handleAction switches on the literals 0, 1 and 2, so these values must stay in step with its
	 * case labels.
	 */
	public final int ACTION_DOWNLOAD = 0;
	public final int ACTION_APPLY = 1;
	public final int ACTION_DELETE = 2;

	private Button btnApply;
	private TextView tvInfo;
	private ImageView ivBk;
	private TextView tvTitle;
	private RatingBar ratingBar;
	private TextView tvAuthor;
	private TextView tvSize;
	private TextView tvDate;
	private Button btnDelete;
	private Button btnDownload;

	private Display display;
	/**
	 * Null when the intent has no bk_info extra; loadData then returns before filling any view or
	 * calling updateButtons.
	 */
	BackgroundInfo bkInfo = null;
	private boolean sortFlag = false;
	private DisplayImageOptions imageOptions;
	private BkDownloadTask downloadTask = null;

	/**
	 * Holds only the drawables that createDrawable decoded, so that onDestroy can recycle their
	 * bitmaps.
	 */
	private List bitmaps = null;

	/**
	 * Adds grouping separators and a K suffix to a kilobyte count. For example, 2,560,000 bytes /
	 * 1024 = 2500, shown as "2,500K".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("###,###K");

	private ConfigHelper settings;

	/**
	 * Set only when a background is applied; read by finishWithResult.
	 */
	boolean changed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendarbk_introduce);
		refreshBackground(R.id.root);

		initViews();
		loadData();
	}

	private void initViews() {
		btnApply = (Button) findViewById(R.id.apply);
		tvInfo = (TextView) findViewById(R.id.info);
		ivBk = (ImageView) findViewById(R.id.background);
		tvTitle = (TextView) findViewById(R.id.title);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		tvAuthor = (TextView) findViewById(R.id.author);
		tvSize = (TextView) findViewById(R.id.size);
		tvDate = (TextView) findViewById(R.id.date);
		btnDelete = (Button) findViewById(R.id.delete);
		btnDownload = (Button) findViewById(R.id.download);

		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnDownload.setOnClickListener(this);

		// Caches images in memory, scales them exactly to the view and decodes as RGB_565, which
		// uses two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		settings = ConfigHelper.getInstance(this);

		display = getWindowManager().getDefaultDisplay();
		bitmaps = new ArrayList<Drawable>();
	}

	private void loadData() {
		Intent intent = getIntent();
		bkInfo = (BackgroundInfo) intent
				.getSerializableExtra("bk_info");
		if (bkInfo == null) {
			return;
		}
		sortFlag = intent.getBooleanExtra("is_sort", false);

		// 设置背景信息

		// 背景名称
		String bkName = bkInfo.getName();
		if (!TextUtils.isEmpty(bkName)) {
			tvTitle.setText(bkName);
		} else {
			tvTitle.setText(R.string.default_bg_name);
		}

		// 作者
		String author = bkInfo.getAuthor();
		tvAuthor.setVisibility(View.VISIBLE);
		// The literal text "null" counts as no author. The fallback label is still set, but it is
		// hidden when the name equals the fortune-telling theme string.
		if (!TextUtils.isEmpty(author) && !author.equals("null")) {
			tvAuthor.setText(author);
		} else {
			if (!TextUtils.isEmpty(bkName)
					&& bkName.equals(getString(R.string.theme_fortunetelling))) {
				tvAuthor.setVisibility(View.INVISIBLE);
			}
			tvAuthor.setText("黄历天气");
		}

		// 时间
		Date date = bkInfo.getPublishDate();
		if (date != null) {
			tvDate.setText(DensityUtil.formatDate(date));
		}

		// 尺寸
		if (bkInfo.getSize() > 0) {
			tvSize.setText(sizeFormat.format(bkInfo.getSize() / 1024));
		}

		// 评分
		float star = bkInfo.getRating();
		// A rating of zero or less leaves the bar at its layout default.
		if (star > 0) {
			ratingBar.setRating(star);
		}

		// 背景
		if (sortFlag) {
			// Remote entries load their thumbnail asynchronously through ImageLoader; local ones
			// are decoded at once on this thread.
			ImageLoader.getInstance().displayImage(bkInfo.getThumbUrl(), ivBk,
					imageOptions, null);
		} else {
			ivBk.setImageDrawable(createDrawable(bkInfo));
		}
		
		updateButtons();
	}

	/**
	 * A built-in entry maps its path to a drawable resource through builtInBkResMap and decodes it
	 * with a factor of 4. A file entry is decoded to a quarter of the screen width by 130 dp; on a
	 * 1080-px display that is 270 px wide. Any exception or OutOfMemoryError yields null, and so
	 * does a path missing from the map, whose null unboxing throws. Only non-null results are kept
	 * for recycling.
	 */
	private Drawable createDrawable(BackgroundInfo bkInfo) {
		BitmapDrawable bitmapDrawable = null;
		try{
			if (bkInfo.isBuiltIn()) {
				int resId = (Integer) FortuneTables.builtInBkResMap.get(bkInfo.getPath());
				bitmapDrawable = ScheduleManager.decodeResource(this, resId, 4);
			} else { 
				int width =display.getWidth() / 4;
				int height = DensityUtil.dipToPx(this, 130f);
				Bitmap bitmap = ScheduleManager.decodeFile(bkInfo.getPath(), width, height);
				if(bitmap != null)
					bitmapDrawable = new BitmapDrawable(bitmap);			
			}
		}catch (Exception e) {
			
		} catch (OutOfMemoryError e) {
			
		}	
		if (bitmapDrawable != null) {
			bitmaps.add(bitmapDrawable);
		}
		return bitmapDrawable;
	}

	private void showDeleteConfirm() {
		new AlertDialog.Builder(UICalendarBkIntroAty.this)
				.setTitle(R.string.delete_confirm)
				.setMessage(R.string.delete_bk_confirm)
				.setPositiveButton(R.string.ok, // 确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Checked before deleting, while the path can still be compared
								// with the MainBkPath setting.
								boolean needApply = isDefaultBk(bkInfo.getPath());
								File bkFile = new File(bkInfo.getPath());
								// 删除
								boolean isDeleted = bkFile.delete();
								if (isDeleted) {
									bkInfo.setDownloaded(false);
									// 删除的是当前背景时改用默认背景
									if (needApply) {
										// Deleting the current background switches to the
										// DefaultBkPath setting, or "default" when that is unset.
										BackgroundHelper.setCurrentBk(
												settings.getString("DefaultBkPath",
														"default"), false);
									}
									// Calls finish directly instead of finishWithResult, so no
									// result is set after a delete.
									finish();
								} else {
									Toast.makeText(UICalendarBkIntroAty.this,
											R.string.lock_folder_delete_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNeutralButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	private void handleAction(int action) {
		switch (action) {
		case 0:// ACTION_DOWNLOAD
			// An empty SD card path stops the download before the network is checked.
			if (TextUtils.isEmpty(PathUtil.getSdCardPath())) {
				Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (NetHelper.isNetworkAvailable(getApplicationContext())) {
				// The task is kept in a field so that onDestroy can cancel it.
				downloadTask = new BkDownloadTask(this, this);
				downloadTask.setBkInfo(bkInfo);
				downloadTask.execute();
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_net,
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 1:// ACTION_APPLY
			changed = true;
			// 应用背景

			BackgroundHelper.setCurrentBk(bkInfo.getPath(), !bkInfo.isBuiltIn());

			// 显示新背景期间先隐藏根视图
			View root = findViewById(R.id.root);
			// The root is hidden while the new background is drawn, and finally makes it visible
			// again even if showBk throws.
			root.setVisibility(View.GONE);
			try {
				BackgroundHelper.showBk(root,
						getWindowManager().getDefaultDisplay());
			} finally {
				root.setVisibility(View.VISIBLE);
			}
			break;
		case 2:// ACTION_DELETE

			// Built-in backgrounds have no local file to remove, so only a toast is shown.
			if (!bkInfo.isBuiltIn()) {
				try {
					showDeleteConfirm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "自带背景图片不可以删除", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With sortFlag: a downloaded entry shows apply, delete and the info text, and hides download;
	 * an entry not yet downloaded shows only download. Without sortFlag: download is hidden, apply
	 * is shown, and delete appears only for non-built-in entries; the info text is left as it is.
	 * bkInfo must be non-null.
	 */
	final void updateButtons() {
		if (sortFlag) {
			if (bkInfo.isDownloaded()) {
				btnApply.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
				btnDownload.setVisibility(View.GONE);
				tvInfo.setVisibility(View.VISIBLE);
			} else {
				btnApply.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				btnDownload.setVisibility(View.VISIBLE);
				tvInfo.setVisibility(View.GONE);
			}
		} else {
			btnDownload.setVisibility(View.GONE);
			if (bkInfo.isBuiltIn()) {
				btnDelete.setVisibility(View.GONE);
			} else {
				btnDelete.setVisibility(View.VISIBLE);
			}
			btnApply.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The target file is the background folder plus the URL's last path segment; if it already
	 * exists, the method returns false without downloading. The data goes first into a sibling
	 * temp file with a random UUID suffix and is renamed only after downloadFile succeeds, so a
	 * partial download never sits under the final name. For example, .../sky.jpg is written to
	 * sky.jpg.<uuid> and then renamed to sky.jpg. Any exception returns false.
	 */
	final boolean downloadBk(Context context, BackgroundInfo bkInfo) {
		final String url = bkInfo.getUrl();
		File destBkFile = bkFile(bkInfo);
		if (!destBkFile.exists()) {
			try {
				File tempFile = new File(destBkFile.getParentFile(),
						destBkFile.getName() + "."
								+ UUID.randomUUID().toString());
				if (NetHelper.downloadFile(context, url,
						tempFile.getAbsolutePath())
						&& tempFile.exists()) {
					tempFile.renameTo(destBkFile);
					bkInfo.setLocalPath(destBkFile.toString());
					saveProperties(bkInfo);
					bkInfo.setDownloaded(true);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void saveProperties(BackgroundInfo bkInfo) {
		// Metadata goes into a sidecar file, so sky.jpg gets sky.jpg.properties. Write errors are
		// ignored and leave the downloaded image in place.
		final String file = bkInfo.getPath() + ".properties";
		try {
			PropertiesFile ini = new PropertiesFile(file);
			ini.put("bkname", bkInfo.getName());
			ini.put("author", bkInfo.getAuthor());
			ini.put("publishdate", DensityUtil.formatDate(bkInfo.getPublishDate()));
			ini.put("bksize", String.valueOf(bkInfo.getSize()));
			ini.save();
		} catch (Exception e) {
		}
	}

	/**
	 * new File(url).getName() keeps only the text after the last '/'. Returns null if building the
	 * path throws.
	 */
	private File bkFile(BackgroundInfo bkInfo) {
		File file = null;
		try {
			String url = bkInfo.getUrl();
			File urlFile = new File(url);
			String bkFolder = PathUtil.getBkFolder();
			file = new File(bkFolder, urlFile.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	private boolean isDefaultBk(String bkPath) {
		// Case-insensitive, so paths that differ only in letter case count as the current
		// background.
		return bkPath.equalsIgnoreCase(settings.getString("MainBkPath", "default"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finishWithResult();
			break;
		case R.id.delete:
			handleAction(ACTION_DELETE);
			break;
		case R.id.download:
			handleAction(ACTION_DOWNLOAD);
			break;
		case R.id.apply:
			handleAction(ACTION_APPLY);
			break;
		}
	}

	/**
	 * Recycles each bitmap not yet recycled. An exception ends the loop silently, but the list is
	 * still cleared, and System.gc is only a hint to the runtime.
	 */
	private void recycleBitmaps() {
		try {
			for (Object obj : bitmaps) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) obj;
				if (bitmapDrawable == null) {
					continue;
				}
				if (!bitmapDrawable.getBitmap().isRecycled()) {
					bitmapDrawable.getBitmap().recycle();
				}
			}
		} catch (Exception e) {
		}
		bitmaps.clear();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmaps();
		if (downloadTask != null) {
			downloadTask.cancelTask();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回按钮的时候
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	final void finishWithResult() {
		// With no applied change, setResult is never called, so the caller gets RESULT_CANCELED.
		if (bkInfo != null && changed) {
			Intent i = new Intent();
			i.putExtra("bk_info", bkInfo);
			i.putExtra("is_sort", sortFlag);
			setResult(RESULT_OK, i);
		}
		finish();
	}
}
