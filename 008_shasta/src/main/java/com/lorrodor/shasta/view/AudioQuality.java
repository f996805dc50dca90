/*
 * Defines a fixed set of audio quality presets. Each preset pairs a numeric level, a label, an
 * optional javax.sound AudioFormat, and a title and summary looked up through QResourceManager.
 * The presets are built once during static initialization, after the string table is filled.
 * fromLabel maps a stored label back to its preset and falls back to DEFAULT. Equality compares
 * levels only, so a mono preset and the stereo preset with the same sample rate count as equal.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.sound.sampled.AudioFormat;

public final class AudioQuality {
	/**
	 * Filled by the static block below. Java runs static initializers in source order, so this
	 * table is assigned before the preset constants read it; the block must stay above them.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[15];
		decoded[0] = unmask("");
		decoded[1] = unmask("");
		decoded[2] = unmask("");
		decoded[3] = unmask("");
		decoded[4] = unmask("");
		decoded[5] = unmask("");
		decoded[6] = unmask("");
		decoded[7] = unmask("");
		decoded[8] = unmask("");
		decoded[9] = unmask("");
		decoded[10] = unmask("");
		decoded[11] = unmask("");
		decoded[12] = unmask("");
		decoded[13] = unmask("");
		decoded[14] = unmask("");
		strings = decoded;
	}

	/**
	 * OFF has level -1 and a null AudioFormat, so callers of getFormat must handle null for this
	 * preset.
	 */
	public static final AudioQuality OFF =
		new AudioQuality(-1, strings[3], null, strings[7], strings[4]);
	/**
	 * Every format is 16-bit signed little-endian PCM. Presets differ only in sample rate (11025,
	 * 22050 or 44100 Hz) and channel count.
	 */
	public static final AudioQuality LOW_MONO =
		new AudioQuality(0, strings[1], new AudioFormat(11025, 16, 1, true, false), strings[14], strings[0]);
	public static final AudioQuality MID_MONO =
		new AudioQuality(1, strings[13], new AudioFormat(22050, 16, 1, true, false), strings[6], strings[12]);
	public static final AudioQuality HIGH_MONO =
		new AudioQuality(2, strings[10], new AudioFormat(44100, 16, 1, true, false), strings[9], strings[11]);
	/**
	 * Each stereo preset reuses the level and the title and summary keys of the mono preset with
	 * the same rate. For example, LOW_STEREO.equals(LOW_MONO) is true because both have level 0.
	 */
	public static final AudioQuality LOW_STEREO =
		new AudioQuality(0, strings[5], new AudioFormat(11025, 16, 2, true, false), strings[14], strings[0]);
	public static final AudioQuality MID_STEREO =
		new AudioQuality(1, strings[8], new AudioFormat(22050, 16, 2, true, false), strings[6], strings[12]);
	public static final AudioQuality HIGH_STEREO =
		new AudioQuality(2, strings[2], new AudioFormat(44100, 16, 2, true, false), strings[9], strings[11]);

	public static final AudioQuality DEFAULT = MID_MONO;

	private int level;
	private String label;
	private String title;
	private String summary;
	private AudioFormat format;

	/**
	 * Checks the label against each preset in declaration order using case-sensitive equals. A
	 * null or unmatched label yields DEFAULT (MID_MONO), never null or OFF.
	 */
	public static AudioQuality fromLabel(String label) {
		if (label != null) {
			if (label.equals(OFF.getLabel())) {
				return OFF;
			}
			else if (label.equals(LOW_MONO.getLabel())) {
				return LOW_MONO;
			}
			else if (label.equals(MID_MONO.getLabel())) {
				return MID_MONO;
			}
			else if (label.equals(HIGH_MONO.getLabel())) {
				return HIGH_MONO;
			}
			else if (label.equals(LOW_STEREO.getLabel())) {
				return LOW_STEREO;
			}
			else if (label.equals(MID_STEREO.getLabel())) {
				return MID_STEREO;
			}
			else if (label.equals(HIGH_STEREO.getLabel())) {
				return HIGH_STEREO;
			}
		}

		return DEFAULT;
	}

	/**
	 * title and summery are resource keys that QResourceManager resolves here. The resource
	 * manager must therefore be usable when this class is first initialized.
	 */
	private AudioQuality(int level, String label, AudioFormat format,
		String title, String summery) {
		super();
		this.level = level;
		this.label = label;
		this.format = format;
		this.title = QResourceManager.getInstance().getString(title);
		this.summary = QResourceManager.getInstance().getString(summery);
	}

	public int getLevel() {
		return level;
	}
	public String getLabel() {
		return label;
	}
	public AudioFormat getFormat() {
		return format;
	}
	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Only the level is compared; label, format and channel count are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AudioQuality)) {
			return false;
		}

		return ((AudioQuality)o).getLevel() == getLevel();
	}

	// reverses the masking applied to the embedded strings
	private static String unmask(String s) {
		// XORs each char with a key chosen by its index modulo 5, cycling 1, 86, 65, 31, 83. The
		// result is interned, so equal results share one String instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 1; break;
				case 1: key = 86; break;
				case 2: key = 65; break;
				case 3: key = 31; break;
				default: key = 83; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
