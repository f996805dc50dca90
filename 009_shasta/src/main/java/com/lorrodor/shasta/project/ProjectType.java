/*
 * Defines the single document type for projects. Its constructor sets the file extension, the
 * small and large icons, and a key looked up through resources, and createDocument produces a new
 * Project. ProjectRegistry relies on this instance for the project file extension and for deciding
 * which files to load.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class ProjectType extends DocumentType {
    public static final ProjectType INSTANCE;
    private static String strings[];
    
    static {
        // Four texts are built by the same XOR loop before INSTANCE is created, because the
        // constructor reads them: 0 is the extension, 1 the small icon, 3 the large icon and 2 the
        // resource key.
        strings = new String[4];
        char[] chars = "".toCharArray();
        int length = chars.length, i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    '~', '2', '|', '\002', '~' })[i % 5];
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    '~', '2', '|', '\002', '~' })[i % 5];
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    '~', '2', '|', '\002', '~' })[i % 5];
        }
        strings[2] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    '~', '2', '|', '\002', '~' })[i % 5];
        }
        strings[3] = new String(chars).intern();
        INSTANCE = new ProjectType();
    }
    
    private ProjectType() {
        setExtension(strings[0]);
        setIcon(ResourceManager.getInstance().loadIcon(strings[1]));
        setLargeIcon(ResourceManager.getInstance().loadIcon(strings[3]));
        setKey(ResourceManager.getInstance().getString(strings[2]));
    }
    
    @Override
    public DocumentItem createDocument() {
        // Each call returns a new, empty Project.
        return new Project();
    }
    
}
