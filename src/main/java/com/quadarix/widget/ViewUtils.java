package com.quadarix.widget;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    private ViewUtils() {}

    /**
     * Reads the top of the root view's visible display frame.
     */
    public static int getStatusBarHeight(View view) {
        Rect rectangle = new Rect();
        view.getRootView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Cuts the given area out of the view's drawing cache; negative left/top are clamped to 0.
     * On OutOfMemoryError it runs the GC and retries up to {@code count} times, else returns null.
     */
    public static Bitmap captureViewBitmap(BadgeDragView badgeDragView, Rect rectF, int count){
        Bitmap bitmap = null;
        try {
            badgeDragView.setDrawingCacheEnabled(true);
            int statusBarHeight = 0;
            bitmap = Bitmap.createBitmap(badgeDragView.getDrawingCache(),
                                              rectF.left < 0 ? 0 : rectF.left,
                                              rectF.top < 0 ? statusBarHeight : rectF.top,
                                              rectF.width(),
                                              rectF.height());
        }catch (OutOfMemoryError error){
            // count 2 allows up to three attempts in total.
            if (count > 0) {
                count--;
                System.gc();
                bitmap = captureViewBitmap(badgeDragView, rectF, count);
            }
        }
        return bitmap;
    }

    /**
     * Determines the distance between two points.
     *
     * @param pt1 The first point.
     * @param pt2 The second point.
     * @return Distance between the two points.
     */
    public static float distance(PointF pt1, PointF pt2) {
        // Points (0,0) and (3,4) are 5 apart.
        return (float)Math.sqrt(Math.pow(pt1.y - pt2.y, 2) + Math.pow(pt1.x - pt2.x, 2));
    }

    /**
     * Determines the midpoint between two points.
     *
     * @param pt1 The first point.
     * @param pt2 The second point.
     * @return The midpoint between the two points.
     */
    public static PointF midpoint(PointF pt1, PointF pt2) {
        return new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
    }

    /**
     * Interpolates an intermediate point between {@code start} and {@code end} for
     * a provided {@code fraction}.
     *
     * @param start The start point.
     * @param end The end point.
     * @param fraction The fraction between {@code start} and {@code end}.
     * @return The calculated point between {@code start} and {@code end} at {@code fraction}.
     */
    public static PointF interpolatePoint(PointF start, PointF end, float fraction) {
        return new PointF(lerp(fraction, start.x, end.x) , lerp(fraction, start.y, end.y));
    }

    /**
     * Interpolates an intermediate value {@code target} between {@code start} and {@code end} for
     * a provided {@code fraction}.
     *
     * @param start The numeric start value.
     * @param end The numeric end value.
     * @param fraction The fraction between {@code start} and {@code end}.
     * @return The calculated number between {@code start} and {@code end} at {@code fraction}.
     */
    public static Float lerp(float fraction, Number start, Number end) {
        // fraction is not clamped: 0.25 from 0 to 100 gives 25, and 1.5 gives 150.
        return start.floatValue() + fraction * (end.floatValue() - start.floatValue());
    }

    /**
     * Returns two points, each distance away from point, on the line perpendicular to a line of
     * slope gradient. A null gradient stands for a vertical line.
     */
    public static PointF[] offsetPoints(PointF point, float distance, Double gradient) {
        // Without a gradient the points are offset horizontally by the full distance
        float dx = distance;
        float dy = 0;

        if (gradient != null) {
            // gradient 0 gives theta 0, so dx is 0 and the points sit directly above and below
            // point.
            float theta = (float) Math.atan(gradient);
            dx = (float) (Math.sin(theta) * distance);
            dy = (float) (Math.cos(theta) * distance);
        }

        PointF pt1 = new PointF(point.x + dx, point.y - dy);
        PointF pt2 = new PointF(point.x - dx, point.y + dy);
        return new PointF[] {pt1, pt2};
    }

}
