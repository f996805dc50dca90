/*
 * Represents an immutable progress notification whose kind, optional message and start and stop
 * times are fixed in the constructor, with the ResourceDownloader as the EventObject source. The
 * two shorter constructors chain into the full one, filling in a null message and zero times.
 * toString joins a fixed prefix, a label for the kind, the stop time, the start time and the
 * message, each separated by fixed text pieces.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
    /**
     * Both times are stored exactly as passed, with no unit conversion or ordering check; they are
     * 0 when either shorter constructor is used.
     */
    private long stopTime;
    private long startTime;
    /**
     * Kind codes 0 to 3; toString compares the kind field against these literal values.
     */
    public final static int KIND_START = 0;
    public final static int KIND_PROGRESS = 1;
    public final static int KIND_FINISH = 2;
    public final static int KIND_CANCEL = 3;
    private int kind;
    private String message;
    /**
     * Eight text pieces used only by toString: index 0 is the prefix, indices 2, 5, 3 and 7 are
     * the labels for kinds 0, 1, 2 and 3, index 6 goes before the stop time, index 4 before the
     * start time and index 1 before the message.
     */
    private static final String[] strings;
    static  {
        // Each of the eight entries is produced by the same pass: every char is XORed with a key
        // chosen by its position modulo 5, then the result is interned and stored at the next
        // index.
        String[] _tmp = new String[8];
        char[] _cchars = "".toCharArray();
        int _len = _cchars.length;
        char[] _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        String _s = new String(_tmp1);
        _tmp[0] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[1] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[2] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[3] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[4] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[5] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[6] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^127);
                    break;
                case 1: _tmp1[_i] = (char)(_v^16);
                    break;
                case 2: _tmp1[_i] = (char)(_v^40);
                    break;
                case 3: _tmp1[_i] = (char)(_v^73);
                    break;
                default: _tmp1[_i] = (char)(_v^37);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[7] = _s.intern();
        strings= _tmp;
    }
    /**
     * Passes a null message, which toString later prints as "null".
     */
    public ProgressEvent(ResourceDownloader downloader, int _kind) {
        this(downloader, _kind,  null);
    }

    /**
     * Sets both times to 0, so toString shows 0 for each of them.
     */
    public ProgressEvent(ResourceDownloader downloader, int _kind, String _message) {
        this(downloader, _kind, _message, 0, 0);
    }

    /**
     * EventObject rejects a null downloader with IllegalArgumentException; kind is not
     * range-checked, and a stop time earlier than the start time is accepted.
     */
    public ProgressEvent(ResourceDownloader downloader, int _kind, String _message, long _startTime, long _stopTime) {
        super(downloader);
        kind = _kind;
        message = _message;
        stopTime = _stopTime;
        startTime = _startTime;
    }

    public final int getKind() {
        return kind;
    }

    public final String getMessage() {
        return message;
    }

    public final long getStopTime() {
        return stopTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Example: new ProgressEvent(d, 2, "done", 100, 250) gives strings[0] + strings[3] +
     * strings[6] + "250" + strings[4] + "100" + strings[1] + "done"; the stop time is printed
     * before the start time.
     */
    public String toString() {
        int mode = LoggerFactory.stopFlag;
        StringBuffer out = new StringBuffer();
        out.append(strings[0]);
        // With stopFlag 0, the first match leaves the block; otherwise the remaining tests still
        // run, but because kind equals at most one of 0 to 3, only one label can be appended.
        kinds: {
            if (kind == 0) {
                out.append(strings[2]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 1) {
                out.append(strings[5]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 2) {
                out.append(strings[3]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 3) {
                out.append(strings[7]);
            }
        }
        out.append(strings[6]);
        out.append(stopTime);
        out.append(strings[4]);
        out.append(startTime);
        out.append(strings[1]);
        // StringBuffer.append(String) writes a null message as "null".
        out.append(message);
        return out.toString();
    }

}
