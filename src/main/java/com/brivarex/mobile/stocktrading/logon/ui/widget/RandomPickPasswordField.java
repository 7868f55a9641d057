/*
 * An eight-box password entry in which only chosen boxes are editable: six leading boxes, a dots
 * image, then two trailing boxes labelled second-last and last. setEditable activates the chosen
 * boxes and stores their positions in filledIndexes, in the order they were given. The focus
 * listener walks that list on previous and next, moving the selection, the keyboard and the
 * position label. It reports to OnAllViewFilledListener once every editable box holds text. The
 * select and text-size listeners keep one box selected and keep the label over the cursor, and
 * getInputText collects the entered digits.
 */
package com.brivarex.mobile.stocktrading.logon.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class RandomPickPasswordField extends LinearLayout {

    /**
     * Parent of every digit box and of the dots image, found in the inflated layout.
     */
    private ViewGroup fieldContainer;
    /**
     * Label naming the selected box's position, such as first or last; it is shown while a box is
     * selected.
     */
    private EnlargingTextView positionText;
    private List<PasswordDigitField> digitFields;
    /**
     * The single selected box, so that selecting another can deselect it; cleared on every
     * previous or next move.
     */
    private PasswordDigitField focusedField;
    /**
     * Positions in digitFields that are editable, in setEditable order; navigation and the
     * all-filled check walk this list rather than the box order.
     */
    private List<Integer> filledIndexes;

    private OnAllViewFilledListener filledListener;

    private PasswordDigitField.DigitFocusListener focusListener = new PasswordDigitField.DigitFocusListener() {
        @Override
        public void onPrevious(PasswordDigitField currentField) {
            int position = digitFields.indexOf(currentField);

            // Example: with filledIndexes [1, 4, 7], going back from box 4 gives indexOf 1, so
            // prevIndex is 0 and box 1 is selected. Going back from box 1 gives -1, so focus
            // returns to this layout and the keyboard hides.
            int prevIndex = filledIndexes.indexOf(position) - 1;

            currentField.deselect();
            focusedField = null;

            if (prevIndex > -1) {

                digitFields.get(filledIndexes.get(prevIndex)).select();


                UiUtils.showKeyboard(getContext(), currentField.getInputView());
                positionText.setVisibility(View.VISIBLE);
            } else {
                requestFocus();

                UiUtils.hideKeyboard(getContext(), currentField.getInputView());
                positionText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNext(PasswordDigitField currentField) {
            int position = digitFields.indexOf(currentField);
            // Example: with filledIndexes [1, 4, 7], box 4 gives nextIndex 2, so box 7 is
            // selected. Box 7 gives 3, which is past the end, so focus moves to the layout. A box
            // not in the list gives indexOf -1, so nextIndex is 0 and the first editable box is
            // selected.
            int nextIndex = filledIndexes.indexOf(position) + 1;

            currentField.deselect();
            focusedField = null;

            if (nextIndex < filledIndexes.size()) {
                digitFields.get(filledIndexes.get(nextIndex)).select();

                UiUtils.showKeyboard(getContext(), currentField.getInputView());
                positionText.setVisibility(View.VISIBLE);
            } else {
                requestFocus();
                positionText.setVisibility(View.INVISIBLE);
            }

            // This check runs on every forward step, not only at the last box, so onAllFilled
            // fires as soon as all editable boxes have text.
            if (filledListener != null) {
                if (!isAllFilled()) {
                    return;
                }

                filledListener.onAllFilled();
            }
        }

        @Override
        public void onFocusGained(View view) {
            if (filledListener != null) {
                filledListener.onFieldTapped();
            }
        }

        @Override
        public void onFocusLost(View view) {
            if (filledListener != null && isAllFilled()) {
                filledListener.onFocusLostWhenFilled();
            }
        }

        // Inactive boxes are ignored; only the positions in filledIndexes must hold text.
        private boolean isAllFilled() {
            for (int filledIndex : filledIndexes) {
                if (TextUtils.isEmpty(digitFields.get(filledIndex).getText()))
                    return false;
            }

            return true;
        }
    };
    private PasswordDigitField.DigitTextSizeListener textSizeListener = new PasswordDigitField.DigitTextSizeListener() {
        @Override
        public void onTextSizeChanged(float size, float cursorX) {
            // The incoming size is a factor on the label's target size; for example, a factor of
            // 1.5 with a 20px target gives a 30px label.
            float newSize = positionText.getTargetTextSize() * size;

            positionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);

            // Move the label to the center of the text cursor
            if (!TextUtils.isEmpty(positionText.getText())) {
                Rect bounds = new Rect();
                positionText.getPaint().getTextBounds(positionText.getText().toString(), 0, positionText.getText().length(), bounds);
                float textLength = bounds.right;

                // Subtracts half the text width from the cursor x; for example, a cursor at 100
                // with text 40 wide places the label at 80.
                positionText.setX((int) (cursorX - textLength / 2));
            }
        }
    };


    private PasswordDigitField.DigitSelectListener selectListener = new PasswordDigitField.DigitSelectListener() {
        @Override
        public void onSelected(PasswordDigitField field) {
            // Keeps at most one box selected at a time.
            if (focusedField != null) {
                focusedField.deselect();
            }

            focusedField = field;
            int position = digitFields.indexOf(field);
            // A box not in digitFields leaves the label text unchanged but still shows the label.
            if (position != -1) {
                positionText.setText(getPositionHint(position));
            }

            positionText.setVisibility(View.VISIBLE);
        }
    };

    public RandomPickPasswordField(Context context) {
        this(context, null);
    }

    public RandomPickPasswordField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomPickPasswordField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        filledIndexes = new ArrayList<>();
        digitFields = new ArrayList<>();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Lets the layout itself take focus, which requestFocus in onPrevious and onNext relies on
        // to pull focus off the digit boxes.
        setFocusable(true);
        setFocusableInTouchMode(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rcc_field, this, true);
        fieldContainer = (ViewGroup) view.findViewById(R.id.llEditFieldContainer);
        positionText = (EnlargingTextView) view.findViewById(R.id.tvPositionText);

        // The six leading boxes hold positions 0 to 5, in box order.
        for (int i = 0; i < 6; i++) {
            PasswordDigitField fieldView = createDigitField(i != 0, i);

            fieldContainer.addView(fieldView);
            digitFields.add(fieldView);

        }


        // Dots image placed between the leading six boxes and the trailing two.
        ImageView imgDots = new ImageView(getContext());
        imgDots.setImageResource(R.drawable.logon_ico_3dots);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0, getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0);
        imgDots.setLayoutParams(imgParams);
        fieldContainer.addView(imgDots);

        // The trailing boxes get positions 6 and 7, which getPositionHint names second-last and
        // last.
        for (int i = 0; i < 2; i++) {
            int index = getChildCount() - i;
            PasswordDigitField fieldView = createDigitField(true, 6 + i);
            if (index > getChildCount()) {
                fieldContainer.addView(fieldView, index);
                digitFields.add(digitFields.size() - i, fieldView);
            } else {
                fieldContainer.addView(fieldView);
                digitFields.add(fieldView);
            }
        }
    }

    private PasswordDigitField createDigitField(boolean showSeparator, int position) {
        PasswordDigitField fieldView = new PasswordDigitField(getContext(), position);
        // Boxes start inactive; only setEditable activates them.
        fieldView.setActive(false);
        fieldView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0, getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0);
        // Every box reports to the same three listeners, so selection, navigation and label sizing
        // are handled in one place for all eight boxes.
        fieldView.setSelectListener(selectListener);
        fieldView.setFocusListener(focusListener);
        fieldView.setTextSizeListener(textSizeListener);

        return fieldView;
    }

    /**
     * Maps positions 0 to 5 to ordinal labels and 6 and 7 to second-last and last. A null context
     * or any other position returns a decoded fallback string.
     */
    private String getPositionHint(int position) {

        if (getContext() == null)
            return StringDecoder.decode(14361);

        switch (position) {
            case 0:
                return getContext().getString(R.string.logon_cam30_first);
            case 1:
                return getContext().getString(R.string.logon_cam30_second);
            case 2:
                return getContext().getString(R.string.logon_cam30_third);
            case 3:
                return getContext().getString(R.string.logon_cam30_forth);
            case 4:
                return getContext().getString(R.string.logon_cam30_fifth);
            case 5:
                return getContext().getString(R.string.logon_cam30_sixth);
            case 6:
                return getContext().getString(R.string.logon_cam30_second_last);
            case 7:
                return getContext().getString(R.string.logon_cam30_last);
            default:
                return StringDecoder.decode(14362);
        }
    }

    public void setEditable(List<EditableDigit> editableDigits) {
        // A null list leaves the current editable set and the selection untouched.
        if (editableDigits == null)
            return;

        // Replaces the previous set, so each call defines the editable boxes from scratch.
        filledIndexes = new ArrayList<>();

        int count = 0;
        // Resets every box to inactive and removes it from accessibility before the chosen ones
        // are turned back on.
        for (int i = 0; i < digitFields.size(); i++) {
            digitFields.get(i).setActive(false);

            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(digitFields.get(i))
                    .setImportant(false)
                    .attach();
        }

        for (EditableDigit digit : editableDigits) {
            int position = digit.position;
            if (digit.reversed) {
                // A reversed position counts from the end; with eight boxes, reversed 0 becomes 7
                // and reversed 1 becomes 6.
                position = digitFields.size() - position - 1;
            }

            filledIndexes.add(position);

            // Only positions inside 0 to 7 are activated and given an accessibility label.
            if (position >= 0 && position < digitFields.size()) {
                digitFields.get(position).setActive(true);

                if (getContext() != null) {
                    // The spoken label inserts the position hint, such as third, into a template
                    // string.
                    String labelText = String.format(getContext().getString(R.string.random_password_editable_view), getPositionHint(position));

                    AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(digitFields.get(position))
                            .setText(labelText)
                            .setFocusable(true)
                            .setImportant(true)
                            .setContentDescription(getContext().getString(R.string.random_password_edit))
                            .attach();
                }

            }
        }

        // Select the first editable field on the next UI loop
        if (filledIndexes.size() > 0) {
            // The runnable reads filledIndexes when it runs, so a later setEditable call made
            // before then decides which box is selected.
            post(new Runnable() {
                @Override
                public void run() {
                    digitFields.get(filledIndexes.get(0)).select();
                }
            });
        }

        for (; count < digitFields.size(); count++) {
        }
    }

    public void setOnAllViewFilledListener(OnAllViewFilledListener onAllViewFilledListener) {
        this.filledListener = onAllViewFilledListener;
    }

    /**
     * Collects the boxes whose isFilled is true, in box order 0 to 7 rather than filledIndexes
     * order; empty boxes are skipped, so the list can be shorter than the number of editable
     * boxes.
     */
    public List<String> getInputText() {
        List<String> inputText = new ArrayList<>();
        for (PasswordDigitField digitField : digitFields) {
            if (digitField.isFilled())
                inputText.add(digitField.getText());
        }

        return inputText;
    }

    /**
     * onAllFilled comes from forward navigation, onFocusLostWhenFilled from a box losing focus
     * while all editable boxes are filled, and onFieldTapped from any box gaining focus.
     */
    public interface OnAllViewFilledListener {
        public void onAllFilled();

        public void onFocusLostWhenFilled();

        public void onFieldTapped();
    }


    /**
     * An index into the eight boxes; when reversed is true it counts from the end, and the
     * constructor always sets it to false.
     */
    public static class EditableDigit {
        int position;
        boolean reversed;

        public EditableDigit(int position) {
            this.position = position;
            this.reversed = false;
        }
    }
}
