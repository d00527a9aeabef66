/*
 * Fills a circle of a fixed colour at a fixed centre and radius whenever the owning drawable draws
 * this shape. draw ignores the shape's size, so the centre is used in canvas coordinates exactly
 * as passed in.
 */
package com.belvenix.mobile.zshcclient.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.shapes.Shape;

/**
 * 以 centre 为圆心、radius 为半径的实心圆，用 color 填充（ShapeDrawable 的背景）。
 */
public class CircleShape extends Shape {

    private int mColor;
    private Point mCentre;
    private int mRadius;

    public CircleShape(int color, Point centre, int radius) {
        mColor = color;
        mCentre = centre;
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Overwrites colour, style and anti-aliasing on the Paint handed in, whatever the caller
        // set before.
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(mCentre.x, mCentre.y, mRadius, paint);
    }
}
