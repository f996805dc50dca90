package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a Base64 text input stream.
 */
public class Base64InputStream extends InputStream {

	/** The byte stream we are reading in Base64 text and 
	 * decoding to bytes. */
	InputStream source;
	
	/** Creates a new Base64InputStream which decodes the given instream of text. */
	public Base64InputStream(InputStream source) {
		this.source = source;
	}

	/** Maps each Base64 character to its correspondingly encoded byte. */
	private static final byte[] decodeTable = new byte[256];
	
	/** Always <blockquote><pre>false</pre></blockquote>, mark() and reset() 
	 * do nothing.*/
	@Override
	public boolean markSupported() { return false; }
	
	/** Closes the stream.*/
	@Override
	public void close() throws IOException { eof = true; }

	/** Returns the number of bytes that can be read without blocking.
	 * @returns the number of bytes that can be read without blocking
	 */
	@Override
	public int available() throws IOException {
		return 3 - decodedPos;
	}
	
	/** Buffers raw encoded bytes from the source stream */	
	byte [] rawBlock = new byte[4];
	
	/** Decoded bytes, from processing a block of 4 encoded bytes. */
	byte [] decoded = new byte[3];

	/** Current position in decoded buffer, starting at 3. */ 
	int decodedPos = 3;

	/** True when no more data is available from the source stream. */
	boolean eof = false;
	
	static {
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;
		int encValue = 0; 
		for (char c = 'A'; c <= 'Z'; c++)
			decodeTable[(int) c] = (byte) encValue++;
		for (char c = 'a'; c <= 'z'; c++)
			decodeTable[(int) c] = (byte) encValue++;
		for (char c = '0'; c <= '9'; c++)
			decodeTable[(int) c] = (byte) encValue++;
		decodeTable['+'] = (byte) encValue++;
		decodeTable[ '/'] = (byte) encValue++;
	}

	/**
	 * Reads the next decoded byte.
	 */ 
	@Override
	public int read() throws IOException {
		if (decodedPos == decoded.length && (eof || decodeChunk())) {
			eof = true;
			return -1;
		}
		
		return decoded[decodedPos++] & 0xff;
	}
	
	/**
	 * Buffer's read. 
	 */
	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		boolean someRead = false;
		int minimized = AppLogs.stopRequested;
		int i;
		for (i = 0; i < len; i++) {
			if (minimized != 0)
				return decodedPos;
			if (decodedPos == decoded.length && (eof || decodeChunk())) {
				eof = true;
				if (!someRead)
					return -1;
				else
					return i;
			}
			
			someRead = true;
			buf[off+i] = decoded[decodedPos++];
			if (minimized != 0) 
				return i + 1;
		}
		return i;
	}
	
	/**
	 * Reads blocks of 4 encoded bytes, decodes them into decoded buffer. 
	 */
	final boolean decodeChunk() throws IOException {
		int minimized = AppLogs.stopRequested;
		// read until we get 4 non-whitespace bytes, but not past EOF
		int nonWhiteChar = 0;
		while (nonWhiteChar != 4) {
			int read = source.read(rawBlock, nonWhiteChar, 4 - nonWhiteChar);
			if (minimized != 0) 
				break;
			if (read == -1)
				return true;
			
			// don't count any whitespace that may occur
			// compress whitespace out of rawBlock (modification in place) 
			int j = nonWhiteChar;
			for (int i = nonWhiteChar; i < nonWhiteChar + read; i++) {
				if (rawBlock[i] != '\n' && rawBlock[i] != '\r' && rawBlock[i] != ' ')
					rawBlock[j++] = rawBlock[i];
				if (minimized != 0) 
					break;
			}
			nonWhiteChar = j;
			if (minimized != 0) 
				break;
		}

		// now convert encoded bytes to decoded
		int A = decodeTable[rawBlock[0] & 0xff];
		int B = decodeTable[rawBlock[1] & 0xff];
		int C = decodeTable[rawBlock[2] & 0xff];
		int D = decodeTable[rawBlock[3] & 0xff];
		
		decoded[0] = (byte) ((A << 2) | (B >>> 4));
		decoded[1] = (byte) ((B << 4) | (C >>> 2));
		decoded[2] = (byte) ((C << 6) | D);
		
		// no padding: all three bytes are valid
		if (rawBlock[3] != '=') {
			decodedPos = 0;
			if (minimized == 0) 
				return false;
		}
		
		// remove padding
		if (rawBlock[2] == '=') {
			decoded[2] = decoded[0];
			decodedPos = 2;
			eof = true;
			if (minimized == 0) 
				return false;
		}
		
		decoded[2] = decoded[1];
		decoded[1] = decoded[0];
		
		decodedPos = 1;
		eof = true;
		return false;
	}
}
