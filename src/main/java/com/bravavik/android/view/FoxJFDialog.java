/*
 * Shows a promotional popup as a DialogFragment and logs display, click and close events, each
 * tagged with the ad parameters passed in its arguments. onCreate sets the style and creates the
 * Handler. onCreateView then binds the views and runs initListener, initData and startAnimation in
 * that order. initData fills the ad fields and the FoxPackageBaen that logUpload and the container
 * click read. A container click shows a toast at once, then posts a call to skipToWechat and a
 * later reminder toast on mHandler. onDestroy cancels whatever is still pending.
 */
package com.bravavik.android.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseAnimationUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.util.FoxViewMaidianUtils;
import com.bravavik.android.view.video.bean.FoxPackageBaen;
import com.bravavik.android.view.video.utils.FoxStringUtil;

import java.util.HashMap;

public class FoxJFDialog extends DialogFragment{

    private TextView mTvId;
    private TextView mTvToWechat;
    private Button mBtnClose;
    private FoxImageView mFivTitle;
    private LinearLayout mLlcontainer;
    /**
     * Holds the two delayed runnables posted by the container click; onDestroy removes them so
     * they cannot fire after the dialog is gone.
     */
    private Handler mHandler; //主要是为了延迟启动微信及提示

    private FoxPackageBaen mFoxPackageBaen; //信息

    /**广告参数*/

    public static final String JF_SLOT_ID = "jf_slot_id";
    public static final String JF_URL = "jf_url";
    public static final String JF_PROMOTE_URL = "jf_promote_url";
    public static final String JF_TUIAID = "jf_tuiaid";

    private String mSlotId;
    private String mUrl;
    private String mPromoteUrl;
    private String mTuiaId;

    /**信号Extra的key*/

    public static final String INFO_DATA = "dialog_info_data";

