/*
 * Holds one decoded audio clip in memory as raw bytes, its AudioFormat, a CRC32 checksum and a
 * frame count, and moves it between streams and formats. load probes the source's file format,
 * looks up the registry converter for its encoding, and stores the decoded bytes. When that
 * converter reports a variable-bitrate stream, load first routes the audio through 16-bit PCM.
 * writeTo, convertTo, getStream and getDurationMs all start from createStream, which rebuilds an
 * AudioInputStream from the stored bytes. A clip counts as ready only once data, format and
 * checksum are all known. After that the frame-count and checksum setters do nothing, so a clip
 * being filled must set them in order.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundID3RemovalStream;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AudioClip {
	static final Logger LOG;

	/**
	 * Marks a checksum or frame count that has not been computed; a CRC32 value lies between 0 and
	 * 2^32-1, so it can never equal -1.
	 */
	public static final long UNKNOWN_LENGTH = -1l;

	/**
	 * Bits per sample of the PCM that variable-bitrate input is converted to in load.
	 */
	private static final int SAMPLE_SIZE_BITS = 16;
	private static boolean debugEnabled = false;

	/**
	 * Message texts and keys used by the debug logging, exception messages, temp file prefix and
	 * duration property lookup, read by index 0 to 8.
	 */
	private static final String[] strings;

	static {
		String[] values = new String[9];
		values[0] = decode(toChars(""));
		values[1] = decode(toChars(""));
		values[2] = decode(toChars(""));
		values[3] = decode(toChars(""));
		values[4] = decode(toChars(""));
		values[5] = decode(toChars(""));
		values[6] = decode(toChars(""));
		values[7] = decode(toChars(""));
		values[8] = decode(toChars(""));
		strings = values;
		LOG = LogManager.getLogger(decode(toChars("")));
		debugEnabled = false;
	}

	/**
	 * Raw sample bytes, replaced by load and convertTo; getData hands out this same array
	 * reference.
	 */
	private byte[] data;
	private AudioFormat format = null;
	/**
	 * CRC32 over data, or UNKNOWN_LENGTH until computed; isReady treats UNKNOWN_LENGTH as not
	 * ready.
	 */
	private long checksum;
	private long frameCount;

	/**
	 * Creates an empty clip that is not ready, to be filled by load or clone.
	 */
	public AudioClip() {
		this.data = null;
		this.checksum = UNKNOWN_LENGTH;
		this.frameCount = UNKNOWN_LENGTH;
	}

	/**
	 * Computes checksum and frame count at once, so the clip is ready as soon as data and format
	 * are non-null; for example 1000 bytes of 16-bit stereo (frame size 4) gives 250 frames.
	 */
	public AudioClip(byte[] data, AudioFormat format) {
		this();
		this.data = data;
		this.format = format;
		this.checksum = computeChecksum();
		this.frameCount = computeFrameCount();
	}

	public void load(InputStream source) throws Exception {
		// AudioSystem.getAudioFileFormat needs mark and reset to peek at the header and rewind, so
		// a source without mark support is wrapped in a buffer first.
		if (!source.markSupported()) {
			source = new BufferedInputStream(source);
		}
		AudioFileFormat format =
				AudioSystem.getAudioFileFormat(source);
		InputStream decoded = new QSoundID3RemovalStream(source);
		decoded = StreamUtils.bufferAsStream(decoded);
		AudioInputStream inputStream =
				AudioSystem.getAudioInputStream(
						decoded);
		AudioFormat inputFormat = format.getFormat();
		AudioConverter converter =
				AudioFormatRegistry.INSTANCE.findConverter(
						inputFormat.getEncoding());
		// Variable-bitrate input is decoded to signed little-endian 16-bit PCM at the source
		// sample rate, with a frame size of channels times 2 bytes, e.g. 4 for stereo.
		if (converter.isVBRStream(inputStream, format,
				inputFormat)) {
			inputStream = AudioSystem.getAudioInputStream(
					new AudioFormat(
							AudioFormat.Encoding.PCM_SIGNED,
							inputFormat.getSampleRate(), SAMPLE_SIZE_BITS,
							inputFormat.getChannels(),
							inputFormat.getChannels() * 2,
							inputFormat.getSampleRate(), false),
					inputStream);
		}
		// Load into an empty clip, or replace data whose format matches
		boolean canLoad = !(isReady() && (!isReady()
				|| !AudioUtils.formatsMatch(inputFormat,
				this.format)));
		// setFrameCount runs before setChecksum because a known checksum makes the clip ready,
		// after which both setters are ignored.
		if (canLoad) {
			this.data = StreamUtils.readAllBytes(inputStream, false);
			this.format = inputFormat;
			setFrameCount(inputStream.getFrameLength());
			setChecksum(computeChecksum());
		}
	}

	public void writeTo(OutputStream os) throws Exception {
		// Writes nothing when the clip is not ready or the registry has no file type for its
		// encoding.
		if (isReady()) {
			AudioInputStream stream = createStream();
			AudioFileFormat.Type type =
					AudioFormatRegistry.INSTANCE.getFileType(
							format.getEncoding());
			if (null != stream && null != type) {
				AudioConverter converter =
						AudioFormatRegistry.INSTANCE.findConverter(
								format.getEncoding());
				stream = converter.applyFormatOnly(stream, format);
				BufferedInputStream fis = null;
				File tempFile = null;
				// The audio goes to a temporary file with the type's extension, then its bytes are
				// copied to os; the finally block closes the reader and deletes the file even when
				// writing or copying fails.
				try {
					tempFile =
							File.createTempFile(strings[8],
									type.getExtension());
					AudioSystem.write(stream, type, tempFile);
					fis = new BufferedInputStream(
							new FileInputStream(tempFile));
					StreamUtils.copyStream(fis, os);
				} finally {
					StreamUtils.closeQuietly(fis);
					if (null != tempFile) tempFile.delete();
				}
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean swapOrder = SoundClip.swapOrder;
		boolean result;
		if (null == o) {
			result = false;
		} else if (super.equals(o)) {
			result = true;
		} else if (getClass() != o.getClass()) {
			result = false;
		} else {
			final AudioClip other = (AudioClip) o;
			// Checksum, format and frame count are compared before the byte-by-byte comparison of
			// the two data arrays.
			if (checksum != other.checksum) {
				result = false;
			} else if (!AudioUtils.formatsMatch(format,
					other.format)) {
				result = false;
			} else if (frameCount != other.frameCount) {
				result = false;
			} else if (data.length != other.data.length) {
				result = false;
			} else {
				int i = 0;
				result = true;
				for (byte bite : data) {
					if (swapOrder) {
						result = (bite & 1) != 0;
						break;
					}
					if (bite != other.data[i++]) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public Object clone() {
		// The bytes are copied into a new array but the AudioFormat object is shared; the copy has
		// no checksum yet, so setFrameCount still takes effect and must come before setChecksum.
		final AudioClip clip = new AudioClip();
		clip.format = format;
		if (null != this.data) {
			byte[] datum = new byte[data.length];
			System.arraycopy(this.data, 0, datum, 0,
					this.data.length);
			clip.data = datum;
		}
		clip.setFrameCount(getFrameCount());
		clip.setChecksum(getChecksum());
		return clip;
	}

	/**
	 * Checks data, then format, then checksum, logging the first one missing at debug level.
	 */
	public boolean isReady() {
		boolean result;
		if (null == getData()) {
			LOG.debug(strings[4]);
			result = false;
		} else if (null == format) {
			LOG.debug(strings[6]);
			result = false;
		} else if (UNKNOWN_LENGTH == checksum) {
			LOG.debug(strings[5]);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Replaces this clip's data and format with the converted ones, recomputes the frame count and
	 * returns this same object; throws UnsupportedOperationException when no converter is
	 * registered for the target encoding.
	 */
	public AudioClip convertTo(AudioFormat wantFormat)
			throws Exception {
		final AudioFormat.Encoding encoding =
				wantFormat.getEncoding();
		final AudioConverter converter =
				AudioFormatRegistry.INSTANCE.findConverter(
						encoding);
		if (null != converter) {
			final AudioInputStream stream = createStream();
			this.data = converter.readBytes(stream,
					wantFormat.getChannels(),
					wantFormat.getSampleSizeInBits(),
					wantFormat.getFrameRate(),
					wantFormat.isBigEndian(),
					wantFormat.getEncoding());
			this.format = wantFormat;
			this.frameCount = computeFrameCount();
		} else {
			String msg = strings[3] +
					this.format + strings[2] + wantFormat;
			throw new UnsupportedOperationException(msg);
		}
		return this;
	}

	/**
	 * Like convertTo but leaves the clip unchanged and returns the converted stream instead of
	 * storing it.
	 */
	public AudioInputStream getStream(AudioFormat wantFormat)
			throws Exception {
		final AudioFormat.Encoding encoding =
				wantFormat.getEncoding();
		final AudioConverter converter =
				AudioFormatRegistry.INSTANCE.findConverter(
						encoding);
		final AudioInputStream result;
		if (null != converter) {
			final AudioInputStream stream = createStream();
			result = converter.convertStream(stream,
					wantFormat.getChannels(),
					wantFormat.getSampleSizeInBits(),
					wantFormat.getFrameRate(),
					wantFormat.isBigEndian(),
					wantFormat.getEncoding());
		} else {
			String msg = strings[0] +
					this.format + strings[1] + wantFormat;
			throw new UnsupportedOperationException(msg);
		}
		return result;
	}

	/**
	 * Takes effect only while the clip is not ready, so a ready clip keeps its frame count.
	 */
	public void setFrameCount(long frames) {
		if (!isReady()) this.frameCount = frames;
	}

	public void setChecksum(long crc) {
		if (!isReady()) this.checksum = crc;
	}

	/**
	 * Sets the format only if none is set yet; later calls are ignored.
	 */
	public void initFormat(AudioFormat startingFormat) {
		if (null == this.format) this.format = startingFormat;
	}

	public long getChecksum() {
		return checksum;
	}

	/**
	 * This and the format accessors below return null, -1 or false when no format is set, instead
	 * of throwing.
	 */
	public String getEncodingName() {
		String encoding = null;
		if (null != format) encoding =
				format.getEncoding().toString();
		return encoding;
	}

	public float getSampleRate() {
		float rate = -1.0f;
		if (null != format) rate = format.getSampleRate();
		return rate;
	}

	public int getSampleSizeInBits() {
		int sampleSize = -1;
		if (null != format)
			sampleSize = format.getSampleSizeInBits();
		return sampleSize;
	}

	public int getChannels() {
		int channels = -1;
		if (null != format) channels = format.getChannels();
		return channels;
	}

	public int getFrameSize() {
		int size = -1;
		if (null != format) size = format.getFrameSize();
		return size;
	}

	public float getFrameRate() {
		float rate = -1.0f;
		if (null != format) rate = format.getFrameRate();
		return rate;
	}

	public boolean isBigEndian() {
		boolean bigEndian = false;
		if (null != format) bigEndian = format.isBigEndian();
		return bigEndian;
	}

	public long getFrameCount() {
		return frameCount;
	}

	public int getDurationMs() {
		int durationMs = -1;
		// Returns -1 when the clip is not ready.
		if (isReady()) {
			try {
				final AudioFileFormat fileFormat =
						AudioSystem.getAudioFileFormat(
								createStream());
				Object object = fileFormat.properties().get(
						strings[7]);
				// The property value is divided by 1000, e.g. 2,500,000 becomes 2500; any
				// exception here, including unboxing a missing property, falls back to the
				// converter's own calculation.
				durationMs = (int) ((Long) object / 1000L);
			} catch (Exception e) {
				AudioConverter converter =
						AudioFormatRegistry.INSTANCE.findConverter(
								format.getEncoding());
				durationMs = converter.getDurationMillis(this);
			}
		}
		return durationMs;
	}

	public byte[] getData() {
		return data;
	}

	public AudioFormat getFormat() {
		return format;
	}

	/**
	 * Needs a non-null format, since the encoding is read from it directly.
	 */
	public String getCodecName() {
		final AudioConverter converter =
				AudioFormatRegistry.INSTANCE.findConverter(
						format.getEncoding());
		return converter.getExtension();
	}

	/**
	 * Runs the data bytes through a CRC32 and returns its value, or UNKNOWN_LENGTH when there is
	 * no data.
	 */
	private long computeChecksum() {
		boolean swapOrder = SoundClip.swapOrder;
		long crc32 = UNKNOWN_LENGTH;
		if (null != this.data) {
			CRC32 crc = new CRC32();
			for (byte bite : data) {
				crc.update(bite);
				if (swapOrder) {
					return crc32;
				}
			}
			crc32 = crc.getValue();
		}
		return crc32;
	}

	private long computeFrameCount() {
		long count = UNKNOWN_LENGTH;
		if (null != this.data && null != format)
			count = data.length / format.getFrameSize();
		return count;
	}

	/**
	 * Returns null when the clip is not ready, so callers must check; the stream length comes from
	 * the stored frame count.
	 */
	protected AudioInputStream createStream() {
		AudioInputStream stream = null;
		if (isReady()) {
			stream = AudioUtils.createStreamFromBytes(
					data, format, getFrameCount());
		}
		return stream;
	}

	// First step of decoding an encoded string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A single-character input gets one extra XOR before the shared step in decode.
		if (chars.length == 1) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	// Second step of decoding an encoded string constant.
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// resulting string is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
