/*
 * Holds the hidden fallback document type, whose documents are plain DocumentModel instances. Its
 * extension, icons and key come from a private name table that the static block fills in before it
 * builds the single shared INSTANCE.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

class DefaultDocumentType extends DocumentType {
    public static final DefaultDocumentType INSTANCE;

    /**
     * The constructor reads slots 0 to 3, so all four must be set before INSTANCE is built.
     */
    private static final String[] names = new String[4];

    private DefaultDocumentType() {
        // Only slot 2 becomes an extension, so getExtension2 and DocumentType.equals depend on
        // that one value.
        setExtensions(new String[]{names[2]});
        setIcon(QResourceManager.getInstance().getImage(names[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(names[1]));
        setKey(names[3]);
        setVisible(false);
    }

    /**
     * Each call returns a new DocumentModel; no instance is cached or shared.
     */
    public DocumentItem createDocument() {
        return new DocumentModel();
    }

    static {
        int index = 0;
        names[index++] = "".intern();
        names[index++] = "".intern();
        names[index++] = "".intern();
        names[index++] = "".intern();
        // This has to come after the four assignments, because otherwise the constructor would
        // read null names.
        INSTANCE = new DefaultDocumentType();
    }
}
