/*
 * Stand-in for the protection SDK's KeyboardDetector (outside code): owns the KeyboardMonitor
 * that KeyboardRecheckTask refreshes.
 */
package security.threat;

class KeyboardDetector {
    final KeyboardMonitor monitor = new KeyboardMonitor();
}
