/*
 * Renders and edits emoji in message text, loading images from "emoji/emoji_<key>.png" assets.
 * buildEmojiText gets "[e]key[/e]" tags from EmojiParser and covers each tag with an ImageSpan.
 * insertEmoji appends an Html image, drawn by imageGetter at 16dp, to an EditText under a
 * 200-character limit. extractEmojiText turns image spans back into emoji characters by parsing
 * each span's source. The singleton keeps the first Context it was given.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.nd.calendar.util.ComfunHelp;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseMsgUtil {

    private Context context;
    private static ParseMsgUtil instance;
    private Html.ImageGetter imageGetter;

    /**
     * 单例
     */
    public static ParseMsgUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ParseMsgUtil(context);
        }
        return instance;
    }

    private ParseMsgUtil(Context context) {
        this.context = context;

        // Maps an img src to its asset and sizes the drawable to a 16dp square; a missing asset
        // gives a null drawable.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int emotionSize = ComfunHelp.dip2px(16.0F);
                try {
                    InputStream in = ParseMsgUtil.this.context.getAssets().open("emoji/emoji_" + source + ".png");
                    drawable = Drawable.createFromStream(in, null);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, emotionSize, emotionSize);
                }
                return drawable;
            }
        };
    }

    /**
     * 提取text
     */
    public static String extractEmojiText(Editable message) {
        // Works on a copy, so the Editable passed in is left unchanged.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
        ImageSpan[] imageSpans = stringBuilder.getSpans(0, message.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            ImageSpan imageSpan = imageSpans[i];
            String imageKey = imageSpan.getSource();

            // Span bounds are read from the builder at each step, so earlier replacements that
            // change its length are taken into account.
            stringBuilder.replace(stringBuilder.getSpanStart(imageSpan), stringBuilder.getSpanEnd(imageSpan), emojiTagToChars(imageKey));
        }
        stringBuilder.clearSpans();

        return stringBuilder.toString();
    }

    /**
     * 将emoji的tag转换成emoji
     */
    private static String emojiTagToChars(String tag) {
        // Drops everything through the first "_". A remainder under six characters is one hex code
        // point. Otherwise only the first two underscore-separated parts are used: "x_1f44d_1f3fb"
        // gives U+1F44D followed by U+1F3FB.
        tag = tag.substring(tag.indexOf("_") + 1);
        if (tag.length() < 6) {
            char cc[] = Character.toChars(Integer.parseInt(tag, 16));
            return new String(cc);
        } else {
            String[] ccc = tag.split("_");
            char cct0[] = Character.toChars(Integer.parseInt(ccc[0], 16));
            char cct1[] = Character.toChars(Integer.parseInt(ccc[1], 16));
            char cc[] = new char[cct0.length + cct1.length];
            System.arraycopy(cct0, 0, cc, 0, cct0.length);
            System.arraycopy(cct1, 0, cc, cct0.length, cc.length - cct0.length);
            return new String(cc);
        }
    }

    /**
     * 构造emoji
     */
    public static SpannableStringBuilder buildEmojiText(String text, Context context, int emotionSize) {
        // Non-greedy, so adjacent tags match separately.
        Pattern pattern = Pattern.compile("\\[e\\](.*?)\\[/e\\]");
        context.getResources();

        text = EmojiParser.getInstance(context).parseEmoji(text);
        Matcher matcher = pattern.matcher(text);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        while (matcher.find()) {
            Drawable drawable = null;
            String matchedKey = matcher.group();
            try {
                // The key is the text between the first "]" and the last "[" of the match.
                matchedKey = matchedKey.substring(matchedKey.indexOf("]") + 1, matchedKey.lastIndexOf("["));
                InputStream in = context.getAssets().open("emoji/emoji_" + matchedKey + ".png");
                drawable = Drawable.createFromStream(in, null);
                in.close();

                if (drawable != null) {
                    drawable.setBounds(0, 0, emotionSize, emotionSize);
                    spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The first failure, such as a missing asset, stops span building; the remaining
                // tags stay as plain "[e]...[/e]" text.
                break;
            }
        }
        return spannableString;
    }


    public int insertEmoji(EditText editText, String key, Context context) {
        Editable editable = editText.getText();
        // Html turns the img tag into a one-character placeholder carrying an ImageSpan, so each
        // emoji counts as one character.
        Spanned emoji = Html.fromHtml("<img src='" + key + "'/>", imageGetter, null);

        int result;
        // A total of 200 or more is rejected, so text stays at 199 characters or fewer: 199
        // existing plus 1 is refused. The method then returns -1.
        if (editable.length() + emoji.length() >= 200) {
            ToastUtil.makeText(this.context, "评论不允许超过200个字!", Toast.LENGTH_LONG).show();
            result = -1;
        } else {

            editable.append(emoji);
            // The cursor moves to the end, and that position, the new length, is returned.
            editText.setText(editable);
            editText.setSelection(editable.length());
            result = editText.getSelectionStart();

        }

        return result;
    }

}
