/*
 * Draws a circular progress view: a full background ring, a progress arc over it and, if enabled,
 * a caption with a percentage in the middle. Styling comes from XML attributes, which the
 * constructor reads once and falls back to fixed defaults when absent. The getters and setters
 * synchronize on the view, and setProgress calls postInvalidate, so progress can be changed from a
 * worker thread. onDraw takes all of its geometry from the view's width.
 */
package com.briberix.stealthassistant.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.briberix.stealthassistant.R;

import core.text.format.support.TextFormatter;
import core.app.main.util.FontUtil;

/**
 * 带文字的环形进度条
 */
public class TextRoundProgress extends View {

    public int ringColor; // 环形颜色
    public float ringWidth;
    public int progressColor; // 进度的颜色
    public float progressWidth; // 进度宽度
    public String text; // 中间的文字
    public int textColor;
    public float textSize; // 中间的文字大小
    public int max; // 最大
    public int progress; // 当前进度
    public boolean customFont; // 自定义字体
    public float percentTextSize; // 百分比字体大小
    public int startAngle;
    public boolean showText;
    public RectF arcBounds = new RectF();
    public Paint paint = new Paint();

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性和默认值
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.TextRoundProgress);
        // Defaults when the attribute is absent: red ring, green progress and text, and a 5 px
        // ring width, since getDimension returns pixels.
        ringColor = typedArray.getColor(R.styleable.TextRoundProgress_ringColor, 0xFFFF0000);
        ringWidth = typedArray.getDimension(R.styleable.TextRoundProgress_ringWidth, 5);
        progressColor = typedArray.getColor(R.styleable.TextRoundProgress_progressColor,
                0xFF00FF00);
        // If not set, the progress arc is as thick as the ring.
        progressWidth = typedArray.getDimension(R.styleable.TextRoundProgress_progressWidth, ringWidth);
        // Null when the attribute is absent, in which case onDraw draws neither the caption nor
        // the percentage.
        text = typedArray.getString(R.styleable.TextRoundProgress_text);
        textColor = typedArray.getColor(R.styleable.TextRoundProgress_textColor, 0xFF00FF00);
        textSize = typedArray.getDimension(R.styleable.TextRoundProgress_textSize, 11);
        percentTextSize = typedArray.getDimension(R.styleable.TextRoundProgress_percentTextSize, 14);
        max = typedArray.getInteger(R.styleable.TextRoundProgress_max, 100);
        // Canvas angles run clockwise from 3 o'clock, so the default of 90 starts the arc at 6
        // o'clock.
        startAngle = typedArray.getInt(R.styleable.TextRoundProgress_startAngle, 90);
        showText = typedArray.getBoolean(R.styleable.TextRoundProgress_textIsDisplayable, true);
        customFont = typedArray.getBoolean(R.styleable.TextRoundProgress_useCustomFont, false);
        typedArray.recycle();
    }

    /**
     * 获取最大进度
     */
    public int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped: setProgress(150) with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // postInvalidate lets the redraw be requested from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置进度的文字
     */
    public synchronized void setText(String text) {
        // Null or empty text keeps the previous caption, and no redraw is requested.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is used for both the x and the y of the centre, so the drawing assumes a
        // square view.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The radius is inset by half the stroke so the ring fits: width 200 and ringWidth 10 give
        // centre 100 and radius 95.
        int radius = (int) (centre - ringWidth / 2); // 半径

        // 画出最外层的大圆环
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setColor(ringColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        canvas.drawCircle(centre, centre, radius, paint);

        // 画出进度条
        paint.setStrokeWidth(progressWidth); // 设置进度条的宽度
        paint.setColor(progressColor);

        // The arc uses the same circle as the background ring.
        arcBounds.set(centre - radius, centre - radius, centre + radius,
                centre + radius);
        // For example, progress 25 of 100 gives a 90° clockwise sweep from startAngle.
        int sweepAngle = (int) (((float) progress / max) * 360);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);


        // 画出文字和进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float textWidth;


        int percent = (int) (((float) progress / max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        if (showText) {
            // The percentage is drawn only together with a non-empty caption.
            if (text != null && text.length() > 0 && percent >= 0) {
                paint.setTypeface(Typeface.DEFAULT); // 设置字体
                textWidth = paint.measureText(text);
                // The caption sits below the centre, with its baseline textSize + 5 px under it.
                canvas.drawText(text, centre - textWidth / 2, centre + textSize + 5, paint);

                // The percentage has its baseline on the centre, just above the caption.
                paint.setTextSize(percentTextSize);
                if (customFont) {
                    paint.setTypeface(FontUtil.createTypeface(getContext()));
                } else {
                    paint.setTypeface(Typeface.DEFAULT); // 设置字体
                }
                // Centred using the width of the percent value followed by "%".
                textWidth = paint.measureText(percent + "%");
                canvas.drawText(TextFormatter.format(percent, "%"), centre - textWidth / 2, centre, paint); // 画出进度百分比
            }
        }
    }
}
