/*
 * Converts between emoji shown as ImageSpans and their text forms. insertEmoji builds an img tag
 * from a code and lets the shared ImageGetter load a 16 dp asset image for it. It then appends the
 * result to an EditText. toEmojiText later turns each such span back into Unicode characters
 * decoded from the span's source. parseEmojiSpans works on plain text instead: it passes the text
 * through EmojiParser, then overlays an image on each [e]…[/e] tag. Only insertEmoji needs the
 * singleton instance, because it alone uses the stored context and image getter.
 */
package com.ralrazo.scenelib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.calendar.util.CalendarUtils;
import com.ralrazo.scenelib.common.EmojiParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextHelper {

    private Html.ImageGetter imageGetter;
    private Context context;
    private static EmojiTextHelper instance;

    /**
     * Builds the instance on the first call only; contexts passed to later calls are ignored, so
     * the first one is kept for assets and toasts.
     */
    public static EmojiTextHelper getInstance(Context context){
        if(instance==null){
            instance = new EmojiTextHelper(context);
        }
        return instance;
    }

    private EmojiTextHelper(final Context context) {
        this.context = context;
        // Called by Html.fromHtml for each img tag, with the src text placed into the asset path
        // emoji/emoji_<src>.png. An IOException leaves the drawable null, so no bounds are set and
        // null is returned.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // 16 dp converted to pixels gives the square size of every emoji inserted through
                // this getter.
                int emoji_drawalbe_height = CalendarUtils.dpToPx(16.0F);
                try {
                    InputStream inputStream = null;
                    inputStream = context.getAssets().open("emoji/emoji_"+source+".png");

                    drawable = Drawable.createFromStream(inputStream, null);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, emoji_drawalbe_height, emoji_drawalbe_height);
                }
                return drawable;
            }
        };
    }

    /**
     * Span offsets are read again for each span after earlier replacements, so offsets shifted by
     * a longer or shorter replacement still line up. clearSpans then drops any remaining spans so
     * toString yields plain text.
     */
    public static String toEmojiText(Editable edt){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(edt);
        ImageSpan[] spans = spannableStringBuilder.getSpans(0, edt.length(), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            ImageSpan imageSpan = spans[i];
            String emojiCode = imageSpan.getSource();
            int start = spannableStringBuilder.getSpanStart(imageSpan);
            int end = spannableStringBuilder.getSpanEnd(imageSpan);
            spannableStringBuilder.replace(start, end, decodeEmojiCode(emojiCode));
        }
        spannableStringBuilder.clearSpans();
        return spannableStringBuilder.toString();
    }

    /**
     * Keeps the text after the first underscore, or the whole string when there is none, since
     * indexOf then gives -1. Fewer than six characters means one hex code point: x_263a gives
     * 0x263A and one char. Otherwise two underscore-separated hex code points are joined:
     * x_31_20e3 leaves 31_20e3, which gives 0x31 then 0x20E3. A part that is not hex throws
     * NumberFormatException.
     */
    private static String decodeEmojiCode(String gbkEmoji){
        String emojiCode = gbkEmoji.substring(gbkEmoji.indexOf("_") + 1);
        if(emojiCode.length()<6){
            return new String(Character.toChars(Integer.parseInt(emojiCode,16)));
        }else{
            String [] codeArr =  emojiCode.split("_");
            char[] first = Character.toChars(Integer.parseInt(codeArr[0],16));
            char[] second = Character.toChars(Integer.parseInt(codeArr[1],16));
            char[] complete = new char[first.length+second.length];
            System.arraycopy(first, 0, complete, 0, first.length);
            System.arraycopy(second, first.length-first.length, complete, first.length, complete.length-first.length);
            return new String(complete);
        }
    }

    public static SpannableStringBuilder parseEmojiSpans(String string, Context ctx,int size) {
        Drawable drawable = null;
        // Non-greedy, so two tags on one line match separately instead of as one long match.
        String regex = "\\[e\\](.*?)\\[/e\\]";
        Pattern pattern = Pattern.compile(regex);
        ctx.getResources();
        EmojiParser parser = EmojiParser.getInstance(ctx);
        string = parser.parseEmoji(string);
        Matcher matcher = pattern.matcher(string);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        while (matcher.find()) {
            String emojiCode = matcher.group();
            try {
                // The name is taken between the first ']' and the last '[' of the match, so
                // [e]abc[/e] yields abc.
                int startIndex = emojiCode.indexOf("]")+1;
                int endIndex = emojiCode.lastIndexOf("[");
                InputStream inputStream = null;
                inputStream = ctx.getAssets().open("emoji/emoji_"+emojiCode.substring(startIndex,endIndex)+".png");
                drawable = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    // The span covers the whole tag, so the tag characters stay in the text but
                    // are drawn as the image.
                    spannableStringBuilder.setSpan(new ImageSpan(drawable), matcher.start(),
                            matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing asset, ends the scan and leaves later tags as
                // plain text; a null drawable only skips its own tag.
                break;
            }
        }

        return spannableStringBuilder;
    }

    public int insertEmoji(EditText mEtComment,String imgCode,Context mContext) {
        int offsets = -1;
        Editable editable = mEtComment.getText();
        Spanned emoji = Html.fromHtml("<img src='" + imgCode + "'/>", imageGetter, null);
        // Length after insertion, checked before anything is appended. With 198 characters and a
        // one-character emoji the total is 199 and is accepted; with 199 it reaches 200 and is
        // refused.
        int length = editable.length() + emoji.length();
        if(length>=200){
            // Rejection shows a toast through the stored context and leaves offsets at -1, telling
            // the caller nothing was inserted.
            Toast.makeText(this.context, "评论不允许超过200个字!", Toast.LENGTH_LONG).show();
        }else{
            editable.append(emoji);
            // The edited text is set back and the cursor is moved to the new end, whose position
            // is returned.
            mEtComment.setText(editable);
            mEtComment.setSelection(length);
            offsets = mEtComment.getSelectionStart();
        }
        return offsets;
    }

}
