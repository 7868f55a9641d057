package com.brivarex.mobile.migration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivarex.mobile.migration.a.RandomBytes;
import com.brivarex.mobile.migration.a.a.RsaKeyPair;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import security.threat.StringDecoder;

/**
 * Key exchange with the companion app. The app binds to the companion's service, sends the key
 * from the companion's verifier screen together with a fresh RSA public key and its signature
 * over a random nonce, and gets back the result encrypted to that public key plus the nonce. Only
 * one exchange runs at a time; it fails when the companion does not answer within the timeout.
 */
public final class EscrowManager {

    /**
     * Transaction code of the exchange on the companion's binder.
     */
    static final int EXCHANGE_CODE = IBinder.FIRST_CALL_TRANSACTION;
    static final int KEY_SIZE = 2048;
    static final int NONCE_SIZE = 32;
    static final long TIMEOUT_MS = 30000;

    static volatile Session activeSession;
    private static final Timer timer = new Timer(true);

    private EscrowManager() {
    }

    /**
     * The key that the companion's verifier screen hands back (intent extra).
     */
    public static final class Key implements Parcelable {
        final byte[] data;

        public Key(byte[] data) {
            this.data = data;
        }

        Key(Parcel in) {
            data = in.createByteArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(data);
        }

        public static final Creator<Key> CREATOR = new Creator<Key>() {
            @Override
            public Key createFromParcel(Parcel in) {
                return new Key(in);
            }

            @Override
            public Key[] newArray(int size) {
                return new Key[size];
            }
        };
    }

    public interface ResultCallback {
        void onResult(byte[] data);

        void onError(Exception e);
    }

    /**
     * One exchange: its binding, key pair and callback. It ends once, with a result or an error.
     */
    static final class Session implements ServiceConnection {
        final Context context;
        final Key key;
        final ResultCallback callback;
        boolean bound;
        boolean done;

        Session(Context context, Key key, ResultCallback callback) {
            this.context = context;
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exchange(Session.this, service);
                }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fail(this, new Exception("companion service disconnected"));
        }
    }

    /**
     * Starts an exchange with the companion's service; an exchange still running is dropped.
     */
    public static void start(Activity activity, ComponentName component, Key key, ResultCallback callback) {
        Session previous = activeSession;
        if (previous != null) {
            end(previous);
        }
        final Session session = new Session(activity.getApplicationContext(), key, callback);
        activeSession = session;

        // Fails the session only if it is still the active one when the timer fires; once
        // activeSession is replaced a late firing does nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (EscrowManager.activeSession == session) {
                    fail(session, new Exception(StringDecoder.decode(2486)));
                }
            }
        }, TIMEOUT_MS);

        Intent intent = new Intent();
        intent.setComponent(component);
        try {
            session.bound = session.context.bindService(intent, session, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            fail(session, e);
            return;
        }
        if (!session.bound) {
            fail(session, new Exception("companion service not found"));
        }
    }

    static void exchange(Session session, IBinder service) {
        try {
            RsaKeyPair keyPair = new RsaKeyPair(KEY_SIZE);
            byte[] nonce = RandomBytes.generate(NONCE_SIZE);

            Requests.TriplePayloadRequest in = new Requests.TriplePayloadRequest();
            in.payload1.data = session.key == null || session.key.data == null ? new byte[0] : session.key.data;
            in.payload2.data = keyPair.getPublicKey().getEncoded();
            in.payload3.data = concat(nonce, keyPair.getPrivateKey().sign(nonce));

            Requests.DualPayloadRequest out = RemoteStub.transact(service, in, new Requests.DualPayloadRequest(), EXCHANGE_CODE);
            if (out.payload2.data == null || !Arrays.equals(nonce, out.payload2.data)) {
                throw new Exception("companion answer does not match the request");
            }
            succeed(session, keyPair.getPrivateKey().decrypt(out.payload1.data));
        } catch (Exception e) {
            fail(session, e);
        }
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private static synchronized boolean end(Session session) {
        if (session.done) {
            return false;
        }
        session.done = true;
        if (activeSession == session) {
            activeSession = null;
        }
        if (session.bound) {
            session.bound = false;
            try {
                session.context.unbindService(session);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return true;
    }

    static void succeed(Session session, byte[] result) {
        if (end(session)) {
            session.callback.onResult(result);
        }
    }

    static void fail(Session session, Exception e) {
        if (end(session)) {
            session.callback.onError(e);
        }
    }
}
