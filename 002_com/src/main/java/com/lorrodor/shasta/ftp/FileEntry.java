/*
 * Holds one immutable description of a file, namely its name, label, path and size, plus an
 * enabled flag that callers may toggle. toString joins those values behind four prefix strings
 * that are built once at class load. No other method reads those prefixes.
 */
package com.lorrodor.shasta.ftp;

public class FileEntry {

    public static final int TYPE_ID = 21;
    /**
     * These prefixes are read only by toString, in the index order 0, 2, 3, 1 rather than array
     * order.
     */
    private static final String[] labels;

    static {
        String[] s = new String[4];
        s[0] = fromXorChars("".toCharArray());
        s[1] = fromXorChars("".toCharArray());
        s[2] = fromXorChars("".toCharArray());
        s[3] = fromXorChars("".toCharArray());
        labels = s;
    }

    private String name;
    private String label;
    private String path;
    private int size;
    private boolean enabled;

    public FileEntry(String name, String label, String path, int size, boolean enabled) {
        this.name = name;
        this.label = label;
        this.path = path;
        this.size = size;
        this.enabled = enabled;
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final String getPath() {
        return path;
    }

    public final int getSize() {
        return size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This is the only setter; every other field is fixed at construction.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * For name "a", label "b", path "c" and size 5 the result is labels[0] + "a" + labels[2] + "b"
     * + labels[3] + "c" + labels[1] + "5".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(name);
        sb.append(labels[2]).append(label);
        sb.append(labels[3]).append(path);
        sb.append(labels[1]).append(size);
        return sb.toString();
    }

    // Decodes an XOR-masked string with a five-step repeating key.
    private static String fromXorChars(char[] chars) {

        // The key repeats every five characters, chosen by i % 5, and the array is overwritten in
        // place.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x15;
                    break;
                case 1:
                    chars[i] ^= 0x4f;
                    break;
                case 2:
                    chars[i] ^= 0x5a;
                    break;
                case 3:
                    chars[i] ^= 0x2b;
                    break;
                default:
                    chars[i] ^= 0x76;
            }
        }
        return new String(chars).intern();
    }

}
