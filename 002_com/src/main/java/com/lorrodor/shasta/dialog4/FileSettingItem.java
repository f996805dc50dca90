/*
 * Setting item that holds an optional file and an enabled flag, stored as two XML attributes next
 * to the name and id that SettingItem writes. A null file stands for no path: getPath turns it
 * into an empty string, and setPath turns an empty string back into null, so a save followed by a
 * load restores the empty state. The path is also the display text, and edit changes it through a
 * modal PathEditDialog.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileSettingItem
    extends SettingItem
{

	public static final String typeName;

	private static final String pathKey;
	private static final String enabledKey;
	
	/**
	 *  The file or path associated with this config item.
	 */
	private File file;

    /**
     * Enabled flag, persisted together with the path.
     */
    private boolean enabled;

    public static final Icon fileIcon;
	public static final Icon folderIcon;
    public static final Icon openIcon;
    public static final Icon emptyIcon;
    public static final Icon missingIcon;
    public static final Icon unusedIcon;


    /**
	 * Generic constructor.
	 */
	public FileSettingItem()
	{
		this.file = null;
        this.enabled = true;
	}


	/**
	 * Constructor for FileSettingItem, named after the file.
	 * @param pathFile
	 */
	public FileSettingItem(File pathFile)
	{
		// pathFile must not be null, because its name is read for the item name before delegating.
		this(pathFile.getName(), pathFile);
	}


	/**
	 * Constructor for FileSettingItem.
	 * @param name
	 * @param file
	 */
	public FileSettingItem(String name, File file)
	{
		super(name);
		this.file = file;
	}


	/**
	 * Returns the path.
     */
	public String getPath()
	{
		// No file gives an empty path, which setPath, and therefore load, map back to null.
		if (file == null)
            return "";
		else
			return file.getAbsolutePath();
	}


	/**
	 * Sets the path.
	 * @param path The path to set
	 */
	public void setPath(String path)
	{
		// Empty input clears the file instead of building a File from it, matching what getPath
		// returns when there is no file.
		if (StringUtils2.isEmpty(path))
			file = null;
		else
			file = new File(path);
	}


	/**
	 * Get the file associated with this setting item.
	 */
	public File getFile()
	{
		return file;
	}


	/**
	 * Set the file associated with this setting item.
	 * @param file
	 */
	public void setFile(File file)
	{
		this.file = file;
	}

    /**
     * Returns the enabled.
     * @return boolean
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the enabled.
     * @param enabled The enabled to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    // /////////////////////////////////////////////////////////
	// Saving & Loading Methods
	// /////////////////////////////////////////////////////////


	@Override
	public void load(Element source)
	{
		// The base call restores name and unique id first. A missing path attribute falls back to
		// an empty string, and so to a null file; a missing enabled attribute falls back to true.
		super.load(source);
		this.setPath(XmlValueConverter.getAttributeString(source, pathKey, ""));
        this.enabled = XmlValueConverter.getAttributeBoolean(source, enabledKey, true);
	}


	@Override
	public void save(Element target)
	{
		super.save(target);
		// The path is written as an absolute path, or as an empty string when there is no file.
		// The flag is written as Boolean.toString text, which load reads back.
		target.setAttribute(pathKey, this.getPath());
        target.setAttribute(enabledKey, Boolean.toString(enabled));
	}

    @Override
    public String getDisplayText() {
        return this.getPath();
    }

    @Override
    public Icon getIcon()
    {
        return fileIcon;
    }

    @Override
    public Icon getDisabledIcon()
    {
        return openIcon;
    }

    /**
	 * Use a modal dialog to let the user edit this setting.
	 */
	@Override
	public boolean edit(Window parent)
	{
		PathEditDialog dialog = null;

		// Only Dialog and Frame parents get a dialog. Any other Window, or null, leaves dialog
		// null, and edit returns false without touching the item.
		if (parent instanceof Dialog)
		{
            dialog = new PathEditDialog((Dialog) parent, true);
		}
		else if (parent instanceof Frame)
		{
            dialog = new PathEditDialog((Frame) parent, true);
		}

		if (dialog != null)
		{
			dialog.loadSettings(this);
			// saveSettings runs only when showModal returns true, and only then does edit report
			// true.
			if (dialog.showModal())
			{
				dialog.saveSettings(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * SettingItem.compareTo compares this kind first and compares names only between items of
	 * equal kind.
	 */
	@Override
	public int getKind() { return 1; }

    /**
     * Strings are stored XOR-encoded.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 6
        // gives key 79. A one-character input is also XORed with 0x75 first, so that character
        // ends up XORed with both 0x75 and 36.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x75;
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }

	static
	{
        // Runs once at class load. It decodes typeName and the two attribute names that load and
        // save use, then loads the six icons through QResourceManager.
        typeName = decode("");

        enabledKey = decode("");

        pathKey = decode("");

        QResourceManager resourceManager = QResourceManager.getInstance();
        fileIcon = resourceManager.getImage(decode(""));

        resourceManager = QResourceManager.getInstance();
        folderIcon = resourceManager.getImage(decode(""));

        resourceManager = QResourceManager.getInstance();
        openIcon = resourceManager.getImage(decode(""));

        resourceManager = QResourceManager.getInstance();
        emptyIcon = resourceManager.getImage(decode(""));

        resourceManager = QResourceManager.getInstance();
        missingIcon = resourceManager.getImage(decode(""));

        resourceManager = QResourceManager.getInstance();
        unusedIcon = resourceManager.getImage(decode(""));

    }
}
