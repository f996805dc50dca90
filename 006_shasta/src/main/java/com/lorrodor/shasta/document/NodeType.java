package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Base class for a type of node: its name, aliases matched against file extensions, icons,
 * file resolvers and settings.
 */
public abstract class NodeType {

    public static final Icon defaultIcon;
    public static final Icon defaultLargeIcon;

    public NodeType() {
        icon = defaultIcon;
        largeIcon = defaultLargeIcon;
        settings = new Version(1, 0);
    }

	/**
	 * Creates a node of this type.
	 * 
	 * @return New instance of a document of this type.
	 */
    public abstract Node getType();

	public boolean matchesFile(File f) {
		return matchesName(FileUtils.getFileExtension(f));
	}

	public boolean matchesName(String cmp) {
		for (int i = 0; i < aliases.length; i++) {
			if (aliases[i].equalsIgnoreCase(cmp))
				return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass())
			return false;
		NodeType m = (NodeType) obj;
		return (getPrimaryName().equals(m.getPrimaryName()));
	}

	/**
	 * Get display name of the document type.
	 * 
	 * @return name of this document type
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set display name of the document type.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return primary name, the first of the aliases of this document type.
	 */
	public String getPrimaryName() {
		return aliases[0];
	}

	public void setPrimaryName(String primaryName) {
		aliases = new String[1];
		aliases[0] = primaryName;
	}

	/**
	 * Sets the aliases for this document type.
	 */
	public void setAliases(String[] aliases) {
	    this.aliases = aliases;
	}

	/**
	 * @return aliases for this document type.
	 */
	public String[] getAliases() {
	    return aliases;
	}

	/**
	 * Obtains an small icon associated with this Document when presented to the user.
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Sets an small icon associated with this Document when presented to the user.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Obtains a big icon associated with this Document when presented to the user.
	 */
	public Icon getLargeIcon() {
		return largeIcon;
	}

	/**
	 * Sets a big icon associated with this Document when presented to the user.
	 */
	public void setLargeIcon(Icon icon) {
		this.largeIcon = icon;
	}

	public void addListener(FileResolver l) {
		listeners.add(l);
	}

	public void removeListener(FileResolver l) {
		listeners.remove(l);
	}

	public LinkedList getListeners() {
		return listeners;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Version getSettings() {
		return settings;
	}

	public void setSettings(Version settings) {
		this.settings = settings;
	}

	// Display name of the type.
	private String name;

	// Aliases matched against file extensions.
	private String[] aliases;

	// Small icon shown for this type.
	private Icon icon;

	// Big icon shown for this type.
	private Icon largeIcon;

	private boolean active = false;

	private Version settings;

	private LinkedList listeners = new LinkedList();

	static {
		QResourceManager rm = QResourceManager.getInstance();
		defaultIcon = rm.getImage(new StringBuffer().append("").toString().intern());
		rm = QResourceManager.getInstance();
		defaultLargeIcon = rm.getImage(new StringBuffer().append("").toString().intern());
	}
}
