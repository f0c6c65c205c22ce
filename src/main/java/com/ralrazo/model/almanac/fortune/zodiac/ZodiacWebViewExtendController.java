/*
 * Adds a zodiac icon to the right of a web page's navigation bar and loads the page with a target
 * parameter for the stored sign. Tapping the icon opens the sign popup. A choice is stored, the
 * page reloads with the new target, the icon updates, and a ZodiacChangeEvent is posted so
 * subscribed cards reload too.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;
import com.ralrazo.utils.NewsUrlUtil;

import org.greenrobot.eventbus.EventBus;

public class ZodiacWebViewExtendController extends WebViewExtendController implements View.OnClickListener,ZodiacSelectWindow.ZodiacSelectListener{

    private ImageView ivZodiac;
    @Override
    protected void init() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_fortune_webview_navigation_right, null);
        // A height of -1 is MATCH_PARENT, so the icon view fills the bar's height; a 16 dp right
        // margin follows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        layoutParams.setMargins(0, 0, ScreenUtil.dpToPxWithSystemDensity(16.0F), 0);
        getNavigationRightRoot().addView(view, layoutParams);
        ivZodiac = (ImageView) view.findViewById(R.id.iv_fortune_icon);
        view.setOnClickListener(this);
        int index = ZodiacProcessor.getTargetIndex();
        // Rewrites the page URL before the first load so it already carries the stored sign's
        // target.
        setUrl(getZodiacDetailUrl(index));
        updateZodicaBar(index);
    }

    private String getZodiacDetailUrl(int index){
       // The target value is the sign's short name from ZodiacProcessor, for example index 0 gives
       // "shu".
       return  NewsUrlUtil.replaceOrAppendParam(getUrl(), "target", ZodiacProcessor.getZodiacName(index));
    }

    @Override
    public void onClick(View v) {
        ZodiacSelectWindow.show(getPopwindowRoot(),this);
    }

    private void updateZodicaBar(final int index) {
        ivZodiac.setImageResource(ZodiacProcessor.getZodiacIcon(index));
    }

    private View getPopwindowRoot(){
        return  getActivity().findViewById(android.R.id.content);
    }

    @Override
    public void onSelectZodia(int zodiacIndex) {
        ZodiacProcessor.setTargetIndex(zodiacIndex);
        reloadUrl(getZodiacDetailUrl(zodiacIndex));
        updateZodicaBar(zodiacIndex);
        // Posted after the index has been stored, so subscribers that reread the preference and
        // those that use the event's index get the same sign.
        EventBus.getDefault().post(new ZodiacChangeEvent(zodiacIndex));
    }

}
