/*
 * An image button that reports the start and end of each press to one PressListener through its
 * own touch listener, while leaving normal click handling to the button.
 */
package ru.melritra.pandora.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PandoraTimeoutImageButton extends AppCompatImageButton implements View.OnTouchListener {

    private PressListener listener;

    public PandoraTimeoutImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button listens to its own touches, so outside code that calls setOnTouchListener
        // would replace this and silence the PressListener.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onTouchDown(v);
                break;

            // A cancelled gesture is reported as a release, so every reported press gets an end.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onTouchRelease();
        }
        // Returning false leaves the event unconsumed, so the pressed state and click handling
        // still run.
        return false;
    }

    public void setListener(PressListener listener) {
        this.listener = listener;
    }

    public interface PressListener {
        void onTouchDown(View v);

        void onTouchRelease();
    }
}
