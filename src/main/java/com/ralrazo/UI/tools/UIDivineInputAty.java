/*
 * Collects a subject's name, birth year, gender and lunar-calendar flag, then reveals a divination
 * result through a press-and-hold gesture on a central button. onCreate looks up the views in
 * initViews and then fills them in initData, which takes the topic from the launching intent and
 * restores the last record from the "divine" preferences, or uses a built-in record if none is
 * restored. The shared divineRecord is edited by the form, the history popup, the contact picker
 * and the date picker, and it is saved by finishDivine and onRetry. A press held over one second
 * and released inside the button calls finishDivine, and resetLayout returns the screen to its
 * press state. Several Runnables are posted with fixed delays and removed in onDestroy.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivineRecord;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Ctrl.ContactPickListener;
import com.ralrazo.Ctrl.DatePickerPopup;
import com.ralrazo.Ctrl.DivineImage;
import com.ralrazo.Ctrl.HistoryPopup;
import com.ralrazo.Ctrl.PatchRotateAnimation;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.anim.ViewAnimUtils;
import com.ralrazo.scenelib.util.TagJsonCodec;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.DensityUtil;

import java.io.IOException;

/**
 * 占卜输入类
 */
public class UIDivineInputAty extends UIBaseDivineAty implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, ContactPickListener {
    /**
     * Horizontal shift in pixels (60dp, converted once when the class loads) that finishDivine
     * applies to the press button and the result text.
     */
    public static final int SHIFT_DISTANCE = DensityUtil.dpToPx(60);

    RelativeLayout rootLayout;
    LinearLayout historyPanel, inputPanel;
    /**
     * The four slot arrays are filled in index order by initViews, so index i holds the views
     * whose ids end in i + 1.
     */
    ViewFlipper[] slotFlippers;
    DivineImage[] slotImages;
    TextView[] slotTitles;
    TextView[] slotSubtitles;
    private ImageView rotatingIcon;
    TextView hintText;
    View pressButton;
    TextView resultText;
    EditText nameEdit;
    private View resultPanel;
    TextView birthYearText;
    RadioGroup genderGroup;
    private View pickContactView;
    /**
     * Posted 1000 ms after ACTION_DOWN and removed again if the press ends early or leaves the
     * button within the first second.
     */
    private Runnable longPressRunnable = new LongPressRunnable(this);
    /**
     * Set when the finger leaves the button during the first second; once it is true, the
     * ACTION_UP of the same press cannot reveal the result.
     */
    private boolean longPressCancelled;
    /**
     * Wall-clock milliseconds at ACTION_DOWN, compared against 1000 in both the ACTION_MOVE and
     * ACTION_UP branches of onTouch.
     */
    private long pressStartTime;
    private TextView inputPreview;
    private View optionPanel;
    private RadioGroup modeGroup;
    private View historyAnchor;
    private HistoryPopup historyPopup;
    DatePickerPopup datePickerPopup;
    private CheckBox lunarCheckBox;

