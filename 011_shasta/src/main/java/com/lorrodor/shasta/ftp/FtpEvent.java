/*
 * Carries one event from an FtpSession: a kind code from the KIND_ constants, plus position,
 * length, name, value, timing and error fields that callers fill through setters. The owner
 * accessors reach the session's config through the event source. toString formats every field with
 * label strings built at class load by passing each constant through xorToChars and then
 * xorDecode. toString looks up typeNames by the kind code, so that code must stay inside the
 * table.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.action.BaseAction;

import java.util.EventObject;

public class FtpEvent extends EventObject
{
   /**
    * Label pieces that toString places between fields. The indices there are not in order, so
    * moving an entry changes which label comes before which field.
    */
   private static String[] fragments = {
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        };

    public static final int KIND_OPENED = 0;
    public static final int KIND_READING = 1;
    public static final int KIND_WRITTEN = 2;
    public static final int KIND_SEEKING = 3;
    public static final int KIND_CLOSED = 4;
    public static final int KIND_FAILED = 5;
    public static final int KIND_RETRYING = 6;
    public static final int KIND_PAUSED = 7;
    public static final int KIND_RESUMED = 8;
    public static final int KIND_ABORTED = 9;
    public static final int KIND_FINISHED = 10;

    /**
     * Holds one name per KIND_ constant, indexed by the kind value: entry 0 goes with KIND_OPENED
     * and entry 10 with KIND_FINISHED. Adding a kind needs a matching entry here.
     */
    private static final String[] typeNames = {
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
    };

    private int type;
    private int position;
    private int length;
    private String name;
    private String value;
    private long startTime;
    private long endTime;
    /**
     * Stored as given; nothing here derives it from startTime and endTime, so callers keep the
     * three consistent.
     */
    private long elapsed;
    private Exception error;

    public FtpEvent(FtpSession owner, int type)
    {
        super(owner);

        this.type = type;
    }

    /**
     * Copies every field of ev and shares its name, value and error references. It keeps the same
     * source, so getOwner still returns the original session.
     */
    public FtpEvent(FtpEvent ev)
    {
        super(ev.source);

        this.type = ev.type;
        this.position = ev.position;
        this.length = ev.length;
        this.name = ev.name;
        this.value = ev.value;
        this.startTime = ev.startTime;
        this.endTime = ev.endTime;
        this.elapsed = ev.elapsed;
        this.error = ev.error;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int type)
    {
        // There is no range check here. A type outside 0 to 10 is accepted until toString indexes
        // typeNames and throws ArrayIndexOutOfBoundsException.
        this.type = type;
    }

    public final FtpSession getOwner()
    {
        // Both constructors take their source from an FtpSession, so this cast holds for events
        // built here.
        return (FtpSession)getSource();
    }

    public final String getOwnerName()
    {
        // Returns the host from the owner's config, not a field of this event. getOwnerId likewise
        // returns the port and getOwnerTitle the user.
        return getOwner().getConfig().getHost();
    }

    public final int getOwnerId()
    {
        return getOwner().getConfig().getPort();
    }

    public final String getOwnerTitle()
    {
        return getOwner().getConfig().getUser();
    }

    public final String getOwnerPath()
    {
        return getOwner().getConfig().getPath();
    }

    public int getPosition()
    {
        return this.position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getLength()
    {
        return this.length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getElapsed()
    {
        return this.elapsed;
    }

    public void setElapsed(long elapsed)
    {
        this.elapsed = elapsed;
    }

    public Exception getError()
    {
        return this.error;
    }

    public void setError(Exception error)
    {
        this.error = error;
    }

    public String toString()
    {
        // Reads the shared counter before the string is built. When BaseAction.bypassEnabled is
        // set, the value stored afterwards is this earlier read plus one.
        int bypass = FtpSession.bypassFlag;
        String s = getClass().getName() + fragments[3] + typeNames[this.type] + fragments[8] + this.position + fragments[7] + this.length + fragments[5] + this.name + fragments[6] + this.value + fragments[2] + this.startTime + fragments[0] + this.endTime + fragments[1] + this.elapsed + fragments[4] + this.error;
        if(BaseAction.bypassEnabled) FtpSession.bypassFlag = bypass + 1;
        return s;
    }

    private static char[] xorToChars(String s)
    {
        // Only a one-character input gets an extra XOR with 'V' before xorDecode runs; other
        // lengths pass through unchanged.
        char[] a = s.toCharArray();
        if(a.length == 1)
            a[0] = (char)(a[0] ^ 'V');
        return a;
    }

    //XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] a)
    {
        int i = 0;
        // Changes the array in place. The key repeats every five characters, so index 7 uses the
        // same key as index 2, which is 40.
        for(int n = a.length; n > i; i++)
        {
            char c;
            switch(i % 5)
            {
                case 0: c = 25; break;
                case 1: c = 96; break;
                case 2: c = 40; break;
                case 3: c = 62; break;
                default: c = 'V'; break;
            }
            a[i] ^= c;
        }

        return new String(a).intern();
    }
}
