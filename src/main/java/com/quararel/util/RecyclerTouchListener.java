/*
 * Turns single taps on RecyclerView rows into item-click callbacks that carry the tapped child
 * view and its adapter position, without consuming the touch stream.
 */
package com.quararel.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {

        this.listener = listener;

        // Only a completed single tap returns true, so scrolls and long presses never reach the
        // listener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // The position can be RecyclerView.NO_POSITION for a row that is being removed.
        if (view != null && listener != null && gestureDetector.onTouchEvent(motionEvent))
            listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
        // Returning false keeps the RecyclerView scrolling and lets child views receive their
        // touches.
        return false;

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
