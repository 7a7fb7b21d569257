/*
 * An ImageButton that paints a white, centred text label over its image. The two attribute
 * constructors read the label and a text size (default 13) from the CustomImageButton styleable,
 * then initPaint scales that size by screen density once, and onDraw reuses that Paint. When the
 * button is built from code alone, the label stays null and nothing extra is drawn.
 */
package com.cs.biodyapp.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import fr.jocs.common.R;

/**
 * Image button with a label and label size read from its attributes.
 */
public class CustomImageButton extends ImageButton {

    private String label;
    private int textSize;
    private Paint paint;

    public CustomImageButton(Context context) {
        super(context);
        initPaint();
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageButton, 0, 0);
        try {
            label = a.getString(R.styleable.CustomImageButton_label);
            textSize = a.getInt(R.styleable.CustomImageButton_textSize, 13);
        } finally {
            // Recycled in finally so that the attribute array is released even if reading fails.
            a.recycle();
        }
        initPaint();
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageButton, 0, 0);
        try {
            label = a.getString(R.styleable.CustomImageButton_label);
            textSize = a.getInt(R.styleable.CustomImageButton_textSize, 13);
        } finally {
            a.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Treats textSize as dp and converts it to pixels: 13 at density 2.0 gives 26.5, which is
        // truncated to 26.
        int pixels = (int) (this.textSize * scale + 0.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(pixels);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getContext().getResources().getDisplayMetrics().density;
        int xPos = getWidth() / 2;
        final float descent = paint.descent();
        // The baseline is placed so that the text's vertical middle meets the view's: height 100,
        // ascent -20 and descent 5 give (100-5+20)/2 = 57.5.
        final float ascent = paint.ascent();
        // The label, centred in the button.
        if (label != null) canvas.drawText(label, xPos, (getHeight() - descent - ascent) / 2, paint);
    }
}
