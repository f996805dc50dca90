// Stands in for com.witness.eqp.document.QVideoRawDocumentType (the raw screen-video document type of
// another product, not served by any registry): a plain stand-in that names the type's file extension.
package com.witness.eqp.document;

public class QVideoRawDocumentType {

    public static final QVideoRawDocumentType TYPE = new QVideoRawDocumentType("qvr");

    private final String extension;

    public QVideoRawDocumentType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
