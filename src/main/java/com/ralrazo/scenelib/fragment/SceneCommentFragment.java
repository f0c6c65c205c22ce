/*
 * Drives a comment bar with a text field, an emoji button that switches between the soft keyboard
 * and a four-page emoji panel, a nine-cell fast-comment grid, a send button and a login frame. The
 * inputMode field records which input is active; showKeyboard, showEmojiPanel, the field's touch
 * listener and sendComment switch it, and setInputVisible reads it when onLayoutChanged reports
 * that the host ResizeLayout grew or shrank. Sending builds a UserRecord, hands it to the submit
 * listener at once, then posts it with PostCommentTask, which later writes the server id into that
 * same record. In portrait the full input row llBar is shown, in landscape only fastCommentBar,
 * and a signed-out user sees the login frame instead. setScene must be called before Send can ever
 * be enabled, and replyTo sets a reply target that survives onSaveInstanceState.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginManager;
import com.ralrazo.adapter.BaseListAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.UserRecord;
import com.ralrazo.scenelib.util.EmojiTextHelper;
import com.ralrazo.scenelib.util.SceneHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.BackgroundTask;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论栏模块
 */
public class SceneCommentFragment extends Fragment implements OnPageChangeListener, TextWatcher, OnClickListener , ResizeLayout.OnLayoutChangeListener{

    /**
     * The emoji value means the emoji panel is open and btnEmoji shows the keyboard icon; the
     * keyboard value means the panel is closed and btnEmoji shows the emoji icon.
     */
    private enum InputMode {
        emoji, keyboard
    };

    /**
     * Starts as keyboard; showEmojiPanel, showKeyboard, the touch listener, sendComment and
     * hideCommentInput change it, and a later setInputVisible(false) decides from it whether to
     * collapse the bar.
     */
    private InputMode inputMode = InputMode.keyboard;
    /**
     * Pressed-state selectors built in initViews from the plain icons; btnEmoji shows emojiIcon
     * whenever the panel is hidden and keyboardIcon while it is shown.
     */
    private StateListDrawable emojiIcon, keyboardIcon;
    private EditText etComment;
    private Button btnSend;
    private Button btnLogin;
    private Button adoptButton;
    private ImageButton btnEmoji;
    private GridView kuaipingGrid;
    private View tabKuaiping, tabEmoji;
    private ViewPager emojiPager;
    /**
     * One page indicator per EmojiPagerAdapter page; onPageSelected selects the one for the
     * current page and deselects the other three.
     */
    private View[] dots;
    private View vEmoji;
    private View flLogin;
    private Context context;
    private View rootView;
    private String photoId;
    private String sceneId;
    private View llBar;
    /**
     * When true, sending or closing the input hides the whole bar 200 ms later and
     * setInputVisible(true) shows it again; it starts false.
     */
    private boolean autoHideAfterSend = false;
    private OnHideListener hideListener;
    private OnLoginListener loginListener;
    private OnCommentSubmitListener commentListener;
    /**
     * Read from the display metrics at the end of initViews; they size the emoji bitmaps and the
     * fast-comment icons.
     */
    private int screenWidth, screenHeight;
    private boolean isLandscape = false; // 是否横屏状态
    private View fastCommentBar; // 横屏下直接是快评显示
    private View fastCommentBtn; // 横屏下显示快评和emoji的切换按钮

    /**
     * A positive value makes the next comment a reply; every check uses > 0, so both the default 0
     * and the -1 written after sending mean no reply.
     */
    private long replyToId;
    private String replyToName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scene_fragment_comment_bar, container,
                false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       context = getActivity();
       // initViews finds every child through rootView, so it must run after this assignment and
       // before any other method touches those view fields.
       rootView = getView();
       
