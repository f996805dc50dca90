package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.sound.sampled.AudioFormat;

/**
 * Audio sample formats with localized descriptions.
 */
public final class SampleFormat {

    private int code;
    private String name;
    private String description;
    private String tooltip;
    private AudioFormat format;

    public static final SampleFormat UNDEFINED;
    public static final SampleFormat MONO_11K;
    public static final SampleFormat MONO_22K;
    public static final SampleFormat MONO_44K;
    public static final SampleFormat STEREO_11K;
    public static final SampleFormat STEREO_22K;
    public static final SampleFormat STEREO_44K;
    public static final SampleFormat DEFAULT;

    private static final String[] encodedStrings;

    static {
        String[] strings = new String[15];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        encodedStrings = strings;
        UNDEFINED = new SampleFormat(-1, encodedStrings[1], null, encodedStrings[14], encodedStrings[9]);
        MONO_11K = new SampleFormat(0, encodedStrings[3], new AudioFormat(11025.0f, 16, 1, true, false), encodedStrings[8], encodedStrings[6]);
        MONO_22K = new SampleFormat(1, encodedStrings[13], new AudioFormat(22050.0f, 16, 1, true, false), encodedStrings[12], encodedStrings[7]);
        MONO_44K = new SampleFormat(2, encodedStrings[11], new AudioFormat(44100.0f, 16, 1, true, false), encodedStrings[5], encodedStrings[10]);
        STEREO_11K = new SampleFormat(0, encodedStrings[0], new AudioFormat(11025.0f, 16, 2, true, false), encodedStrings[8], encodedStrings[6]);
        STEREO_22K = new SampleFormat(1, encodedStrings[4], new AudioFormat(22050.0f, 16, 2, true, false), encodedStrings[12], encodedStrings[7]);
        STEREO_44K = new SampleFormat(2, encodedStrings[2], new AudioFormat(44100.0f, 16, 2, true, false), encodedStrings[5], encodedStrings[10]);

        DEFAULT = SampleFormat.MONO_22K;
    }

    /**
     * Creates a sample format.
     * <p>
     * Private constructor: this class has pre-built instances.
     * @param fi the identifier
     * @param nam the name
     * @param stfmt the audio format
     * @param dkey the message bundle key for the description
     * @param tkey the message bundle key for the tool tip
     */
    private SampleFormat(final int fi, final String nam, final AudioFormat stfmt,
        final String dkey, final String tkey) {
        super();
        code = fi;
        name = nam;
        format = stfmt;
        description = QResourceManager.getInstance().getString(dkey);
        tooltip = QResourceManager.getInstance().getString(tkey);
    }

    /**
     * Gets the integer identifying this format.
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the name this format is known by internally.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the underlying audio format.
     * @return the audio format representation
     */
    public AudioFormat getFormat() {
        return format;
    }

    /**
     * Gets a verbose representation of this format.
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the tool tip text for this format.
     * @return the description
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Gets the format name.
     * @return the format name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares this format with another object by code.
     * @param o the object to compare
     * @return true if the other object is a format with the same code
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SampleFormat)) return false;
        return ((SampleFormat)o).getCode() == getCode();
    }

    /**
     * Gets registered sample format instance from its
     * persisted name.
     * @param nam the name
     * @return the instance, or the default format if none matches
     */
    public static SampleFormat fromName(final String nam) {
        if (nam != null) {
            if (nam.equals(UNDEFINED.getName())) return UNDEFINED;
            if (nam.equals(MONO_11K.getName())) return MONO_11K;
            if (nam.equals(MONO_22K.getName())) return MONO_22K;
            if (nam.equals(MONO_44K.getName())) return MONO_44K;
            if (nam.equals(STEREO_11K.getName())) return STEREO_11K;
            if (nam.equals(STEREO_22K.getName())) return STEREO_22K;
            if (nam.equals(STEREO_44K.getName())) return STEREO_44K;
        }
        return DEFAULT;
    }

    /**
     * Restores a literal with a repeating five-value XOR key.
     */
    private static String decode(final String str) {
        char[] chars = str.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0: {
                    key = 52;
                    break;
                }
                case 1: {
                    key = 39;
                    break;
                }
                case 2: {
                    key = 67;
                    break;
                }
                case 3: {
                    key = 41;
                    break;
                }
                default: {
                    key = 23;
                }
            }
            chars[pos] = (char)(chars[pos] ^ key);
        }
        return (new String(chars)).intern();
    }

}
