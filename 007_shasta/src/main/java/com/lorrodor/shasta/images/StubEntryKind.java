/*
 * Hidden document type. Like the other kinds, its constructor sets its extension, icons and
 * resource key, but it marks the type not visible. createDocument returns null rather than a
 * document, so no item object is created for its files.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public final class StubEntryKind extends DocumentType {
    private static final String[] strings = new String[] {"",
            "",
            "",
            ""};
    public static StubEntryKind INSTANCE = new StubEntryKind();

    private StubEntryKind() {
        setExtension(strings[3]);
        setIcon(QResourceManager.getInstance().getImage(strings[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
        setKey(QResourceManager.getInstance().getString(strings[2]));
        setVisible(false);
    }

    @Override
    public DocumentItem createDocument() {
        return null;
    }
}
