/*
 * Shows scenes full screen in a ViewPager and lets the user page through them, loading more as the
 * end is reached. The scenes come from a SceneLoader picked by the PARAM_FROM_TYPE extra, whose
 * current scenes are copied into sceneList, or from the scene list in the intent when there is no
 * loader. ScenePagerAdapter builds one page per entry of sceneList, plus a trailing loading page
 * while a loader is set and not finished. Selecting that page calls loadMore, and the loader
 * answers through appendScenes, onSceneLoadEnd or onSceneLoadFailed. The action button opens a
 * popup whose item hands on to the scene page it was built for.
 */
package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.account.LoginManager;
import com.ralrazo.scenelib.activity.topic.SceneCurTopicActivity;
import com.ralrazo.scenelib.activity.topic.SceneHistoryTopicAty;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.common.SceneLoadListener;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.customeview.OverScrollListener;
import com.ralrazo.scenelib.customeview.OverScrollListenerViewPager;
import com.ralrazo.scenelib.customeview.PatchFragmentStatePager;
import com.ralrazo.scenelib.fragment.CityGridFragment;
import com.ralrazo.scenelib.fragment.HotGridFragment;
import com.ralrazo.scenelib.fragment.SceneAdSoftDownloadFragment;
import com.ralrazo.scenelib.fragment.SceneAdWebViewFragment;
import com.ralrazo.scenelib.fragment.SceneBaseAdFragment;
import com.ralrazo.scenelib.fragment.SceneCommentFragment;
import com.ralrazo.scenelib.fragment.SceneDetailFragment;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.nd.calendar.util.DensityUtil;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneDetailNewAty extends BaseSceneActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        SceneLoadListener, OverScrollListener {

    /**
     * Read from PARAM_POSITION in initData and then updated on every page selection.
     */
    private int currentPosition;
    private View guideView;

    private OverScrollListenerViewPager viewPager;
    ScenePagerAdapter pagerAdapter;
    private SceneCommentFragment commentFragment;
    Button actionButton;
    /**
     * Holds SceneInfo objects; index i here is pager page i, and the adapter reads this same list
     * for its count and pages.
     */
    ArrayList sceneList;
    /**
     * Null when scenes come only from the intent, so the adapter then adds no loading page.
     */
    SceneLoader sceneSource;
    /**
     * Built again on each open of the action popup; the popup listeners read this field to dismiss
     * it.
     */
    PopupWindow popupWindow;

    SceneFromType fromType;
    /**
     * Passed to ImageCacheManager when finding the cached cover bitmap whose shape sets the image
     * scale.
     */
    private int thumbSize;
    private int thumbViewSize;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored list makes initSceneSource skip its setup, so no loader is attached after a
        // restore and no loading page is shown.
        if(savedInstanceState != null){
            sceneList = savedInstanceState.getParcelableArrayList("data");
        }

        UiUtils.prepareActivity(this);
        setContentView(R.layout.scene_detail_aty_new);
        initBaseViews();
        initViews();
        // initData must run after initViews because it sets the adapter on viewPager and may
        // inflate the guide.
        initData();
    }

    private void initViews() {
        actionButton = (Button) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        viewPager = (OverScrollListenerViewPager) findViewById(R.id.viewpager);
        // Keeps one page built on each side of the current one, so appendScenes and onPageSelected
        // can often find the neighbouring fragment already built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
        viewPager.setOnPageChangeListener(this);

        viewPager.setOverScrollListener(this);

        // The comment fragment sits in the layout beside the pager and is shared by all pages.
        commentFragment = (SceneCommentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
    }

    private void initData() {
        // Without the extra the scenes are the PARAM_SCENE_LIST handed in; valueOf throws for a
        // name that is not a constant.
        String fromTypeName = getIntent().getStringExtra("PARAM_FROM_TYPE");
        fromType = fromTypeName == null ? SceneFromType.LIST : SceneFromType.valueOf(fromTypeName);
        // Runs before PARAM_POSITION is read below, because it may rewrite that extra to the index
        // of a tapped scene.
        initSceneSource(fromType);

        currentPosition = getIntent().getIntExtra("PARAM_POSITION", 0);
        thumbSize = getIntent().getIntExtra("thumb_size", SceneConfig.defaultSize);
        // start only puts this extra when it is above zero, so otherwise the default size is used.
        thumbViewSize = getIntent().getIntExtra("PARAM_THUMB_VIEW_SIZE",  SceneConfig.defaultSize);
        pagerAdapter = new ScenePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        showGuideIfNeeded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // The popup is built again each time it opens, so its title, icon and item listener
                // follow the position that is current at that time.
                if(popupWindow == null || !popupWindow.isShowing()){
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View actionView = inflater.inflate(R.layout.popup_scene_detail_action, null);
                    int curPosition = viewPager.getCurrentItem();
                    // The trailing loading page has no scene, so the popup is not built or shown
                    // there.
                    if(curPosition >= sceneList.size()){
                        return;
                    }
                    SceneInfo sceneInfo = (SceneInfo) sceneList.get(curPosition);
                    // The delete title and icon are shown only when the scene's creator matches
                    // the logged-in user id.
                    boolean isSelf = sceneInfo.creator == LoginManager.getUserId();
                    String title = isSelf ? getString(R.string.scene_delete) : getString(R.string.scene_report_title);
                    int iconRes = isSelf ? R.drawable.ic_action_detele : R.drawable.ic_action_report;

                    TextView titleTextView = (TextView) actionView.findViewById(R.id.tv_scene_option_title);
                    titleTextView.setText(title);

                    ImageView iconImageView = (ImageView) actionView.findViewById(R.id.iv_icon);
                    iconImageView.setImageResource(iconRes);

                    int width = viewPager.getWidth();
                    // As wide as the pager and 56dp tall; focusable, so it receives the key events
                    // used by PopupKeyListener.
                    popupWindow = new PopupWindow(actionView, width, DensityUtil.dpToPx(56.0F), true);
                    popupWindow.setContentView(actionView);
                    popupWindow.setOutsideTouchable(true);
                    // A non-null background, together with setOutsideTouchable, lets a touch
                    // outside the popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // The dismiss listener copies the button text now, before it is changed to the
                    // arrow below, so dismissal restores the earlier text.
                    popupWindow.setOnDismissListener(new PopupDismissListener(this));

                    actionView.setOnKeyListener(new PopupKeyListener(this));

                    // The position is fixed here, so the item acts on the page that was current
                    // when the popup opened.
                    PopupItemClickListener clickListener = new PopupItemClickListener(this, curPosition);
                    actionView.findViewById(R.id.tv_later).setOnClickListener(clickListener);
                    actionView.findViewById(R.id.tv_detele).setOnClickListener(clickListener);
                    actionView.findViewById(R.id.tv_tray_away).setOnClickListener(clickListener);
                }
                if(!popupWindow.isShowing()) {
                    Rect frame = new Rect();
                    // The pager's on-screen top is used as the y offset, so the popup lies across
                    // the top edge of the pager.
                    viewPager.getGlobalVisibleRect(frame);

                    popupWindow.showAtLocation(viewPager, Gravity.TOP, 0, frame.top);

                    actionButton.setText(R.string.op_down_arrow);
                }
                break;
        }
    }

    private void showGuideIfNeeded(){
        // The guide is shown only when neither preference holds the string "true"; both are set
        // together below, so it is shown at most once.
        boolean shouldShow = Boolean.parseBoolean(ScenePrefs.getInstance(context).getString("KEY_SHOWED_LOVE", "false"))
                ? false : !Boolean.parseBoolean(ScenePrefs.getInstance(context).getString("KEY_SHOWED_DRAG", "false"));

        if(shouldShow) {
            // A ViewStub can be inflated only once; the shown-once flags keep this path from
            // running a second time.
            guideView = ((ViewStub)findViewById(R.id.vs_guide)).inflate();
            ScenePrefs.getInstance(context).putString("KEY_SHOWED_LOVE", "true");
            ScenePrefs.getInstance(context).putString("KEY_SHOWED_DRAG", "true");

            guideView.setOnClickListener(new GuideClickListener(this));
        }
    }

    /**
     * Set when the loading page is selected; cleared when scenes are appended or when the loader
     * reports its end.
     */
    private boolean loadingMore = false;
    private void initSceneSource(SceneFromType fromType){
        // Skipped entirely when onCreate restored a list from saved state.
        if(sceneList == null) {
            sceneList = new ArrayList();
            switch (fromType) {
                case CITY:
                    // Each of these loaders is fetched from a static getter of the screen that
                    // listed the scenes, so the pager starts with the same scenes in the same
                    // order.
                    sceneSource = CityGridFragment.getSceneLoader();
                    break;
                case HOT:
                    sceneSource = HotGridFragment.getSceneLoader();
                    break;
                case CUR_TOPIC:
                    sceneSource = SceneCurTopicActivity.getCurrentScene();
                    break;
                case HISTORY_TOPIC:
                    sceneSource = SceneHistoryTopicAty.getCurrentScene();
                    break;
                case USER:
                    sceneSource = UserSceneActivity.getSceneLoader();
                    break;
                default:
                    sceneSource = null;
                    // May be null here; the tapped-scene path below can then supply the list.
                    sceneList = getIntent().getParcelableArrayListExtra("PARAM_SCENE_LIST");
                    // Cards and links hand in the tapped scene, and its list, with IntentUtils;
                    // the pager then opens at the tapped scene.
                    SceneInfo tapped = IntentUtils.getExtra(getIntent(), SceneInfo.class);
                    if (sceneList == null && tapped != null) {
                        sceneList = IntentUtils.getExtraList(getIntent(), SceneInfo.class);
                        if (sceneList == null) {
                            sceneList = new ArrayList();
                            sceneList.add(tapped);
                        }
                        // Finds the tapped scene by id and stores its index as PARAM_POSITION, for
                        // example list [a, b, c] with b tapped gives position 1; if no id matches
                        // the extra is left as it was.
                        for (int i = 0; i < sceneList.size(); i++) {
                            if (TextUtils.equals(((SceneInfo) sceneList.get(i)).id, tapped.id)) {
                                getIntent().putExtra("PARAM_POSITION", i);
                                break;
                            }
                        }
                    }
                    break;
            }

            if (sceneSource != null) {
                if (sceneSource.getScenes() != null) {
                    // Copied, not shared, so appendScenes adds each new batch to this list itself.
                    sceneList.addAll(sceneSource.getScenes());
                }
                // Cleared again in onDestroy so the loader stops calling back into this activity.
                sceneSource.setSceneLoadListener(this);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any swipe hides the comment input that was open for the page being left.
        if(commentFragment.getView().getVisibility() == View.VISIBLE){
            commentFragment.hideCommentInput();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions below the list size are real scenes; the one equal to the size is the loading
        // page.
        if(position < sceneList.size()) {
            Fragment fragment = pagerAdapter.getFragment(position);
            if(fragment instanceof SceneDetailFragment){
                ((SceneDetailFragment)fragment).refreshScene();
            }else if(fragment instanceof SceneBaseAdFragment){
                ((SceneBaseAdFragment)fragment).loadAd();
            }

        } else {
            // The trailing loading page was reached: fetch more scenes
            loadingMore = true;
            // A load already running is not started again, so reaching the loading page twice asks
            // for only one batch. sceneSource is set here because the loading page exists only
            // when a loader is.
            if (!sceneSource.isLoading()) {
                sceneSource.loadMore();
            }
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSceneListReset() {

    }

    @Override
    public void appendScenes(ArrayList scenes) {
        // notifyDataSetChanged grows the count to the new size plus the loading page, while the
        // loader has not ended.
        sceneList.addAll(scenes);
        pagerAdapter.notifyDataSetChanged();

        // The first new scene takes the index the loading page had; for example 10 scenes plus 5
        // new gives size 15 and index 10.
        int index = sceneList.size() - scenes.size();
        // The loading page's fragment is an empty SceneDetailFragment, so it is filled in place
        // rather than replaced.
        SceneDetailFragment detailFragment = ((SceneDetailFragment)pagerAdapter.getFragment(index));
        if(detailFragment != null){
            SceneInfo scene = (SceneInfo)sceneList.get(index);
            // adType 0 is a plain scene; types 1 and 2 show an ad fragment inside the existing
            // page.
            if(scene.adType == 0) {
                detailFragment.setSceneData(buildFragmentArgs(index, scene));
            } else {
                Fragment adFragment = null;
                switch (scene.adType){
                    case 1:
                        adFragment = new SceneAdSoftDownloadFragment();
                        break;
                    case 2:
                        adFragment = new SceneAdWebViewFragment();
                        break;
                }
                Bundle args = buildFragmentArgs(index, scene);
                if(adFragment != null){
                    adFragment.setArguments(args);
                }
                detailFragment.showChildFragment(adFragment);
            }
        }

        if(loadingMore){
            loadingMore = false;
        }
    }

    @Override
    public void onSceneLoadEnd() {
        // Taken before the loading page is removed, so oldSize is also the index of that page.
        int oldSize = sceneList.size();
        try {
            // If the user is waiting on the loading page, the pager moves back one page to the
            // last scene; for example with 20 scenes it goes from page 20 to 19.
            if (viewPager.getCurrentItem() == oldSize && loadingMore) {
                viewPager.setCurrentItem(oldSize - 1, true);
                Toast.makeText(context, R.string.scene_no_more_scene, Toast.LENGTH_SHORT).show();
                loadingMore = false;
            }
            // With isEnd set, getCount stops adding the loading page, and the change below drops
            // it from the pager.
            pagerAdapter.notifyHasGotAll();
            pagerAdapter.notifyDataSetChanged();

            // Remove the fragment of the trailing loading page
            FragmentManager fm = getSupportFragmentManager();
            // Looks up the loading page's fragment by a tag built from the pager id and index
            // oldSize, then removes it.
            SceneDetailFragment loadingFragment = (SceneDetailFragment) fm.findFragmentByTag(getSwitcherTag(R.id.viewpager, oldSize));
            if (loadingFragment != null) {
                FragmentTransaction ft = loadingFragment.getFragmentManager().beginTransaction();
                ft.remove(loadingFragment);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSceneLoadFailed() {
        Toast.makeText(this, R.string.scene_loading_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFlingBeforeFirstPage() {
    }

    @Override
    public void onFlingAfterLastPage() {
        // The toast is shown only after the loader has reported its end; before that, the loading
        // page covers the last position.
        if(pagerAdapter.isEnd){
            Toast.makeText(this, R.string.scene_no_more_scene, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the arguments for a scene page: the scene, its position, PARAM_FROM_UID forwarded
     * from the intent (0 if absent), and PARAM_IMAGE_SCALE when the cover's shape is known.
     */
    private Bundle buildFragmentArgs(int index, SceneInfo scene){
        Bundle args = new Bundle();
        args.putParcelable("PARAM_SCENE", scene);
        args.putInt("PARAM_POSITION", index);
        args.putLong("PARAM_FROM_UID", getIntent().getLongExtra("PARAM_FROM_UID", 0));

        // A null scene closes the activity and returns null arguments.
        if(scene == null){
            args = null;
            finish();
            return args;
        }

        // Height over width of the cover; 0 means the shape is unknown, and then the key is left
        // out.
        float imageScale = 0.0f;
        if(scene instanceof Uploading && ((Uploading) scene).cache_path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the size is read, so no pixels are loaded; for example
            // 1080 wide by 1920 high gives a scale of about 1.78.
            BitmapFactory.decodeFile(((Uploading) scene).cache_path, options);
            imageScale = (float) options.outHeight / (float) options.outWidth;
        }else{
            // Otherwise the first bitmap held in the image loader's memory cache for the cover's
            // URI at thumbSize gives the shape.
            List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(ImageCacheManager.getInstance(context).getBitmaps(scene.cover, thumbSize), imageLoader.getMemoryCache());
            Bitmap bitmap = bitmapList != null && bitmapList.size() > 0 ? bitmapList.get(0) : null;
            imageScale = bitmap != null ? (float)bitmap.getHeight() / (float)bitmap.getWidth() : 0.0f;
        }
        if(imageScale != 0.0f){
            args.putFloat("PARAM_IMAGE_SCALE", imageScale);
        }
        return args;
    }

    /** Opens the one scene, with the default thumbnail size. */
    public static void start(Activity context, SceneInfo scene) {
        start(context, scene, SceneConfig.defaultSize, 0, 0, 0, SceneFromType.LIST);
    }

    /**
     * Packs the extras read in initData; only the LIST type uses PARAM_SCENE_LIST, while the other
     * types take their scenes from their loaders, and position indexes that list.
     */
    public static void start(Activity context, SceneInfo scene, int thumbSize, int thumbViewSize, int position, long fromUid, SceneFromType fromType){
        Intent intent = new Intent(context, SceneDetailNewAty.class);
        if(scene != null){
            ArrayList<SceneInfo> sceneList = new ArrayList<SceneInfo>();
            sceneList.add(scene);
            intent.putExtra("PARAM_SCENE_LIST", sceneList);
        }
        intent.putExtra("PARAM_POSITION", position);
        intent.putExtra("PARAM_FROM_UID", fromUid);
        intent.putExtra("thumb_size", thumbSize);
        // Passed by name and read back with SceneFromType.valueOf.
        intent.putExtra("PARAM_FROM_TYPE", fromType.name());
        if(thumbViewSize > 0){
            intent.putExtra("PARAM_THUMB_VIEW_SIZE", thumbViewSize);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment input and consumes the key; otherwise normal handling
        // goes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && commentFragment.isCommentInputShowing()) {
            commentFragment.closeCommentInput();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public SceneCommentFragment getCommentFragment() {
        return commentFragment;
    }

    /**
     * Builds a tag from the pager's view id and a page position, used to find a page fragment in
     * the fragment manager.
     */
    private static String getSwitcherTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sceneSource != null) {
            sceneSource.setSceneLoadListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "data", the key onCreate reads to restore the list.
        outState.putParcelableArrayList("data", sceneList);
    }

    public Button getActionButton() {
        return actionButton;
    }

    @Override
    public void onBackPressed() {
        // Back hides a visible guide instead of leaving the screen.
        if(guideView != null && guideView.getVisibility() == View.VISIBLE){
            guideView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Compares by reference with the fragment cached at the current pager position; false when
     * none is cached.
     */
    public boolean isCurrentFragment(Fragment fragment){
        Fragment currentFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        return currentFragment != null && currentFragment == fragment;
    }

    public int getThumbSize(){
        return thumbSize;
    }

    public int getThumbViewSize(){ return thumbViewSize;}

    /**
     * position is the page's offset from the centre: 0 is the centred page, -1 a full page to the
     * left and 1 a full page to the right.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static float minScale = 0.9f;
        private static float minAlpha = 0.7f;

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Shrinks as the page moves off centre, never below minScale; for example offset
                // 0.05 gives 0.95 and offset 0.5 gives 0.9. Alpha then runs from minAlpha at scale
                // 0.9 to 1 at scale 1, so scale 0.95 gives 0.85.
                float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Shifts the shrunk page back toward the centre so the gap between
                    // neighbouring pages stays small.
                    page.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else {
                    page.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

                // Scale the page down (between minScale and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }

    /**
     * One page per scene: a SceneDetailFragment, or the ad fragment of an ad page. While a loader
     * still has scenes to give, a last empty SceneDetailFragment is the loading page, filled in
     * place when the next scenes arrive.
     */
    static class ScenePagerAdapter extends PatchFragmentStatePager {
        private final SceneDetailNewAty activity;
        /**
         * Set once by notifyHasGotAll and never cleared, so the loading page does not come back.
         */
        boolean isEnd;

        ScenePagerAdapter(SceneDetailNewAty activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        /** The loader has no more scenes: the loading page goes. */
        void notifyHasGotAll() {
            isEnd = true;
        }

        /**
         * Returns the fragment cached for the position by the base pager; callers check for null
         * or use instanceof.
         */
        Fragment getFragment(int position) {
            return getCachedFragment(position);
        }

        @Override
        public int getCount() {
            // For example 12 scenes with an active loader give 13 pages; with no loader, or after
            // the end, 12.
            boolean loadingPage = activity.sceneSource != null && !isEnd;
            return activity.sceneList.size() + (loadingPage ? 1 : 0);
        }

        @Override
        public Fragment createFragment(int position) {
            // The loading page gets no arguments; appendScenes fills it later through setSceneData
            // or showChildFragment.
            if (position >= activity.sceneList.size()) {
                return new SceneDetailFragment();
            }
            SceneInfo scene = (SceneInfo) activity.sceneList.get(position);
            Fragment fragment;
            switch (scene.adType) {
                case 1:
                    fragment = new SceneAdSoftDownloadFragment();
                    break;
                case 2:
                    fragment = new SceneAdWebViewFragment();
                    break;
                default:
                    fragment = new SceneDetailFragment();
                    break;
            }
            // The same argument builder is used as when appendScenes fills the loading page, so
            // both paths pass the same keys.
            fragment.setArguments(activity.buildFragmentArgs(position, scene));
            return fragment;
        }
    }

    /** A tap on the guide hides it. */
    static class GuideClickListener implements View.OnClickListener {
        private final SceneDetailNewAty activity;

        GuideClickListener(SceneDetailNewAty activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.guideView.setVisibility(View.GONE);
        }
    }

    /** When the action popup closes, the action button shows its first text again. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final SceneDetailNewAty activity;
        private final CharSequence buttonText;

        PopupDismissListener(SceneDetailNewAty activity) {
            this.activity = activity;
            // Read at construction, which onClick does before setting the arrow text.
            buttonText = activity.actionButton.getText();
        }

        @Override
        public void onDismiss() {
            activity.actionButton.setText(buttonText);
        }
    }

    /** Back or menu closes the action popup. */
    static class PopupKeyListener implements View.OnKeyListener {
        private final SceneDetailNewAty activity;

        PopupKeyListener(SceneDetailNewAty activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key release only, so one press dismisses the popup once.
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
                    && event.getAction() == KeyEvent.ACTION_UP && activity.popupWindow != null) {
                activity.popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }

    /**
     * The action popup's items: the delete/report item hands on to the scene page at the position
     * the popup was built for (its own scene asks to delete, another's opens the report screen);
     * every item closes the popup.
     */
    static class PopupItemClickListener implements View.OnClickListener {
        private final SceneDetailNewAty activity;
        /**
         * Page index the popup was built for, not the page current at tap time.
         */
        private final int position;

        PopupItemClickListener(SceneDetailNewAty activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, which also restores the action button text.
            if (activity.popupWindow != null) {
                activity.popupWindow.dismiss();
            }
            // Only the delete/report item forwards to the page; the other two items only close the
            // popup.
            if (v.getId() == R.id.tv_detele) {
                Fragment fragment = activity.pagerAdapter.getFragment(position);
                if (fragment instanceof SceneDetailFragment) {
                    ((SceneDetailFragment) fragment).reportScene();
                }
            }
        }
    }
}
