/*
 * Copies plain text to the system clipboard and reads it back, using the clipboard service of the
 * given context; without that service copying does nothing and reading returns null.
 */
package com.ralrazo.ComFun;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 * 
 */
public class ClipboardUtil {
    /**
     * 将文本复制到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // The clip is created with no label, only the text.
            ClipData clipData = ClipData.newPlainText(null, text);
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * 将文本从剪贴板取出
     * @param context 上下文
     * @return 文本，可能为null 
     */
	public static String getClipboardText(Context context) {
		String clipboardText = null;
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb != null) {
			ClipData cd = cmb.getPrimaryClip();
			if (cd != null) {
				int count = cd.getItemCount();
				if (count > 0) {
					ClipData.Item item = cd.getItemAt(0);
					// Only the first item is read, and coerceToText turns it into text even when
					// it is not plain text.
					clipboardText = String.valueOf(item.coerceToText(context));
				}
			}
		}
		return clipboardText;
	}
}
