package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Node type of a project.
 */
class ProjectType extends DocumentType {

    private ProjectType() {
        // Aliases matched against file extensions.
        setExtensions(new String[] { names[0] });
        // Small icon shown for this type.
        setIcon(QResourceManager.getInstance().getImage(names[2]));
        // Big icon shown for this type.
        setLargeIcon(QResourceManager.getInstance().getImage(names[1]));
        // Display name of the type.
        setKey(names[3]);
        setVisible(false);
    }

    public DocumentItem createDocument() {
        return new Project();
    }


	public static final ProjectType instance;
    private static final String names[];

    static {
		String array[] = new String[4];
		array[0] = "";
		array[1] = "";
		array[2] = "";
		array[3] = "";
		names = array;
		instance = new ProjectType();
    }
}
