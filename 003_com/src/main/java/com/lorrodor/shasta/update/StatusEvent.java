package com.lorrodor.shasta.update;

import java.util.EventObject;

/**
 * Event carrying a status type, a message and two time values.
 */
public class StatusEvent extends EventObject {

    /**
     * Information or normal status.
     */
    public static final int TYPE_INFO = 0;

    /**
     * Warning status.
     */
    public static final int TYPE_WARNING = 1;

    /**
     * Error status.
     */
    public static final int TYPE_ERROR = 2;

    /**
     * Fatal error status.
     */
    public static final int TYPE_FATAL = 3;

    /**
     * Create a new status event that includes a reference to the
     * object that fired the event and the type of this event.
     *
     * @param source The object that fired the event.
     * @param type   The type of status event.
     */
    public StatusEvent(Updater source, int type) {
        this(source, type, null);
    }

    /**
     * Create a new status event that includes a reference to the
     * object that fired the event, the type of this event and an
     * associated message.
     *
     * @param source  The object that fired the event.
     * @param type    The type of status event.
     * @param message The message associated with this event.
     */
    public StatusEvent(Updater source, int type, String message) {
        this(source, type, message, 0L, 0L);
    }

    /**
     * Create a new status event that includes a reference to the
     * object that fired the event, the type of this event, an associated
     * message, end time and start time.
     *
     * @param source  The object that fired the event.
     * @param type    The type of status event.
     * @param message The message associated with this event.
     * @param end     The end time of this event.
     * @param start   The start time of this event.
     */
    public StatusEvent(Updater source, int type, String message, long end,
        long start) {
        super(source);
        this.type = type;
        this.message = message;
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * Get the type of this event.
     *
     * @return int The type of this event.
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Get the message associated with this event.
     *
     * @return String The message associated with this event.
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * Get the start time of this event.
     *
     * @return long The start time of this event.
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Get the end time of this event.
     *
     * @return long The end time of this event.
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * Get the string representation of this event.
     *
     * @return String The string representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[5]);
        if ((type == TYPE_INFO))
            buf.append(strings[7]);
        else if ((type == TYPE_WARNING))
            buf.append(strings[4]);
        else if ((type == TYPE_ERROR))
            buf.append(strings[3]);
        else if ((type == TYPE_FATAL))
            buf.append(strings[2]);
        buf.append(strings[0]);
        buf.append(startTime);
        buf.append(strings[1]);
        buf.append(endTime);
        buf.append(strings[6]);
        buf.append(message);
        return buf.toString();
    }

    private int type;
    private String message;
    private long startTime;
    private long endTime;

    private static final String[] strings;
    static {
        String[] s = new java.lang.String[8];
        strings = s;
        int v = 0;
        char[] data = "".toCharArray();
        int l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        String s1 = new String(data).intern();

        s[v] = s1;
        v = 1;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 2;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 3;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 4;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 5;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 6;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
        v = 7;
        data = "".toCharArray();
        l = data.length;
        for (int i = 0; i < l; i++) {
            int c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x2a;
                    break;
                case 1:
                    c ^= 0x0b;
                    break;
                case 2:
                    c ^= 0x32;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x32;
                    break;
            }
            data[i] = (char) c;
        }
        s1 = new String(data).intern();

        s[v] = s1;
    }

}
