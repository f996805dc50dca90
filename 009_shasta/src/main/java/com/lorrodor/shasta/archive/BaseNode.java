/*
 * Holds the state shared by every archive node: a backing file, a display name, a parent item, and
 * two boolean flags behind the loaded and read-only accessors. Subclasses inherit a leaf-style
 * child API, where addItem and getItem return null and removeItem does nothing. They also inherit
 * index round-tripping that stores only the name as one XML attribute. setFile also renames the
 * node from the file name, so a later setName overrides it. Static strings are built at class load
 * by passing char arrays through toChars and then decodeChars.
 */
package com.lorrodor.shasta.archive;

import java.io.File;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentType;

public abstract class BaseNode extends AbstractDocument2
{
	//---------------------------------------------------------------
	// Static Members
	//---------------------------------------------------------------

    public static boolean bypass = false;

	/**
	 * Resolved once at class load through ResourceManager; every new node starts with this name
	 * until setFile, setName or readItem replaces it.
	 */
	public static final String DEFAULT_NAME = ResourceManager.getInstance().getString(decodeChars(toChars("")));

	private static Logger LOG = LogManager.getLogger(decodeChars(toChars("")));


	//---------------------------------------------------------------
	// Member Variables
	//---------------------------------------------------------------

	protected File		file;
	/**
	 * Backing flag for isLoaded and setLoaded; the constructor sets it to false.
	 */
	protected boolean	modified;
	/**
	 * Returned by isReadOnly and reset to false by close.
	 */
	protected boolean	loaded = false;
	protected String	name;
	/**
	 * Assigned only through setParent; ZipArchive sets it when it adopts or creates a child.
	 */
	private DocumentItem		parent;


	//---------------------------------------------------------------
	// Constructors
	//---------------------------------------------------------------

	public BaseNode()
	{
		this.modified = false;
		this.name = DEFAULT_NAME;
	}


	//---------------------------------------------------------------
	// Cloning
	//---------------------------------------------------------------

	public Object clone()
	{
		BaseNode	clone = null;

		clone = (BaseNode) super.clone(); // AbstractDocument2.clone reports CloneNotSupportedException itself

		return clone;
	}


	//---------------------------------------------------------------
	// Public Methods
	//---------------------------------------------------------------

	public File getFile()
	{
		return this.file;
	}

	public void setFile(File file)
	{
		this.file = file;
		// Needs a non-null file, since the name comes from its last path element, e.g. /docs/a.zip
		// gives a.zip.
		setName(this.file.getName());
	}

	public boolean isLoaded()
	{
		return this.modified;
	}

	public void setLoaded(boolean status)
	{
		this.modified = status;
	}

	public boolean isReadOnly()
	{
		return this.loaded;
	}

	public boolean canHandle(File file)
	{
		// Delegates to the DocumentType from getType; ZipArchive overrides this with a check of
		// the archive header.
		DocumentType type = getType();

		return type.acceptsFile(file);
	}

	public void close()
	{
		this.loaded = false;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDefaultExtension()
	{
		// Derived from the current name each time, so it changes whenever setName or setFile
		// changes the name.
		return FileUtil.getExtension(getName());
	}

	public DocumentItem	getParent()
	{
		return this.parent;
	}

	public void	setParent(DocumentItem parent)
	{
		this.parent = parent;
	}

	public int getVersion()
	{
		return 0;
	}

	public void writeItem(DocumentItem owner, Element parent)
	{
		// Writes only the name, under nameAttr; readItem reads the same attribute back, so the two
		// must stay paired.
		parent.setAttribute(nameAttr, getName());
	}

	public void	readItem(DocumentItem owner, Element parent)
	{
		// A missing attribute yields an empty name rather than null, and it replaces DEFAULT_NAME.
		this.name = parent.getAttributeValue(nameAttr, "");
	}

	public DocumentItem addItem(DocumentItem child)
	{
		// Leaf default: no children are kept here, and ZipArchive overrides this to store them.
		return null;
	}

	public void	removeItem(DocumentItem child)
	{
	}

	public DocumentItem	getItem(String name)
	{
		return null;
	}


	//---------------------------------------------------------------
	// Private Methods
	//---------------------------------------------------------------

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            // A single-char input is XORed once with a fixed char before decodeChars runs; longer
            // arrays pass through unchanged.
            chars[0] ^= '\016';
        }
        return chars;
    }

    private static String decodeChars(final char[] chars)
    {
        for(int i = 0, len = chars.length; i < len; i++)
        {
            char x = chars[i];
            int mask;
            // Each char is XORed in place with one of five masks, chosen by its position modulo 5,
            // so position 5 reuses the mask of position 0.
            switch(i % 5)
            {
            case 0: // '\0'
                mask = 7;
                break;

            case 1: // '\001'
                mask = 72;
                break;

            case 2: // '\002'
                mask = 41;
                break;

            case 3: // '\003'
                mask = 45;
                break;

            default:
                mask = 14;
                break;
            }
            chars[i] = (char)(x ^ mask);
        }

        // Interned so equal results share one String instance.
        return (new String(chars)).intern();
    }

    /**
     * Attribute name shared by writeItem and readItem; it is still initialised during class
     * loading, before any instance can use it.
     */
    private static final String nameAttr = decodeChars(toChars(""));

}