        initViews();
        // replyToId and replyToName are restored here from onSaveInstanceState.
        if (null != savedInstanceState) {
            replyToId = savedInstanceState.getLong("comment_id");
            replyToName = savedInstanceState.getString("comment_name");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // On success the bar matching the orientation replaces the login frame and the
                // login listener is told; on failure only a toast is shown and the login frame
                // stays.
                LoginManager.loginDefault(context, new LoginManager.LoginCallback() {
                    @Override
                    public void success(CurrentUserInfo profile, boolean isNewLogin) {
                        if (isLandscape) {
                            llBar.setVisibility(View.GONE);
                            fastCommentBar.setVisibility(View.VISIBLE);
                        } else {
                            fastCommentBar.setVisibility(View.GONE);
                            llBar.setVisibility(View.VISIBLE);
                        }
                        flLogin.setVisibility(View.GONE);
                        if (null != loginListener) {
                            loginListener.onLogin();
                        }
                    }
                    @Override
                    public void fail(int errorCode) {
                        Toast.makeText(context, R.string.scene_not_login_yet, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.btnEmoji:
                // btnEmoji toggles between the two inputs according to inputMode.
                if (inputMode == InputMode.keyboard) {
                    showEmojiPanel();
                } else {
                    showKeyboard();
                }
                break;
            // The two tabs swap the emoji pager and the fast-comment grid inside the panel; the
            // selected state drives how each tab looks.
            case R.id.scene_tab_emoji:
                tabEmoji.setSelected(true);
                tabKuaiping.setSelected(false);
                vEmoji.setVisibility(View.VISIBLE);
                kuaipingGrid.setVisibility(View.GONE);
                break;
            case R.id.scene_tab_kuaiping:
                tabKuaiping.setSelected(true);
                tabEmoji.setSelected(false);
                vEmoji.setVisibility(View.GONE);
                kuaipingGrid.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSend:
                sendComment();
                break;
            // In landscape the fast-comment bar is hidden while the panel is open; sendComment
            // shows it again.
            case R.id.fast_comment_btn:// 快评区
                showEmojiPanel();
                if (isLandscape) {
                    fastCommentBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void sendComment() {
        // Without a network nothing is recorded or sent, including the analytics event, and only a
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Analytics.submitEvent(context,
        	            180507);
            // The editor content is converted by EmojiTextHelper before the empty check, so the
            // check applies to the converted text.
            String text = EmojiTextHelper.toEmojiText(etComment.getText());
            if (!TextUtils.isEmpty(text)) {
                // With replyToName "abc" and typed text "hi", the posted text becomes "@abc hi".
                if (replyToId > 0) {
                    text = "@" + replyToName + " " + text;
                }
                UserRecord record = new UserRecord();
                // -1 marks a comment the server has not confirmed yet. The listener gets this same
                // record object, and onPostExecute later writes the server id into it.
                record.id = -1;
                record.uid = LoginManager.getUserId();
                // The nickname comes from LoginManager.getSessionKey(); when that is empty it
                // falls back to a fixed prefix followed by the uid, so uid 42 gives that prefix
                // plus "42".
                record.nickname = LoginManager.getSessionKey();
                if (TextUtils.isEmpty(record.nickname)) {
                    record.nickname = "游客" + record.uid;
                }
                record.create_time = System.currentTimeMillis();
                record.text = text;

                // The listener receives the record before the network post, so it can display the
                // comment at once with id -1.
                if (null != commentListener) {
                    commentListener.onCommentSubmit(record);
                }

                hideEmojiPanel();
                if (isLandscape) {
                    fastCommentBar.setVisibility(View.VISIBLE);
                }
                // After sending, the input returns to keyboard mode with a one-line field.
                inputMode = InputMode.keyboard;
                etComment.setLines(1);
                // The task captures replyToId here, before it is reset below; swapping these steps
                // would send every reply as a plain comment.
                new PostCommentTask(record, photoId, sceneId, replyToId)
                        .execute();
                // Clearing the field triggers afterTextChanged, which disables Send until new text
                // is typed.
                etComment.setText("");
                etComment.setHint("");
                replyToId = -1;

                if (autoHideAfterSend) {
                    // The whole bar disappears 200 ms after the send when autoHideAfterSend is
                    // set.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        } else {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
        }
    }

    private void showKeyboard() {
        // Hides the panel, restores the emoji icon, focuses the field and asks the host to open
        // the soft keyboard; the cast requires the host activity to be a BaseSceneActivity.
        emotionPanel.setVisibility(View.GONE);
        btnEmoji.setImageDrawable(emojiIcon);
        btnEmoji.setScaleType(ScaleType.FIT_XY);
        etComment.requestFocus();
        ((BaseSceneActivity) getActivity()).showSoftInput(etComment);
        inputMode = InputMode.keyboard;
    }

    private void showEmojiPanel() {
        // inputMode is set before the keyboard is hidden, so the layout shrink that follows
        // reaches setInputVisible(false) in emoji mode and keeps the bar open; the panel itself
        // appears 100 ms later with a two-line field.
        inputMode = InputMode.emoji;
        ((BaseSceneActivity) getActivity()).hideSoftInput();
        emotionPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                etComment.setLines(2);
                emotionPanel.setVisibility(View.VISIBLE);
                btnEmoji.setImageDrawable(keyboardIcon);
                btnEmoji.setScaleType(ScaleType.FIT_XY);
            }
        }, 100);
    }

    /**
     * Only the panel and the icon change here; callers that leave emoji mode set inputMode
     * themselves.
     */
    public void hideEmojiPanel() {
        emotionPanel.setVisibility(View.GONE);
        btnEmoji.setImageDrawable(emojiIcon);
        btnEmoji.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Fast comments are a fixed 9 cells, each an emoji icon beside a text taken at the same index
     * from two parallel string arrays, so both arrays need at least 9 entries.
     */
    public class FastCommentAdapter extends BaseListAdapter {

        private final String[] emojis;
        private final String[] contents;
        private int iconSize;

        public FastCommentAdapter() {
            emojis = getResources().getStringArray(R.array.kuaiping_emoji);
            contents = getResources().getStringArray(
                    R.array.kuaiping_emoji_content);
        }

        @Override
        public int getCount() {
            return 9;
        }

        public String getFastCommentEmoji(int pos) {
            return emojis[pos];
        }

        public String getFastCommentText(int pos) {
            return contents[pos];
        }

        @Override
        public Object getItem(int pos) {
            return getFastCommentEmoji(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            TextView tvContent;
            if (null == convertView) {
                tvContent = new TextView(context);
                convertView = tvContent;
            } else {
                tvContent = (TextView) convertView;
            }
            // The icon side is one fifteenth of the screen width, e.g. 1080 px gives 72 px.
            iconSize = screenWidth / 15;
            Drawable d = loadEmojiDrawable(emojis[pos]);
            d.setBounds(0, 0, iconSize, iconSize);
            tvContent.setCompoundDrawables(d, null, null, null);
            tvContent.setText(contents[pos]);
            tvContent.setTextColor(context.getResources().getColor(
                    R.color.scene_comment_text_color_fast));
            // Each cell is at least a third of the grid height minus 20, e.g. a 320 px grid gives
            // 100 px cells, which fits three rows of three.
            convertView.setMinimumHeight((kuaipingGrid.getHeight() - 20) / 3);
            tvContent.setGravity(Gravity.CENTER);
            tvContent.setPadding(5, 0, 5, 0);
            tvContent.setTextSize(15);
            return convertView;
        }

    }

    private Drawable loadEmojiDrawable(String name) {
        // The bitmap side is a seventh minus a twentieth of the screen width, e.g. 1080 px gives
        // 154 - 54 = 100 px.
        int side = screenWidth / 7 - screenWidth / 20;
        BitmapDrawable d = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("emoji/emoji_" + name + ".png");
            Bitmap icon = ((BitmapDrawable) Drawable.createFromStream(
                    in,
                    null)).getBitmap();
            icon = Bitmap.createScaledBitmap(icon, side, side, true);
            d = new BitmapDrawable(getResources(), icon);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not decoding succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Returns null when the asset cannot be opened.
        return d;
    }

    /**
     * One emoji page: its names in order, with a delete key inserted at cell 6, so the grid has
     * one more cell than names.
     */
    private class EmojiGridAdapter extends BaseListAdapter {

        private String[] emojiNames;

        private EmojiGridAdapter(String[] emojiNames) {
            this.emojiNames = emojiNames;
        }

        /**
         * Cell 6 yields null for the delete key; cells after it shift back by one, so cell 7
         * returns emojiNames[6] and cell 3 returns emojiNames[3].
         */
        public String getEmojiName(int index) {
            String name = null;
            if (index == 6) {
                name = null;
            } else {
                if (index > 6) {
                    --index;
                }
                name = emojiNames[index];
            }
            return name;
        }

        @Override
        public int getCount() {
            // One extra cell for the delete key.
            return emojiNames.length + 1;
        }

        @Override
        public Object getItem(int index) {
            return getEmojiName(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ImageView ivEmoji;
            if (null == convertView) {
                ivEmoji = new ImageView(context);
                convertView = ivEmoji;
            } else {
                ivEmoji = (ImageView) convertView;
            }

            // Each cell is at least a third of the pager height minus 10, giving three rows.
            convertView
                    .setMinimumHeight((emojiPager.getHeight() - 10) / 3);

            ivEmoji.setScaleType(ScaleType.CENTER_INSIDE);

            // 第7格是删除键
            if (pos == 6) {
                ivEmoji.setImageResource(R.drawable.scene_btn_delete);
            } else {
                if (pos > 6) {
                    --pos;
                }
                Drawable d = loadEmojiDrawable(emojiNames[pos]);
                ivEmoji.setImageDrawable(d);
            }
            return convertView;
        }

    }

    /**
     * Four pages, each a 7-column GridView of one emoji array; the adapter also handles taps on
     * every page grid.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements
            OnItemClickListener {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(7);
            String[] names = null;
            // The page position picks which of the four emoji arrays fills the grid.
            switch (pos) {
                case 0:
                    names = getResources().getStringArray(
                            R.array.emoji_img_resource_page_1);
                    break;
                case 1:
                    names = getResources().getStringArray(
                            R.array.emoji_img_resource_page_2);
                    break;
                case 2:
                    names = getResources().getStringArray(
                            R.array.emoji_img_resource_page_3);
                    break;
                case 3:
                    names = getResources().getStringArray(
                            R.array.emoji_img_resource_page_4);
                    break;
            }
            gridView.setAdapter(new EmojiGridAdapter(names));
            gridView.setOnItemClickListener(this);
            // The grid is both the page view and the key returned, so isViewFromObject can compare
            // identity and destroyItem can remove it directly.
            container.addView(gridView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                long id) {
            GridView parent = (GridView) adapterView;
            EmojiGridAdapter adapter = (EmojiGridAdapter) parent.getAdapter();
            // A null name means the delete key was tapped.
            String name = adapter.getEmojiName(pos);
            if (name != null) {
                EmojiTextHelper.getInstance(context).insertEmoji(etComment, name, context);
            } else {
                // Removes the one character before the cursor, e.g. with the cursor at 5 it
                // deletes index 4 and leaves the cursor at 4; at position 0 nothing happens.
                int sel = etComment.getSelectionStart();
                if (sel > 0) {
                    etComment.setText(etComment.getText().delete(sel - 1, sel));
                    etComment.setSelection(sel - 1);
                }
            }
            // In landscape each emoji tap sends the comment right away.
            if (isLandscape) {
                sendComment();
            }
        }
    }

    private void initViews() {
        btnEmoji = (ImageButton) rootView.findViewById(R.id.btnEmoji);
        etComment = (EditText) rootView.findViewById(R.id.etComment);
        emojiPager = (ViewPager) rootView.findViewById(R.id.emoji_pager);
        tabKuaiping = rootView.findViewById(R.id.scene_tab_kuaiping);
        // The fast-comment tab starts selected.
        tabKuaiping.setSelected(true);
        tabEmoji = rootView.findViewById(R.id.scene_tab_emoji);
        vEmoji = rootView.findViewById(R.id.vEmoji);
        emotionPanel = rootView.findViewById(R.id.vBottomEmotion);
        kuaipingGrid = (GridView) rootView.findViewById(R.id.gvKuaiping);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        dots = new View[4];
        dots[0] = rootView.findViewById(R.id.dot_1);
        dots[1] = rootView.findViewById(R.id.dot_2);
        dots[2] = rootView.findViewById(R.id.dot_3);
        dots[3] = rootView.findViewById(R.id.dot_4);
        flLogin = rootView.findViewById(R.id.flLogin);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        fastCommentBar = rootView.findViewById(R.id.fast_comment_bar);
        fastCommentBtn = rootView.findViewById(R.id.fast_comment_btn);
        fastCommentBtn.setOnClickListener(this);
        llBar = rootView.findViewById(R.id.llBar);
        adoptButton = (Button) rootView.findViewById(R.id.btnAdopt);

        dots[0].setSelected(true);

        // Send stays disabled until afterTextChanged sees text while a scene id is set.
        btnSend.setEnabled(false);
        btnSend.setOnClickListener(this);

        FastCommentAdapter adapter = new FastCommentAdapter();
        kuaipingGrid.setAdapter(adapter);

        Drawable d = getResources().getDrawable(R.drawable.scene_icon_emoji);
        emojiIcon = SceneHelper.createPressedSelector(getActivity(),
                d);
        Drawable kb = getResources().getDrawable(R.drawable.scene_icon_keyboard);
        keyboardIcon = SceneHelper.createPressedSelector(getActivity(), kb);
        btnEmoji.setImageDrawable(emojiIcon);
        btnEmoji.setOnClickListener(this);

        etComment.setOnTouchListener(touchListener);
        tabKuaiping.setOnClickListener(this);
        tabEmoji.setOnClickListener(this);
        etComment.addTextChangedListener(this);
        btnLogin.setOnClickListener(this);
        // The fast-comment grid uses its own listener; the emoji pages use the pager adapter
        // instead.
        kuaipingGrid.setOnItemClickListener(itemClickListener);
        emojiPager.setAdapter(new EmojiPagerAdapter());
        emojiPager.setOnPageChangeListener(this);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A fast-comment tap inserts the cell's emoji through EmojiTextHelper and then appends the
     * cell's text.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int pos, long id) {
            GridView parent = (GridView) adapterView;
            FastCommentAdapter adapter = (FastCommentAdapter) parent
                    .getAdapter();
            String name = adapter.getFastCommentEmoji(pos);
            Editable text = etComment.getText();
            if (name != null) {
                int textIndex = EmojiTextHelper.getInstance(context).insertEmoji(etComment, name, context);
                // Only a positive insertion index from insertEmoji leads to the text being
                // appended.
                if (textIndex > 0) {
                    String content = adapter.getFastCommentText(pos);
                    text = text.append(content);

                    // 限制编辑框输入长度
                    if (text.length() >= 200) {
                        Toast.makeText(context, "评论不允许超过200个字!",
                                Toast.LENGTH_LONG).show();
                        etComment.setText(text);
                        return;
                    }

                    etComment.setText(text);
                    // Puts the cursor after the appended text.
                    etComment.setSelection(textIndex + content.length());
                }
            }
            if (isLandscape) {
                sendComment();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The input row is offered only when the user id is positive and
        // LoginManager.isAccountOnly() is true; otherwise only the login frame is shown.
        if (LoginManager.getUserId() > 0 && LoginManager.isAccountOnly()) {
            flLogin.setVisibility(View.GONE);
            if (isLandscape) {
                llBar.setVisibility(View.GONE);
                // 横屏情况下，如果是emoji输入模式，隐藏快评区
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    fastCommentBar.setVisibility(View.GONE);
                } else {
                    fastCommentBar.setVisibility(View.VISIBLE);
                }

            } else {
                llBar.setVisibility(View.VISIBLE);
                fastCommentBar.setVisibility(View.GONE);
            }
        } else {
            flLogin.setVisibility(View.VISIBLE);
            llBar.setVisibility(View.GONE);
            fastCommentBar.setVisibility(View.GONE);
        }
    }

    /**
     * The bottom panel found in initViews (vBottomEmotion); its visibility is what showEmojiPanel,
     * showKeyboard and hideEmojiPanel switch.
     */
    private View emotionPanel;

    /**
     * Touching the field leaves emoji mode and makes it two lines; returning false lets the
     * EditText still handle the touch itself.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideEmojiPanel();
            inputMode = InputMode.keyboard;
            etComment.setLines(2);
            return false;
        }
    };

    public void setOnCommentSubmitListener(OnCommentSubmitListener listener) {
        commentListener = listener;
    }

    /**
     * What the bar offers under the page shown: the full input, fast comments only, or nothing. A
     * signed-out user keeps the login frame whatever the mode.
     */
    public void setInputMode(AdoptionType mode) {
        if (rootView == null) {
            return;
        }
        // The ad button is always hidden here, and the rows are rearranged only while the login
        // frame is hidden; landscape forces the fast-comment-only layout whatever the mode.
        adoptButton.setVisibility(View.GONE);
        rootView.setVisibility(mode == AdoptionType.DIABLE ? View.GONE : View.VISIBLE);
        if (flLogin.getVisibility() != View.VISIBLE) {
            boolean fastOnly = mode == AdoptionType.SIMPLY || isLandscape;
            llBar.setVisibility(fastOnly ? View.GONE : View.VISIBLE);
            fastCommentBar.setVisibility(fastOnly ? View.VISIBLE : View.GONE);
        }
    }

    /** On an ad page the bar shows only the ad's action: download its app, or open its page. */
    public void setAdoptionType(AdoptionType type) {
        if (rootView == null) {
            return;
        }
        // Every other part of the bar is hidden so only the ad button remains.
        rootView.setVisibility(View.VISIBLE);
        llBar.setVisibility(View.GONE);
        fastCommentBar.setVisibility(View.GONE);
        flLogin.setVisibility(View.GONE);
        adoptButton.setVisibility(View.VISIBLE);
        // ADOPTION_SOFT gets the download label and every other type gets the details label.
        adoptButton.setText(type == AdoptionType.ADOPTION_SOFT ? "立即下载" : "查看详情");
    }

    public Button getAdoptButton() {
        return adoptButton;
    }

    /** Listens to the page frame, whose height tells whether the input area is open. */
    public void setResizeLayout(ResizeLayout layout) {
        layout.setOnLayoutChangeListener(this);
    }

    /** The scene and the photo that comments are sent to. */
    public void setScene(String sceneId, String photoId) {
        this.sceneId = sceneId;
        this.photoId = photoId;
    }

    /** Starts a reply to the comment commentId of name and opens the keyboard. */
    public void replyTo(long commentId, String name) {
        replyToId = commentId;
        replyToName = name;
        // The hint shows the reply target as "@name" until sendComment or resetInput clears it.
        etComment.setHint("@" + name);
        showKeyboard();
    }

    /** True while the keyboard or the emoji panel is open for the comment. */
    public boolean isCommentInputShowing() {
        return emotionPanel.getVisibility() == View.VISIBLE || etComment.isFocused();
    }

    /** Closes the keyboard and the emoji panel, keeping what was typed. */
    public void hideCommentInput() {
        ((BaseSceneActivity) getActivity()).hideSoftInput();
        hideEmojiPanel();
        inputMode = InputMode.keyboard;
        // Clearing focus makes isCommentInputShowing false once the panel is also hidden.
        etComment.clearFocus();
    }

    /** Closes the input as hideCommentInput does, and collapses the bar as after sending. */
    public void closeCommentInput() {
        hideCommentInput();
        setInputVisible(false);
    }

    /**
     * Clears the reply target and hint but keeps any typed text.
     */
    public void resetInput() {
        etComment.setHint("");
        replyToId = -1;
        replyToName = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match those read back in onActivityCreated.
        outState.putLong("comment_id", replyToId);
        outState.putString("comment_name", replyToName);
        super.onSaveInstanceState(outState);
    }

    public void setInputVisible(boolean visible) {
        // Opening in keyboard mode closes the panel; in both modes the field grows to two lines
        // and takes focus.
        if (visible) {
            if (autoHideAfterSend) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (inputMode == InputMode.keyboard) {
                hideEmojiPanel();
            }
            etComment.setLines(2);
            etComment.requestFocus();
        } else {
            // Closing in keyboard mode collapses the field to one line after 100 ms, drops the
            // reply target if nothing was typed and notifies the hide listener; in emoji mode the
            // shrink comes from the keyboard giving way to the panel, so the bar is kept visible
            // at two lines.
            if (inputMode == InputMode.keyboard) {
                if (autoHideAfterSend) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                etComment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etComment.setLines(1);
                    }
                }, 100);
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    // 如果输入框是空，则视为全部输入完毕
                    resetInput();
                }
                if (null != hideListener) {
                    hideListener.onHide();
                }
            } else {
                if (rootView.getVisibility() == View.GONE) {
                    rootView.setVisibility(View.VISIBLE);
                }
                etComment.setLines(2);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the dot at the current position and deselects the other three.
        for (int i = 0; i < 4; ++i) {
            if (i == position) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Posts one comment through SceneManager.submitReply on a background thread; the response text
     * is collected in result and read in onPostExecute.
     */
    private class PostCommentTask extends BackgroundTask {

        private StringBuilder result;
        private UserRecord record;
        private final String sceneId, photoId;
        private long replyId;

        private PostCommentTask(UserRecord record, String photoId,
                String sceneId, long replyId) {
            this.record = record;
            this.replyId = replyId;
            this.photoId = photoId;
            this.sceneId = sceneId;
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }

        @Override
        protected void onPreExecute() {
            // A fresh buffer for each run so the response is parsed alone.
            result = new StringBuilder();
        }

        @Override
        protected int doInBackground() {
            // Without both ids nothing is posted and 0 is returned. onPostExecute then shows
            // nothing.
            if (!TextUtils.isEmpty(sceneId) && !TextUtils.isEmpty(photoId)) {
                return SceneManager.getInstance().submitReply(context, sceneId,
                        photoId, record.text,
                        replyId > 0 ? String.valueOf(replyId) : null,
                        LoginManager.getUserId(),
                        result);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(int result) {
            // A result of 0 with both ids set counts as success: a toast is shown and the "id"
            // field of the response replaces -1 in the record the listener already holds; optLong
            // gives 0 when the field is missing.
            if (result == 0 && !TextUtils.isEmpty(sceneId) && !TextUtils.isEmpty(photoId)) {
                Toast.makeText(context, "评论成功!", Toast.LENGTH_LONG).show();
                try {
                    JSONObject o = new JSONObject(this.result.toString());
                    record.id = o.optLong("id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only while there is text and a scene id.
        if (s.length() > 0 && !TextUtils.isEmpty(sceneId)) {
            btnSend.setEnabled(true);
        } else {
            btnSend.setEnabled(false);
        }
    }

    /**
     * Called after a successful login started from btnLogin.
     */
    public static interface OnLoginListener {
        void onLogin();
    }

    /**
     * Called from setInputVisible(false) when the bar closes in keyboard mode.
     */
    public interface OnHideListener {
        void onHide();
    }

    /**
     * Receives the new record before it is posted; its id is -1 until the post succeeds.
     */
    public interface OnCommentSubmitListener {
        void onCommentSubmit(UserRecord comment);
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        // A frame taller than 50 px, e.g. 300, counts as open and calls setInputVisible(true); a
        // height of 40 closes it.
        if (bottom - top > 50) {
            setInputVisible(true);
        } else {
            setInputVisible(false);
        }
    }
}
