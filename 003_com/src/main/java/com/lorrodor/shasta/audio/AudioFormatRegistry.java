/*
 * Single shared DocumentType holding the audio converters as its listeners, plus a map from
 * encodings to file types. The constructor fills the map, adds the converters in a fixed order,
 * takes the extension list from the converters that have a file type, and sets icons and a key
 * from QResourceManager. Converter lookups walk the listeners in that order and return the first
 * match.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFileFormat.Type;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioFormat.Encoding;

/** This class provides a registry of audio format handlers and provides a
 * means to quickly look them up by format name or Encoding.
 *
 */
public class AudioFormatRegistry extends DocumentType {

    /**
     * Must stay above INSTANCE: static fields initialize in textual order and the constructor
     * reads this table, so moving it below would leave it null during construction.
     */
    private static final String[] lookupStrings =
            new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
            };

    public static final AudioFormatRegistry INSTANCE = new AudioFormatRegistry();

    /**
     * AudioFormatRegistry Constructor
     */
    private AudioFormatRegistry() {
        super();

        // maps intrinsic encodings to file types
        register(AudioFormat.Encoding.PCM_SIGNED, Type.WAVE);
        // Both PCM encodings map to WAVE; register keeps only the first type given for an
        // encoding.
        register(AudioFormat.Encoding.PCM_UNSIGNED, Type.WAVE);
        register(new AudioFormat.Encoding(lookupStrings[3]), Mp3FormatHandler.fileType);
        register(new AudioFormat.Encoding(lookupStrings[2]), Mp3FormatHandler.fileType);
        register(new AudioFormat.Encoding(lookupStrings[4]), Mp3FormatHandler.fileType);

        // the available format handlers
        addListener(new Mp3FormatHandler());
        // Order matters, since findConverter and findEncodingByName return the first listener that
        // matches.
        addListener(new EncodingFormatHandler(EncodingFormatHandler.pcmSigned));
        addListener(new EncodingFormatHandler(EncodingFormatHandler.pcmUnsigned));
        addListener(new PcmCodec());
        addListener(new PcmFormatHandler());
        addListener(new AlawFormatHandler());

        // Must follow the addListener calls, because the names are read from the registered
        // converters.
        setExtensions(getFormatNames());

        setIcon(QResourceManager.getInstance().getImage(lookupStrings[5]));

        setLargeIcon(QResourceManager.getInstance().getImage(lookupStrings[1]));

        setKey(QResourceManager.getInstance().getString(lookupStrings[0]));

        setVisible(false);
    }

    @Override
    public DocumentItem createDocument() {
        return new SoundClip();
    }

    public AudioConverter findConverter(Encoding encoding) {
        AudioConverter rv = null;
        // Listeners are copied before iterating; every listener must be an AudioConverter, or
        // toArray into an AudioConverter array throws ArrayStoreException.
        Vector<AudioConverter> converters = new Vector(
                getListeners());

        AudioConverter[] array = converters.toArray(new AudioConverter[0]);
        // Returns null when no converter's encoding equals the requested one.
        for (AudioConverter converter : array) {
            if (converter.supportsEncoding(encoding)) {
                rv = converter;
                break;
            }
        }

        return rv;
    }

    public Encoding findEncodingByName(String name) {
        Encoding rv = null;
        Vector<AudioConverter> converters = new Vector(
                getListeners());

        AudioConverter[] array = converters.toArray(new AudioConverter[0]);
        for (AudioConverter converter : array) {
            // Matches the encoding's toString ignoring case; the result is null when none matches.
            if (converter.getEncoding().toString()
                    .equalsIgnoreCase(name)) {
                rv = converter.getEncoding();
                break;
            }
        }

        return rv;
    }

    private String[] getFormatNames() {
        Vector<String> rv = new Vector<String>();
        Vector<AudioConverter> converters = new Vector(getListeners());

        AudioConverter[] array = converters.toArray(new AudioConverter[0]);
        for (AudioConverter converter : array) {
            // Converters without a file type are skipped; extensions are upper-cased, and
            // duplicates are not removed.
            if (converter.getFileType() != null) rv.add(converter.getExtension().toUpperCase());
        }

        return rv.toArray(new String[0]);
    }

    /** maps encodings to file types */
    private HashMap<AudioFormat.Encoding, Type> fileTypes =
            new HashMap<AudioFormat.Encoding, Type>();

    /**
     * Register an encoding along with an audio type.
     */
    private void register(AudioFormat.Encoding encoding, AudioFileFormat.Type type) {
        // A later registration for an encoding already present is ignored.
        if (!fileTypes.containsKey(encoding)) {
            fileTypes.put(encoding, type);
        }
    }

    public AudioFileFormat.Type getFileType(AudioFormat.Encoding encoding) {
        Type rv = null;
        // The result is null for an encoding that was never registered.
        if (fileTypes.containsKey(encoding)) {
            rv = fileTypes.get(encoding);
        }
        return rv;
    }

    public AudioFileFormat.Type findFileTypeByExtension(String extension) {
        Type rv = null;

        // HashMap iteration order is unspecified, so if two types shared an extension either could
        // be returned; matching ignores case.
        for (AudioFileFormat.Type type : fileTypes.values()) {
            if (type.getExtension().equalsIgnoreCase(extension)) {
                rv = type;
                break;
            }
        }
        return rv;
    }

    /** Decodes the obfuscated string constants. */
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        // XORs each character with one of five keys chosen by index modulo 5, then interns the
        // result.
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 112;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
