/*
 * Mutable record pairing a file with the resolver that produced it. Callers fill in the display
 * name, description, comment and visible or enabled flags after construction.
 */
package com.lorrodor.shasta.document;

import java.io.File;

/**
 * Information associated with a single file and the resolver that created it.
 */
public class FileInfo {

	private FileResolver resolver;
	private File file;

	private String description;
	private String name;

    private boolean visible;
    private boolean enabled;
    
    private String comment;

	/**
	 * Starts hidden and disabled, with an empty name, description and comment. The file and
	 * resolver cannot be changed later because they have no setters.
	 */
	public FileInfo(File f, FileResolver resolver) {
		file = f;
		this.resolver = resolver;
		visible = false;
		name = "";
		description = "";
		enabled = false;
		comment = "";
	}

	public FileResolver getResolver() {
		return resolver;
	}
	
	public File getFile() {
		return file;
	}

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
