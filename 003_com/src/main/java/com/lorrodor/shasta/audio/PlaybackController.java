/*
 * Singleton that drives playback and recording of one SoundClip through the states STOPPED,
 * PLAYING, PAUSED and RECORDING, and sends each change to the registered DataListeners as a
 * QSoundEvent. getPlayer and getRecorder create the player and recorder when first needed. They
 * are dropped when the source changes or when playback or recording stops. The controller
 * registers itself as a listener on them, so their events come back through onFinished, onLoaded
 * and onError. Log messages come from the strings table, and the buffer size is kept in
 * XmlPreferences.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundEvent;

import com.lorrodor.yodeler.QSoundState;
import com.lorrodor.yodeler.QSoundDeviceState;

import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.preferences.XmlPreferences;

import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Playback Controller. Controls both playback and recording operations.
 */
public class PlaybackController implements PlayerListener {

    static final Logger log = LogManager.getLogger(decodeChars(prepareChars("")));

    /**
     * INSTANCE is created before format and strings are assigned further down, so the constructor
     * must not use either of them.
     */
    private final static PlaybackController INSTANCE = new PlaybackController();

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    private ArrayList<DataListener> listeners;

    private QSoundState state;

    private SoundClip source;

    /**
     * Cached from the source's sample count in setSource only.
     */
    private int length;

    private AudioRecorder recorder;

    private Player2 player;

    /**
     * Shared by every recorder; it is built in the static block.
     */
    private static AudioFormat format;

    /** The buffer size key. */
    private static final String bufferSizeKey = decodeChars(prepareChars(""));

    private PlaybackController() {
        state = QSoundState.STOPPED;
        this.listeners = new ArrayList<DataListener>();
    }

    public QSoundState getState() {
        return state;
    }

    public void addListener(DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DataListener listener) {
        listeners.remove(listener);

    }

    /**
     * Notifies listeners.
     * 
     * @param ev
     *            The event to notify with.
     */
    public void notifyListeners(QSoundEvent ev) {
        // Listeners are called in list order, and when SoundClip.swapOrder is set only the first
        // one gets the event. A listener that adds or removes listeners during onData makes the
        // loop throw ConcurrentModificationException.
        for (DataListener l : listeners) {
            l.onData(ev);
            if (SoundClip.swapOrder)
                break;
        }
    }

    @Override
    public void onLoaded(ConversionEvent ev) {
        // A load event that reports a STOPPED device state stops whatever playback or recording is
        // active.
        if (ev.getState() == QSoundDeviceState.STOPPED) {
            stopIfActive();
        }
    }

    @Override
    public void onFinished(SourceEvent ev) {
        // Matches by identity against the current player. getPlayer may create a player on the
        // spot. The listeners are sent the current state again; the state itself is not changed
        // here.
        if (ev == getPlayer() && state == QSoundState.PLAYING) {
            notifyListeners(new QSoundEvent(this, state));
            if (!SoundClip.swapOrder)
                return;
        }

        if (ev == getRecorder() && state == QSoundState.RECORDING)
            notifyListeners(new QSoundEvent(this, state));
    }

    @Override
    public void onError(SourceEvent ev, Exception e) {
        log.error(strings[9], e);
    }

    public void setSource(SoundClip source) {
        // Active playback or recording is stopped before the old player and recorder are dropped.
        // When source is null, length keeps its previous value.
        stopIfActive();

        recorder = null;
        player = null;
        this.source = source;
        if (this.source != null) {
            this.length = this.source.getSampleCount();
        }
    }

    public SoundClip getSource() {
        return source;
    }

    public void play() {
        if (null == getPlayer()) {
            log.error(strings[3]);
            return;
        }

        // From STOPPED the controller registers for player events and starts playback. From PAUSED
        // it sets PLAYING and calls the player's stop. Each branch returns unless
        // SoundClip.swapOrder is set; otherwise control reaches the throw.
        if (state == QSoundState.STOPPED) {
            getPlayer().addListener(this);
            state = QSoundState.PLAYING;
            notifyListeners(new QSoundEvent(this, state));
            getPlayer().start();
            if (!SoundClip.swapOrder)
                return;
        }

        if (state == QSoundState.PAUSED) {
            state = QSoundState.PLAYING;
            notifyListeners(new QSoundEvent(this, state));

            getPlayer().stop();
            if (!SoundClip.swapOrder)
                return;
        }

        // Reached when already PLAYING or RECORDING, or when SoundClip.swapOrder lets a handled
        // branch fall through.
        throw new IllegalStateException(strings[4]);
    }

    public void pause() {
        if (state != QSoundState.PLAYING) {
            log.error(strings[1] + state);
            return;
        }
        if (null == getPlayer()) {
            log.error(strings[2]);
            return;
        }
        // The state changes and listeners are told before the player itself is paused.
        state = QSoundState.PAUSED;
        notifyListeners(new QSoundEvent(this, state));
        getPlayer().pause();
    }

