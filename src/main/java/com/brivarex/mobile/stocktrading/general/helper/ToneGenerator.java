/*
 * Plays short sine-wave tones for price moves through one shared AudioTrack. toScaleIndex maps the
 * ratio of a current price to a reference price onto a 25-step table of semitone offsets,
 * getFrequency turns an index into Hz around 440, and playNote starts playback at that pitch.
 * startTone runs one background thread that keeps generating and writing 0.2-second tone buffers
 * while the playing flag is set; a later call only changes the frequency the loop reads next.
 * stopTone clears the flag and stops the track.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

import security.threat.StringDecoder;

public class ToneGenerator {
	private static ToneGenerator instance;

	/**
	 * Lazily creates a single shared instance; the context passed on later calls is ignored.
	 */
	public static ToneGenerator getInstance(Context context) {
		if (instance == null) {
			instance = new ToneGenerator(context);
		}
		return instance;
	}

	private AudioTrack audioTrack;
	private boolean playing;
	private Thread playbackThread;
	private double frequency;

	/**
	 * Offsets from A4 in semitones; index 8 is 0, so it plays 440 Hz.
	 */
	private static final int[] semitones = {-14, -12, -10, -9, -7, -5, -4, -2, 0, 2, 3, 5, 7, 8, 10, 12, 14, 15, 17, 19, 20, 22, 24, 26, 27};
	public static final int semitoneCount = semitones.length;

	public static int toScaleIndex(BigDecimal currentPrice, BigDecimal refPrice) {
		// Computes (1 - current/ref) * 24 and truncates. The quotient keeps currentPrice's scale,
		// so 90.00 over 100 gives 0.90 and index 2 (0.10 * 24 = 2.4), while 90 over 100 rounds to
		// 1 and gives index 0.
		return new BigDecimal(1).subtract(currentPrice.divide(refPrice, RoundingMode.HALF_UP)).multiply(new BigDecimal(semitoneCount - 1)).intValue();
	}

	public static double getFrequency(int scaleIndex) {
		// Indexes past the table give 0 Hz rather than an exception.
		if (scaleIndex >= semitones.length) return 0;
		int semitone = semitones[scaleIndex];
		// Equal-temperament formula; for index 0 (-14 semitones) 440 * 2^(-14/12) is about
		// 195.998, rounded to 196.00.
		BigDecimal frequency = new BigDecimal(440 * Math.pow(2, semitone / 12.0d));
		return frequency.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private ToneGenerator(Context context) {
		int sampleRate = 8000;
		int minBuf = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// 8000 Hz mono 16-bit PCM in streaming mode with the smallest allowed buffer, matching the
		// sample format generateTone writes.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuf, AudioTrack.MODE_STREAM);
	}

	private byte[] generateTone(double freq) {
		int sample = 8000;
		double duration = 0.2;
		// whole number of cycles that fit into the duration, converted to samples below
		int count = (int) (duration * freq);

		// Sample count for that whole number of cycles, so the buffer ends near a zero crossing.
		// At 440 Hz, 88 cycles last 0.2 s, giving 1600 samples and 3200 bytes; at 196 Hz, 39
		// cycles give ceil(1591.8) = 1592 samples. A 0 Hz frequency gives 0 samples.
		count = (int) Math.ceil((count / freq) * sample);
		double sineBuf[] = new double[count];
		byte snd[] = new byte[2 * count];
		for (int i = 0; i < count; i++) {
			// The sample rate of 8000 here must match the AudioTrack's rate, or the pitch would be
			// off.
			sineBuf[i] = Math.sin(2 * freq * Math.PI * i / sample);
		}


		int idx = 0;
		for (final double dVal : sineBuf) {
			// scale amplitude
			final short val = (short) ((dVal * 8191));

			// 16 bit sound - little endian
			snd[idx++] = (byte) (val & 0x00ff);
			// 8191 keeps the peak at about a quarter of the 16-bit range; the low byte is written
			// first for little-endian PCM.
			snd[idx++] = (byte) ((val & 0xff00) >>> 8);
		}

		return snd;
	}

	public void playNote(int scaleIndex) {
		startTone(getFrequency(scaleIndex));
	}

	/**
	 * Frequency and the playing flag are updated on every call, but a thread is only started when
	 * none is running.
	 */
	public void startTone(double freq) {
		frequency = freq;
		playing = true;
		if (playbackThread == null) {
			playbackThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (playing) {
						// The buffer is rebuilt from the current frequency on every pass, so a new
						// startTone call changes the pitch on the next loop.
						byte[] toneData = generateTone(frequency);
						try {
							// Stopping and restarting before each write resets the stream so each
							// buffer starts playback fresh.
							audioTrack.stop();
							audioTrack.play();
							audioTrack.write(toneData, 0, toneData.length);
						} catch (Exception e) {
							Logger.error(StringDecoder.decode(1158), e);
						}
					}
					// Runs after the flag is cleared; clearing the thread reference lets the next
					// startTone start a new thread.
					stopTone();
					playbackThread = null;
				}
			});
			playbackThread.start();
		}
	}

	public void stopTone() {
		playing = false;
		if (audioTrack != null && audioTrack.getState() == 3) {
			audioTrack.stop();
			audioTrack.release();
		}
	}
}
