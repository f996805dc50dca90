/*
 * Fixed set of audio format choices: no format, plus 16-bit signed little-endian PCM in mono or
 * stereo at 11025, 22050 and 44100 Hz. The static block first fills a fifteen-entry string table
 * and then builds every constant from it. Each constructor resolves a label and a tooltip through
 * QResourceManager. fromTypeId maps a stored type id back to a constant and falls back to DEFAULT.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.sound.sampled.AudioFormat;

public final class AudioFormatType
{
	/**
	 * Carries a null AudioFormat and id -1, which keeps it apart from the 0 to 2 ids of the other
	 * constants.
	 */
	public static final AudioFormatType NONE;

	public static final AudioFormatType MONO_11K;

	public static final AudioFormatType MONO_22K;

	public static final AudioFormatType MONO_44K;

	public static final AudioFormatType STEREO_11K;

	public static final AudioFormatType STEREO_22K;

	public static final AudioFormatType STEREO_44K;

	/**
	 * An alias of MONO_22K rather than a separate instance; fromTypeId returns it for null or
	 * unmatched ids.
	 */
	public static final AudioFormatType DEFAULT;

	/**
	 * equals compares only this value.
	 */
	private int id;

	private String typeId;

	private String label;

	private String tooltip;

	private AudioFormat audioFormat;

	/**
	 * Filled once by the static block; its entries supply the type ids and the resource keys for
	 * labels and tooltips.
	 */
	private static final String strings[];

	static
	{
		// decodes the string table entry by entry, then builds the constants
		String decoded[] = new String[15];

		int index = 0;

		String source = "";

		// State of the loop below; starting at -1 sends the first pass to the default case.
		int step = -1;

		while (true)
		{
			int currentStep = step;
			char chars[] = source.toCharArray();

			// Each character is xored with a key value picked by i % 5, so the key repeats every
			// five characters.
			for (int i = 0; i < chars.length; i++)
			{
				int xorByte;

				switch (i % 5)
				{
				case 0:
					xorByte = 30;
					break;

				case 1:
					xorByte = 45;
					break;

				case 2:
					xorByte = 48;
					break;

				case 3:
					xorByte = 81;
					break;

				default:
					xorByte = 14;
					break;
				}

				chars[i] = (char) (chars[i] ^ xorByte);
			}

			String value = new String(chars).intern();

			decoded[index] = value;

			// Trace: step -1 stores entry 0 and the default case moves on to index 1 and step 0;
			// each case k then moves to index k + 2 and step k + 1, so entries 0 to 14 are filled
			// in order before case 13 runs.
			switch (currentStep)
			{
			case 0:
				index = 2;
				source = "";
				step = 1;
				continue;

			case 1:
				index = 3;
				source = "";
				step = 2;
				continue;

			case 2:
				index = 4;
				source = "";
				step = 3;
				continue;

			case 3:
				index = 5;
				source = "";
				step = 4;
				continue;

			case 4:
				index = 6;
				source = "";
				step = 5;
				continue;

			case 5:
				index = 7;
				source = "";
				step = 6;
				continue;

			case 6:
				index = 8;
				source = "";
				step = 7;
				continue;

			case 7:
				index = 9;
				source = "";
				step = 8;
				continue;

			case 8:
				index = 10;
				source = "";
				step = 9;
				continue;

			case 9:
				index = 11;
				source = "";
				step = 10;
				continue;

			case 10:
				index = 12;
				source = "";
				step = 11;
				continue;

			case 11:
				index = 13;
				source = "";
				step = 12;
				continue;

			case 12:
				index = 14;
				source = "";
				step = 13;
				continue;

			case 13:
				// The table must be assigned before the constructors below read it, and MONO_22K
				// must exist before DEFAULT copies the reference.
				strings = decoded;
				NONE = new AudioFormatType(-1, strings[2], null, strings[1], strings[13]);
				// The AudioFormat arguments are sample rate, 16-bit samples, channel count (1 =
				// mono, 2 = stereo), signed, and bigEndian false.
				MONO_11K = new AudioFormatType(0, strings[6], new AudioFormat(11025F, 16, 1,
						true, false), strings[9], strings[3]);
				MONO_22K = new AudioFormatType(1, strings[11], new AudioFormat(22050F, 16, 1,
						true, false), strings[5], strings[12]);
				MONO_44K = new AudioFormatType(2, strings[8], new AudioFormat(44100F, 16, 1,
						true, false), strings[10], strings[4]);
				STEREO_11K = new AudioFormatType(0, strings[0], new AudioFormat(11025F, 16, 2,
						true, false), strings[9], strings[3]);
				STEREO_22K = new AudioFormatType(1, strings[14], new AudioFormat(22050F, 16, 2,
						true, false), strings[5], strings[12]);
				STEREO_44K = new AudioFormatType(2, strings[7], new AudioFormat(44100F, 16, 2,
						true, false), strings[10], strings[4]);
				DEFAULT = MONO_22K;
				break;

			default:
				index = 1;
				source = "";
				step = 0;
				continue;
			}

			break;
		}
	}

	/**
	 * Checks the constants in declaration order and returns the first whose typeId equals the
	 * argument.
	 */
	public static AudioFormatType fromTypeId(String typeId)
	{
		if (typeId != null)
		{
			if (typeId.equals(NONE.getTypeId()))
				return NONE;

			if (typeId.equals(MONO_11K.getTypeId()))
				return MONO_11K;

			if (typeId.equals(MONO_22K.getTypeId()))
				return MONO_22K;

			if (typeId.equals(MONO_44K.getTypeId()))
				return MONO_44K;

			if (typeId.equals(STEREO_11K.getTypeId()))
				return STEREO_11K;

			if (typeId.equals(STEREO_22K.getTypeId()))
				return STEREO_22K;

			if (typeId.equals(STEREO_44K.getTypeId()))
				return STEREO_44K;
		}

		return DEFAULT;
	}

	/**
	 * The label and tooltip are looked up once, here, so QResourceManager must already be usable
	 * while the class initializes.
	 */
	private AudioFormatType(int id, String typeId, AudioFormat audioFormat, String labelId,
			String tooltipId)
	{
		this.id = id;
		this.typeId = typeId;
		this.audioFormat = audioFormat;
		this.label = QResourceManager.getInstance().getString(labelId);
		this.tooltip = QResourceManager.getInstance().getString(tooltipId);
	}

	public int getId()
	{
		return id;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public AudioFormat getAudioFormat()
	{
		return audioFormat;
	}

	public String getLabel()
	{
		return label;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	@Override
	public String toString()
	{
		return typeId;
	}

	@Override
	public boolean equals(Object theOther)
	{
		if (!(theOther instanceof AudioFormatType))
			return false;

		return ((AudioFormatType) theOther).getId() == getId();
	}
}