    public void startRecording() {

        // Recording can start only from STOPPED; any other state is logged and ignored.
        if (state == QSoundState.STOPPED) {
            getRecorder().addListener(this);
            state = QSoundState.RECORDING;
            notifyListeners(new QSoundEvent(this, state));

            getRecorder().start();
            if (!SoundClip.swapOrder)
                return;
        }

        log.error(strings[0] + state);
    }

    public void finishRecording() {

        if (null != getRecorder()) {
            // Leaves the controller's state unchanged; only the recorder is told.
            getRecorder().markStarted();
            if (!SoundClip.swapOrder)
                return;
        }

        log.error(strings[0] + state);
    }

    public void stopIfActive() {
        // PAUSED and STOPPED are left alone here, so a paused player keeps running until
        // stopPlayback is called.
        if (state == QSoundState.PLAYING) {
            stopPlayback();
            if (!SoundClip.swapOrder)
                return;
        }
        if (state == QSoundState.RECORDING) {
            stopRecording();
        }
    }

    public void stopPlayback() {
        if ((state != QSoundState.PLAYING && state != QSoundState.PAUSED)
                || null == getPlayer()) {
            log.error(strings[7] + state);
            return;
        }

        // Both PLAYING and PAUSED are accepted. The player is closed and dropped, so the next
        // getPlayer builds a fresh one from source.
        state = QSoundState.STOPPED;
        notifyListeners(new QSoundEvent(this, state));

        getPlayer().close();
        player = null;

    }

    public void stopRecording() {
        if (state != QSoundState.RECORDING) {
            log.error(strings[8] + state);
            return;
        }

        state = QSoundState.STOPPED;
        notifyListeners(new QSoundEvent(this, state));

        getRecorder().stop();
        // The recorded clip replaces the source, but length is not updated, so getLength keeps the
        // old count until setSource is called.
        source = getRecorder().toSoundClip();
        recorder = null;
    }

    public void seek(int position) {
        // Outside PLAYING or PAUSED, the seek is ignored without a log.
        if ((state == QSoundState.PLAYING || state == QSoundState.PAUSED)
                && null != getPlayer()) {
            getPlayer().seekTo(position);
        }
    }

    public AudioRecorder getRecorder() {
        if (null == recorder) {
            // Each new recorder uses the static format; a new one is made after every
            // stopRecording.
            recorder = new AudioRecorder(format);
        }

        return recorder;
    }

    public Player2 getPlayer() {
        if (null == player && null != source) {
            // ClipPlayer is tried first and LinePlayer second. If both throw, player stays null
            // and callers get null; each failure is logged at debug level.
            try {
                this.player = new ClipPlayer(source);
            } catch (Exception e) {
                log.debug(strings[6] + e.getMessage());

                try {
                    this.player = new LinePlayer(source);
                } catch (Exception e2) {
                    log.debug(strings[5] + e2.getMessage());
                }
            }
        }

        return player;
    }

    static {
        // 16-bit samples take 2 bytes, so the frame size is channels * 2 (e.g. 2 bytes for one
        // channel), and the frame rate equals the sample rate.
        format = new javax.sound.sampled.AudioFormat(Mp3FormatHandler.mp3Encoding,
                AudioQuality.MONO_44100.getFormat().getSampleRate(),
                16,
                AudioQuality.MONO_44100.getFormat().getChannels(),
                AudioQuality.MONO_44100.getFormat().getChannels() * 2,
                AudioQuality.MONO_44100.getFormat().getSampleRate(), SoundClip.bigEndian);
    }

    /** Prepares an obfuscated literal for decoding. */
    private static char[] prepareChars(String s) {
        // Only a one-character input is changed: it is XORed with 0x5a, the key decodeChars uses
        // at indices 4, 9 and so on.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /** Decodes an obfuscated literal. */
    private static String decodeChars(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index mod 5, e.g. index 0 with
        // 0x77 and index 7 with 0x1a.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x77; break;
                case 1: chars[i] ^= 0x03; break;
                case 2: chars[i] ^= 0x1a; break;
                case 3: chars[i] ^= 0x7b; break;
                default: chars[i] ^= 0x5a; break;
            }
        }
        return new String(chars).intern();
    }

    public long getLength() {
        if (null != source) {
            return length;
        }
        return 0;
    }

    public int getBufferSize() {

        // Returns 3 when no value is stored under the key.
        return XmlPreferences.getInstance().getIntOrDefault(bufferSizeKey, 3);
    }

    public void setBufferSize(int bufferSize) {
        XmlPreferences.getInstance().setInt(bufferSizeKey, bufferSize);
    }

    /**
     * Messages are read by fixed index: 0 start/finish recording, 1–2 pause, 3–4 play, 5–6 player
     * creation, 7 stopPlayback, 8 stopRecording, 9 onError. Reordering the entries changes which
     * message each log call prints.
     */
    private static final String[] strings = new String[] { decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")),

    decodeChars(prepareChars("")) };
}
