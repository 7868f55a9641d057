/*
 * Stand-in for the protection SDK's KeystrokeListener (outside code): told of each typed char.
 */
package security.threat;

interface KeystrokeListener {
    void onKeystroke(long eventTime, char keyChar);
}
