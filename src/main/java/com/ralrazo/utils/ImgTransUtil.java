/*
 * Builds share images and shrinks bitmaps for upload. The render methods inflate a layout and put
 * the screenshot into its screenshot view. layoutViewToSize then sizes the whole view to the
 * screen's short side as width, and SNSModule captures it as a bitmap. renderShareBitmap also sets
 * a location-and-date caption whose look is picked by a color code. compressBitmapToLimit
 * re-encodes a bitmap as JPEG and scales it down until its bytes fit a limit, logging both sizes
 * through formatFileSize.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.Ctrl.ResizableImageView;
import com.ralrazo.Module.SNSModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.provider.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具类
 *
 */

public class ImgTransUtil {

    /**
     * Color codes: 1 gives dark text with no shadow, and 2 gives white text with a light shadow. 0
     * shows the viewholder view and 3 hides the title layout. Any other value keeps the layout's
     * own text style with the viewholder hidden.
     */
    public static Bitmap renderShareBitmap(Context context, Bitmap shot, String position, int color, boolean hasWaterMark) {
        int shortSide = ScreenUtil.getShortSide(context);
        int longSide = ScreenUtil.getLongSide(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.share_joint, null, false);
        ResizableImageView imageView = (ResizableImageView) layout.findViewById(R.id.screenshot);
        imageView.setImageBitmap(shot);
        TextView locationAndDate = (TextView) layout.findViewById(R.id.locationAndDate);
        // The viewholder is hidden up front so that only color code 0 brings it back.
        layout.findViewById(R.id.viewholder).setVisibility(View.GONE);
        if (color == 1) {
            locationAndDate.setTextColor(context.getResources().getColor(R.color.share_text_dark));
            locationAndDate.setShadowLayer(0, 0, 0, 0);
        } else if (color == 2) {
            locationAndDate.setTextColor(context.getResources().getColor(android.R.color.white));
            locationAndDate.setShadowLayer(2, 0, 0, context.getResources().getColor(R.color.common_70_transparent_white));
        } else if (color == 0) {
            layout.findViewById(R.id.viewholder).setVisibility(View.VISIBLE);
        } else if (color == 3) {
            layout.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        }
        // With no position given, the city stored under SETTING_NORMAL_GROUP/currentcity is used.
        // If that is empty too, the caption is the date alone.
        if (TextUtils.isEmpty(position)) {
            position = SettingsStore.getStringPrefFrom("SETTING_NORMAL_GROUP", "currentcity");
        }
        if (TextUtils.isEmpty(position)) {
            locationAndDate.setText(formatCurrentDate());
        } else {
            // Example: position "Beijing" on 5 March gives "Beijing 03月05日".
            locationAndDate.setText(position + " " + formatCurrentDate());
        }
        // Width is fixed to the screen's short side, while the final height follows the content
        // (see layoutViewToSize).
        layoutViewToSize(layout, shortSide, longSide);
        return SNSModule.getInstance(context).captureView(layout, hasWaterMark);
    }

    /**
     * @param layout_id   视图布局
     */
    public static Bitmap renderShareBitmapWithLayout(Context context, Bitmap shot, int layout_id) {
        int shortSide = ScreenUtil.getShortSide(context);
        int longSide = ScreenUtil.getLongSide(context);
        // The layout must hold a ResizableImageView with id screenshot, or the cast or the
        // setImageBitmap call fails.
        View layout = LayoutInflater.from(context).inflate(layout_id, null, false);
        ResizableImageView imageView = (ResizableImageView) layout.findViewById(R.id.screenshot);
        imageView.setImageBitmap(shot);
        layoutViewToSize(layout, shortSide, longSide);
        return SNSModule.getInstance(context).captureView(layout);
    }

    public static Bitmap renderDefaultShareBitmap(Context context, Bitmap shot) {
        return renderShareBitmapWithLayout(context,shot, R.layout.share_joint);
    }

    public static Bitmap renderRightBottomShareBitmap(Context context, Bitmap shot) {
        return renderShareBitmapWithLayout(context,shot, R.layout.share_joint_right_bottom);
    }

    /**
     * Only the current time is read from the calendar, and the pattern uses the default locale: 5
     * March becomes "03月05日".
     */
    private static String formatCurrentDate() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * 将bitmap压缩为不超过byteLimit字节的JPEG：先按大小比例缩放，再每次缩小到0.8倍直到不超过上限
     */
    public static byte[] compressBitmapToLimit(@NonNull Bitmap bitmap, int byteLimit) {
        // The bitmap is first encoded at JPEG quality 100 to learn its full size. Those bytes are
        // then decoded back into bitmap2, which every later step scales.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtils.logCaller("-----图片未压缩前的大小:" + formatFileSize(baos.toByteArray().length));

        byte[] bitmapBytes = baos.toByteArray();
        Bitmap bitmap2 = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);


        // Byte count grows roughly with area, which is the square of the side, so each side is
        // scaled by the square root of limit/size. Example: 400 KB with a 100 KB limit gives
        // sqrt(0.25) = 0.5, halving width and height.
        float scale = (float) Math.sqrt(((float) byteLimit) / baos.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        int width = bitmap2.getWidth();
        int height = bitmap2.getHeight();
        bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix, true);//bitmap2为创建的图片缩略图
        baos.reset();
        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Each pass shrinks both sides to 0.8 of the previous bitmap, about 64% of its area, and
        // re-encodes at quality 100 until the bytes fit.
        while (baos.toByteArray().length > byteLimit) {

            matrix.setScale(0.8f, 0.8f);
            width = bitmap2.getWidth();
            height = bitmap2.getHeight();
            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix, true);
            baos.reset();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        LogUtils.logCaller("-----------------图片压缩后的大小:" + formatFileSize(baos.toByteArray().length));
        return baos.toByteArray();
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long fileSize) {
        // The MB value is rounded up to two decimals, and only a value above 1 is shown in MB.
        // Examples: 1,572,864 bytes gives "1.5MB". Exactly 1,048,576 bytes gives 1.0, which is not
        // above 1, so the result is "1024.0KB". 2,048 bytes gives "2.0KB".
        BigDecimal src = new BigDecimal(fileSize);
        BigDecimal mM = new BigDecimal(1024 * 1024);
        float floatValue = src.divide(mM, 2, BigDecimal.ROUND_UP).floatValue();
        if (floatValue > 1) {
            return (floatValue + "MB");
        } else {
            float floatValue1 = src.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
            return (floatValue1 + "KB");
        }
    }

    public static void layoutViewToSize(View view, int width, int height) {
        view.layout(0, 0, width, height);
        // Width is measured EXACTLY while height is UNSPECIFIED. The second layout call therefore
        // uses the height the content asks for, which may differ from the height passed in.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
