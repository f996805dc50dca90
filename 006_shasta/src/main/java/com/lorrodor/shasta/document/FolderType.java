package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Node type with a single alias.
 */
public class FolderType extends DocumentType {

    private FolderType() {
        // Aliases matched against file extensions.
        setExtensions(new String[] { alias });
        // Small icon shown for this type.
        setIcon(QResourceManager.getInstance().getImage(names[1]));
        // Big icon shown for this type.
        setLargeIcon(QResourceManager.getInstance().getImage(names[0]));
        // Localized display name of the type.
        setKey(QResourceManager.getInstance().getString(names[2]));
        setVisible(false);
    }

    public DocumentItem createDocument() {
        return new SwfResource();
    }


    /**
     * Alias of this node type.
     */
    public static final String alias;

	public static final FolderType instance;
    private static final String names[];

    static {
		alias = "";
		String names_init[] = new String[3];
		names_init[0] = "";
		names_init[1] = "";
		names_init[2] = "";
		names = names_init;
		instance = new FolderType();
    }
}
