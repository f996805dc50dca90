/*
 * Abstract base for tool items that copy bundled resources into a directory. Every subclass shares
 * the same label and the same resource path prefix, both decoded once at class initialisation.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.InputStream;

public abstract class ResourceItem extends ToolItem {

    // Decodes the class's string constants
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    private static String decode(String currentString) {
        char[] chars = currentString.toCharArray();
        int char_count = chars.length;
        for (int i=0; i < char_count; i++) {
            // This uses the same five-step cycling key as the other items but without the extra
            // single-character step, so a one-character string gets only the index-0 key.
            chars[i] ^= i % 5 == 0 ? 0x0d : i % 5 == 1 ? 0x7b : i % 5 == 2 ? 0x11 : i % 5 == 3 ? 'Z' : 'C';
        }
        return new String(chars).intern();
    }

    public ResourceItem(PageDocument document) {
        super(document);
    }

    @Override
    public String getLabel() {
        return strings[0];
    }

    protected void copyResource(File dir, String resource) throws Exception {
        File afile = new File(dir, resource);
        QResourceManager qresource = QResourceManager.getInstance();
        // The resource name is used twice: as the file name under dir and, after the fixed prefix,
        // as the lookup path in the resource manager.
        InputStream inputStream = qresource.getResourceAsStream(strings[1] + resource);
        FileUtils.copyStreamToFile(inputStream, afile);
    }

    protected static final boolean overwrite = false;

    private static final String[] strings;

}
