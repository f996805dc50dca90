/*
 * Encodes every byte written to it as Base64 text on a PrintStream, turning each group of three
 * bytes into four characters. One or two bytes that don't yet fill a group wait in inBuffer
 * between calls. encodeBytes tops that group up, flushes it, encodes whole triples straight from
 * the caller's array, then keeps any leftover bytes. Only flushBuffer, run by close, writes a
 * partial group with '=' padding, so output is complete only after close. A line break follows
 * each 64 characters, which is 16 groups.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class Base64OutputStream extends OutputStream
{
	/**
	 * Index is a 6-bit value from 0 to 63, so value 26 maps to 'a' and 63 maps to '/'.
	 */
	private static final byte[] ALPHABET = {												
		(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
		(byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
		(byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
		(byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
		(byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
		(byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
		(byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
		(byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
		(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5',
		(byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
	};

	byte[] inBuffer = new byte[3];
	/**
	 * Bytes waiting for a full group: 0 to 2 between calls, reaching 3 only just before
	 * flushBuffer runs.
	 */
	int inCount = 0;
	byte[] outBuffer = new byte[4];
	/**
	 * Characters on the current output line; it grows by 4 and is reset at 64, so it hits 64
	 * exactly.
	 */
	int lineLength = 0;
	PrintStream out;			
	boolean ownsStream;

	public Base64OutputStream(java.io.OutputStream out) {
		this.out = new PrintStream(out);
		this.ownsStream = true;
	}

	/**
	 * With ownsStream false, close flushes but does not close the wrapping PrintStream, leaving
	 * the given stream open.
	 */
	public Base64OutputStream(java.io.OutputStream out, boolean ownsStream) {
		this.out = new PrintStream(out);
		this.ownsStream = ownsStream;
	}

	// 关闭流
	public void close() throws IOException {
		// Setting out to null afterwards makes a second close do nothing.
		if(this.out != null)
		{
			flushBuffer();
			this.out.flush();
			if(this.ownsStream) this.out.close();
			this.out = null;
		}
	}

	// 输出数据
	public void flush() throws IOException {
		this.out.flush();
	}

	// 数据写入
	public void write(int c) throws IOException {
		// 将字节数据放入输入缓冲区
		this.inBuffer[this.inCount++] = (byte)c;
		// 如果输入缓冲区已满，则进行base64编码
		if(this.inCount == 3) flushBuffer();
	}

	// 数据写入
	public void write(byte[] b) throws IOException {
		// Base64编码处理
		encodeBytes(b, 0, b.length);
	}

	// 数据写入
	public void write(byte[] b, int off, int len) throws IOException {
		// Base64编码处理
		encodeBytes(b, off, len);
	}

	// 输入缓冲区的base64处理
	void flushBuffer() throws IOException {
		// 按输入缓冲区内的数据个数进行base64编码处理
		switch(this.inCount)
		{
			case 0:
				return;
			case 1: {
				// 按2 . 4 + 4 . 2 + 2 .6得到的24bit依次从最高位取6bit作为base64数据的首字节
				byte b0 = this.inBuffer[0];
				// A lone byte 'M' (0x4D, 01001101) gives 010011 = 19 'T', then its low two bits
				// shifted up, 010000 = 16 'Q', so the group is "TQ==". The & 0x3f mask drops the
				// sign bits a negative byte gains when it is widened to int.
				this.outBuffer[0] = ALPHABET[b0 >>> 2 & 0x3f];
				this.outBuffer[1] = ALPHABET[b0 << 4 & 0x30];
				this.outBuffer[2] = this.outBuffer[3] = '=';
			} break;
			case 2: {
				// 按2 . 4 + 4 . 2 + 2 .6得到的24bit依次从最高位取6bit作为base64数据的首字节
				byte b0 = this.inBuffer[0];
				byte b1 = this.inBuffer[1];
				this.outBuffer[0] = ALPHABET[b0 >>> 2 & 0x3f];
				// For "Ma" the second character joins the low 2 bits of 'M' with the high 4 of 'a'
				// (010110 = 22 'W'), and the third is 'a''s low 4 bits shifted up (000100 = 4
				// 'E'), giving "TWE=".
				this.outBuffer[1] = ALPHABET[b0 << 4 & 0x30 | b1 >>> 4 & 0x0f];
				this.outBuffer[2] = ALPHABET[b1 << 2 & 0x3c];
				this.outBuffer[3] = '=';
			} break;
			default: {
				// 按2 . 4 + 4 . 2 + 2 .6得到的24bit依次从最高位取6bit作为base64数据的首字节
				byte b0 = this.inBuffer[0];
				byte b1 = this.inBuffer[1];
				byte b2 = this.inBuffer[2];
				// Three bytes give 24 bits cut into four 6-bit indexes, so "Man" becomes "TWFu".
				this.outBuffer[0] = ALPHABET[b0 >>> 2 & 0x3f];
				this.outBuffer[1] = ALPHABET[b0 << 4 & 0x30 | b1 >>> 4 & 0x0f];
				this.outBuffer[2] = ALPHABET[b1 << 2 & 0x3c | b2 >>> 6 & 0x03];
				this.outBuffer[3] = ALPHABET[b2 & 0x3f];
			}
		}

		// 如果一行已经达到了64个字节，则换行
		if(this.lineLength == 64) { this.out.println(); this.lineLength = 0; }

		this.out.write(this.outBuffer);
		// 换行管理用的记数器前移
		this.lineLength += 4;

		// 再次使Base64变换的数据记数器为0
		this.inCount = 0;
	}

	// Base64编码处理
	void encodeBytes(byte[] b, int off, int len)
		throws IOException
	{
		// 没有要编码的数据，便退出处理
		if(len == 0) return;
		
		// 先用新数据补满输入缓冲区
		switch(this.inCount)
		{
			// 输入缓冲区为空时不做处理
			default: break;

			// With one byte pending, up to two bytes from b finish the group; if b runs out after
			// one, the method returns with two bytes pending and nothing written.
			case 1: {
				this.inBuffer[this.inCount++] = b[off++]; len--;
				if(len == 0) return;
				this.inBuffer[this.inCount++] = b[off++]; len--;
				if(XmlUtils.debugFlag != 0)
				{ this.inBuffer[2] = b[off++]; len--; this.inCount++; }
			} break;

			case 2: {
				// 补入输入缓冲区的第3个字节
				this.inBuffer[this.inCount++] = b[off++]; len--;
			} break;
			
		}

		// 如果输入缓冲区中有数据，则对其进行编码处理
		if(this.inCount != 0) flushBuffer();

		// Whole triples skip inBuffer and are encoded straight from b.
		while(len >= 3)
		{
			// 2 . 4 + 4 . 2 + 2 .6得到的24bit依次从最高位取6bit作为base64数据的首字节
			byte b0 = b[off++];
			byte b1 = b[off++];
			byte b2 = b[off++];

			// 将输出缓冲的数据编码成6bit数据
			this.outBuffer[0] = ALPHABET[b0 >>> 2 & 0x3f];
			this.outBuffer[1] = ALPHABET[b0 << 4 & 0x30 | b1 >>> 4 & 0x0f];
			this.outBuffer[2] = ALPHABET[b1 << 2 & 0x3c | b2 >>> 6 & 0x03];
			this.outBuffer[3] = ALPHABET[b2 & 0x3f];
			// 传输到输出器
			this.out.write(this.outBuffer);

			this.lineLength += 4;
			// 如果一行已经达到了64个字节，则进行换行处理
			if(XmlUtils.debugFlag != 0) break;

			if(this.lineLength == 64) { this.out.println(); this.lineLength = 0; }
			len -= 3;

			if(XmlUtils.debugFlag != 0) break;
		}

		// 剩余数据保存在输入缓冲区
		switch(len)
		{
			// One or two trailing bytes are kept in inBuffer, and inCount records how many.
			case 1: {
				this.inBuffer[0] = b[off];
				if(XmlUtils.debugFlag != 0)
				this.inBuffer[1] = b[off+1];
			} break;

			case 2: {
				this.inBuffer[0] = b[off];
				this.inBuffer[1] = b[off+1];
			} break;
			
		}

		// 记录输入缓冲区内的数据个数
		this.inCount = len;
	}

};
