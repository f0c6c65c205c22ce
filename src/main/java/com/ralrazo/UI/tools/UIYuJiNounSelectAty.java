/*
 * Lists selectable nouns with group labels, returns the chosen one, or opens a search screen for
 * it. start launches it for a result with the bIsyi flag and a DateInfo, and openResult later
 * forwards both. On create, up to three saved recent searches are put at the front of the noun
 * list, a second list is filled and used as group labels that line up with the nouns after the
 * recents, and the run of group "A" is swapped with the group after it. openResult picks the
 * screen to open and records the noun in the three-slot recent list that loadRecentSearches reads
 * back.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralrazo.R;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.NounListAdapter;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Vector;

public class UIYuJiNounSelectAty extends UIBaseAty{

    private String[] yiNouns = null;
    private String[] jiNouns = null;
    
    /**
     * onBack returns this when it is set. openResult calls equals on it, so it must be non-null
     * there.
     */
    String selectedNoun = null; //保存当前选中的名词。
    
    private NounListAdapter nounAdapter = null;
    
    private ListView nounListView;

    private Button confirmButton;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijindividual_view);
        initViews();
        initList();
    }

    /**
     * 根据指定参数，把相关数据存入到传递的Intent中，并启动Activity。
     * 该方法是一个便利函数。
     * @param from 从该Activity中启动。
     * @param userdate 需要依赖的用户信息。
     * @param isYi 是不是宜。
     */
    public static void start(Activity from, DateInfo userdate,
            boolean isYi) {
        Intent intent = new Intent(from, UIYuJiNounSelectAty.class);
        // openResult reads this flag back, defaulting to true.
        intent.putExtra("bIsyi", isYi);
        Bundle bundle=new Bundle();
        // openResult forwards the DateInfo under this same key, so the two must match.
        bundle.putSerializable("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo", userdate);
        intent.putExtras(bundle);
        from.startActivityForResult(intent,
                1000);
    }
    
   private void initViews() {
       initTitleBar(R.id.title_bar);
       confirmButton = (Button) findViewById(R.id.yjindividual_confirm_bt);
       nounListView = (ListView) findViewById(R.id.yijin_listview);
       confirmButton.setOnClickListener(confirmListener);
   }
   
   /**
    * Created when the field is initialized, before onCreate runs; this listener and
    * itemClickListener both receive the activity.
    */
   private View.OnClickListener confirmListener = new ConfirmClickListener(this);

   
  /* 初始化列表，数据为空时先加载名词数据。
   */
    private void initList()
    {
      
       int startPosition = 0;
       // yiNouns is always null when the activity is first created, so loading runs then. The
       // recent count becomes the adapter's start position.
       if (yiNouns == null || yiNouns.length < 1) {
           startPosition = loadNouns();
       }

       nounAdapter  = new NounListAdapter(this);
       nounAdapter.setData(yiNouns, jiNouns, startPosition);    
       nounListView.setAdapter(nounAdapter);
       nounListView.setOnItemClickListener(itemClickListener);
    }

    
    private AdapterView.OnItemClickListener itemClickListener = new NounItemClickListener(this);
    
    
    /**
     * 加载宜事项，存入yiNouns，加载忌事项，存入jiNouns。
     * @return 返回最近搜索项的数量。
     */
    private int loadNouns() {
        Vector<String> yiElements = new Vector<String>();
        ShengXiaoManager.getInstance().fillYiNouns(yiElements);
        // The recents are put in before the array copy, so yiNouns starts with them. The label
        // list has none, which is why the reorder is given the recent count as its offset.
        int recentSearchCount = loadRecentSearches(yiElements);
        Vector<String> jiElements = new Vector<String>();
        yiNouns = yiElements.toArray(new String[0]);
        ShengXiaoManager.getInstance().fillJiNouns(jiElements);
        jiNouns = jiElements.toArray(new String[0]);
        //调整分组为A的部分的位置。
        moveMatchingGroupFirst(yiNouns, jiNouns, "A", recentSearchCount);
        return recentSearchCount;

    }
    
    //读取历史搜索。
    private int loadRecentSearches(Vector<String> yiElements)
    {
        ///previous searches handling
        SharedPreferences settings = this.getSharedPreferences("yjinquire", MODE_PRIVATE);
        
        // Reads slots recentseach0 to recentseach2; a missing key comes back as "".
        String[] recents = new String[3];
        for (int indx = 0; indx < 3 ; indx++) {
            recents[indx] = new String();
            recents[indx] = settings.getString("recentseach"+Integer.toString(indx), "");
        }
        
        int validCount = 0;
        // Going backwards while inserting at index 0 keeps the slot order and skips empty slots.
        // Example: slots X, "", Z put X, Z at the front and return 2.
        for (int indx = 2; indx >= 0 ; indx--) {
            if (!TextUtils.isEmpty(recents[indx])) {
                yiElements.insertElementAt(recents[indx], 0);
                validCount++;
            }
        }
        return validCount;
    }
    
    /**
     * The result is RESULT_OK even when nothing was selected; in that case it carries no data.
     */
    final void onBack() {
        if (selectedNoun != null) {
            //把保存的结果返回。
            Intent res = new Intent();
            res.putExtra("resultyijinoun", selectedNoun);
            setResult(RESULT_OK, res);
        } else {
            setResult(RESULT_OK, null);
        }
        finish();
    }
    
    /**
     * 在arrNoun中找到分组为keyFirstCh的部分，把紧随其后的分组移到它的前面。
     * @param arrNoun 名词数组。
     * @param arrGroups 与arrNoun对应的分组，不含arrNoun前面offset个。
     * @param keyFirstCh 要查找的分组。
     * @param offset 不处理前面的偏移个数。
     */
    private void moveMatchingGroupFirst(String[] arrNoun, String[] arrGroups, String keyFirstCh, int offset) {
        if (arrGroups.length <= 0) {
            return;
        }
        // arrGroups must hold at least totalSize - offset labels, because index start - offset
        // runs over that whole range.
        int totalSize = arrNoun.length;
        //arrGroups 这个组是从下标0开始的，对应忽略了前面offset个的arrNoun。
        ArrayList<String> elementToMove = new ArrayList<String> ();
        ArrayList<String> remainElements = new ArrayList<String> ();
        //这个组用来存储elementToMove对应的分组。
        ArrayList<String> elementGroupRelativeA = new ArrayList<String>();
        ArrayList<String> remainElementGroup = new ArrayList<String>();
        
        String currentGroup = "";
        //从offset开始，跳过前面的搜索项。
        int start;
        int keyStart = offset;
        boolean allRelativeToSearchesFound = false;
        // First pass: skip labels until the first one equal to keyFirstCh, then collect that
        // contiguous run. It stops at the first label that differs, leaving start and currentGroup
        // on that label.
        for(start = offset; start < totalSize; start++) {
            currentGroup = arrGroups[start - offset];
            if (!allRelativeToSearchesFound) {
                if (currentGroup.equals(keyFirstCh)) {
                    elementToMove.add(arrNoun[start]);
                    elementGroupRelativeA.add(currentGroup);
                    allRelativeToSearchesFound = true;
                    keyStart = start;
                }
            } else { //当存在得到了，就不在里面循环了。
                if (currentGroup.equals(keyFirstCh)) {
                    elementToMove.add(arrNoun[start]);
                    elementGroupRelativeA.add(currentGroup);
                } else {
                    break;
                }
            }
        }
        
        // Second pass: collects the contiguous run of the following group. If the key was never
        // found, or its run reached the end, start is already totalSize, this loop is skipped, and
        // the writes below leave the arrays unchanged.
        for(; start < totalSize; start++) {
            String groupNow = arrGroups[start - offset];
            if (!groupNow.equals(currentGroup)) {
                break;
            } else {
                remainElements.add(arrNoun[start]);
                remainElementGroup.add(groupNow);
            }
        }
        
        int moveCount = elementToMove.size();
        int remainCount = remainElements.size();
        // Both runs are written from where the keyFirstCh run began.
        for (int i = 0; i < remainCount; i++) {
            arrNoun[i + keyStart] = remainElements.get(i);
            arrGroups[i + keyStart - offset] = remainElementGroup.get(i);
        }
        
        // The key run goes right after the following group, so the two runs swap places. Example:
        // labels A, A, B, B, B, C with offset 0 become B, B, B, A, A, C.
        for (int j = 0; j < moveCount; j++) {
          arrNoun[j + remainCount + keyStart] = elementToMove.get(j);
          arrGroups[j + remainCount + keyStart - offset] = elementGroupRelativeA.get(j);
         
        }
        
        
        elementToMove.clear();
        remainElements.clear();
        elementGroupRelativeA.clear();
        remainElementGroup.clear();
    }
    
    
    /**
     * One specific noun opens the wedding screen with no extras. Any other noun opens the search
     * result screen with type 1, the noun, the launch flag and the launch DateInfo. The noun is
     * saved to the recents after the screen has been started.
     */
    final void openResult()
    {
       Intent intent=new Intent();
       if(this.selectedNoun.equals("结婚典礼")){
           intent.setClass(this, UIWeddingDayMoreInfoAty.class);
       }
       else {
          
            intent.setClass(this, UIYujiSeachResAty.class);
            intent.putExtra("nShowTpye", 1);
            intent.putExtra("strCon", selectedNoun);
            boolean isYi = this.getIntent().getBooleanExtra("bIsyi", true);
            intent.putExtra("bIsyi", isYi);
            Bundle bundle=new Bundle(); 
            bundle.putSerializable("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo",(DateInfo)this.getIntent().getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo"));
            intent.putExtras(bundle);
        }
       startActivity(intent);
       this.saveRecentSearch(selectedNoun);
    }
    //保存最近搜索数据
    private void saveRecentSearch(String search)
    {
        final int RECENT_NUM = 3;
        SharedPreferences settings = this.getSharedPreferences("yjinquire", MODE_PRIVATE);
        
        String[] recents = new String[RECENT_NUM];
        for (int indx = 0; indx < RECENT_NUM ; indx++) {
            recents[indx] = new String();
            recents[indx] = settings.getString("recentseach"+Integer.toString(indx), "");
        }
        
        boolean isSwap = true;
        // Hands the three slots to ArrayUtil.insertUnique to place the search at index 0, then
        // writes all three back under the keys that loadRecentSearches reads.
        ArrayUtil.insertUnique(recents, search, 0, RECENT_NUM, isSwap);
        
        SharedPreferences.Editor editer = settings.edit();
        for (int indx = 0; indx < RECENT_NUM ; indx++) {
            editer.putString("recentseach"+Integer.toString(indx), recents[indx]);
        }
        editer.commit();
    }

}
