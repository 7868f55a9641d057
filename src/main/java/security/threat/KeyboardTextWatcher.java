/*
 * Turns text edits into keystroke events. When an edit adds exactly one character, it finds that
 * character by comparing against the previously seen text. It then reports the character with a
 * nanosecond timestamp to each registered KeystrokeListener. After every change it stores the text
 * in the monitor's lastText and calls updateState(true), so the monitor keeps the comparison
 * baseline and is refreshed on each edit.
 */
package security.threat;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Iterator;

class KeyboardTextWatcher implements TextWatcher {
    final KeyboardMonitor owner;

    KeyboardTextWatcher(KeyboardMonitor owner) {
        this.owner = owner;
    }

    /**
     * Returns the first character that differs, or the last character when text was appended. Any
     * length change other than +1 gives 0. For example, old "abd" and new "abcd" differ at index
     * 2, so it returns 'c'.
     */
    private char findInsertedChar(String oldText, String newText) {
        if (newText.length() - oldText.length() == 1) {
            for (int idx = 0; idx < oldText.length(); idx++) {
                if (oldText.charAt(idx) != newText.charAt(idx)) {
                    return newText.charAt(idx);
                }
            }
            return newText.charAt(newText.length() - 1);
        }
        return (char) 0;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The time is taken before any work, so listeners get the moment of the edit rather than
        // the moment of dispatch.
        long eventTime = System.nanoTime();
        String currentText = s.toString();
        // This only checks for a net gain of one character in the edit; findInsertedChar checks
        // the length again against lastText, which may be out of date.
        if (count - before == 1) {
            char insertedChar = findInsertedChar(this.owner.lastText, currentText);
            // A result of 0 means no single insertion was found, so no keystroke is reported.
            if (insertedChar != 0) {
                Iterator<KeystrokeListener> it = this.owner.keystrokeListeners.iterator();
                while (it.hasNext()) {
                    it.next().onKeystroke(eventTime, insertedChar);
                }
            }
        }
        // Updated on every change, not only on insertions, so deletions and pastes reset the
        // baseline for the next comparison.
        this.owner.lastText = currentText;
        this.owner.updateState(true);
    }
}
