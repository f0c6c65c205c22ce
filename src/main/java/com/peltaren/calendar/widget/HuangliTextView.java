/*
 * Custom text view that renders a title line and a content line as one spannable text, each with
 * its own size, color, optional asset font and style. Values come from XML attributes, with the
 * field defaults used when an attribute is absent. Afterwards, only title, content and the two
 * colors can change, through setters. Every change goes through postUpdate, which queues
 * updateRunnable through UiKit; updateText then rebuilds the whole text from the current fields,
 * so field writes take effect only when that runnable runs.
 */
package com.peltaren.calendar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.peltaren.calendar.util.UiKit;
import com.jalveDex.commonDialog.R;

public class HuangliTextView extends AppCompatTextView {
    private String title;
    /**
     * Read by AbsoluteSizeSpan as pixels. Attribute values are already in pixels from
     * getDimension, but this default of 15 is raw pixels, not sp.
     */
    private int titleTextSize = 15;
    private int titleTextColor = Color.BLACK;
    private Typeface titleTypeface = null;
    /**
     * Holds a Typeface style constant; with no attributes it stays 0, which is Typeface.NORMAL, so
     * no style span is added.
     */
    private int titleTextStyle;

    private String content;
    private int contentTextSize = 13;
    private int contentTextColor = Color.BLACK;
    private Typeface contentTypeface = null;
    private int contentTextStyle;

    public HuangliTextView(Context context) {
        this(context, null);
    }

    public HuangliTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuangliTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // defStyleAttr is passed through so a theme default style can supply these attributes
            // when the layout omits them.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cui_HuangliTextViewAttr, defStyleAttr, 0);
            titleTextSize = (int) a.getDimension(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_size, titleTextSize);
            titleTextColor = a.getColor(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_color, titleTextColor);
            String titleFontName = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_font_name);
            title = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title);
            titleTextStyle = a.getInt(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_style, Typeface.NORMAL);

            contentTextSize = (int) a.getDimension(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_size, contentTextSize);
            contentTextColor = a.getColor(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_color, contentTextColor);
            String contentFontName = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_font_name);
            content = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content);
            contentTextStyle = a.getInt(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_style, Typeface.NORMAL);
            // All values are copied into fields and locals before recycle, which returns the array
            // for reuse.
            a.recycle();

            if (!TextUtils.isEmpty(titleFontName)) {
                try {
                    // Loads from assets under font/. A missing or bad file is only printed and the
                    // typeface stays null, so updateText skips the typeface span and the view's
                    // own font applies; content fonts follow the same path.
                    titleTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + titleFontName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(contentFontName)) {
                try {
                    contentTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + contentFontName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // With no attributes both strings are null, so a plainly constructed view posts nothing
        // until a setter changes a value.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            postUpdate();
        }
    }

    private void postUpdate() {
        // The same runnable is removed before being posted again, so several setter calls in a row
        // do not queue the same rebuild more than once.
        UiKit.removeCallbacks(updateRunnable);
        UiKit.post(updateRunnable);
    }

    /**
     * Set before initAttrs runs, because field initializers execute right after the super
     * constructor returns. It is kept as one instance so removeCallbacks can match the posted one.
     */
    private Runnable updateRunnable = this::updateText;

    private void updateText() {
        String title = this.title;
        String content = this.content;
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(title);
        // The newline is appended even with an empty title, so content always starts at
        // title.length() + 1, and when both are empty the text is just a newline.
        ssb.append('\n');
        ssb.append(content);
        if (!TextUtils.isEmpty(title)) {
            int length = title.length();
            if (titleTypeface != null) {
                ssb.setSpan(new CustomTypefaceSpan("", titleTypeface), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.setSpan(new ForegroundColorSpan(titleTextColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(titleTextSize), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyStyle(ssb, 0, length, titleTextStyle);
        }

        if (!TextUtils.isEmpty(content)) {
            int start = title.length()+1;
            // Despite its name, this is the end index. Example: title "ab" and content "xyz" give
            // text "ab\nxyz", start 3 and end 6, which is the text length.
            int length = content.length()+start;
            if (contentTypeface != null) {
                ssb.setSpan(new CustomTypefaceSpan("", contentTypeface), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.setSpan(new ForegroundColorSpan(contentTextColor), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(contentTextSize), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyStyle(ssb, start, length, contentTextStyle);
        }
        setText(ssb);
    }

    private void applyStyle(SpannableStringBuilder ssb, int start, int length, int style) {
        int realStyle = Typeface.NORMAL;
        switch (style) {
            case Typeface.NORMAL:
                break;
            case Typeface.BOLD:
                realStyle = Typeface.BOLD;
                break;
            case Typeface.ITALIC:
                realStyle = Typeface.ITALIC;
                break;
            case Typeface.BOLD_ITALIC:
                realStyle = Typeface.BOLD_ITALIC;
                break;
        }
        // NORMAL adds no span, leaving the typeface's own style.
        if (style != Typeface.NORMAL) {
            ssb.setSpan(new StyleSpan(realStyle), start, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public void setTitle(String title) {
        // TextUtils.equals treats two nulls as equal, so repeating the current value, null
        // included, queues no rebuild.
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            postUpdate();
        }
    }

    public void setContent(String content) {
        if(!TextUtils.equals(this.content,content)){
            this.content = content;
            postUpdate();
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        if (this.titleTextColor != titleTextColor) {
            this.titleTextColor = titleTextColor;
            postUpdate();
        }
    }

    public void setContentTextColor(int contentTextColor) {
        if (this.contentTextColor != contentTextColor) {
            this.contentTextColor = contentTextColor;
            postUpdate();
        }
    }
}
