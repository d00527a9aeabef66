/*
 * Fills a rounded rectangle of a fixed colour over a fixed rect whenever the owning drawable draws
 * this shape. The rect is used as passed and is not fitted to the shape's size.
 */
package com.belvenix.mobile.zshcclient.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * 占据 rect、圆角半径为 radius 的实心圆角矩形，用 color 填充（ShapeDrawable 的背景）。
 */
public class RoundRectShape extends Shape {

    private int mColor;
    private RectF mRect;
    private int mRadius;

    public RoundRectShape(int color, RectF rect, int radius) {
        mColor = color;
        mRect = rect;
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The same radius is used for x and y, so each corner is a circular arc.
        canvas.drawRoundRect(mRect, mRadius, mRadius, paint);
    }
}