    private View tipView;
    private SharedPreferences prefs;
    Button retryButton;
    TextView errorText, statusText;
    View loadingView;
    private Runnable resultRunnable = new ResultRevealRunnable(this);
    Runnable hideResultRunnable = new HideResultRunnable(this);
    Runnable hideInputRunnable = new HideInputRunnable(this);
    Runnable showPanelRunnable = new ShowPanelRunnable(this);
    Runnable resetRunnable = new ResetRunnable(this);
    private ImageView headerIcon;
    Vibrator vibrator;
    SoundPool soundPool;
    int soundId;
    DivineInfo divineInfo; // 占卜结果信息
    DivineAsyncTask divineTask;
    int thingType; // 占卜的事务的类型
    String thingTitle; // 占卜事务标题
    DivineRecord divineRecord; // 占卜记录
    ConfigHelper settings; // 设置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiUtils.prepareActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_input);
        // initViews must run before initData, because initData writes into nameEdit,
        // birthYearText, lunarCheckBox and genderGroup, which are only looked up in initViews.
        initTitleViews();
        initViews();
        initData();
    }

    // 初始化数据
    private void initData() {
        // A missing extra gives 0, which falls to the default branch; launch(activity, 3), for
        // example, selects the love title.
        thingType = getIntent().getIntExtra("param_thing_type", 0);
        switch (thingType) {
        case 1:
            thingTitle = getString(R.string.divine_type_feng_shui);
            break;
        case 2:
            thingTitle = getString(R.string.divine_type_health);
            break;
        case 3:
            thingTitle = getString(R.string.divine_type_love);
            break;
        case 4:
            thingTitle = getString(R.string.divine_type_luck);
            break;
        case 5:
            thingTitle = getString(R.string.divine_type_me);
            break;
        case 6:
            thingTitle = getString(R.string.divine_type_predest);
            break;
        case 7:
            thingTitle = getString(R.string.divine_type_name);
            break;
        case 8:
            thingTitle = getString(R.string.divine_type_horoscope);
            break;
        default:
            thingTitle = getString(0);
            break;
        }
        ((TextView) findViewById(R.id.text_title)).setText(thingTitle);

        // Private preferences holding the serialized last record under "divine_last_use" and the
        // first-run flag under "first".
        prefs = getSharedPreferences("divine", Activity.MODE_PRIVATE);
        // 读取上次使用的占卜记录
        String divineStr = prefs.getString("divine_last_use", null);
        if (!TextUtils.isEmpty(divineStr)) {
            try{
            // If deserialization throws, divineRecord stays null and the fallback block below
            // fills the form; an exception thrown after the assignment leaves the record set and
            // skips the fallback.
            divineRecord = (DivineRecord) TagJsonCodec.deserialize(divineStr);
            if (divineRecord != null) {
                showSpacedText(divineRecord.name);
                nameEdit.setText(divineRecord.name);
                // A restored record without a birth date leaves the year text as the layout
                // supplied it.
                if (divineRecord.birthDate != null) {
                    birthYearText.setText(String.valueOf(divineRecord.birthDate.year));
                }
                lunarCheckBox.setChecked(divineRecord.useLunar);
                genderGroup.check(divineRecord.male ? R.id.male_radio: R.id.female_radio);
            }
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
        // Reached when nothing was stored or restoring failed; the form then shows a built-in
        // record born in 1988 with the female radio checked.
        if(divineRecord == null){
            DateInfo dateInfo = new DateInfo(1988,6,12);
            divineRecord = new DivineRecord("张小雨",false,dateInfo);
            divineRecord.male = false;
            showSpacedText(divineRecord.name);
            nameEdit.setText(divineRecord.name);
            birthYearText.setText(String.valueOf(divineRecord.birthDate.year));
            genderGroup.check(divineRecord.male ? R.id.male_radio: R.id.female_radio);
        }

        // "first" defaults to true, so the tip overlay is inflated from its ViewStub only until
        // onWindowFocusChanged writes false.
        boolean first = prefs.getBoolean("first", true);
        if (first) {
            ViewStub tipStub = (ViewStub) findViewById(R.id.view_tip_stub);
            tipView = tipStub.inflate();
            tipView.setOnClickListener(new OverlayClickListener(this));
        }
    }

    public void initViews() {
        vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        settings = ConfigHelper.getInstance(this);
        historyAnchor = findViewById(R.id.layout_name_input);
        nameEdit = (EditText) findViewById(R.id.text_name);
        inputPreview = (TextView) findViewById(R.id.text_input_preview);

        historyPanel = (LinearLayout) findViewById(R.id.layout_history);
        inputPanel = (LinearLayout) findViewById(R.id.layout_input);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        rotatingIcon = (ImageView) findViewById(R.id.image_rotating_zhanbu);
        hintText = (TextView) findViewById(R.id.text_hint);
        birthYearText = (TextView) findViewById(R.id.text_birth_year);
        genderGroup = (RadioGroup) findViewById(R.id.group_gender);
        pickContactView = findViewById(R.id.btn_pick);
        headerIcon = (ImageView) findViewById(R.id.image_avatar);
        optionPanel = findViewById(R.id.radio_show_result);
        modeGroup = (RadioGroup) findViewById(R.id.group_mode);
        retryButton = (Button) findViewById(R.id.btn_retry);
        lunarCheckBox = (CheckBox) findViewById(R.id.checkbox_lunar);

        // Exactly five result slots; the switch below maps each loop index to its own set of ids.
        slotFlippers = new ViewFlipper[5];
        slotImages = new DivineImage[5];
        slotTitles = new TextView[5];
        slotSubtitles = new TextView[5];
        for (int i = 0; i < slotFlippers.length; i++) {
            switch (i) {
            case 0:
                slotFlippers[0] = (ViewFlipper) findViewById(R.id.flipper_title_1);
                slotImages[0] = (DivineImage) findViewById(R.id.image_1);
                slotTitles[0] = (TextView) findViewById(R.id.text_title_1);
                slotSubtitles[0] = (TextView) findViewById(R.id.text_subtitle_1);
                break;
            case 1:
                slotFlippers[1] = (ViewFlipper) findViewById(R.id.flipper_title_2);
                slotImages[1] = (DivineImage) findViewById(R.id.image_2);
                slotTitles[1] = (TextView) findViewById(R.id.text_title_2);
                slotSubtitles[1] = (TextView) findViewById(R.id.text_subtitle_2);
                break;
            case 2:
                slotFlippers[2] = (ViewFlipper) findViewById(R.id.flipper_title_3);
                slotImages[2] = (DivineImage) findViewById(R.id.image_3);
                slotTitles[2] = (TextView) findViewById(R.id.text_title_3);
                slotSubtitles[2] = (TextView) findViewById(R.id.text_subtitle_3);
                break;
            case 3:
                slotFlippers[3] = (ViewFlipper) findViewById(R.id.flipper_title_4);
                slotImages[3] = (DivineImage) findViewById(R.id.image_4);
                slotTitles[3] = (TextView) findViewById(R.id.text_title_4);
                slotSubtitles[3] = (TextView) findViewById(R.id.text_subtitle_4);
                break;
            case 4:
                slotFlippers[4] = (ViewFlipper) findViewById(R.id.flipper_title_5);
                slotImages[4] = (DivineImage) findViewById(R.id.image_5);
                slotTitles[4] = (TextView) findViewById(R.id.text_title_5);
                slotSubtitles[4] = (TextView) findViewById(R.id.text_subtitle_5);
                break;
            }
        }
        pressButton = findViewById(R.id.image_press_zhanbu);
        resultText = (TextView) findViewById(R.id.text_content);
        resultPanel = findViewById(R.id.layout_result);
        // 占卜出错
        errorText = (TextView) findViewById(R.id.text_error);
        statusText = (TextView) findViewById(R.id.text_status);
        retryButton = (Button) findViewById(R.id.btn_retry);
        loadingView = findViewById(R.id.loading_view);
        optionPanel.setOnClickListener(this);
        pickContactView.setOnClickListener(this);
        birthYearText.setOnClickListener(this);
        findViewById(R.id.btn_forward).setOnClickListener(this);
        findViewById(R.id.btn_refresh_zhanbu).setOnClickListener(this);
        modeGroup.setOnCheckedChangeListener(this);
        // The activity handles touches on the press button; finishDivine detaches this listener
        // and resetLayout attaches it again, so one reveal happens per cycle.
        pressButton.setOnTouchListener(this);
        // One stream at a time on the music stream; load runs asynchronously and returns the id
        // kept in soundId, and onDestroy releases the pool.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.breath, 1);
    }

    /**
     * 占卜结果揭晓
     */
    public void finishDivine() {
        // Further touches are ignored until resetLayout restores the listener.
        pressButton.setOnTouchListener(null);
        // The current form values are copied into the record and saved before any animation
        // starts.
        divineRecord.name = nameEdit.getText().toString();
        divineRecord.useLunar=lunarCheckBox.isChecked();
        saveRecord();
        // With root height H, button height b and panel height p this is (H-b)/2 - (H-p-b)/2,
        // which is about p/2; for H=1000, b=200, p=400 it gives 400 - 200 = 200 pixels of upward
        // shift.
        int offsetY = (rootLayout.getHeight() - pressButton.getHeight()) / 2 - (rootLayout.getHeight() - inputPanel.getHeight() - pressButton.getHeight()) / 2;
        // 平移
        Animation translate = new TranslateAnimation(0, -SHIFT_DISTANCE, 0, -offsetY);
        translate.setDuration(500);
        ViewAnimUtils.resetAnimation(hintText);
        pressButton.startAnimation(translate);

        resultText.setVisibility(View.VISIBLE);
        // The same translate instance runs on the button and, combined with the fade-in, on the
        // result text; fill-after keeps the text at its moved, visible state.
        AnimationSet animationSet = new AnimationSet(true);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        in.setFillAfter(true);
        animationSet.addAnimation(in);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);

        resultText.startAnimation(animationSet);
        // The 500 ms delay matches the translate duration, so resultRunnable runs once the
        // movement ends.
        resultText.postDelayed(resultRunnable, 500);
        ViewAnimUtils.fadeOut(inputPanel, 0l);
    }

    /**
     * 保存占卜记录到sp并加入历史记录
     */
    public void saveRecord() {
        //保存到preference
        try {
			// commit writes synchronously; if serialization throws IOException only this
			// preference write is skipped, and the history save below still runs.
			prefs.edit().putString("divine_last_use",TagJsonCodec.serialize(divineRecord)).commit() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
        HistoryPopup.saveRecord(this, divineRecord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pick: // 选择联系人图标
            // Slides the panel in only when it is GONE, from one parent height above down to its
            // place over 500 ms.
            if (historyPanel.getVisibility() == View.GONE) {
                historyPanel.setVisibility(View.VISIBLE);

                Animation in = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                in.setDuration(500);
                in.setInterpolator(new AccelerateInterpolator());
                historyPanel.startAnimation(in);
            }
            break;
        case R.id.text_birth_year: // 选择生日
            showDatePicker(v);
            break;
        case R.id.btn_refresh_zhanbu: // 当占卜结果揭晓后点击重新占卜
            hideSoftInput();
            // The reset runnable is posted with the same 500 ms used by the panel's slide-out.
            hideInputPanel();
            if (divineRecord != null) {
                nameEdit.postDelayed(resetRunnable, 500);
            }
            break;
        case R.id.btn_forward: // 点击前进键
            hideSoftInput();
            // A non-empty array from validateName means the name was accepted, so the panel closes
            // and the preview updates; the record below is updated either way.
            String[] args = UiUtils.validateName(this, lunarCheckBox.isChecked(), nameEdit.getText().toString());
            if (args != null && args.length > 0) {
                hideInputPanel();
                showSpacedText(nameEdit.getText().toString());
            }
            // Male only when the male radio is checked; no selection counts as female.
            divineRecord.male=genderGroup.getCheckedRadioButtonId() == R.id.male_radio ? true : false;
            divineRecord.name = nameEdit.getText().toString();
            // The record needs a DateInfo before its year can be written; 1988-1-1 is used when
            // none exists.
            if (divineRecord.birthDate == null) {
                divineRecord.birthDate = new DateInfo(1988, 1, 1);
            }
            // parseInt needs the year text to be a plain integer such as "1988"; any other text
            // throws NumberFormatException.
            divineRecord.birthDate.year = Integer.parseInt(birthYearText.getText().toString());
            // A visible retry button marks the error state, so the press screen is restored.
            if(retryButton.getVisibility() == View.VISIBLE)
                resetLayout();
            break;
        }
    }

    /**
     * 开启占卜输入界面
     * 
     * @param thingType 事务类型
     */
    public static void launch(Activity context, int thingType) {
        // Callers pass a topic from 1 to 8 to pick one of the titles chosen in initData.
        Intent intent = new Intent(context, UIDivineInputAty.class);
        intent.putExtra("param_thing_type", thingType);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses the first-run overlay, then closes the history panel, and only
        // otherwise falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 返回键
            if (tipView != null) {
                removeOverlay(tipView);
                return true;
            }
            // Closes the panel only when it is not mid-animation, so a back press during the
            // slide-in does not start a second slide.
            if (historyPanel.getVisibility() == View.VISIBLE && (historyPanel.getAnimation() == null || historyPanel.getAnimation().hasEnded())) {
                hideInputPanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio_show_result mode hides the result panel; every other mode shows it.
        switch (checkedId) {
        case R.id.radio_show_result:
            resultPanel.setVisibility(View.GONE);
            break;
        default:
            resultPanel.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 点击历史记录按钮
     * @param v
     */
    public void onShowHistory(View v) {
        // The popup is created once, as wide as the name row and 160dp tall, and reports picks to
        // onRecordSelected through this activity.
        if (historyPopup == null) {
            historyPopup = HistoryPopup.create(this, historyAnchor.getWidth(), DensityUtil.dpToPx(160));
            historyPopup.setListener(this);
        }
        // Dropped below the name row, offset 3 pixels down.
        historyPopup.showAsDropDown(historyAnchor, 0, 3);
    }

    /**
     * 点击历史记录列表的各项
     */
    @Override
    public void onRecordSelected(DivineRecord record) {
        // The selected object itself becomes divineRecord, so later form edits write into it.
        divineRecord = record;
        String name = record.name;
        nameEdit.setText(name);
        if (name != null) {
            // Puts the cursor after the last character of the name.
            nameEdit.setSelection(name.length());
        }
        if (divineRecord.birthDate != null) {
            birthYearText.setText(String.valueOf(record.birthDate.year));
        }
        else{
            birthYearText.setText(String.valueOf(1988));
            divineRecord.birthDate =new DateInfo(1988,1,1);
        }
        int gender;
        lunarCheckBox.setChecked(record.useLunar);
        if (!record.male) {
            gender = R.id.female_radio;
        }
        else{
            gender = R.id.male_radio;
        }
        genderGroup.check(gender);
    }

    //占卜出错后的确定键
    public void onRetry(View v) {
        // 执行占卜
        pressButton.setVisibility(View.VISIBLE);
        // Puts the press screen back from its error state, saves the current form and starts a new
        // task; divineTask keeps the latest task so onDestroy can cancel it.
        resultText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        divineRecord.name = nameEdit.getText().toString();
        divineRecord.useLunar=lunarCheckBox.isChecked();
        saveRecord();
        divineTask = new DivineAsyncTask(this);
        divineTask.execute();
    }

    //按住占卜按钮
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the history panel is showing, the touch is not consumed and no press starts.
        if (historyPanel.getVisibility() == View.VISIBLE) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 图片旋转动画
            PatchRotateAnimation rotate = new PatchRotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatMode(Animation.RESTART);
            rotatingIcon.startAnimation(rotate);
            // 长按动画
            longPressCancelled = false;
            pressStartTime = System.currentTimeMillis();
            hintText.setText(R.string.input_hint_3);
            // Fires after one second unless ACTION_UP or an early ACTION_MOVE outside the button
            // removes it.
            pressButton.postDelayed(longPressRunnable, 1000);
            break;
        case MotionEvent.ACTION_UP:
            // A reveal needs all three: no cancel, a hold longer than 1000 ms, and a release
            // inside the button; for example, a press released at 1200 ms inside reveals, while
            // one released at 800 ms stops the spin and restores the first hint.
            if (!longPressCancelled && System.currentTimeMillis() - pressStartTime > 1000 && isPointInView(pressButton, (int) event.getRawX(), (int) event.getRawY())) {
                finishDivine();
            } else {
                pressButton.removeCallbacks(longPressRunnable);
                rotatingIcon.clearAnimation();
                hintText.setText(R.string.input_hint_1);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Leaving the button cancels only during the first second; after that, a release
            // outside still fails the in-view test at ACTION_UP.
            if (System.currentTimeMillis() - pressStartTime < 1000) {
                if (!isPointInView(pressButton, (int) event.getRawX(), (int) event.getRawY())) {
                    longPressCancelled = true;
                    rotatingIcon.clearAnimation();
                    hintText.setText(R.string.input_hint_1);
                    pressButton.removeCallbacks(longPressRunnable);
                }
            }

            break;
        }
        // Returning true keeps MOVE and UP events coming to this listener for the press.
        return true;
    }

    /**
     * The drawing rect is in the view's local coordinates, so it is shifted by the on-screen
     * location to match raw touch points; a 200x200 view at screen (100,300) covers x 100..299 and
     * y 300..499, since Rect.contains excludes the right and bottom edges.
     */
    private boolean isPointInView(View view, int x, int y) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts clicks and does nothing with them.
     */
    public void onMask(View v) {

    }

    /**
     * 旋转图标减速停下
     */
    final void accelerateRotation() {
        // Requires the spin started on ACTION_DOWN to still be the icon's animation, because it is
        // cast to PatchRotateAnimation and its angle is read.
        PatchRotateAnimation currentAnim = (PatchRotateAnimation) rotatingIcon.getAnimation();
        float from = currentAnim.angle;
        // Turns up to 270 more degrees but stops at 360; from 150 the target becomes 360, and from
        // 60 it becomes 330.
        float to = from + 270;
        if (to > 360) {
            to = 360;
        }
        RotateAnimation next = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        next.setInterpolator(new DecelerateInterpolator());
        next.setRepeatCount(0);
        // Fill-after holds the icon at the final angle once the 1500 ms decelerating turn ends.
        next.setFillAfter(true);
        next.setDuration(1500);
        rotatingIcon.startAnimation(next);
    }

    /**
     * 隐藏历史记录面板
     */
    private void hideInputPanel() {
        // Children are disabled first, so taps during the slide-out do nothing.
        setInputEnabled(false);
        TranslateAnimation out = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f);
        out.setDuration(500);
        historyPanel.startAnimation(out);
        // The runnable's delay equals the 500 ms slide-out duration.
        historyPanel.postDelayed(new HidePanelRunnable(this), 500);
    }

    /**
     * 设置历史记录面板中所有控件是否可用
     * 
     * @param enabled
     */
    void setInputEnabled(boolean enabled) {
        // Only direct children change; views nested deeper in the panel keep their enabled state.
        int count = historyPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            historyPanel.getChildAt(i).setEnabled(enabled);
        }
    }

    //选择联系人
    public void onContact(View v) {
        // The request code 0x1001 is matched in onActivityResult.
        startActivityForResult(new Intent(this, UIContactsPickerActivity.class), 0x1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 0x1001: // pick contact
            // Any result other than RESULT_CANCELED is accepted; the name and birthday are read
            // from the "contact_name" and "contact_birth" extras.
            if (resultCode != Activity.RESULT_CANCELED) {
                String name = data.getStringExtra("contact_name");
                String birthday = data.getStringExtra("contact_birth");
                nameEdit.setText(name);
                if (!TextUtils.isEmpty(birthday)) {
                    // The birthday is parsed as yyyy-MM-dd; "1975-03-02" shows 1975, while a year
                    // below 1900 or an empty birthday shows 1988, and only the text changes, not
                    // the record.
                    DateInfo info = new DateInfo(birthday, "yyyy-MM-dd");
                    if (info.year >= 1900) {
                        birthYearText.setText(String.valueOf(info.year));
                    } else {
                            birthYearText.setText(String.valueOf(1988));
                    }
                } else {
                  birthYearText.setText(String.valueOf(1988));
                }
                // Clicking the pick view slides the history panel in if it is GONE.
                pickContactView.performClick();
            }
            break;
        }
    }

    public void showDatePicker(View v) {
        hideSoftInput();
        if (datePickerPopup == null) {
            // Created once, full width and wrap height, focusable, with a fade animation; its OK
            // button is wired to DatePickerClickListener.
            datePickerPopup = DatePickerPopup.create(this, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            datePickerPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_popup));
            datePickerPopup.setFocusable(true);
            datePickerPopup.setAnimationStyle(R.style.DialogFadeAnimation);
            View.OnClickListener listener = new DatePickerClickListener(this);
            datePickerPopup.getContentView().findViewById(R.id.btn_ok).setOnClickListener(listener);
        }
        // Each time it opens, the picker is seeded with the record's current birth date.
        datePickerPopup.setDate(divineRecord.birthDate);
        datePickerPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the running task; pending runnables are removed through
        // inputPanel afterwards.
        if (divineTask != null && !divineTask.isCancelled()) {
            divineTask.cancel(true);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        inputPanel.removeCallbacks(resultRunnable);
        inputPanel.removeCallbacks(hideInputRunnable);
        inputPanel.removeCallbacks(resetRunnable);
        inputPanel.removeCallbacks(hideResultRunnable);
        inputPanel.removeCallbacks(showPanelRunnable);
    }

    private void showSpacedText(String text) {
        // Inserts a space after each original character except the last: for "ABC", i=0 gives "A
        // BC" and i=2 gives "A B C", and i=4 stops the loop; text must not be null.
        StringBuilder strb = new StringBuilder(text);
        for (int i = 0; i < strb.length() - 1; i += 2) {
            strb.insert(i + 1, " ");
        }
        inputPreview.setText(strb.toString());

    }

    /**
     * 移除首次使用的提示遮盖层
     * 
     * @param view
     */
    void removeOverlay(View view) {
        // Clearing tipView stops the back key and onWindowFocusChanged from treating the overlay
        // as present.
        ViewGroup group = (ViewGroup) view.getParent();
        group.removeView(view);
        tipView = null;
    }

    /**
     * 识别layout第一次显示的时候，需要高亮的控件，并且显示各个tip
     * 
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have sizes by the time the window gains focus, so the overlays are placed here;
        // this runs again on each focus gain while the overlay remains.
        if (hasFocus) {
            if (tipView != null) {
                layoutOverlays();
                prefs.edit().putBoolean("first", false).commit();
            }
        }
    }

    /**
     * layout第一次显示时调整各个高亮遮盖的提示view
     */
    public void layoutOverlays() {
        int statusBarHeight = SettingsManager.getInstance(this).getStatusBarHeight();
        Rect rect;
        // ----------- 调整输入框遮盖的位置 -----------------
        View borderText = findViewById(R.id.image_border_text);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) borderText.getLayoutParams();
        rect = new Rect();
        inputPreview.getGlobalVisibleRect(rect);
        // The border reaches 10dp left of the preview and is 20dp wider, leaving 10dp on each
        // side; a preview at left 100 and 200 wide (1dp = 1px) gives leftMargin 90, width 220 and
        // textRightMargin 310.
        params.leftMargin = rect.left - DensityUtil.dpToPx(10);
        // 需要减去系统状态栏高度
        params.topMargin = rect.top - statusBarHeight - DensityUtil.dpToPx(2);
        params.width = rect.width() + DensityUtil.dpToPx(20);
        int textRightMargin = params.leftMargin + params.width;

        // ----------- 调整选择联系人遮盖的位置 -----------------
        borderText = findViewById(R.id.image_border_contact);
        params = (RelativeLayout.LayoutParams) borderText.getLayoutParams();
        rect = new Rect();
        pickContactView.getGlobalVisibleRect(rect);
        params.leftMargin = rect.left;
        params.topMargin = rect.top - statusBarHeight;
        // The gap between the input border's right edge and the pick button's left edge, which the
        // pick tip fills with a 5dp inset.
        int contactWidth = params.leftMargin - textRightMargin;

        // ----------- 调整选择联系人提示框位置 -----------------
        View tip = findViewById(R.id.layout_tip_pick);
        params = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        // 需要减去系统状态栏高度
        params.topMargin = rect.top + pickContactView.getHeight() / 2 - statusBarHeight;
        params.leftMargin = textRightMargin + DensityUtil.dpToPx(5);
        params.width = contactWidth - DensityUtil.dpToPx(10);

        // ----------- 调整选择联系人提示框中三角形的位置 -----------------
        View arrow = findViewById(R.id.image_triangle);
        params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // The arrow positions come from the pick button's rect and the arrows' current measured
        // sizes.
        params.leftMargin = rect.left + pickContactView.getWidth() / 2 - arrow.getWidth() + DensityUtil.dpToPx(2);
        params.topMargin = rect.bottom - statusBarHeight + DensityUtil.dpToPx(5);

        View arrow2 = findViewById(R.id.image_triangle_stroke);
        params = (RelativeLayout.LayoutParams) arrow2.getLayoutParams();
        params.leftMargin = rect.left - arrow.getWidth() - arrow2.getWidth() / 2 + DensityUtil.dpToPx(2);
        // 需要减去系统状态栏高度
        params.topMargin = rect.bottom + arrow.getHeight() - statusBarHeight + DensityUtil.dpToPx(5);

        // ----------- 调整占卜头像遮盖的位置 -----------------
        borderText = findViewById(R.id.image_border_head);
        params = (RelativeLayout.LayoutParams) borderText.getLayoutParams();
        rect = new Rect();
        headerIcon.getGlobalVisibleRect(rect);
        params.leftMargin = rect.left;
        // 需要减去系统状态栏高度
        params.topMargin = rect.top - statusBarHeight;

        // ----------- 调整占卜头像提示框位置 -----------------
        tip = findViewById(R.id.layout_tip_head);
        params = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        // The head tip is placed so its right edge ends 10dp right of the avatar's horizontal
        // center.
        params.leftMargin = rect.left + headerIcon.getWidth() / 2 - tip.getWidth() + DensityUtil.dpToPx(10);
        params.topMargin = rect.bottom - statusBarHeight + DensityUtil.dpToPx(5);

        // ----------- 调整占卜头像提示框中三角形的位置 -----------------
        arrow = findViewById(R.id.image_triangle_head);
        params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // The head arrow sits half its width left of the tip's left edge and below the tip's
        // height.
        params.leftMargin = rect.left + headerIcon.getWidth() / 2 - tip.getWidth() - arrow.getWidth() / 2 + DensityUtil.dpToPx(10);
        params.topMargin = rect.bottom + tip.getHeight() - statusBarHeight + DensityUtil.dpToPx(5);

    }

    void resetLayout() {
        // Undoes finishDivine: the press button and result text return to centered, zero-margin
        // positions, widgets return to the press state, the touch listener is attached again and
        // the spin stops.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pressButton.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = 0;
        params.leftMargin = 0;
        pressButton.requestLayout();
        params = (RelativeLayout.LayoutParams) resultText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.topMargin = 0;
        resultText.requestLayout();
        hintText.clearAnimation();
        hintText.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);
        pressButton.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        hintText.setText(R.string.input_hint_1);
        pressButton.setOnTouchListener(this);
        rotatingIcon.clearAnimation();
    }
}
