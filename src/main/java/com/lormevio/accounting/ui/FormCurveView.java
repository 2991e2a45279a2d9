/*
 * Draws an income polyline and an expense polyline across equal-width slots, one slot per Point,
 * with each point's name under its slot and a vertical line at the selected slot. setData replaces
 * the points and selects the last one. A touch maps its x to a slot, moves the selection there and
 * hands that Point to the Listener. x and y hold the slot and height geometry that drawing and
 * touch handling share.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.accounting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The income and the expense line over the points, each point's name under it, and a vertical
 * balance line that the user drags from point to point.
 */
public class FormCurveView extends View {

    public interface Listener {
        /**
         * The balance line has moved to another point.
         */
        void onLineMove(Point point);
    }

    public static class Point {
        final String name;
        final double income;
        final double expense;

        public Point(String name, double income, double expense) {
            this.name = name;
            this.income = income;
            this.expense = expense;
        }
    }

    private final Paint inPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points = new ArrayList<>();
    private Listener listener;
    private int selected;

    public FormCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        inPaint.setColor(ContextCompat.getColor(context, R.color.skin_color_form_curve_view_in_color));
        outPaint.setColor(ContextCompat.getColor(context, R.color.skin_color_form_curve_view_out_color));
        inPaint.setStrokeWidth(2 * density);
        outPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Point> points) {
        this.points = points == null ? new ArrayList<Point>() : points;
        // Selects the last point; with no points it stays 0, and since onDraw and onTouchEvent
        // return early on an empty list, index 0 is never read then.
        selected = Math.max(0, this.points.size() - 1);
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private float x(int index) {
        // Each point sits in the centre of a slot of width/count: with 4 points on 400 px, index 1
        // is at 150. Math.max keeps the divisor at least 1 when the list is empty.
        float step = getWidth() / (float) Math.max(points.size(), 1);
        return step * (index + 0.5f);
    }

    private float y(double value, double max) {
        // Two text heights at the bottom are kept for the names; a value of 0 maps to the chart's
        // bottom edge and a value equal to max maps to y 0.
        float chartHeight = getHeight() - 2 * textPaint.getTextSize();
        return (float) (chartHeight - chartHeight * value / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the divisor in y above zero when every value is 0 or less.
        double max = 1;
        for (Point point : points) {
            max = Math.max(max, Math.max(point.income, point.expense));
        }
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i > 0) {
                Point last = points.get(i - 1);
                canvas.drawLine(x(i - 1), y(last.income, max), x(i), y(point.income, max), inPaint);
                canvas.drawLine(x(i - 1), y(last.expense, max), x(i), y(point.expense, max), outPaint);
            }
            canvas.drawText(point.name, x(i), getHeight() - textPaint.getTextSize() / 2, textPaint);
        }
        canvas.drawLine(x(selected), 0, x(selected), getHeight() - 2 * textPaint.getTextSize(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points.isEmpty()) {
            return false;
        }
        // Uses the same slot width as x(): on 400 px with 4 points, a touch at x 260 falls in slot
        // 2. The clamp below covers touches past either edge.
        int index = (int) (event.getX() / (getWidth() / (float) points.size()));
        index = Math.max(0, Math.min(points.size() - 1, index));
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onLineMove(points.get(index));
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the following moves coming to this
        // view, which lets the line be dragged.
        return true;
    }
}
