/*
 * Turns touches on a RecyclerView into item clicks and long presses, using a GestureDetector to
 * tell the two apart and findChildViewUnder to map the touch point to a row. The listener receives
 * the row view and its adapter position, which can be RecyclerView.NO_POSITION while a row is
 * being removed.
 */
package com.lorriren.xxvideomp4.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Recyclerview item点击事件处理类
 */

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private ItemClickListener listener;

    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener){
        this.listener = listener;
        // Long presses are reported from the detector's callback because they are recognised by
        // elapsed time, not by one event.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(view != null && RecyclerItemClickListener.this.listener != null){
                    RecyclerItemClickListener.this.listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true for the finger-up
                // event of a tap, which is how onInterceptTouchEvent knows to fire onItemClick.
                return true;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View view = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only while the touch is over a row and a listener is set.
        if(view != null && this.listener != null && gestureDetector.onTouchEvent(e)){
            this.listener.onItemClick(view, rv.getChildAdapterPosition(view));
        }
        // Returning false never claims the gesture, so scrolling and child views still receive
        // every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
