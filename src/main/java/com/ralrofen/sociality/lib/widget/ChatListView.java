/*
 * Reports short taps on a chat list to a custom listener while keeping normal ListView touch
 * handling. Each down is time-stamped; on the up, the listener fires if the press lasted no longer
 * than the system pressed-state duration.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChatListView  extends ListView {
    
    /**
     * Time in milliseconds of the last ACTION_DOWN, compared at ACTION_UP.
     */
    long durationTime = 0;
    
    private onCustomClickListener onClickListener;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		durationTime = System.currentTimeMillis();
        		break;
    	    // Only elapsed time is checked, not movement, so a quick flick within the duration
    	    // also fires. A null listener skips the call.
    	    case MotionEvent.ACTION_UP:
    	        // a short press counts as a click
    	        if((System.currentTimeMillis() - durationTime) <= ViewConfiguration.getPressedStateDuration() && null != onClickListener) {
    	            onClickListener.onClick();
    	        }
    	        break;
        }
        // Every event still reaches ListView, so scrolling and item clicks work alongside the
        // custom callback.
        return super.dispatchTouchEvent(ev);
    }
    
    public void setOnCustomClickListener(onCustomClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onCustomClickListener {
        void onClick();
    }
    
}
