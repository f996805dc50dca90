/*
 * Document type for FieldSkin entries, kept as a single shared instance. Its constructor takes the
 * file extension, the small and large icons and a key from the resource manager. createDocument
 * gives CacheStorage a fresh empty FieldSkin to load a file into.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public final class ImageEntryKind extends DocumentType {
    private static final String[] strings = new String[] {"",
            "",
            "",
            ""};
    public static final ImageEntryKind INSTANCE = new ImageEntryKind();

    private ImageEntryKind() {
        setExtension(strings[1]);
        setIcon(QResourceManager.getInstance().getImage(strings[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
        setKey(QResourceManager.getInstance().getString(strings[2]));
    }

    @Override
    public DocumentItem createDocument() {
        DocumentItem node = new FieldSkin();
        return node;
    }
}
