/*
 * Document type for project workspaces, created once as INSTANCE in the static block. Its
 * constructor sets the file extension, small and large icons and a key read from string resources,
 * and createDocument returns a new, empty Project. ProjectRegistry registers it with the
 * DocumentManager and uses it to decide which files are projects.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class DefaultWorkspace extends DocumentType {
    public static final DefaultWorkspace INSTANCE;
    private static String[] strings;

    private DefaultWorkspace() {
        this.setExtension(DefaultWorkspace.strings[3]);
        this.setIcon(ResourceManager.getInstance().loadIcon(DefaultWorkspace.strings[2]));
        this.setLargeIcon(ResourceManager.getInstance().loadIcon(DefaultWorkspace.strings[0]));
        this.setKey(ResourceManager.getInstance().getString(DefaultWorkspace.strings[1]));
    }

    @Override
    public DocumentItem createDocument() {
        return new Project();
    }

    // Decodes an obfuscated string constant.
    private static String xorString(final String s) {
        final char[] chars = s.toCharArray();
        // Each char is XORed with key[i % 5] and the result is interned.
        final int[] key = { 32, 90, 92, 86, 116 };
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= key[i % key.length];
        }
        return new String(chars).intern();
    }

    static {
        // strings must be filled before INSTANCE is constructed because the constructor indexes
        // into it; swapping these two lines would throw a NullPointerException during class
        // loading.
        DefaultWorkspace.strings = new String[] { xorString(""), xorString(""), xorString(""), xorString("") };
        INSTANCE = new DefaultWorkspace();
    }
}