    public static final int OPERATE_TYPE =2;//操作类型


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only defers to the superclass; the title-less style comes from setStyle in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it has to run here rather than
        // in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.FoxDialogFragmentStyle);
        // Created on the thread that calls onCreate, so the posted runnables run on that same
        // thread.
        mHandler=new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fox_dialog_jf, container, false);
        mTvId = (TextView) rootLayout.findViewById(R.id.tv_jf_id);
        mTvToWechat = (TextView) rootLayout.findViewById(R.id.btn_jf_to_wechat);
        mBtnClose = (Button) rootLayout.findViewById(R.id.btn_jf_close);
        mFivTitle = (FoxImageView) rootLayout.findViewById(R.id.fiv_jf_title);
        mLlcontainer = (LinearLayout) rootLayout.findViewById(R.id.ll_jf_container);

        // The views must be bound before this point because both calls dereference them, and
        // initData must run before any click so logUpload sends the loaded ad fields.
        this.initListener();
        this.initData();

        //启动动画
        this.startAnimation();

        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Callers put INFO_DATA and the JF_* keys in args; any key left out stays null and reaches the
     * log map as a null value.
     */
    public static FoxJFDialog newInstance(Bundle args) {
        FoxJFDialog jfDialog = new FoxJFDialog();
        jfDialog.setArguments(args);
        return jfDialog;
    }


    /**
     * 慎用.更换显示弹窗的方式
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state; any exception is printed and the dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除回调及动画
        mHandler.removeCallbacksAndMessages(null);
        // Checked because onDestroy can run without onCreateView ever having bound the view.
        if (mTvToWechat != null) {
            FoxBaseAnimationUtil.clearAnimation(mTvToWechat);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        //关闭 的监听器
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The close event is logged and the dialog dismissed only while the fragment
                    // is not hidden; dismissAllowingStateLoss avoids the state-loss exception
                    // after the host has saved its state.
                    if (!isHidden()) {
                        logUpload(701019, "", "", "");
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //容器 的监听器
        mLlcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //记录用户点击时间
                    FoxJFView.toWechatTime = System.currentTimeMillis();
                    logUpload(701018, "", "", "");

                    // These stay empty when no package was loaded, so skipToWechat then receives
                    // two empty strings.
                    String toastDesc = "";
                    String wechatId = "";
                    if (mFoxPackageBaen != null) {
                        toastDesc = mFoxPackageBaen.getToastDesc();
                        wechatId = mFoxPackageBaen.getWechatId();
                    }
                    // Final copies are needed so the anonymous runnables below can capture them.
                    final String finalWechatId = wechatId;
                    final String finalToastDesc = toastDesc;

                    //提示已复制
                    String copyTxt = FoxSDK.getContext().getResources().getString(R.string.js_toast_copy);
                    Toast.makeText(FoxSDK.getContext(), copyTxt, Toast.LENGTH_LONG).show();


                    //延迟1s启动微信
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 1000 ms after the click; for a click at time t, the first toast
                            // shows at t, this call at t+1s and the reminder at t+3s.
                            FoxBaseCommonUtils.skipToWechat(finalWechatId, finalToastDesc);
                        }
                    }, 1000L);

                    //启动微信时提示用户回到应用
                    final String finalToastDes = FoxBaseCommonUtils.isEmpty(toastDesc) ? FoxSDK.getContext().getResources().getString(R.string.js_toast) : toastDesc;
                    //延迟3s提示回到应用
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows toastDesc, or the js_toast resource string when toastDesc is
                            // empty.
                            Toast.makeText(FoxSDK.getContext(), finalToastDes, Toast.LENGTH_SHORT).show();
                        }
                    }, 3000L);

                } catch (Exception e) {
                    // Catches only exceptions thrown while the click is handled; anything that
                    // fails later inside the posted runnables is not caught here.
                    Toast.makeText(FoxSDK.getContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle arguments = this.getArguments();
        // With no arguments nothing is loaded and the display event is not logged.
        if (arguments != null) {
            try {
                // Any exception ends this block and is printed, so fields after the failing line
                // stay null; the display event is still logged afterwards.
                mFoxPackageBaen = (FoxPackageBaen) arguments.getSerializable(INFO_DATA);
                mTuiaId = arguments.getString(JF_TUIAID);
                mUrl = arguments.getString(JF_URL);
                mSlotId = arguments.getString(JF_SLOT_ID);
                mPromoteUrl = arguments.getString(JF_PROMOTE_URL);

                // The image URL is the "popup" entry of the package's image map, passed through
                // appandUrl, with default_image_background as the placeholder; a null map throws,
                // and the catch below handles it.
                if (mFoxPackageBaen != null) {
                    mFivTitle.setVisibility(View.VISIBLE);
                    mFivTitle.setBackgroundDrawable(null);
                    mFivTitle.setImageUrl(FoxStringUtil.appandUrl((String) mFoxPackageBaen.getWechatImageMap().get("popup")), R.drawable.default_image_background);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //打点展示
            logUpload(701017, "", "", "");
        }
    }

    /**
     * 启动动画
     */
    private void startAnimation() {
        //跳转微信按钮 动画
        mTvToWechat.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waiting for layout makes the width and height real, and removing the
                        // listener first keeps the animation from restarting on later layouts; a
                        // 200x80 view gives a centre pivot of (100, 40).
                        mTvToWechat.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        FoxBaseAnimationUtil.startScaleAnimation(mTvToWechat, 0.7f, mTvToWechat.getWidth() * 0.5f, mTvToWechat.getHeight() * 0.5f);
                    }
                });
    }

    /**
     * 打点方法
     */
    private void logUpload(int location, String sign_type, String is_auto, String staytime) {
        // order_id and tuiaId both carry mTuiaId; each caller shown here passes empty optional
        // fields, so only the six base keys are sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("slot_id", mSlotId);
        map.put("order_id", mTuiaId);
        map.put("tuiaId", mTuiaId);
        map.put("promote_url", mPromoteUrl);
        map.put("url", mUrl);
        map.put("location", String.valueOf(location));

        //特有的一些字段
        if (!FoxBaseCommonUtils.isEmpty(sign_type)) {
            map.put("sign_type", sign_type);
        }
        if (!FoxBaseCommonUtils.isEmpty(is_auto)) {
            map.put("is_auto", is_auto);
        }
        if (!FoxBaseCommonUtils.isEmpty(staytime)) {
            map.put("staytime", staytime);
        }

        // The collected map is handed to FoxViewMaidianUtils.logUpload with 0 as its first
        // argument.
        FoxViewMaidianUtils.logUpload(0, map);
    }
}
