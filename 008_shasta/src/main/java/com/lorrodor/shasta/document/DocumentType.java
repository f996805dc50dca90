/*
 * Describes one kind of document: a display name, file-extension aliases whose first entry is the
 * primary one, a normal and an alternate icon, a list of FileHandler listeners, an enabled flag
 * and a version. A file matches when its extension equals any alias, ignoring case. Two types are
 * equal when they have the same concrete class and the same primary alias. Shared default icons
 * are loaded from QResourceManager in the static block, and each new instance starts with them,
 * disabled, at version 1.0.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class DocumentType {
	private String name;
	/**
	 * This is null until setPrimaryAlias or setAliases runs, and matchesName, getPrimaryAlias and
	 * equals all read it, so one of those setters must be called first.
	 */
	private String[] aliases;
	private Icon icon;
	private Icon altIcon;
	/**
	 * This is a raw list of FileHandler objects, filled through addListener.
	 */
	private LinkedList listeners;
    private boolean enabled;
    private Version version;

    // icon default initializers
    public static final Icon SMALL_ICON;
    public static final Icon LARGE_ICON;

	public DocumentType() {
        listeners = new LinkedList();
        enabled = false;
        
        // Class initialisation finishes before any constructor runs, so the static defaults are
        // already loaded when they are copied here.
        icon = SMALL_ICON;
        altIcon = LARGE_ICON;
        version = new Version(1, 0);
    }

    public abstract DocumentNode getType();
    // matches the file's extension against the aliases
    public boolean matchesFile(File file) {
    	return matchesName(FileUtils.getFileExtension(file));
    }
    /**
     * The aliases are compared in array order, ignoring case; for example, with aliases {"xml",
     * "XMI"} the name "XML" matches the first entry, and the loop stops there.
     */
    public boolean matchesName(String name) {
    	for (int i = 0; i < aliases.length; i++) {
    		if (aliases[i].equalsIgnoreCase(name)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
    public boolean equals(Object o) {
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of its parent class, even with the same primary alias.
        if (o == null || (o.getClass() != getClass())) {
            return false;
        }
        DocumentType other = (DocumentType) o;
        return getPrimaryAlias().equals(other.getPrimaryAlias());
    }

    /** Display name. */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPrimaryAlias() {
		return aliases[0];
	}
	/**
	 * This replaces the whole alias array with a one-element array, so any other aliases that were
	 * set before are lost.
	 */
	public void setPrimaryAlias(String ext) {
		aliases = new String[1];
		aliases[0] = ext;
	}
	/**
	 * The array is stored without copying, and getAliases returns that same array, so later
	 * changes by the caller show up here; an empty array makes getPrimaryAlias throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setAliases(String[] ext) {
		this.aliases = ext;
	}
	public String[] getAliases() {
		return aliases;
	}
	
	public Icon getIcon() {
		return icon;
	}
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Icon getAltIcon() {
		return altIcon;
	}
	public void setAltIcon(Icon icon) {
		this.altIcon = icon;
	}
	
	/**
	 * Duplicates are allowed, and removeListener uses LinkedList.remove(Object), which drops only
	 * the first equal entry.
	 */
	public void addListener(FileHandler listener) {
		listeners.add(listener);
	}

	public void removeListener(FileHandler listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The live list is returned, so callers that change it change this type's listeners.
	 */
	public LinkedList getListeners() {
		return listeners;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

    public Version getVersion() {
        return version;
    }
    public void setVersion(Version version) {
        this.version = version;
    }
    static {
        // This runs once, at class initialisation, and each icon is looked up by a name restored
        // through decode.
        QResourceManager resources = QResourceManager.getInstance();
        SMALL_ICON = resources.getImage(decode(""));
        resources = QResourceManager.getInstance();
        LARGE_ICON = resources.getImage(decode(""));
    }

    // restores a string constant stored in masked form
    private static String decode(String s) {
        // Each character is XORed with one of five keys picked by its index modulo 5, and the
        // result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
