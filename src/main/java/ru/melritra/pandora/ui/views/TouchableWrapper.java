/*
 * A LinearLayout that tells a listener when a touch starts or moves anywhere inside it. It does
 * this before passing the event on to its children, so it sees touches even when a child consumes
 * them.
 */
package ru.melritra.pandora.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import timber.log.Timber;

public class TouchableWrapper extends LinearLayout {

    private TouchActionListener actionListener;

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        try {
            if (actionListener != null) {
                // Only down and move are reported; up, cancel and all other actions pass through
                // with no callback.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        actionListener.onTouchStart();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        actionListener.onTouchMove();
                        break;
                    }
                }
            }
            // Normal dispatch runs after the listener, so the listener always sees the event
            // first.
            return super.dispatchTouchEvent(event);
        } catch (Exception ex) {
            // Any exception from the listener or from child dispatch is logged, and the event is
            // reported as unhandled. For a down event, that means the rest of the gesture is not
            // delivered here.
            Timber.e(ex);
            return false;
        }
    }

    public void setActionListener(TouchActionListener listener) {
        actionListener = listener;
    }

    public interface TouchActionListener {
        void onTouchStart();

        void onTouchMove();
    }
}
