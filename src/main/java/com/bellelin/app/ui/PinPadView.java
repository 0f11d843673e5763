/*
 * Builds a keypad of four rows of three square text keys in code and turns each tap into an
 * integer key code. The constructor keeps the digit keys in digitKeys by their value and the
 * delete and confirm keys in their own fields, which the enable and visibility setters then work
 * on. Each key's click runs a Key, which calls press, and press routes the code to the listener's
 * onDigit, onDelete or onConfirm.
 */
package com.bellelin.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.PinPadListener;
import unnamed.RunnableClickListener;

/** The lock screen's keypad: digits 1-9 and 0, delete, and a confirm key for PINs of unknown length. */
public class PinPadView extends LinearLayout {

    /** Digit keys in pad order, row by row (the last row is delete, 0, confirm). */
    public static final String[] KEY_LABELS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * Codes for the two non-digit keys, negative so they can never clash with the digit codes 0-9.
     */
    public static final int KEY_DELETE = -1;
    public static final int KEY_CONFIRM = -2;

    public PinPadListener listener;
    /**
     * Indexed by digit value, not by position: digitKeys[0] is the zero key in the bottom row and
     * digitKeys[1] is the top-left key.
     */
    public final TextView[] digitKeys = new TextView[10];
    public TextView deleteKey;
    public TextView confirmKey;

    public PinPadView(Context context) {
        this(context, null);
    }

    public PinPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Digits keep their telephone layout in right-to-left locales too.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        LinearLayout row = null;
        // Twelve slots in rows of three: i 0-8 are digits 1-9, 9 is delete, 10 is zero and 11 is
        // confirm. A new row starts at i 0, 3, 6 and 9, so row is never null when a key is added.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            TextView key;
            if (i < 9) {
                key = digitKeys[i + 1] = newKey(localizeDigits(KEY_LABELS[i]), i + 1);
            } else if (i == 9) {
                key = deleteKey = newKey("\u232b", KEY_DELETE);
            } else if (i == 10) {
                key = digitKeys[0] = newKey(localizeDigits(KEY_LABELS[9]), 0);
            } else {
                key = confirmKey = newKey("\u2713", KEY_CONFIRM);
            }
            row.addView(key);
        }
    }

    private TextView newKey(String label, int code) {
        TextView key = new TextView(getContext());
        // 72 density-independent pixels converted to device pixels and truncated; at density 2.0
        // each key is 144 by 144 pixels.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        key.setLayoutParams(new LayoutParams(size, size));
        key.setGravity(Gravity.CENTER);
        key.setTextSize(26f);
        key.setText(label);
        key.setClickable(true);
        key.setOnClickListener(new RunnableClickListener(new Key(this, code), 1));
        return key;
    }

    public void setListener(PinPadListener listener) {
        this.listener = listener;
    }

    public void setKeysEnabled(boolean enabled) {
        for (TextView key : digitKeys) key.setEnabled(enabled);
        deleteKey.setEnabled(enabled);
        confirmKey.setEnabled(enabled);
    }

    public void setConfirmVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the confirm key's space, so the bottom row stays three
        // keys wide and the zero key stays centered.
        confirmKey.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmKey.setEnabled(enabled);
    }

    /** The key with this code was pressed: 0-9, KEY_DELETE or KEY_CONFIRM. */
    public void press(int code) {
        // The field is read once, so the null check and the call use the same listener; with no
        // listener set, presses are dropped. Any code other than the two negative ones goes to
        // onDigit.
        PinPadListener pinListener = listener;
        if (pinListener == null) return;
        if (code == KEY_DELETE) pinListener.onDelete();
        else if (code == KEY_CONFIRM) pinListener.onConfirm();
        else pinListener.onDigit(code);
    }

    /** ASCII digits in the text are written with the current locale's digits (e.g. Persian). */
    public static String localizeDigits(String text) {
        // Each ASCII digit is shifted by the locale's zero digit: for a zero of U+0660, "7"
        // becomes U+0667. Non-digits pass through unchanged, and a locale whose zero is '0' gets
        // the same string back.
        char zero = DecimalFormatSymbols.getInstance(Locale.getDefault()).getZeroDigit();
        if (zero == '0') return text;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return out.toString();
    }

    /** A key's action, run after the key's haptic feedback. */
    private static final class Key implements Runnable {
        final PinPadView pad;
        final int code;

        Key(PinPadView pad, int code) {
            this.pad = pad;
            this.code = code;
        }

        @Override
        public void run() {
            pad.press(code);
        }
    }
}
