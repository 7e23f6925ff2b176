/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, passing the touched
 * child view and its position. A GestureDetector built in the constructor recognises the gestures.
 * Taps surface through onInterceptTouchEvent, while long presses come through onLongPress, which
 * finds the child itself using the captured RecyclerView.
 */
package com.ralmevia.unique.wallpaper.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View child, int position);
    }

    public ItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Every single tap is reported so that onInterceptTouchEvent treats it as a click
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child;

                child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child;
        child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a child while a listener exists, because &&
        // stops early. It returns true on the up event of a tap, which is when the click fires.
        if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
            this.listener.onItemClick(child, view.getChildPosition(child));
        }
        // Returning false never takes the gesture away, so scrolling and the children's own touch
        // handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
