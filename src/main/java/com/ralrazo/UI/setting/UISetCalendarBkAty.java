/*
 * Background picker: a grid lists built-in backgrounds followed by the plain files in
 * StorageUtil's background folder. Tapping an entry opens an action dialog built from
 * BkMenuAdapter and BkItemMenuListener. The right button picks a gallery image, copies it into the
 * background folder and applies it. The grid is filled only after the window attaches, through a
 * BkListLoader posted on the grid. loadBkItems rebuilds the bkItems list the adapter shares, and
 * applyBk stores a path through SettingsManager and repaints this screen.
 */
package com.ralrazo.UI.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ralrazo.CommData.BkItemInfo;
import com.ralrazo.Control.BkItemAdapter;
import com.ralrazo.Control.BkMenuAdapter;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.SettingsPrefs;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UISetCalendarBkAty extends UIBaseAty implements View.OnClickListener, AdapterView.OnItemClickListener{

    private Button closeButton;
    private GridView bkGrid;
    private BkItemAdapter bkAdapter;
    /**
     * The same list instance is handed to bkAdapter, so loadBkItems mutates it in place and the
     * adapter sees changes after notifyDataSetChanged.
     */
    private List<BkItemInfo> bkItems;
    
    /**
     * Created on the first tap and reused for every dialog; its items are replaced per tap.
     */
    private BkMenuAdapter menuAdapter = null;
    SettingsPrefs settings;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_bk_layout);
        
        initViews();
        String title = "SetCalendarBk";
    	setPageName(title);

	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rightBtn:
            // Picking from the gallery requires a non-empty SD card path; otherwise a toast is
            // shown and nothing starts.
            if (!TextUtils.isEmpty(StorageUtil.getSdCardPath())) {
                try {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 3 is the one handled in onActivityResult.
                    startActivityForResult(i, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "未找到SD卡，无法本地选择！", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.CloseButton:

            this.finish();
            break;
        default:
            break;
        }

    }
	
	private void initViews()
    {
		closeButton = (Button)findViewById(R.id.CloseButton);
    	bkGrid = (GridView)findViewById(R.id.gridView);
    	bkGrid.setGravity(Gravity.CENTER);
        bkItems = new ArrayList<BkItemInfo>();
        bkAdapter = new BkItemAdapter(this);
        // The list starts empty; entries arrive when loadBkItems runs after attachment.
        bkAdapter.setItems(bkItems);
    	bkGrid.setAdapter(bkAdapter);
    	
    	closeButton.setOnClickListener(this);
        bkGrid.setOnItemClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);
        // Paints the current background before settings is assigned; applyBackground is given the
        // view and display directly.
        SettingsManager.getInstance(this).applyBackground(findViewById(R.id.main_lay), getWindowManager().getDefaultDisplay());
        settings = SettingsPrefs.getInstance(this);

    }
	
	final boolean isCurrentBk(String id) {
        // Case-insensitive match against the stored "MainBkPath", which defaults to "default" when
        // unset.
        return id.equalsIgnoreCase(settings.getString("MainBkPath", "default"));
    }
	
	final void refreshAdapter() {
        // The adapter gets the current display before the items are rebuilt.
        bkAdapter.setDisplay(getWindowManager().getDefaultDisplay());
        loadBkItems();
    }
    
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted through the grid's handler with a 10 ms delay, so loading runs on the UI thread
		// after attachment rather than inside this callback.
		bkGrid.postDelayed(new BkListLoader(this), 10);
	}
	
	final void loadBkItems() {
        // Clearing first keeps repeated loads from duplicating entries.
        bkItems.clear();

        // Seven built-in entries with fixed path names always come first, in this order, and are
        // marked built-in so the menu offers no delete.
        BkItemInfo infoBk = new BkItemInfo();
        infoBk.setBuiltIn(true);
        infoBk.setPath("bk");
        bkItems.add(infoBk);
        
        BkItemInfo infoBk1 = new BkItemInfo();
        infoBk1.setBuiltIn(true);
        infoBk1.setPath("one");
        bkItems.add(infoBk1);
        
        BkItemInfo infoBk2 = new BkItemInfo();
        infoBk2.setBuiltIn(true);
        infoBk2.setPath("two");
        bkItems.add(infoBk2);
        
        BkItemInfo infoBk3 = new BkItemInfo();
        infoBk3.setBuiltIn(true);
        infoBk3.setPath("three");
        bkItems.add(infoBk3);
        
        BkItemInfo infoBk4 = new BkItemInfo();
        infoBk4.setBuiltIn(true);
        infoBk4.setPath("four");
        bkItems.add(infoBk4);
        
        BkItemInfo infoBk5 = new BkItemInfo();
        infoBk5.setBuiltIn(true);
        infoBk5.setPath("five");
        bkItems.add(infoBk5);
        
        BkItemInfo infoBk2013 = new BkItemInfo();
        infoBk2013.setBuiltIn(true);
        infoBk2013.setPath("2013");
        bkItems.add(infoBk2013);

        String bkFolder = StorageUtil.getBkFolder();
        
        // Custom backgrounds are the plain files in the background folder
        if (!TextUtils.isEmpty(bkFolder)) {
            // listFiles returns null when the folder is missing or unreadable, so that case adds
            // no custom entries; subdirectories are skipped, and file order is whatever listFiles
            // returns.
            bkFolder = bkFolder + File.separator;
            File f = new File(bkFolder);
        
            File[] childFile = f.listFiles();
            if (childFile != null) {
                for (int i = 0; i < childFile.length; i++) {
                    if (!childFile[i].isDirectory()) {
                        BkItemInfo info = new BkItemInfo();
                        info.setBuiltIn(false);
                        info.setName(childFile[i].getName());
                        info.setPath(childFile[i].getPath());
                        bkItems.add(info);
                    }
                }
            }
        }

        bkAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Always returns true. Stores the path through SettingsManager, then redraws this screen's
	 * background.
	 */
	public boolean applyBk(String path) {
        // The stored path becomes the saved background before this screen's own view is repainted
        // from it.
        SettingsManager.getInstance(this).setBackgroundPath(path, true);

        SettingsManager.getInstance(this).applyBackground(findViewById(R.id.main_lay), getWindowManager().getDefaultDisplay());

        return true;
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 3:
            try {
                String picPath = "";
                // If the picker returns no data, the resulting exception is caught below and
                // nothing is copied or applied.
                Uri selectedImageUri = data.getData();
                String curFolder = StorageUtil.getSdCardPath();
                String scheme = selectedImageUri.toString();
                // file: URIs carry the path directly; other URIs are resolved through the DATA
                // column, and the cursor is closed in finally even if the query fails.
                if (scheme.startsWith("file:")) {
                    picPath = selectedImageUri.getPath();
                } else {
                    Cursor cursor = null;
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picPath = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // The copy needs both a known SD card path and a resolved picture path; an empty
                // result from the cursor skips it.
                if (!curFolder.equalsIgnoreCase("") && !TextUtils.isEmpty(picPath)) {
                    String selectedBkPath = StorageUtil.getBkFolder();
                    // Keeps only the file name after the last "/", e.g. "/sdcard/DCIM/a.jpg"
                    // becomes the background folder plus "/a.jpg".
                    String bkPath = selectedBkPath + File.separator + picPath.substring(picPath.lastIndexOf("/") + 1);
                    // The new file is applied and the grid reloaded only when the copy succeeds.
                    if (StorageUtil.copyFile(picPath, bkPath)) {
                        applyBk(bkPath);
                        loadBkItems();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		// The adapter is released before the superclass teardown; failures are printed and
		// ignored.
		releaseAdapter();
        super.onDestroy();
	}
	
	private void releaseAdapter() {
        try {
            if (bkAdapter != null) {
                bkAdapter.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.gridView:

            if (menuAdapter == null) {
                menuAdapter = new BkMenuAdapter(this);
            }
            // The position indexes bkItems directly because the grid's adapter shows exactly that
            // list.
            BkItemInfo bkItemInfo = bkItems.get(position);
            List<String> menuList = new ArrayList<String>();
            menuList.add("应用");
            // The second menu entry is added only for files from the background folder, so
            // built-ins show a single entry.
            if (!bkItemInfo.isBuiltIn()) {
                menuList.add("删除");
            }

            menuAdapter.setItems(menuList);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("操作");
            // BkItemMenuListener receives the tapped item and handles whichever entry is chosen.
            builder.setAdapter(menuAdapter, new BkItemMenuListener(this, bkItemInfo)).show();

            break;
        default:
            break;
        }

    }
}
