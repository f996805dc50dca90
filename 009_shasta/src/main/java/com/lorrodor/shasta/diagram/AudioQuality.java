/*
 * Defines a fixed set of audio quality levels, each pairing a numeric id and a label with a mono,
 * 16-bit, signed, little-endian AudioFormat at a given sample rate, or with no format for NONE.
 * The private constructor fetches the localized name and description from ResourceManager once, so
 * the resource manager must be ready when this class is first loaded. forName maps a label back to
 * its constant, and equality rests on the id alone.
 */
package com.lorrodor.shasta.diagram;

import javax.sound.sampled.AudioFormat;

import com.lorrodor.shasta.resource.ResourceManager;

public final class AudioQuality {

	/**
	 * Must stay above the constants: static fields initialize in textual order, so the constants
	 * below read this array only once it is filled, each index supplying one label or resource
	 * key.
	 */
	private static String[] strings = new String[] {
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
	};

	public static final AudioQuality NONE = 
		new AudioQuality(-1, strings[8],null, strings[5], strings[7]);
	
	/**
	 * 11025 samples per second, 16-bit, one channel, signed, little-endian; RADIO and CD keep the
	 * same layout at double and quadruple the rate.
	 */
	public static final AudioQuality TELEPHONE = 
		new AudioQuality(0, strings[0], new AudioFormat(11025, 16, 1, true, false), 
		    strings[9], strings[10]);

	public static final AudioQuality RADIO = 
		new AudioQuality(1, strings[1], new AudioFormat(22050, 16, 1, true, false), 
			strings[3], strings[11]);
	
	public static final AudioQuality CD = 
		new AudioQuality(2, strings[4], new AudioFormat(44100, 16, 1, true, false), 
			strings[2], strings[6]);
	
	public static final AudioQuality DEFAULT = TELEPHONE;
	
    /**
     * Compares the name against each constant's label in turn; a null or unmatched name yields
     * NONE rather than null.
     */
    public static AudioQuality forName(String name) {
       	if (name != null) {
       		if (name.equals(NONE.getName())) {
       			return NONE;
       		} else if (name.equals(TELEPHONE.getName())) {
       			return TELEPHONE;
       		} else if (name.equals(RADIO.getName())) {
       			return RADIO;
       		} else if (name.equals(CD.getName())) {
       			return CD;
       		}    		
        }
        return NONE;
    }
	
	private int id;
	private String label;
	private String localizedName;
	private String localizedDescription;
	private AudioFormat format;
	
	/**
	 * The two keys are resolved to localized text here, so the getters below never consult
	 * ResourceManager again.
	 */
	private AudioQuality(int id, String label, AudioFormat format, 
	    String keyName, String keyDescription) {
        this.id = id;
        this.label = label;
        this.format = format;
        this.localizedName = ResourceManager.getInstance().getString(keyName);
        this.localizedDescription = ResourceManager.getInstance().getString(keyDescription);
    }
	
	public int getId() {
		return id;
	}

	public String getName() {
		return label;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public String getLocalizedName() {
		return localizedName;
	}
	
	public String getLocalizedDescription() {
		return localizedDescription;
	}

	public String toString() {
		return label;
	}
	
	public boolean equals(Object object) {
        if (object instanceof AudioQuality) {
            return ((AudioQuality)object).getId() == this.getId();
        }
        return false;
	}
	
	private static String decodeString(char[] chars) {
		final char[] xor = { '7', 'G', 'L', 0x10, 0x18 };
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
		}
		return new String(chars).intern();
	}
	
}
