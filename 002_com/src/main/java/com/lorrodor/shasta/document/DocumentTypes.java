package com.lorrodor.shasta.document;

/**
 * The document type of plain text files (TextFile): the text items of a
 * page set's library, made new and empty by its config dialog.
 */
public final class DocumentTypes extends DocumentType {

	/** The text file type. */
	public static final DocumentTypes DefaultItem = new DocumentTypes();

	private DocumentTypes() {
		setVisible(false);
	}

	@Override
	public DocumentItem createDocument() {
		return new TextFile();
	}
}
