/*
 * Stand-in for the LockView library (not served by a registry): a PIN pad with a title, the
 * entered digits as dots, ten digit keys and a right-hand button that clears the input. When as
 * many digits as the password has are entered they are checked: the listener hears a(pin) for the
 * correct password and b(pin) for a wrong one, and c(pin) on every key. Called members only.
 */
package com.nightonke.lockview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LockView extends LinearLayout {

    /** Password events: a = correct, b = incorrect, c = a key was pressed. */
    public interface a {
        void a(String password);

        void b(String password);

        void c(String password);
    }

    private final TextView titleView;
    private final TextView dotsView;
    private final Button rightButton;
    private final StringBuilder input = new StringBuilder();
    private String correctPassword = "";
    private int passwordLength = 4;
    private a listener;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        dotsView = new TextView(context);
        dotsView.setGravity(Gravity.CENTER);
        addView(dotsView);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        for (int i = 1; i <= 10; i++) {
            final String digit = String.valueOf(i % 10);
            Button key = new Button(context);
            key.setText(digit);
            key.setOnClickListener(v -> onKey(digit));
            keys.addView(key);
        }
        rightButton = new Button(context);
        rightButton.setOnClickListener(v -> clear());
        keys.addView(rightButton);
        addView(keys);
    }

    private void onKey(String digit) {
        if (input.length() >= passwordLength) return;
        input.append(digit);
        dotsView.setText(TextUtils.join("", java.util.Collections.nCopies(input.length(), "\u2022")));
        String entered = input.toString();
        if (listener != null) listener.c(entered);
        if (entered.length() == passwordLength) {
            clear();
            if (listener != null) {
                if (entered.equals(correctPassword)) {
                    listener.a(entered);
                } else {
                    listener.b(entered);
                }
            }
        }
    }

    private void clear() {
        input.setLength(0);
        dotsView.setText("");
    }

    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword == null ? "" : correctPassword;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Only digits are offered; the second argument is kept for the callers' form. */
    public void setType(c type, boolean unused) {
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setOnPasswordInputListener(a listener) {
        this.listener = listener;
    }
}
