/*
 * Draws a wind-strength curve for a window of forecast items, with a progress fill that sweeps up
 * to the current time. setData takes a CityWeather and DateInfo. It uses SixHourUtil to pick the
 * index range, turns each wind-level string into a number in values, and maps the clock time to
 * the cursor x. onDraw paints the grid, the curve segments, the direction icons and the labels,
 * then the fill rectangle up to animatedWidth. It keeps posting the animator until animatedWidth
 * reaches currentX. onSizeChanged caches size and padding, which the drawing and cursor math read.
 * Icons are decoded once, rotated variants are cached behind SoftReferences, and releaseBitmaps
 * recycles them all.
 */
package com.ralrazo.UI.sixhourweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralrazo.CommData.CityWeather;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HourlyWeather;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SixHoursWindStrengthCurve extends View
{
  private final int maxVisiblePoints = 4;
  /**
   * Right edge, relative to paddingLeft, of the filled progress rectangle; setData clamps it so it
   * never exceeds a newly computed currentX.
   */
  float animatedWidth = 0.0F;
  private int paddingBottom;
  private int paddingLeft;
  private int paddingRight;
  private int paddingTop;
  /**
   * Cursor x relative to paddingLeft, from startX up to the content width.
   */
  float currentX;
  private int viewHeight;
  private int viewWidth;
  /**
   * Replaced in onSizeChanged by eight rows of rowHeight; 100 is only used if drawing happens
   * before sizing.
   */
  private float curveHeight = 100.0F;
  private int firstIndex;
  private int lastIndex;
  // 2147483647.0F marks a missing or unparsable wind level
  private float[] values;
  /**
   * Normally set in initResources from the screen width, so the fallback in onSizeChanged applies
   * only when that yields 0.
   */
  private float rowHeight = 0.0F;
  private float margin = 2;
  private Paint linePaint;
  private Paint textPaint;
  private int normalColor;
  private int pastColor;
  private int highlightColor;
  private Paint fillPaint;
  private Paint gridPaint;
  private List items = null;
  private Context context;
  private Resources resources;
  private boolean nightMode = false;
  private DateInfo dateInfo = null;
  private Bitmap defaultIcon;
  private Bitmap defaultTimeoutIcon;
  private Bitmap directionIcon;
  private Bitmap directionTimeoutIcon;
  private Bitmap stormIcon;
  private Bitmap stormTimeoutIcon;
  private int screenWidth;
  private int iconGap;
  private float startX;

  /**
   * Keys are wind-direction strings, with "timeout" appended for the past variant; values are
   * SoftReference<Bitmap>.
   */
  private HashMap bitmapCache = new HashMap();
  private String cityCode = null;
  private Runnable animator = new AnimationRunnable(this);

  public SixHoursWindStrengthCurve(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    this.resources = this.context.getResources();
    initResources();
  }

  private void initResources()
  {
    this.screenWidth = this.resources.getDisplayMetrics().widthPixels;
    // Scales with a 320 px reference width: a 720 px screen gives rowHeight 23.5*720/320 = 52.875
    // and iconGap 2*720/320 = 4 (integer division).
    this.rowHeight = (float)(23.5D * this.screenWidth / 320.0D);
    this.iconGap = (2 * this.screenWidth / 320);
    this.defaultIcon = BitmapFactory.decodeResource(this.resources, 2130838378);
    this.defaultTimeoutIcon = BitmapFactory.decodeResource(this.resources, 2130838380);
    this.directionIcon = BitmapFactory.decodeResource(this.resources, 2130837827);
    this.directionTimeoutIcon = BitmapFactory.decodeResource(this.resources, 2130837825);
    this.stormIcon = BitmapFactory.decodeResource(this.resources, 2130837828);
    this.stormTimeoutIcon = BitmapFactory.decodeResource(this.resources, 2130837826);
    this.fillPaint = new Paint();
    this.fillPaint.setAntiAlias(true);
    this.fillPaint.setStyle(Paint.Style.FILL);
    this.fillPaint.setColor(this.resources.getColor(2131230905));
    this.gridPaint = new Paint();
    this.gridPaint.setColor(this.resources.getColor(2131230900));
    this.gridPaint.setStyle(Paint.Style.FILL);
    this.gridPaint.setStrokeWidth(this.resources.getDimension(2131296312));
    this.linePaint = new Paint();
    this.linePaint.setAntiAlias(true);
    this.linePaint.setStyle(Paint.Style.STROKE);
    this.linePaint.setStrokeWidth(this.resources.getDimension(2131296311));
    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTextSize(this.resources.getDimension(2131296310));
    this.normalColor = this.resources.getColor(2131230898);
    this.pastColor = this.resources.getColor(2131230901);
    this.highlightColor = this.resources.getColor(2131230904);
  }

  public void setData(CityWeather paramCityWeather, DateInfo paramDateInfo)
  {
    List localList = paramCityWeather.getSixHourWeathers();
    // Either branch leaves cityCode equal to the new city's code.
    if ((TextUtils.isEmpty(this.cityCode)) || (!this.cityCode.equals(paramCityWeather.getCityCode())))
      this.cityCode = paramCityWeather.getCityCode();
    this.items = localList;
    this.dateInfo = paramDateInfo;
    // Night mode shifts both the index window chosen by SixHourUtil and the hour offset used by
    // updateCursorX.
    this.nightMode = SixHourUtil.isNightPeriod(this.dateInfo);
    // Levels are computed before the cursor, and animatedWidth is clamped afterwards so a
    // backwards time move does not leave the fill past the cursor.
    computeWindLevels();
    updateCursorX();
    if (this.animatedWidth > this.currentX)
      this.animatedWidth = this.currentX;
    invalidate();
  }

  private void computeWindLevels()
  {
    int i = SixHourUtil.getNowIndex(this.dateInfo);
    this.firstIndex = SixHourUtil.findStartIndex(this.items, i, this.nightMode);
    // A negative start means nothing to plot; lastIndex -1 and the values array are left as they
    // were, and drawCurveAndLabels skips the curve on firstIndex < 0.
    if (this.firstIndex < 0)
    {
      this.lastIndex = -1;
    }
    else
    {
      this.lastIndex = SixHourUtil.findEndIndex(this.items, this.firstIndex, this.nightMode);
      int j = this.lastIndex + 1 - this.firstIndex;
      // Capped at four slots, matching the four equal columns used for x positions when drawing.
      this.values = new float[j <= 4 ? j : 4];
      int k = 0;
      for (int m = this.firstIndex; m <= this.lastIndex; ++m)
      {
        HourlyWeather localHourlyWeather = (HourlyWeather)this.items.get(m);
        if (localHourlyWeather != null)
          if (TextUtils.isEmpty(localHourlyWeather.windLevel))
            this.values[k] = 2147483647.0F;
          else
            try
            {
              String str = localHourlyWeather.windLevel;
              // The bare "微风" text is rewritten so parseLevel treats it like any other "小于N级"
              // value.
              if (str.equals("微风"))
                str = "小于3级";
              this.values[k] = parseLevel(str);
            }
            catch (Exception localException)
            {
              // Any parse failure, including NumberFormatException or the IllegalArgumentException
              // from randomInt, stores the sentinel instead of a level.
              this.values[k] = 2147483647.0F;
            }
        else
          this.values[k] = 2147483647.0F;
        ++k;
      }
    }
  }

  private void updateCursorX()
  {
    if (this.dateInfo != null)
    {
      int i = this.viewWidth - this.paddingLeft - this.paddingRight;
      // startX is one eighth of the content width, i.e. three of the 24 hour-units the width is
      // split into.
      this.startX = (i / 8.0F);
      if (this.nightMode)
      {
        // Night mode counts hours from 20:00 and day mode from 8:00. Day at 14:30 with width 800
        // gives (6.5)*800/24 + 100 ≈ 316.7. Day at 07:00 gives (23)*800/24 + 100 ≈ 866.7, clamped
        // to 800 below.
        if (this.dateInfo.hour >= 20)
          this.currentX = ((this.dateInfo.hour - 20 + this.dateInfo.minute / 60.0F) * i / 24.0F + this.startX);
        else
          this.currentX = ((this.dateInfo.hour + 4 + this.dateInfo.minute / 60.0F) * i / 24.0F + this.startX);
      }
      else if (this.dateInfo.hour >= 8)
        this.currentX = ((this.dateInfo.hour - 8 + this.dateInfo.minute / 60.0F) * i / 24.0F + this.startX);
      else
        this.currentX = ((this.dateInfo.hour + 16 + this.dateInfo.minute / 60.0F) * i / 24.0F + this.startX);
      if (this.currentX > i)
        this.currentX = i;
    }
  }

  private void drawProgress(Canvas paramCanvas)
  {
    drawCurveAndLabels(paramCanvas);
    float f1 = this.paddingLeft;
    float f2 = this.paddingTop + this.margin;
    float f3 = this.animatedWidth + this.paddingLeft;
    float f4 = this.paddingTop + this.margin + this.curveHeight;
    paramCanvas.drawRect(f1, f2, f3, f4, this.fillPaint);
  }

  private void drawCurveAndLabels(Canvas paramCanvas)
  {
    try
    {
      // Splits the usable height into eight slots. The curve band starts 1.5 slots down (f2) and
      // is 5 slots tall (f3). Height 200, no padding and margin 2 give f1 = 24.5, f2 = 38.75 and
      // f3 = 122.5.
      float f1 = (this.viewHeight - this.margin * 2.0F - this.paddingTop - this.paddingBottom) / 8.0F;
      float f2 = 3.0F * f1 / 2F + this.margin + this.paddingTop;
      float f3 = 5.0F * f1;
      int i = this.viewWidth - this.paddingLeft - this.paddingRight;
      float f4 = -10000.0F;
      // Points at or before this index are drawn as past, with pastColor lines, timeout icons and
      // highlightColor text.
      int j = SixHourUtil.getPassedIndex(this.dateInfo);
      drawGrid(paramCanvas);
      int k = this.values.length;
      if (this.firstIndex >= 0)
      {
        // Max and min are taken over non-sentinel values only; if all are sentinels, no point is
        // drawn, so the ±10000 seeds are never used for placement.
        float m = 10000.0F;
        for (int n = 0; n < k; ++n)
          if (this.values[n] != 2147483647.0F)
          {
            f4 = Math.max(this.values[n], f4);
            m = Math.min(this.values[n], m);
          }
        float f5 = f4 - m;
        float f6 = 0.0F;
        float f7 = 0.0F;
        float f8 = 0.0F;
        for (int i2 = 0; i2 < k; ++i2)
        {
          // Centre of column i2 of four equal columns, using integer i/4; width 800 gives x = 100,
          // 300, 500 and 700.
          float f10 = (float)(i / 4 * (i2 + 0.5D));
          f8 = this.paddingLeft + f10;
          float f11;
          if (this.values[i2] != 2147483647.0F)
          {
            if (i2 <= j)
              this.linePaint.setColor(this.pastColor);
            else
              this.linePaint.setColor(this.normalColor);
            // The highest level sits at f2 and the lowest at f2+f3. With levels 3 and 5, level 5
            // lands at f2 and level 3 at f2+f3; if all levels are equal, every point is centred in
            // the band.
            if (f5 != 0.0F)
              f11 = f2 + (f4 - this.values[i2]) / f5 * f3;
            else
              f11 = f2 + f3 / 2.0F;
            // A segment needs both endpoints valid, so a sentinel breaks the line; f11 takes the
            // previous y for a missing point only to keep f7 defined.
            if ((i2 > 0) && (this.values[(i2 - 1)] != 2147483647.0F))
              paramCanvas.drawLine(f6, f7, f8, f11, this.linePaint);
          }
          else
          {
            f11 = f7;
          }
          f6 = f8;
          f7 = f11;
        }
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // Density converts the 10 dp leftward text offset into pixels.
        float f9 = this.resources.getDisplayMetrics().density;
        for (int i3 = 0; i3 < k; ++i3)
        {
          f8 = (float)(i / 4 * (i3 + 0.5D)) + this.paddingLeft;
          int i1 = this.firstIndex + i3;
          if (i1 > this.lastIndex)
            break;
          HourlyWeather hourlyWeather = (HourlyWeather)this.items.get(i1);
          if (this.values[i3] == 2147483647.0F)
            continue;
          this.textPaint.setColor(this.normalColor);
          if (f5 != 0.0F)
            f7 = f2 + (f4 - this.values[i3]) / f5 * f3;
          else
            f7 = f2 + f3 / 2.0F;
          Bitmap localBitmap;
          if (i3 <= j)
          {
            // getIcon caches by direction string, so each direction is rotated at most once per
            // cache lifetime unless the GC clears it.
            localBitmap = getIcon(hourlyWeather.windDirection, true);
            this.textPaint.setColor(this.highlightColor);
          }
          else
          {
            localBitmap = getIcon(hourlyWeather.windDirection, false);
            this.textPaint.setColor(this.normalColor);
          }
          int i4 = localBitmap.getWidth() / 2;
          int i5 = localBitmap.getHeight() / 2;
          // The icon is centred on the curve point, and the text baseline sits iconGap above the
          // icon's top edge.
          paramCanvas.drawBitmap(localBitmap, f8 - i4, f7 - i5, null);
          // The label comes from the raw text, not the parsed value, so a "小于3级" item reads "<3"
          // while its height uses a random level below 3.
          paramCanvas.drawText(formatLevel(hourlyWeather.windLevel), f8 - 10.0F * f9, f7 - i5 - this.iconGap, this.textPaint);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void drawGrid(Canvas paramCanvas)
  {
    // Nine lines spaced rowHeight apart bound eight rows, the same height as curveHeight and the
    // fill rectangle.
    for (int i = 0; i < 9; ++i)
    {
      float f1 = this.paddingLeft;
      float f2 = this.paddingTop + this.margin + i * this.rowHeight;
      float f3 = this.viewWidth - this.paddingRight;
      paramCanvas.drawLine(f1, f2, f3, f2, this.gridPaint);
    }
  }

  private Bitmap getIcon(String paramString, boolean paramBoolean)
  {
    Bitmap localBitmap;
    if (paramBoolean)
    {
      String str = paramString + "timeout";
      localBitmap = getCachedBitmap(str);
      if (localBitmap == null)
      {
        // The eight named directions rotate the arrow icon. Text containing "旋转风" or "龙卷风" uses
        // the storm icon, and anything else uses the default. Unrotated base icons are cached too,
        // so the cache may hold the same bitmap objects as the fields.
        if (isEightDirectionWind(paramString))
          localBitmap = rotateBitmap(this.directionTimeoutIcon, windDirectionToAngle(paramString));
        else if ((paramString.indexOf("旋转风") != -1) || (paramString.indexOf("龙卷风") != -1))
          localBitmap = this.stormTimeoutIcon;
        else
          localBitmap = this.defaultTimeoutIcon;
        putCachedBitmap(str, localBitmap);
      }
    }
    else
    {
      localBitmap = getCachedBitmap(paramString);
      if (localBitmap == null)
      {
        if (isEightDirectionWind(paramString))
          localBitmap = rotateBitmap(this.directionIcon, windDirectionToAngle(paramString));
        else if ((paramString.indexOf("旋转风") != -1) || (paramString.indexOf("龙卷风") != -1))
          localBitmap = this.stormIcon;
        else
          localBitmap = this.defaultIcon;
        putCachedBitmap(paramString, localBitmap);
      }
    }
    return localBitmap;
  }

  private void putCachedBitmap(String paramString, Bitmap paramBitmap)
  {
    // The SoftReference lets the GC drop entries under memory pressure; getCachedBitmap then
    // returns null and getIcon rebuilds the bitmap.
    this.bitmapCache.put(paramString, new SoftReference(paramBitmap));
  }

  private Bitmap getCachedBitmap(String paramString)
  {
    Bitmap localBitmap = null;
    if (this.bitmapCache.containsKey(paramString))
    {
      SoftReference localSoftReference = (SoftReference)this.bitmapCache.get(paramString);
      localBitmap = (Bitmap)localSoftReference.get();
      // Recycled bitmaps, such as those left after releaseBitmaps, count as cache misses.
      if ((localBitmap != null) && (localBitmap.isRecycled()))
        localBitmap = null;
    }
    return localBitmap;
  }

  private float parseLevel(String paramString)
  {
    // Only the part before "转" is used, and a trailing "级" is dropped. "小于N" becomes a random
    // integer in [0, N), "a-b" becomes the midpoint ("3-4" gives 3.5), and anything else must be a
    // plain integer or parseInt throws.
    if (paramString.indexOf("转") != -1)
      paramString = paramString.split("转")[0];
    if (paramString.endsWith("级"))
      paramString = paramString.substring(0, paramString.length() - 1);
    float f;
    if (paramString.indexOf("小于") != -1)
    {
      // A new random value is drawn on every computeWindLevels call, so the curve shape can change
      // between setData calls with identical data.
      f = randomInt(0, Integer.parseInt(paramString.split("于")[1]));
    }
    else if (paramString.indexOf("-") != -1)
    {
      String[] arrayOfString = paramString.split("-");
      f = (Integer.parseInt(arrayOfString[0]) + Integer.parseInt(arrayOfString[1])) / 2.0F;
    }
    else
    {
      f = Integer.parseInt(paramString);
    }
    return f;
  }

  private String formatLevel(String paramString)
  {
    // Applies the same trimming as parseLevel; substring(2) removes the two-character "小于" prefix,
    // so "小于3" displays as "<3" and "3-4级" as "3-4".
    if (paramString.indexOf("转") != -1)
      paramString = paramString.split("转")[0];
    if (paramString.endsWith("级"))
      paramString = paramString.substring(0, paramString.length() - 1);
    if (paramString.indexOf("小于") != -1)
      paramString = "<" + paramString.substring(2);
    return paramString;
  }

  public int windDirectionToAngle(String paramString)
  {
    int i = 0;
    // Degrees passed to Matrix.setRotate: "东风" gives 180, "南风" 270 and "北风" 90. "西风" and any
    // unlisted string leave 0.
    if (paramString.equals("东风"))
      i = 180;
    else if (!paramString.equals("西风"))
    {
      if (paramString.equals("南风"))
        i = 270;
      else if (paramString.equals("北风"))
        i = 90;
      else if (paramString.equals("东北风"))
        i = 135;
      else if (paramString.equals("西北风"))
        i = 45;
      else if (paramString.equals("西南风"))
        i = 315;
      else if (paramString.equals("东南风"))
        i = 225;
    }
    return i;
  }

  public boolean isEightDirectionWind(String paramString)
  {
    // Accepts exactly the eight strings that windDirectionToAngle matches or leaves at 0.
    return ((paramString.equals("东风")) || (paramString.equals("西风")) || (paramString.equals("南风")) || (paramString.equals("北风")) || (paramString.equals("东北风")) || (paramString.equals("西北风")) || (paramString.equals("西南风")) || (paramString.equals("东南风")));
  }

  public Bitmap rotateBitmap(Bitmap paramBitmap, int paramInt)
  {
    Matrix localMatrix = new Matrix();
    localMatrix.setRotate(paramInt);
    // Creates a new filtered bitmap sized to the rotated bounds, so 90° and 270° swap width and
    // height and diagonal angles enlarge it.
    return Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), localMatrix, true);
  }

  private int randomInt(int paramInt1, int paramInt2)
  {
    Random localRandom = new Random();
    // nextInt needs a positive bound, so paramInt2 <= paramInt1 (for example "小于0") throws and the
    // caller stores the sentinel.
    return paramInt1 + localRandom.nextInt(paramInt2 - paramInt1);
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    drawProgress(paramCanvas);
    // Re-posting each frame continues the animation until animatedWidth catches up with currentX.
    if (this.animatedWidth < this.currentX)
      post(this.animator);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    setMeasuredDimension(measureWidth(paramInt1), measureHeight(paramInt2));
  }

  private int measureWidth(int paramInt)
  {
    int i = View.MeasureSpec.getMode(paramInt);
    int j = View.MeasureSpec.getSize(paramInt);
    // Only UNSPECIFIED falls back to 100 px.
    if ((i == View.MeasureSpec.EXACTLY) || (i == View.MeasureSpec.AT_MOST))
      return j;
    return 100;
  }

  private int measureHeight(int paramInt)
  {
    int i = View.MeasureSpec.getMode(paramInt);
    int j = View.MeasureSpec.getSize(paramInt);
    if (i == View.MeasureSpec.EXACTLY)
      return j;
    // Wrap height is eight rows plus padding and both margins; rowHeight 52.875 with no padding
    // gives (int)(423 + 4) = 427.
    return (int)(this.rowHeight * 8.0F + getPaddingTop() + getPaddingBottom() + this.margin * 2.0F);
  }

  @Override
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    this.viewWidth = paramInt1;
    this.viewHeight = paramInt2;
    this.paddingLeft = getPaddingLeft();
    this.paddingRight = getPaddingRight();
    this.paddingTop = getPaddingTop();
    this.paddingBottom = getPaddingBottom();
    if (this.rowHeight == 0.0F)
      this.rowHeight = ((this.viewHeight - this.margin * 2.0F - this.paddingBottom - this.paddingTop) / 8.0F);
    // curveHeight always becomes eight rows, matching the grid drawn by drawGrid.
    this.curveHeight = (this.rowHeight * 8.0F);
    // currentX is recomputed here and in setData.
    updateCursorX();
    invalidate();
  }

  public void releaseBitmaps()
  {
    try
    {
      SoftReference localSoftReference;
      Bitmap localBitmap2;
      if (this.bitmapCache != null)
      {
        for (Object localObject : this.bitmapCache.values())
        {
          localSoftReference = (SoftReference)localObject;
          if (localSoftReference != null)
          {
            localBitmap2 = (Bitmap)localSoftReference.get();
            if (localBitmap2 != null)
            {
              // Cached entries may be the base icon fields themselves; once recycled here, the
              // isRecycled checks below skip those fields, and they stay non-null.
              localBitmap2.recycle();
              localSoftReference.clear();
            }
          }
        }
        this.bitmapCache.clear();
      }
      if ((this.defaultIcon != null) && (!this.defaultIcon.isRecycled()))
      {
        this.defaultIcon.recycle();
        this.defaultIcon = null;
      }
      if ((this.defaultTimeoutIcon != null) && (!this.defaultTimeoutIcon.isRecycled()))
      {
        this.defaultTimeoutIcon.recycle();
        this.defaultTimeoutIcon = null;
      }
      if ((this.directionIcon != null) && (!this.directionIcon.isRecycled()))
      {
        this.directionIcon.recycle();
        this.directionIcon = null;
      }
      if ((this.directionTimeoutIcon != null) && (!this.directionTimeoutIcon.isRecycled()))
      {
        this.directionTimeoutIcon.recycle();
        this.directionTimeoutIcon = null;
      }
      if ((this.stormIcon != null) && (!this.stormIcon.isRecycled()))
      {
        this.stormIcon.recycle();
        this.stormIcon = null;
      }
      if ((this.stormTimeoutIcon != null) && (!this.stormTimeoutIcon.isRecycled()))
      {
        this.stormTimeoutIcon.recycle();
        this.stormTimeoutIcon = null;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
