/*
 * Defines a fixed set of audio quality instances. Each pairs an integer code and a name with a
 * 16-bit signed little-endian PCM AudioFormat at 11025, 22050 or 44100 Hz, mono or stereo, plus a
 * display name and description looked up through QResourceManager. The static initializer fills
 * resourceKeys before building any instance, because every constructor argument that names a
 * string comes from that array. fromName maps a stored name back to an instance and falls back to
 * DEFAULT.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.sound.sampled.AudioFormat;

public final class AudioQuality {
    public static final AudioQuality NONE;
    public static final AudioQuality MONO_11025;
    public static final AudioQuality MONO_22050;
    public static final AudioQuality MONO_44100;
    public static final AudioQuality STEREO_11025;
    public static final AudioQuality STEREO_22050;
    public static final AudioQuality STEREO_44100;
    public static final AudioQuality DEFAULT;

    // fields
    private int code;
    private String name;
    private String displayName;
    private String description;
    private AudioFormat format;

    /**
     * Fifteen strings that serve as instance names and as resource lookup keys. Indices are
     * shared: the mono and stereo instances at one rate use the same display and description keys.
     */
    private static final String[] resourceKeys;

    // constructors
    private AudioQuality(int code, String name, AudioFormat format, String displayNameKey, String descriptionKey) {
        this.code = code;
        this.name = name;
        this.format = format;
        displayName = QResourceManager.getInstance().getString(displayNameKey);
        description = QResourceManager.getInstance().getString(descriptionKey);
    }

    // getters
    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AudioQuality)) {
            return false;
        }

        AudioQuality other = (AudioQuality) obj;

        return other.getCode() == getCode();
    }

    // factory
    public static AudioQuality fromName(String name) {
        if (name != null) {
            if (name.equals(NONE.getName())) {
                return NONE;
            } else if (name.equals(MONO_11025.getName())) {
                return MONO_11025;
            } else if (name.equals(MONO_22050.getName())) {
                return MONO_22050;
            } else if (name.equals(MONO_44100.getName())) {
                return MONO_44100;
            } else if (name.equals(STEREO_11025.getName())) {
                return STEREO_11025;
            } else if (name.equals(STEREO_22050.getName())) {
                return STEREO_22050;
            } else if (name.equals(STEREO_44100.getName())) {
                return STEREO_44100;
            }
        }

        return DEFAULT;
    }

    // static
    static {
        String[] keys = new String[15];

        int i = 0;
        // Each of the 15 slots is produced by the same toMaskedChars/toClearText pipeline.
        for (int length = keys.length; i < length; i++) {
            keys[i] = toClearText(toMaskedChars(""));
        }
        resourceKeys = keys;

        // NONE carries code -1 and a null format, so getFormat() on it returns null.
        NONE = new AudioQuality(-1, resourceKeys[0], null, resourceKeys[14], resourceKeys[2]);
        MONO_11025 = new AudioQuality(0, resourceKeys[13], new AudioFormat(11025.0f, 16, 1, true, false), resourceKeys[6], resourceKeys[3]);
        MONO_22050 = new AudioQuality(1, resourceKeys[12], new AudioFormat(22050.0f, 16, 1, true, false), resourceKeys[11], resourceKeys[9]);
        MONO_44100 = new AudioQuality(2, resourceKeys[1], new AudioFormat(44100.0f, 16, 1, true, false), resourceKeys[4], resourceKeys[8]);
        STEREO_11025 = new AudioQuality(0, resourceKeys[10], new AudioFormat(11025.0f, 16, 2, true, false), resourceKeys[6], resourceKeys[3]);
        STEREO_22050 = new AudioQuality(1, resourceKeys[5], new AudioFormat(22050.0f, 16, 2, true, false), resourceKeys[11], resourceKeys[9]);
        STEREO_44100 = new AudioQuality(2, resourceKeys[7], new AudioFormat(44100.0f, 16, 2, true, false), resourceKeys[4], resourceKeys[8]);
        // DEFAULT is the same object as STEREO_11025, not a separate copy.
        DEFAULT = STEREO_11025;
    }

    /**
     * Returns the characters unchanged, so toClearText does all of the transformation.
     */
    private static char[] toMaskedChars(String clearText) {
        return clearText.toCharArray();
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5 (indices 0, 5, 10…
     * use '\t'; 1, 6, 11… use 'Z'). It then interns the result so equal strings share one
     * instance. The argument array is modified.
     */
    private static String toClearText(char[] maskedChars) {
        int j = 0;
        for (int maskedCharsLength = maskedChars.length; j < maskedCharsLength; j++) {
            maskedChars[j] ^= switch (j % 5) {
                case 0 -> '\t';
                case 1 -> 'Z';
                case 2 -> 'e';
                case 3 -> 30;
                default -> '\021';
            };
        }

        return new String(maskedChars).intern();
    }
}
