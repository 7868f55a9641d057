/*
 * Stand-in for the protection SDK's KeyboardMonitor (outside code): keeps the last text seen by
 * its KeyboardTextWatcher, the keystroke listeners, and whether typing was seen.
 */
package security.threat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class KeyboardMonitor {
    String lastText = "";
    final List<KeystrokeListener> keystrokeListeners = new CopyOnWriteArrayList<KeystrokeListener>();
    private boolean active;

    void updateState(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }
}
