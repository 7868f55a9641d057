package com.brivarex.mobile.stocktrading.logon.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One box of RandomPickPasswordField: holds a single masked digit. Typing a digit moves on to the
 * next box, deleting in an empty box moves back; an inactive box takes no input.
 */
public class PasswordDigitField extends LinearLayout {

    private final int position;
    private final EditText inputView;
    private boolean active;
    private DigitSelectListener selectListener;
    private DigitFocusListener focusListener;
    private DigitTextSizeListener textSizeListener;

    public PasswordDigitField(Context context, int position) {
        super(context);
        this.position = position;
        setGravity(Gravity.CENTER);

        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        inputView.setGravity(Gravity.CENTER);
        inputView.setEms(1);
        addView(inputView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && focusListener != null) {
                    focusListener.onNext(PasswordDigitField.this);
                }
            }
        });
        inputView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && inputView.getText().length() == 0 && focusListener != null) {
                    focusListener.onPrevious(PasswordDigitField.this);
                    return true;
                }
                return false;
            }
        });
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener == null) {
                    return;
                }
                if (hasFocus) {
                    if (selectListener != null) {
                        selectListener.onSelected(PasswordDigitField.this);
                    }
                    focusListener.onFocusGained(v);
                } else {
                    focusListener.onFocusLost(v);
                }
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public View getInputView() {
        return inputView;
    }

    public void setActive(boolean active) {
        this.active = active;
        inputView.setEnabled(active);
        inputView.setFocusable(active);
        inputView.setFocusableInTouchMode(active);
        setAlpha(active ? 1f : 0.4f);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Puts the cursor in this box and tells the listeners where it stands.
     */
    public void select() {
        if (!active) {
            return;
        }
        inputView.requestFocus();
        inputView.setSelection(inputView.getText().length());
        if (selectListener != null) {
            selectListener.onSelected(this);
        }
        if (textSizeListener != null) {
            textSizeListener.onTextSizeChanged(1f, getX() + getWidth() / 2f);
        }
    }

    public void deselect() {
        inputView.clearFocus();
    }

    public String getText() {
        return inputView.getText().toString();
    }

    public boolean isFilled() {
        return inputView.getText().length() > 0;
    }

    public void setSelectListener(DigitSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setFocusListener(DigitFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setTextSizeListener(DigitTextSizeListener textSizeListener) {
        this.textSizeListener = textSizeListener;
    }

    public interface DigitSelectListener {
        void onSelected(PasswordDigitField field);
    }

    public interface DigitFocusListener {
        void onPrevious(PasswordDigitField currentField);

        void onNext(PasswordDigitField currentField);

        void onFocusGained(View view);

        void onFocusLost(View view);
    }

    /**
     * size scales the position hint's text size; cursorX is the box centre in the row.
     */
    public interface DigitTextSizeListener {
        void onTextSizeChanged(float size, float cursorX);
    }
}
