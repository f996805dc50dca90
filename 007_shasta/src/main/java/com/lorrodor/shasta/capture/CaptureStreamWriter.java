package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * An object which writes the binary capture file.
 */
public final class CaptureStreamWriter implements CaptureFlags {

	private static Logger log;

	// Constants specific to the CaptureStreamWriter serialization logic
	// Fixed byte size values for common primitives:
	private static final int INT_BYTES = 4;
	private static final int PAIR_BYTES = 2 * INT_BYTES;
	private static final int CURSOR_FIELDS = 3;
	private static final int MOUSE_FLAGS = 1;
	private static final int TEXT_VERSION = 1;
	private static final int RGB_FIELDS = 5;
	private static final int PNG_FIELDS = 3;
	private static final int SCREENSHOT_FIELDS = 5;
	private static final int MOUSE_WHEEL_FIELDS = 3;

	// Fields
	private final File file;
	private final QCaptureSettings settings;
	private DataOutputStream output = null;

	/**
	 * Initializes a writer object.
	 * 
	 * @param file
	 *            the target file
	 * @param settings
	 *            the desired session settings
	 */
	CaptureStreamWriter(File file, QCaptureSettings settings) {
		this.file = file;
		this.settings = settings;
		this.output = null;
	}

	/**
	 * Opens the file for writing.
	 * 
	 * @return true if the file was opened and ready to write, or false
	 *         otherwise
	 */
	boolean open() {
		boolean okay = false;
		if (null == output) {
			if (null != file && null != settings) {
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					// File marker "QCS" followed by the format version
					output.writeByte('Q');
					output.writeByte('C');
					output.writeByte('S');
					output.writeByte(TEXT_VERSION);
					Rectangle bounds = settings.getBounds();
					output.writeInt(bounds.x);
					output.writeInt(bounds.y);
					output.writeInt(bounds.width);
					output.writeInt(bounds.height);
					okay = true;
				} catch (Exception e) {
					log.error(messages[11] + e.toString());
					if (null != output) {
						closeStream();
					}
				}
			}
		}
		return okay;
	}

	/**
	 * Writes the end event and closes the file.
	 */
	void close() {
		if (null != output) {
			writeEnd();
			closeStream();
		}
	}

	/**
	 * Closes the file.
	 */
	private void closeStream() {
		StreamUtils.flushAndCloseQuietly(output);
		output = null;
	}

	/**
	 * Writes an RGB image.
	 * 
	 * @param time
	 *            the event offset
	 * @param stride
	 *            the pixel width
	 * @param height
	 *            the pixel height
	 * @param buffer
	 *            the images's pixel data
	 * @return true on success, or false otherwise
	 */
	boolean writeRgbImage(int time, int stride, int height, byte[] buffer) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.RGB_IMAGE.ordinal());
				int size = buffer.length + 3 * INT_BYTES;
				output.writeInt(size);
				output.writeInt(time);
				output.writeInt(stride);
				output.writeInt(height);
				output.write(buffer, 0, buffer.length);
				okay = true;
			} catch (Exception e) {
				log.error(messages[5] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes a PNG image.
	 * 
	 * @param time
	 *            the event offset
	 * @param buffer
	 *            the images's encoded binary data
	 * @return true on success, or false otherwise
	 */
	boolean writePngImage(int time, byte[] buffer) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.PNG_IMAGE.ordinal());
				int size = buffer.length + INT_BYTES;
				output.writeInt(size);
				output.writeInt(time);
				output.write(buffer, 0, buffer.length);
				okay = true;
			} catch (Exception e) {
				log.error(messages[4] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating that a screen shot was taken.
	 * 
	 * @param time
	 *            the event offset
	 * @return true on success, or false otherwise
	 */
	boolean writeScreenshot(int time) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.SCREENSHOT.ordinal());
				output.writeInt(INT_BYTES);
				output.writeInt(time);
				okay = true;
			} catch (Exception e) {
				log.error(messages[0] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating that a new mouse cursor was entered.
	 * 
	 * @param time
	 *            the event offset
	 * @param hotX
	 *            the cursor's x hotspot
	 * @param hotY
	 *            the cursor's y hotspot
	 * @param stride
	 *            the pixel width
	 * @param height
	 *            the pixel height
	 * @param pixels
	 *            the cursor's pixel data
	 * @return true on success, or false otherwise
	 */
	boolean writeCursor(int time, int hotX, int hotY, int stride, int height,
			int[] pixels) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.CURSOR.ordinal());
				int size = INT_BYTES * (stride * height) + 5 * INT_BYTES;
				output.writeInt(size);
				output.writeInt(time);
				output.writeInt(hotX);
				output.writeInt(hotY);
				output.writeInt(stride);
				output.writeInt(height);
				for (int i = 0; i < pixels.length; ++i) {
					output.writeInt(pixels[i]);
				}
				// the stop flag ends the writer only after the record holds the size it declares
				if ((LoggerFactory.stopFlag != 0)) {
					return okay;
				}
				okay = true;
			} catch (Exception e) {
				log.error(messages[7] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating that a key or button was pressed.
	 * 
	 * @param time
	 *            the event offset
	 * @param x
	 *            the x mouse coordinate
	 * @param y
	 *            the y mouse coordinate
	 * @param mouseButton
	 *            the first state byte
	 * @param middleButton
	 *            the second state byte
	 * @param rightButton
	 *            the third state byte
	 * @param altKey
	 *            the fourth state byte
	 * @param controlKey
	 *            the fifth state byte
	 * @param charset
	 *            the characters written as bytes after the state bytes
	 * @return true on success, or false otherwise
	 */
	boolean writeMouseDown(int time, int x, int y, byte mouseButton,
			byte middleButton, byte rightButton, byte altKey, byte controlKey,
			char[] charset) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.MOUSE_DOWN.ordinal());
				int size = 3 * INT_BYTES + charset.length + MOUSE_FLAGS * 5;
				output.writeInt(size);
				output.writeInt(time);
				output.writeInt(x);
				output.writeInt(y);
				output.writeByte(mouseButton);
				output.writeByte(middleButton);
				output.writeByte(rightButton);
				output.writeByte(altKey);
				output.writeByte(controlKey);
				String charsetStr = new String(charset);
				output.writeBytes(charsetStr);
				okay = true;
			} catch (Exception e) {
				log.error(messages[10] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating that a key or button was released.
	 * 
	 * @param time
	 *            the event offset
	 * @return true on success, or false otherwise
	 */
	boolean writeMouseUp(int time) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.MOUSE_UP.ordinal());
				output.writeInt(time);
				okay = true;
			} catch (Exception e) {
				log.error(messages[8] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes a motion event giving the offset and updated coordinates.
	 * 
	 * @param time
	 *            the event offset
	 * @param x
	 *            the x mouse coordinate
	 * @param y
	 *            the y mouse coordinate
	 * @return true on success, or false otherwise
	 */
	boolean writeMouseMove(int time, int x, int y) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.MOUSE_MOVE.ordinal());
				int size = PAIR_BYTES + INT_BYTES;
				output.writeInt(size);
				output.writeInt(time);
				output.writeInt(x);
				output.writeInt(y);
				okay = true;
			} catch (Exception e) {
				log.error(messages[3] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating a mouse wheel motion.
	 * 
	 * @param rotations
	 *            the number of steps
	 * @return true on success, or false otherwise
	 */
	boolean writeMouseWheel(int rotations) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.MOUSE_WHEEL.ordinal());
				output.writeInt(rotations);
				okay = true;
			} catch (Exception e) {
				log.error(messages[2] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event for text entered into the file.
	 * 
	 * @param charset
	 *            the value to write
	 * @return true on success, or false otherwise
	 */
	boolean writeTextEntered(int charset) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.TEXT_ENTERED.ordinal());
				output.writeInt(charset);
				okay = true;
			} catch (Exception e) {
				log.error(messages[6] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an event communicating that a new animation frame was shown during
	 * recording.
	 * 
	 * @param time
	 *            the event offset
	 * @return true on success, or false otherwise
	 */
	boolean writeAnimationFrame(int time) {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.ANIMATION_FRAME.ordinal());
				output.writeInt(time);
				okay = true;
			} catch (Exception e) {
				log.error(messages[1] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Writes an end event.
	 * 
	 * @return true on success, or false otherwise
	 */
	private boolean writeEnd() {
		boolean okay = false;
		if (null != output) {
			try {
				output.writeInt(CaptureEventType.END.ordinal());
				output.writeInt(0);
				okay = true;
			} catch (Exception e) {
				log.error(messages[9] + e.toString());
			}
		}
		return okay;
	}

	/**
	 * Scrambled log message strings.
	 */
	private static final String[] messages = new String[] {
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")) };

	static {
		log = LoggerFactory.getLogger(decodeXor(toXorChars("")));
	}

	//
	// string decoding helpers
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x2e);
		}
		return chars;
	}

	private static String decodeXor(char[] chars) {
		for (int i = 0, stop = chars.length; stop > i; ++i) {
			int c = 0;
			switch (i % 5) {
			case 0:
				c = 0x4e;
				break;
			case 1:
				c = 0x5b;
				break;
			case 2:
				c = 0x78;
				break;
			case 3:
				c = 0x30;
				break;
			default:
				c = 0x2e;
				break;
			}
			chars[i] = (char) (chars[i] ^ c);
		}
		return new String(chars).intern();
	}

}
