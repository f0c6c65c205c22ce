/*
 * Adds a zodiac-sign button to the right side of a web page's navigation bar and keeps the page's
 * target query parameter in step with the saved sign. init builds the button, loads the URL for
 * the saved sign and sets the button's icon. Tapping the button opens the sign popup. The chosen
 * sign is saved, reloaded into the page and shown on the icon. It is also posted as a
 * ConstellationChangeEvent so that fortune cards reload the same sign.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;
import com.ralrazo.utils.NewsUrlUtil;

import org.greenrobot.eventbus.EventBus;

public class ConstellationWebViewExtendController extends WebViewExtendController implements View.OnClickListener, ZodiacSelectWindow.ZodiacSelectListener {

    private ImageView fortuneIcon;

    @Override
    protected void init() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_fortune_webview_navigation_right, null);
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The button fills the bar's height and sits 16 dp in from the bar's right edge.
        params.setMargins(0,0, ScreenUtil.dpToPx(16.0F), 0);
        getNavigationRightRoot().addView(view, params);
        fortuneIcon = (ImageView) view.findViewById(R.id.iv_fortune_icon);
        view.setOnClickListener(this);

        int constellation = ConstellationProcessor.getSelectedConstellation();
        setUrl(getDetailUrl(constellation));
        updateFortuneIcon(constellation);
    }

    @Override
    public void onClick(View v) {
        ZodiacSelectWindow.showConstellation(getPopwindowRoot(), this);
    }

    private String getDetailUrl(int position) {
        // Starts from the page's current URL and sets the target key through
        // NewsUrlUtil.replaceOrAppendParam.
        return NewsUrlUtil.replaceOrAppendParam(getUrl(), "target", ConstellationProcessor.getTargetName(position));
    }

    private void updateFortuneIcon(int position) {
        fortuneIcon.setImageResource(ConstellationProcessor.getIconRes(position));
    }

    @Override
    public void onSelectZodia(int position) {
        ConstellationProcessor.saveSelectedConstellation(position);
        reloadUrl(getDetailUrl(position));
        updateFortuneIcon(position);

        // Posted after the local update; ConstellationFortuneCard subscribers reload this position
        // on the main thread.
        EventBus.getDefault().post(new ConstellationChangeEvent(position));
    }

    private View getPopwindowRoot() {
        return getActivity().findViewById(android.R.id.content);
    }
}
