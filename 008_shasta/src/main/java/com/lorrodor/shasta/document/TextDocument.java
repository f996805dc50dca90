/*
 * Holds a plain-text document whose text is read from its file on first use and written in the
 * charset named by strings[1]. getText loads lazily through readFile and readStream. setFile loads
 * the text before the file changes. save opens the file and delegates to saveStream, which writes
 * the current text. close drops the text, so the next getText reads the file again.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;

public class TextDocument extends AbstractDocument2
{
	private static Logger log; 

	// load on demand
	private String text = null;

	public TextDocument()
	{
		super();
	}

	public DocumentType getType()
    {
		return PlaceholderImage.INSTANCE;
    }

	/**
	 * Test for equality
	 */
	public boolean equals(Object obj)
	{
		if (super.equals(obj))
		{
			return true;
		}
        else if (obj != null && obj.getClass() == getClass())
		{
			TextDocument str = (TextDocument) obj;
			// Equality falls back to comparing the full text, which may read both documents'
			// files.
			return (getText().equals(str.getText()));
		}
        return false;
	}

	public Object clone()
	{
		TextDocument gifDoc = (TextDocument) super.clone();
		return gifDoc;
	}

	public void setFile(File file)
    {
        File old = getFile();
        if (old != null && !old.equals(file) && old.exists())
        {
            // Loads the text from the old file before switching, so the content stays in memory
            // when the document moves or is detached.
            getText();
        }
		super.setFile(file);
    }

	public void loadFile(Task task, File file)
        throws Exception
    {
        super.loadFile(task, file);
        readFile(file);
    }
        
	public void loadStream(Task task, InputStream in)
        throws Exception
    {
        super.loadStream(task, in);
        readStream(in);
    }
    
    private void readFile(File file)
        throws Exception
    {
        BufferedInputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(file));
            readStream(in);
        }
        finally
        {
            IoUtils.closeQuietly(in);
        }
    }
    
    private void readStream(InputStream in)
        throws Exception
    {
		StringBuffer buf = new StringBuffer();
		// Lines are rejoined with the separator from the system property named by strings[2],
		// whatever terminators the input used. Example: with a separator of \n, the input a\r\nb
		// becomes a\nb\n, because a separator follows every line, the last one included.
		String newLine = System.getProperty(strings[2]);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[1]));
		String line;
		while ((line = reader.readLine()) != null)
        {
			buf.append(line).append(newLine);
        }
		// Replaces any earlier text. The reader itself is not closed here; readFile closes the
		// underlying stream.
		text = buf.toString();
    }
    
	/**
	 * Writes the text to the disk
	 */
    public void save(Task task)
			throws Exception
    {
		BufferedOutputStream out = null;
		try
        {
	        out = new BufferedOutputStream(new FileOutputStream(getFile()));
	        saveStream(task, out);
        }
		finally
        {
            IoUtils.closeQuietly(out);
        }
    }

	/**
	 * Writes the text to a stream
	 */
    public void saveStream(Task task, OutputStream out)
			throws Exception
    {
		String content = getText();
		// The same charset is used for reading and writing. The writer is flushed but not closed,
		// so the caller's stream stays open; save closes it.
		OutputStreamWriter writer = new OutputStreamWriter(out, strings[1]);
		writer.write(content);
		writer.flush();
        super.saveStream(task, out);
    }

    public void close()
    {
    	super.close();
        text = null;
    }

	public void setText(String text)
	{
		// Text set here is written by the next save; setting null makes getText read the file
		// again.
		this.text = text;
	}

    public String getText()
    {
    	// Read failures, including a missing file, are logged with the absolute path and rethrown
    	// as WrappedException.
    	if (text == null)
        {
			// reads content on demand
			try
            {
				this.readFile(this.getFile());
			}
			catch (Exception e)
            {
				log.error(strings[0] + getFile().getAbsolutePath(), e);
				throw new WrappedException(e);
			}
		}
		return text;
    }
    private static final String[] strings;

    static
    {
        String[] values = new String[3];
        String temp = com.lorrodor.shasta.document.TextDocument.decodeString(com.lorrodor.shasta.document.TextDocument.decodeChars(""));
        values[0] = temp.intern();
        temp = com.lorrodor.shasta.document.TextDocument.decodeString(com.lorrodor.shasta.document.TextDocument.decodeChars(""));
        values[1] = temp.intern();
        temp = com.lorrodor.shasta.document.TextDocument.decodeString(com.lorrodor.shasta.document.TextDocument.decodeChars(""));
        values[2] = temp.intern();
        strings = values;
        // The logger is created only after the message strings are in place.
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    private static char[] decodeChars(String string) {
        char[] value = string.toCharArray();
        // A one-character input gets one extra XOR with a fixed constant before decodeString
        // applies its own.
        if (value.length == 1) {
            value[0] ^= 37;
        }
        return value;
    }

    private static String decodeString(char[] value)
    {
        for (int i = 0, max = value.length; i < max; i ++)
        {
            // Each character is XORed in place with one of five constants picked by its index
            // modulo 5, and the result is interned.
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)0x2e : (i % 5 == 1 ? (char)0x39 : (i % 5 == 2 ? (char)0x58 : (i % 5 == 3 ? (char)0x01 : (char)0x25)))));
        }
        return new String(value).intern();
    }
}
