/*
 * Wraps child views in a FrameLayout that tells one registered listener when a touch goes down and
 * when it lifts, then passes every event on unchanged.
 */
package com.nornefen.driver.maplisteners;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A wrapper class that allows us to detect when
 * the map is being touched
 */
public class TouchableWrapper extends FrameLayout {

    private OnTouchListener onTouchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setTouchListener(OnTouchListener onTouchListener){this.onTouchListener = onTouchListener;}


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Any exception from the callback, including the one raised when no listener has been set,
        // is caught and ignored so the event still reaches the children.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchListener.onRelease();
                    break;
            }
        }catch (Exception ignored){

        }

        return super.dispatchTouchEvent(event);
    }



    public interface OnTouchListener {
        void onTouch();
        void onRelease();
    }
}
