/*
 * Defines a fixed set of sound format choices. Each pairs a 16-bit signed little-endian PCM
 * AudioFormat, at 11025, 22050 or 44100 Hz in mono or stereo, with a name and a localized
 * description and tooltip. All names and resource keys come from one array of strings decoded in
 * the static block. fromName maps a stored name back to a constant and falls back to MONO_22K for
 * null or unknown names.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.sound.sampled.AudioFormat;

/**
 * SoundFormat
 */
public final class SoundFormat
{
	public static final SoundFormat DEFAULT_NONE;
	public static final SoundFormat MONO_11K;
	public static final SoundFormat MONO_22K;
	public static final SoundFormat MONO_44K;
	public static final SoundFormat STEREO_11K;
	public static final SoundFormat STEREO_22K;
	public static final SoundFormat STEREO_44K;
	public static final SoundFormat DEFAULT;

	/**
	 * Decoded format names and resource keys
	 */
	private static final String[] TEXT;

	static
	{
		// Each entry is decoded into TEXT. The constructors below pick entries by position, and
		// the mono and stereo variants of one rate share the same description and tooltip keys.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for (int i = 0; i < encoded.length; i++)
		{
			decoded[i] = xorDecode(encoded[i]);
		}

		TEXT = decoded;

		// DEFAULT_NONE has index -1 and a null format, so getFormat returns null for it.
		DEFAULT_NONE = new SoundFormat(-1, TEXT[5], null, TEXT[4], TEXT[0]);
		MONO_11K  = new SoundFormat(0, TEXT[3], new AudioFormat(11025f, 16, 1, true, false), TEXT[8], TEXT[9]);
		MONO_22K  = new SoundFormat(1, TEXT[6], new AudioFormat(22050f, 16, 1, true, false), TEXT[7], TEXT[11]);
		MONO_44K  = new SoundFormat(2, TEXT[1], new AudioFormat(44100f, 16, 1, true, false), TEXT[14], TEXT[10]);
		// Each stereo constant reuses the index of the mono constant with the same rate, 0 to 2.
		STEREO_11K = new SoundFormat(0, TEXT[2], new AudioFormat(11025f, 16, 2, true, false), TEXT[8], TEXT[9]);
		STEREO_22K = new SoundFormat(1, TEXT[13], new AudioFormat(22050f, 16, 2, true, false), TEXT[7], TEXT[11]);
		STEREO_44K = new SoundFormat(2, TEXT[12], new AudioFormat(44100f, 16, 2, true, false), TEXT[14], TEXT[10]);
		DEFAULT = MONO_22K;
	}

	public static SoundFormat fromName(String name)
	{
		// Names are compared with equals in declaration order, so if several constants share a
		// name, the first one is returned.
		if (name != null)
		{
			if (name.equals(DEFAULT_NONE.getName()))
			{
				return DEFAULT_NONE;
			}
			else if (name.equals(MONO_11K.getName()))
			{
				return MONO_11K;
			}
			else if (name.equals(MONO_22K.getName()))
			{
				return MONO_22K;
			}
			else if (name.equals(MONO_44K.getName()))
			{
				return MONO_44K;
			}
			else if (name.equals(STEREO_11K.getName()))
			{
				return STEREO_11K;
			}
			else if (name.equals(STEREO_22K.getName()))
			{
				return STEREO_22K;
			}
			else if (name.equals(STEREO_44K.getName()))
			{
				return STEREO_44K;
			}
		}

		return DEFAULT;
	}

	private int index;
	private String name;
	private String description;
	private String tooltip;
	private AudioFormat format;

	private SoundFormat(int index, String name, AudioFormat format, String descriptionKey, String tooltipKey)
	{
		this.index = index;
		this.name = name;
		this.format = format;
		// Description and tooltip are resolved through QResourceManager once, in the constructor,
		// which runs during class initialization.
		this.description = QResourceManager.getInstance().getString(descriptionKey);
		this.tooltip = QResourceManager.getInstance().getString(tooltipKey);
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the format
	 */
	public AudioFormat getFormat()
	{
		return format;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the tooltip
	 */
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof SoundFormat)
		{
			// Only index is compared, so MONO_22K and STEREO_22K are equal under this method.
			return ((SoundFormat)other).getIndex() == getIndex();
		}

		return false;
	}

	private static String xorDecode(String text)
	{
		char[] chars = text.toCharArray();
		// No extra single-character mask is applied here. Each character is XORed with a key
		// chosen by its index modulo 5, and the result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int val;
			switch (i % 5)
			{
				case  0 : val = 94 ; break;
				case  1 : val = 8 ; break;
				case  2 : val = 77 ; break;
				case  3 : val = 104 ; break;
				default : val = 58 ; break;
			}
			chars[i] ^= val;
		}
		return new String(chars).intern();
	}
}
