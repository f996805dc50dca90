/*
 * Base class for each kind of document the manager can open: a subclass supplies the handler
 * factory and sets its extensions, while this class holds the name, icons, importers and a dirty
 * flag. A file is matched to a type by comparing its extension, ignoring case, against the
 * registered list. Default icons are fetched once when the class loads and copied into every new
 * instance, which subclasses can then replace. Two types are equal when they share a runtime class
 * and a primary extension.
 */
package com.lorrodor.shasta.document;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

public abstract class DocumentType
{
	// Fields
	private String name;
	private String[] extensions;
	private Icon icon;
	private Icon largeIcon;
	private LinkedList importers = new LinkedList();
	private boolean dirty = false;

	public static final Icon defaultIcon;
	public static final Icon defaultLargeIcon;

	// Constructor
	public DocumentType()
	{
		// The static block has already run by the time any constructor runs, so these defaults are
		// set rather than null.
		this.icon = defaultIcon;
		this.largeIcon = defaultLargeIcon;
	}

	// Methods
	public abstract Node createHandler();

	public boolean matchesFile(File file)
	{
		return this.matchesExtension(FileUtil.getFileExtension(file));
	}

	public boolean matchesExtension(String extension)
	{
		// Extensions must be set before this is called. equalsIgnoreCase lets "XML" match a stored
		// "xml", and a null argument matches nothing and yields false.
		for(int c0 = 0; c0 < this.extensions.length; c0++)
			if(this.extensions[c0].equalsIgnoreCase(extension))
				return true;

		return false;
	}

	public boolean equals(Object o)
	{
		// Only exactly the same runtime class can match, so two different subclasses with the same
		// primary extension are never equal.
		if((o == null) || (o.getClass() != this.getClass()))
			return false;

		DocumentType t2 = (DocumentType)o;
		return this.getPrimaryExtension().equals(t2.getPrimaryExtension());
	}

	// Properties
	public String getName() {return this.name;}
	public void setName(String name) {this.name = name;}
	/**
	 * The primary extension is the first array entry, so at least one extension must be set first.
	 */
	public String getPrimaryExtension() {return this.extensions[0];}

	public void setPrimaryExtension(String extension)
	{
		// This replaces the whole list with a one-element array, dropping any extra extensions set
		// earlier.
		this.extensions = new String[1];
		this.extensions[0] = extension;
	}

	public void setExtensions(String[] extensions) {this.extensions = extensions;}
	public String[] getExtensions() {return this.extensions;}
	public Icon getIcon() {return this.icon;}
	public void setIcon(Icon icon) {this.icon = icon;}
	public Icon getLargeIcon() {return this.largeIcon;}
	public void setLargeIcon(Icon largeIcon) {this.largeIcon = largeIcon;}

	/**
	* Registers a foreign file importer which imports a foreign file into this
	* document type.
	*/
	public void addImporter(FileConverter converter)
	{
		this.importers.add(converter);
	}

	/**
	* Unregisters a foreign file importer.
	*/
	public void removeImporter(FileConverter converter)
	{
		this.importers.remove(converter);
	}

	/**
	* Retrieves list of registered importers.
	*/
	public LinkedList getImporters()
	{
		return this.importers;
	}

	/**
	* Dirty flag.
	*/
	public boolean getDirty() {return this.dirty;}
	public void setDirty(boolean newValue) {this.dirty = newValue;}
	
	// Default icons
	static
	{
		ResourceManager resources = ResourceManager.getInstance();
		String iconName = decodeResourceName("".toCharArray());
		String largeIconName = decodeResourceName("".toCharArray());

		// Both icons are looked up once for the whole class and shared by every instance that
		// keeps the defaults.
		defaultIcon = resources.getIcon(iconName);
		defaultLargeIcon = resources.getIcon(largeIconName);
	}

	// Methods
	private static String decodeResourceName(char[] chars)
	{
		for(int c0 = 0, len0 = chars.length; c0 < len0; c0++)
			chars[c0] ^= (c0 % 5) == 0 ? 9 : (c0 % 5) == 1 ? 1 : (c0 % 5) == 2 ? 90 : (c0 % 5) == 3 ? 115 : 85;

		return new String(chars).intern();
	}
}
