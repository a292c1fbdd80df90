// Stand-in for com.shopgun.android.zoomlayout.ZoomLayout (served by no registry): a FrameLayout
// that draws its content scaled about its centre. Only setScale changes the scale (no pinch or
// pan); the zoom listeners hear of it on the next main-loop turn, as after an animated zoom.
package com.shopgun.android.zoomlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ZoomLayout extends FrameLayout {

    public interface OnZoomListener {
        void onZoomBegin(ZoomLayout view, float scale);

        void onZoom(ZoomLayout view, float scale);

        void onZoomEnd(ZoomLayout view, float scale);
    }

    private float mScale = 1f;
    private final List<OnZoomListener> mOnZoomListeners = new ArrayList<>();

    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        // Any value is stored and drawn, including zero or negative. The library keeps the scale
        // between its minimum and maximum.
        mScale = scale;
        invalidate();

        post(new Runnable() {
            @Override
            public void run() {
                for (OnZoomListener listener : new ArrayList<>(mOnZoomListeners)) {
                    listener.onZoomBegin(ZoomLayout.this, mScale);
                    listener.onZoom(ZoomLayout.this, mScale);
                    listener.onZoomEnd(ZoomLayout.this, mScale);
                }
            }
        });
    }

    public void addOnZoomListener(OnZoomListener listener) {
        mOnZoomListeners.add(listener);
    }

    public void removeOnZoomListener(OnZoomListener listener) {
        mOnZoomListeners.remove(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
