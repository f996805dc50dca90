/*
 * Provides the single, hidden document type for sound files, built once in the static initializer
 * after its resource keys are ready. Its extensions mirror the registered sound converters, and
 * each document it creates is a new SoundFile with no file attached.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundManager;

import java.util.List;

public class SoundFileType extends DocumentType {
    public static final SoundFileType instance;
    private static final String[] resourceKeys;

    private SoundFileType() {
        // Extensions are read once, at construction, so converters registered after this class is
        // initialized are not listed.
        setExtensions(getSoundConverterExtensions());
        setIcon(QResourceManager.getInstance().getImage(resourceKeys[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[1]));
        setKey(QResourceManager.getInstance().getString(resourceKeys[2]));
        setVisible(false);
    }

    @Override
    public DocumentItem createDocument() {
        return new SoundFile();
    }

    /**
     * Keeps the converter list's order and upper-cases each extension, so converters reporting
     * "wav" and "mp3" give {"WAV", "MP3"}; an empty list gives an empty array.
     */
    private String[] getSoundConverterExtensions() {

        List soundConverters = QSoundManager.getInstance().getSoundConverters();

        String[] extensions = new String[soundConverters.size()];
        for (int i=0; i<soundConverters.size(); i++)
            extensions[i] = ((QSoundConverter)soundConverters.get(i)).getExtension().toUpperCase();

        return extensions;
    }

    // Applies the repeating five-value XOR mask and interns the result.
    private static String decode(String encodedString) {
        char[] chars = encodedString.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;

            // Same cycling scheme as the other decoders but with its own five values, so index 5
            // uses 92 again.
            switch (i % 5) {
            case 0:
                mask = 92;
                break;
            case 1:
                mask = 25;
                break;
            case 2:
                mask = 65;
                break;
            case 3:
                mask = 122;
                break;
            default:
                mask = 53;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        String[] keys = new String[3];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        resourceKeys = keys;
        // The keys must be set before the constructor reads them.
        instance = new SoundFileType();
    }
}
