/*
 * Lists the test locations read from two string-array resources. The click handler maps the tapped
 * position back to the same list object the adapter holds, then serialises that bean with Gson
 * into the override file. Each write replaces the file's previous contents. The toast that follows
 * tells the tester to move the clock forward two hours or reset app data so that a location
 * refresh picks the file up.
 */
package com.ralrazo.qatool;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.qatool.bean.QALocationBean;
import com.google.gson.Gson;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Test screen that lists preset locations. Tapping one writes it as JSON to location.txt at the
 * storage root, which the location code reads instead of the device position.
 */
public class QALocationActivity extends UIBaseAty {

    /**
     * Filled in by ButterKnife.bind in onCreate. It must therefore be used only after
     * setContentView and bind have run.
     */
    @BindView(R.id.list)
    ListView listView;

    private LocationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_location);
        ButterKnife.bind(this);

        // The adapter keeps this exact list, so a list position equals the index into
        // adapter.items.
        adapter = new LocationAdapter(loadLocations());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is read straight from the adapter's list by the clicked position, with
                // no range check.
                QALocationBean bean = adapter.items.get(position);
                saveLocation(bean);
            }
        });
    }

    /**
     * Entries from qa_location_list come first, followed by those from qa_fz_location_list. The
     * list order is the display order.
     */
    private ArrayList<QALocationBean> loadLocations() {
        ArrayList<QALocationBean> locations = new ArrayList<>();
        String[] locationStrArray = getResources().getStringArray(R.array.qa_location_list);
        for (int i = 0; i < locationStrArray.length; i++) {
            // Only entries that split into exactly three comma-separated parts are kept. For
            // example, "a,b,c" becomes a bean, while "a,b" or "a,b,c,d" is skipped without notice.
            String[] sub = locationStrArray[i].split(",");
            if (sub.length == 3) {
                QALocationBean location = new QALocationBean(sub[0], sub[1], sub[2]);
                locations.add(location);
            }
        }

        String[] fzLocationStrArray = getResources().getStringArray(R.array.qa_fz_location_list);
        for (int i = 0; i < fzLocationStrArray.length; i++) {
            String[] sub = fzLocationStrArray[i].split(",");
            if (sub.length == 3) {
                QALocationBean location = new QALocationBean(sub[0], sub[1], sub[2]);
                locations.add(location);
            }
        }
        return locations;
    }

    /**
     * The location.txt at the storage root, where the location code looks for a test location.
     * QAToolActivity deletes this same path to restore the real location.
     */
    public static String getLocationFilePath() {
        return FileHelp.getSdCardPath() + "/location.txt";
    }

    /**
     * The bean is written as UTF-8 JSON. Any open or write failure shows the failure toast and
     * leaves the screen open.
     */
    private void saveLocation(QALocationBean location) {
        String filePath = getLocationFilePath();
        Gson gson = new Gson();
        String json = gson.toJson(location);
        FileOutputStream fos = null;
        try {
            // FileOutputStream without append truncates the file, so only the last selected
            // location remains.
            fos = new FileOutputStream(new File(filePath));
            fos.write(json.getBytes("UTF-8"));
            ToastUtil.makeText(this, "定位配置写入成功,请将时间向后2小时，或者重制应用数据触发定位刷新", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.makeText(this, "定位配置写入失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.makeText(this, "定位配置写入失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class LocationAdapter extends BaseAdapter {

        private ArrayList<QALocationBean> items;

        public LocationAdapter(ArrayList<QALocationBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end yields null instead of throwing.
            return items != null && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            // New rows are built as centred 20sp TextViews with 10dp vertical padding. Recycled
            // views are reused as they come.
            if (rootView == null) {
                rootView = new TextView(parent.getContext());
                rootView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ((TextView) rootView).setTextSize(20);
                int padding = ScreenUtil.dpToPx(10);
                rootView.setPadding(0, padding, 0, padding);
            }

            // Only the city text is shown. The other two fields are saved to the file but never
            // displayed.
            if (rootView instanceof TextView) {
                QALocationBean location = (QALocationBean) getItem(position);
                ((TextView) rootView).setText(location.getCity());
            }

            return rootView;
        }
    }
}
