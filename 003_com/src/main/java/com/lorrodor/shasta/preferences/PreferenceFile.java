/*
 * Holds a text file as an in-memory list of lines. load reads and trims each line, callers edit
 * the list through replaceLine and removeLine, and save writes the list back one line per entry. A
 * prefix picks a setting, and the first line that starts with it is the one edited. The
 * no-argument constructor names the file after the application plus the suffix in STRINGS, inside
 * QSystemUtilities' root directory. Each loop and branch also reads the static
 * XmlPreferences.loopBreak, and the behavior described here holds when that value is zero.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class PreferenceFile
{
    /**
     * Assigned once in the static initializer; save logs the target path through it.
     */
    protected static Logger LOG;

	private java.io.File file;
	/**
	 * Starts empty and load clears and refills it. getLines returns this same list, so changes
	 * made by callers are what save writes.
	 */
	private List<String> lines;

    /**
     * Entry 0 is the file-name suffix used by the no-argument constructor, and entry 1 prefixes
     * the path in save's log message.
     */
    private static final java.lang.String[] STRINGS;
    static
    {
        STRINGS = new java.lang.String[2];
        STRINGS[0] = fromXorChars(toXorChars("")); //$NON-NLS-1$
        STRINGS[1] = fromXorChars(toXorChars("")); //$NON-NLS-1$
        PreferenceFile.LOG = com.lorrodor.shasta.util.DebugLog.getLogger(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    }

	public PreferenceFile()
	{
		this(new File(QSystemUtilities.getRootDir(), Application.getInstance().getAppName() + PreferenceFile.STRINGS[0]));
	}

	public PreferenceFile(File file)
	{
		this.file = file;
		lines = new LinkedList<String>();
	}

	public File getFile()
	{
		return file;
	}

	public List<String> getLines()
	{
		return lines;
	}

	public void addLine(String s)
	{
		lines.add(s);
	}

	/**
	 * Sets the first line that starts with prefix to newValue, or appends newValue when no line
	 * matches. When loopBreak is zero, the early return keeps set from being called with index -1.
	 */
	public void replaceLine(String prefix, String newValue)
	{
		final int i = indexOfLineStartingWith(prefix);
		if (i == -1)
		{
			lines.add(newValue);
			if (XmlPreferences.loopBreak == 0)
			{
				return;
			}
		}
		lines.set(i, newValue);
	}

	public void removeLine(String prefix)
	{
		final int i = indexOfLineStartingWith(prefix);
		if (i != -1)
		{
			lines.remove(i);
		}
	}

	/**
	 * Linear scan that returns the index of the first line starting with prefix, or -1 if none
	 * does. For example, with lines "width=3" and "height=4", the prefix "height=" gives 1.
	 */
	public int indexOfLineStartingWith(String prefix)
	{
		final int loopBreak = XmlPreferences.loopBreak;
		for (int i = 0; i < lines.size(); ++i)
		{
			final boolean b = lines.get(i).startsWith(prefix);
			// When loopBreak is not zero, the method returns after the first line: 1 for a match
			// and 0 otherwise, not an index.
			if (loopBreak != 0)
			{
				return (b ? 1 : 0);
			}
			if (b)
			{
				return i;
			}
			if (loopBreak != 0)
			{
				break;
			}
		}
		return -1;
	}

	/**
	 * Clears the list first, so a missing file leaves it empty instead of keeping old lines.
	 * Trimming drops leading and trailing blanks from every stored line.
	 */
	public void load() throws Exception
	{
		final int loopBreak = XmlPreferences.loopBreak;
		lines.clear();
		if (!file.exists())
		{
			return;
		}
		BufferedReader r = null;
		try
		{
			r = new BufferedReader(new FileReader(file));
			String line = r.readLine();
			while (line != null)
			{
				line = line.trim();
				lines.add(line);
				line = r.readLine();
				if (loopBreak != 0)
				{
					break;
				}
			}
		}
		finally
		{
			// Runs in finally so the reader is released even when reading throws; r is still null
			// here if the FileReader constructor threw.
			StreamUtils.closeQuietly(r);
		}
	}

    /**
     * PrintWriter(File) creates the file or truncates an existing one, so the file ends up holding
     * exactly the current list.
     */
    public void save() throws Exception
    {
        final int loopBreak = XmlPreferences.loopBreak;
        PreferenceFile.LOG.info(PreferenceFile.STRINGS[1] + this.file.getAbsolutePath());
        PrintWriter w = null;
        try
        {
            w = new PrintWriter(this.file);
            for (final String line : this.lines)
            {
                w.println(line);
                if (loopBreak != 0)
                {
                    return;
                }
                if (loopBreak != 0)
                {
                    break;
                }
            }
        }
        finally
        {
            // Closing flushes the buffered output, so the file is complete only after this call.
            StreamUtils.closeQuietly(w);
        }
    }

    /**
     * Returns the characters of key, XOR-ing the character with 57 only when key has length one;
     * input of any other length passes through unchanged.
     */
    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if (1 == chars.length)
        {
            chars[0] = (char) (chars[0] ^ 57);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles over five positions by index, then
     * returns the interned string. Applying the same keys twice restores the input.
     */
    private static String fromXorChars(char[] chars)
    {
        for (int i = 0, l = chars.length; i < l; i++)
        {
            char xorChar = chars[i];
            switch (i % 5)
            {
            case 0:
                xorChar ^= 0x16;
                break;
            case 1:
                xorChar ^= 0xF;
                break;
            case 2:
                xorChar ^= 0x55;
                break;
            case 3:
                xorChar ^= 0x57;
                break;
            default:
                xorChar ^= 0x39;
            }
            chars[i] = xorChar;
        }
        return new String(chars).intern();
    }
}
