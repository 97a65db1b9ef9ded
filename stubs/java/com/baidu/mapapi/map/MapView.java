// Stand-in for the Baidu map SDK (not served): a plain View with no map tiles; it draws the markers and
// the location layer as dots, and turns taps and long presses into BaiduMap clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return map.tap(new Point((int) e.getX(), (int) e.getY()));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(new Point((int) e.getX(), (int) e.getY()));
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(236, 234, 228));
        Projection projection = map.getProjection();
        paint.setColor(Color.RED);
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) o).position);
                // Each marker is a plain red dot and its icon is not drawn, unlike the Baidu map,
                // which draws the marker's bitmap.
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }

    /**
     * Does nothing, unlike the Baidu MapView, which resumes drawing the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
