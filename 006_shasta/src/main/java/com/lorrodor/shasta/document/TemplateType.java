package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Node type with several aliases, creating image file nodes.
 */
public class TemplateType extends DocumentType {

    private TemplateType() {
        // Aliases matched against file extensions.
        setExtensions(new String[] {primaryAlias, titleAlias, shortAlias, typeAlias, longAlias, extensionAlias, nameAlias });
        // Small icon shown for this type.
        setIcon(QResourceManager.getInstance().getImage(names[2]));
        // Big icon shown for this type.
        setLargeIcon(QResourceManager.getInstance().getImage(names[0]));
        // Localized display name of the type.
        setKey(QResourceManager.getInstance().getString(names[1]));
        setVisible(false);
    }

    public DocumentItem createDocument() {
        return new ImageFile();
    }


	public static final TemplateType instance;
    private static final String names[];

    static {
		titleAlias = "";
		nameAlias = "";
		typeAlias = "";
		longAlias = "";
		primaryAlias = "";
		shortAlias = "";
		extensionAlias = "";
		String array[] = new String[3];
		array[0] = "";
		array[1] = "";
		array[2] = "";
		names = array;
		instance = new TemplateType();
    }

    public static final String primaryAlias;
    public static final String titleAlias;
    public static final String shortAlias;
    public static final String longAlias;
    public static final String typeAlias;
    public static final String extensionAlias;
    public static final String nameAlias;
}
