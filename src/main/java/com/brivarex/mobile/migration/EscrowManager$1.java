package com.brivarex.mobile.migration;

import java.util.TimerTask;

import security.threat.StringDecoder;

/**
 * Timer task tied to one session; once activeSession is replaced, the check below is false and a
 * late firing does nothing.
 */
final class EscrowManager$1 extends TimerTask {
    EscrowManager.Session expected;

    @Override
    public void run() {
        // Fails the session only if it is still the active one when the timer fires
        if (EscrowManager.activeSession == this.expected) {
            EscrowManager.access$3700(this.expected, new Exception(StringDecoder.decode(2486)));
        }
    }
}
