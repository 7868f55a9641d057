/*
 * When run, asks the keyboard detector's monitor to refresh its state by calling
 * updateState(true).
 */
package security.threat;

class KeyboardRecheckTask implements Runnable {
    final KeyboardDetector owner;

    KeyboardRecheckTask(KeyboardDetector owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.monitor.updateState(true);
    }
}
