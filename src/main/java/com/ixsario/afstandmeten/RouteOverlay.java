/*
 * Draws a route on the map as a half-transparent blue polyline through its GeoPoints, in list
 * order. The points are projected to screen pixels on every draw call, so the line follows panning
 * and zooming.
 */
package com.ixsario.afstandmeten;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

public class RouteOverlay extends Overlay{
    ArrayList<GeoPoint> m_routePoints;
    public RouteOverlay(ArrayList<GeoPoint> routePoints) {
        m_routePoints=routePoints;
    }
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        // The map draws each overlay twice, first as its shadow; the line has none.
        if (shadow) {
            return false;
        }
        Paint mPaint = new Paint();
        mPaint.setARGB(125, 0, 0, 255);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        Point mPoint = new Point();
        Path path = new Path();
        // The first point starts the path and each later point adds a segment. An empty list draws
        // nothing, and a single point draws no visible line.
        for (int i=0;i<m_routePoints.size();i++) {
            mapView.getProjection().toPixels(m_routePoints.get(i), mPoint);
            if (i==0) {
                path.moveTo(mPoint.x, mPoint.y);
            } else {
                path.lineTo(mPoint.x, mPoint.y);
            }
        }
        canvas.drawPath(path, mPaint);
        return false;
    }
}
