/*
 * Holds a byte buffer of frames, each with a one-byte type and a four-byte big-endian length that
 * counts the header itself, and moves one cursor, position, through it for both reading and
 * writing. The write methods append big-endian values and grow the array, and patchLength goes
 * back to fill in a header once the body is written. The scan methods walk from header to header,
 * treating types 5 and 6 as image frames whose body starts with a width and height. decodeFrame
 * and decodeImage place the cursor on a frame and pass its body to decodeInto. Every method sets
 * or advances position, so callers must reposition before each operation.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.PixelImageProducer;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.apache.log4j.Logger;

public final class ChunkReader {
	private static final Logger log;
	public static final int FRAME_TYPE = 5;
	public static final String logTag;
	/**
	 * One type byte plus four length bytes.
	 */
	private final int headerLength = 5;
	/**
	 * Type code of partial frames; full frames use the literal 5, the same as FRAME_TYPE.
	 */
	private final int OTHER_FRAME_TYPE = 6;
	/**
	 * Static totals summed over every instance and never reset here.
	 */
	private static long decodeTimeMillis;
	private static long imageTimeMillis;
	protected int position = 0;
	protected byte[] data;
	/**
	 * Set only in the constructor, so growth by ensureCapacity does not extend the range the scan
	 * loops cover.
	 */
	protected int size;
	private static final String outOfRangeMessage = toDecodedString(toXoredChars(""));

	static {
		logTag = toDecodedString(toXoredChars(""));
		log = LoggerFactory.getLogger(toDecodedString(toXoredChars("")));
	}

	public ChunkReader(byte[] data) {
		this.data = data;
		this.size = data.length;
	}

	public synchronized byte[] getData() {
		return this.data;
	}

	public synchronized int getSize() {
		return this.size;
	}

	public void clear() {
		this.data = null;
		this.data = null;
	}

	/**
	 * Grows when the write would reach the array end, using >= so it grows even on an exact fit:
	 * length 10, position 8, count 2 gives a new length of 14.
	 */
	final synchronized void ensureCapacity(int count) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		if (this.position + count >= this.data.length) {
			byte[] oldData = this.data;
			this.data = new byte[this.data.length + 2 * count];
			for (int i = 0; i < oldData.length; i++) {
				this.data[i] = oldData[i];
				if (interrupted) {
					break;
				}
			}
		}
	}

	final void writeByte(int value) {
		ensureCapacity(1);
		this.data[this.position] = (byte) value;
		this.position += 1;
	}

	/**
	 * High byte first: 0x1234 is stored as 0x12 then 0x34.
	 */
	final void writeShort(int value) {
		ensureCapacity(2);
		this.data[(this.position++)] = (byte) (value >> 8 & 0xFF);
		this.data[(this.position++)] = (byte) (value & 0xFF);
	}

	final void writeInt(int value) {
		ensureCapacity(4);
		this.data[(this.position++)] = (byte) (value >> 24 & 0xFF);
		this.data[(this.position++)] = (byte) (value >> 16 & 0xFF);
		this.data[(this.position++)] = (byte) (value >> 8 & 0xFF);
		this.data[(this.position++)] = (byte) (value & 0xFF);
	}

	/**
	 * Writes exactly headerLength bytes, the layout readFrameType and readFrameLength expect.
	 */
	final void writeHeader(int type, int length) {
		writeByte(type);
		writeInt(length);
	}

	// Rewrites the header at start with the length of everything written since then.
	final void patchLength(int type, int start) {
		// Used by writing a placeholder header at start, then the body, then this call; with a
		// 20-byte body, end is start + 25 and 25 is stored, header included.
		int end = this.position;
		this.position = start;
		writeHeader(type, end - start);
		this.position = end;
	}

	/**
	 * The byte is not masked, so the result is signed, from -128 to 127; with no data it returns 0
	 * and leaves position alone.
	 */
	final synchronized int readByte() {
		if (this.data == null) {
			return 0;
		}
		int value = this.data[this.position];
		this.position += 1;
		return value;
	}

	/**
	 * Masking gives 0 to 65535; there is no bounds check, so reading past the array throws.
	 */
	final synchronized int readShort() {
		return (this.data[(this.position++)] & 0xFF) << 8
				| this.data[(this.position++)] & 0xFF;
	}

	/**
	 * A set top bit makes the result negative.
	 */
	final synchronized int readInt() {
		return (this.data[(this.position++)] & 0xFF) << 24
				| (this.data[(this.position++)] & 0xFF) << 16
				| (this.data[(this.position++)] & 0xFF) << 8
				| this.data[(this.position++)] & 0xFF;
	}

	final int readFrameType() {
		return readByte();
	}

	// Stored length includes the 5-byte header.
	final int readFrameLength() {
		// A stored 25 returns 20, the body size.
		return readInt() - this.headerLength;
	}

	// Clears pixels that are equal in both images, copies the differing ones and returns their count.
	protected int countDiffPixels(PixelImageProducer current,
			PixelImageProducer previous) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		int changed = 0;
		int minY = current.clipY;
		int maxY = current.clipBottom;
		int minX = current.clipX;
		int maxX = current.clipRight;
		int[] currentPixels = current.pixels;
		// Both indexes start at the first clipped pixel, and both images use current's clip
		// coordinates.
		int currentIndex = minY * current.width + minX;
		// Moves from the end of one clipped row to the start of the next: width 100 with clip x
		// from 10 to 30 gives 80.
		int currentSkip = current.width - maxX + minX;
		int[] previousPixels = previous.pixels;
		int previousIndex = minY * previous.width + minX;
		int previousSkip = previous.width - maxX + minX;
		for (int y = minY; y < maxY; y++) {
			if (interrupted) {
				return minX;
			}
			for (int x = minX; x < maxX; x++) {
				if (currentPixels[currentIndex] == previousPixels[previousIndex]) {
					currentPixels[currentIndex] = 0;
				} else {
					// A differing pixel takes previous's value, not its own.
					currentPixels[currentIndex] = previousPixels[previousIndex];
					changed++;
				}
				currentIndex++;
				previousIndex++;
			}
			currentIndex += currentSkip;
			previousIndex += previousSkip;
		}
		return changed;
	}

	// Shrinks the bounds to the smallest rectangle holding non-zero pixels.
	protected final void trimBounds(PixelImageProducer bounds) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		int newTop = bounds.clipY;
		int newLeft = bounds.clipX;
		int newBottom = bounds.clipBottom;
		int newRight = bounds.clipRight;
		int top = newTop;
		int bottom = newBottom;
		int left = newLeft;
		int right = newRight;
		int[] pixels = bounds.pixels;
		boolean found = false;
		int bottomStart = bottom - 1;
		for (int y = top; y < bottom; y++) {
			int row = y * bounds.width;
			if (interrupted) {
				bottomStart = left;
				break;
			}
			for (int x = left; x < right; x++) {
				if (pixels[row + x] != 0) {
					newTop = y;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		found = false;
		int leftStart = left;
		for (int y = bottomStart; y >= top; y--) {
			int row = y * bounds.width;
			if (interrupted) {
				leftStart = right - 1;
				break;
			}
			for (int x = right - 1; x >= left; x--) {
				if (pixels[row + x] != 0) {
					newBottom = y + 1;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		found = false;
		int rightStart = right - 1;
		for (int x = leftStart; x < right; x++) {
			if (interrupted) {
				rightStart = top;
				break;
			}
			for (int y = top; y < bottom; y++) {
				if (pixels[y * bounds.width + x] != 0) {
					newLeft = x;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		found = false;
		for (int x = rightStart; x >= left; x--) {
			if (interrupted) {
				return;
			}
			for (int y = bottom - 1; y >= top; y--) {
				if (pixels[y * bounds.width + x] != 0) {
					newRight = x + 1;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		bounds.setClip(newLeft, newTop, newRight, newBottom);
	}

	/**
	 * Restarts at 0 and returns the offset of the first image frame of the given size, or a value
	 * of at least size when none matches.
	 */
	public int findFrame(int frameWidth, int frameHeight) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		this.position = 0;
		int offset = this.position;
		while (offset < this.size) {
			int type = readFrameType();
			int length = readFrameLength();
			if (interrupted) {
				return type;
			}
			if (type == 5 || type == this.OTHER_FRAME_TYPE) {
				int width = readShort();
				int height = readShort();
				if (width == frameWidth && height == frameHeight) {
					break;
				}
			}
			// The width and height reads moved the cursor, so it goes back to the header; a stored
			// length of 25 gives 20 + 5, so the next frame starts 25 bytes on.
			this.position = offset;
			this.position += length + this.headerLength;
			offset = this.position;
		}
		return offset;
	}

	/**
	 * Skips the frame at start first, so that frame itself is never returned, only a later match.
	 */
	public int findFrameFrom(int start, int frameWidth, int frameHeight) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		this.position = start;
		readFrameType();
		int startLength = readFrameLength();
		// After the header the cursor is at start + 5; adding the body length reaches the next
		// header.
		this.position += startLength;
		int offset = this.position;
		while (offset < this.size) {
			int type = readFrameType();
			int length = readFrameLength();
			if (interrupted) {
				return type;
			}
			if (type == 5 || type == this.OTHER_FRAME_TYPE) {
				int width = readShort();
				int height = readShort();
				if (width == frameWidth && height == frameHeight) {
					break;
				}
			}
			this.position = offset;
			this.position += length + this.headerLength;
			offset = this.position;
		}
		return offset;
	}

	/**
	 * Counts image frames before the one at frameOffset; frames of other types are not counted,
	 * and if no image frame starts there, every image frame is counted.
	 */
	public int countFrames(int frameOffset) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		int count = 0;
		this.position = 0;
		int offset = this.position;
		while (offset < this.size) {
			int type = readFrameType();
			int length = readFrameLength();
			if (interrupted) {
				return type;
			}
			if (type == 5 || type == this.OTHER_FRAME_TYPE) {
				if (offset == frameOffset) {
					break;
				}
				count++;
			}
			this.position = offset;
			this.position += length + this.headerLength;
			offset = this.position;
		}
		return count;
	}

	/**
	 * Finds the zero-based frameIndex-th image frame and returns its offset, or a value of at
	 * least size when there are fewer.
	 */
	int seekFrame(int frameIndex) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		int index = 0;
		this.position = 0;
		int offset = this.position;
		while (offset < this.size) {
			int type = readFrameType();
			int length = readFrameLength();
			if (interrupted) {
				return type;
			}
			if (type == 5 || type == this.OTHER_FRAME_TYPE) {
				if (index == frameIndex) {
					break;
				}
				index++;
			}
			this.position = offset;
			this.position += length + this.headerLength;
			offset = this.position;
		}
		return offset;
	}

	/**
	 * Hands the packed data from the current position to unpackRows without moving the cursor,
	 * then adds the elapsed time to decodeTimeMillis.
	 */
	protected final void decodeInto(PixelImageProducer image, int length) {
		long start = System.currentTimeMillis();
		unpackRows(image.pixels, image.clipWidth, image.clipHeight,
				this.data, this.position, length);
		image.normalizeColors();
		decodeTimeMillis += System.currentTimeMillis() - start;
	}

	private int unpackRows(int[] pixels, int width, int height,
			byte[] source, int offset, int length) {
		return -1;
	}

	protected synchronized PixelImageProducer decodeFrame(
			PixelImageProducer image, int offset) throws Exception {
		// An offset past the data is only logged, and decoding goes on.
		if (offset >= this.size) {
			log.debug(outOfRangeMessage);
		}
		this.position = offset;
		int type = readFrameType();
		int length = readFrameLength();
		int width = readShort();
		int height = readShort();
		if ((image == null)
				|| ((image.clipWidth != width) && (image.clipHeight != height))) {
			image = new PixelImageProducer(width, height);
		}
		switch (type) {
		case 5:
			length -= 8;
			decodeInto(image, length);
			break;
		case 6: {
			// Partial frame: drawn over the frame stored at baseOffset.
			int baseOffset = readInt();
			int top = readShort();
			int left = readShort();
			int bottom = readShort();
			int right = readShort();
			// Width and height take 4 bytes, baseOffset 4 and the four clip values 8, so the
			// packed data begins 16 bytes after the header.
			int headerSize = 16;
			PixelImageProducer base = decodeFrame(null, baseOffset);
			this.position = (offset + this.headerLength + headerSize);
			int dataLength = length - (headerSize + 4);
			// The reads come in the order top, left, bottom, right, but setClip takes left, top,
			// right, bottom; the clip limits decoding to the changed rectangle and is reset to the
			// full frame before the base is merged in.
			image.setClip(left, top, right, bottom);
			decodeInto(image, dataLength);
			image.setClip(0, 0, width, height);
			image.mergeFrom(base);
			break;
		}
		default:
			break;
		}
		return image;
	}

	/**
	 * Returns null when the frame is not of type 5 or 6 or when its width or height is zero.
	 */
	public synchronized BufferedImage decodeImage(int offset) {
		boolean interrupted = (LoggerFactory.stopFlag != 0);
		BufferedImage image = null;
		boolean seek = true;
		// Waits until the requested offset lies within the data.
		while (offset >= this.size) {
			try {
				Thread.sleep(20L);
			} catch (Exception e) {
				if (interrupted) {
					break;
				}
				continue;
			}
			if (interrupted) {
				seek = false;
				break;
			}
		}
		if (seek) {
			this.position = offset;
		}
		int type = readFrameType();
		if ((type == 5) || (type == this.OTHER_FRAME_TYPE)) {
			int length = readFrameLength();
			int width = readShort();
			int height = readShort();
			if ((width != 0) && (height != 0)) {
				long start = System.currentTimeMillis();
				PixelImageProducer frame = new PixelImageProducer(width, height);
				decodeInto(frame, length - 4);
				imageTimeMillis += System.currentTimeMillis() - start;
				// The buffer uses the frame's pixel array as its storage, and the image reads it
				// with the default ARGB color model.
				DataBufferInt buffer = new DataBufferInt(frame.pixels,
						frame.height * frame.width);
				int[] bandMasks = {};
				WritableRaster raster = Raster.createPackedRaster(
						buffer, frame.width, frame.height,
						frame.width, bandMasks, null);
				image = new BufferedImage(ColorModel.getRGBdefault(),
						raster, false, null);
			}
		}
		return image;
	}

	/**
	 * Only a one-character string is changed, by XOR with 0x3C; longer ones come back as they are.
	 */
	private static char[] toXoredChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3C;
		}
		return chars;
	}

	/**
	 * Each character is XORed with one of five keys chosen by index mod 5, so index 5 uses the
	 * same key as index 0; the result is interned.
	 */
	private static String toDecodedString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
