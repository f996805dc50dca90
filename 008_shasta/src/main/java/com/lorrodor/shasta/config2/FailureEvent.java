/*
 * Represents a failure notification that carries a kind code, an optional exception and an
 * optional UpdateInfo, with the UpdateChecker that raised it as the EventObject source. The
 * constructor takes only the source, so kind, error and result are filled in later through
 * setters, and a listener may find error or result still null. toString builds a one-line
 * description from a fixed prefix, a label chosen by the kind and, when an exception is present, a
 * separator followed by its message.
 */
package com.lorrodor.shasta.config2;


import com.lorrodor.shasta.update.UpdateInfo;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.EventObject;

public class FailureEvent extends EventObject {

    /**
     * Kind codes 0 to 3; toString compares the kind field against these literal values to pick its
     * label.
     */
    public final static int KIND_ERROR = 0;

    public final static int KIND_WARNING = 1;

    public final static int KIND_NOTICE = 2;

    public final static int KIND_FATAL = 3;

    /**
     * Starts at 0, which equals KIND_ERROR, so an event whose kind is never set prints with the
     * error label.
     */
    private int kind = 0;

    private Exception error;

    private UpdateInfo result;

    /**
     * Six text pieces used only by toString: index 3 is the prefix, indices 5, 4, 0 and 2 are the
     * labels for kinds 0, 1, 2 and 3, and index 1 goes before the exception message.
     */
    private static final String[] strings;

    static  {
        // Each of the six entries is built the same way: every char is XORed with a key chosen by
        // its position modulo 5, then the result is interned and stored at the next index.
        String[] _tmp = new String[6];
        char[] _cchars = "".toCharArray();
        int _len = _cchars.length;
        char[] _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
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
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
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
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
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
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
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
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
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
                case 0: _tmp1[_i] = (char)(_v^60);
                    break;
                case 1: _tmp1[_i] = (char)(_v^19);
                    break;
                case 2: _tmp1[_i] = (char)(_v^11);
                    break;
                case 3: _tmp1[_i] = (char)(_v^65);
                    break;
                default: _tmp1[_i] = (char)(_v^75);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[5] = _s.intern();
        strings= _tmp;
    }

    /**
     * The argument becomes the source returned by getSource; EventObject throws
     * IllegalArgumentException for a null source.
     */
    public FailureEvent(UpdateChecker downloader) {
        super(downloader);
    }

    public final int getKind() {
        return kind;
    }

    /**
     * No range check, so a value outside 0 to 3 is stored as given and toString then appends no
     * kind label.
     */
    public final void setKind(int _kind) {
        kind = _kind;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception exception) {
        error = exception;
    }

    public UpdateInfo getResult() {
        return result;
    }

    public void setResult(UpdateInfo rec) {
        result = rec;
    }

    /**
     * Example: kind 1 with an exception whose message is "timeout" yields strings[3] + strings[4]
     * + strings[1] + "timeout"; with no exception only the prefix and the label are returned.
     */
    public String toString() {
        int mode = LoggerFactory.stopFlag;
        StringBuffer out = new StringBuffer();
        out.append(strings[3]);
        // With stopFlag 0, the first matching test leaves the block; otherwise the later tests
        // still run, but since kind can equal only one of 0 to 3, at most one label is appended
        // either way.
        kinds: {
            if (kind == 0) {
                out.append(strings[5]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 1) {
                out.append(strings[4]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 2) {
                out.append(strings[0]);
                if (mode == 0)
                    break kinds;
            }
            if (kind == 3) {
                out.append(strings[2]);
            }
        }
        if (error != null) {
            // A null message is appended as the text "null" by StringBuilder.
            String msg = error.getMessage();
            out.append((new StringBuilder()).append(strings[1]).append(msg).toString());
        }
        return out.toString();
    }

}
