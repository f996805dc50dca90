/*
 * A Node bound to an optional sound file, with a fixed z-order and a SetToCurrentAction behaviour.
 * setFile registers a SoundFile with the host panel, and getSpan takes its length from that file
 * when one is bound. writeItem saves the file by name as an XML attribute, and readItem resolves
 * that name back through the owner DocumentItem. describe builds a one-line summary from a
 * resource format string. The static initializer builds every constant by passing an encoded
 * literal through decodeChars and then decodeString.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.SelectedDocumentAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.util.TextUtil;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

public class FileView extends Node
{
    public static final String NAME;
    public static final String DESCRIPTION;
    public static final String FILE_ATTR;

    private static final Icon normalIcon;
    private static final Icon hoverIcon;
    private static final Icon disabledIcon;
    private static final String infoFormat;

    private static final String infoPrefix;

    /**
     * Null until setFile or readItem assigns it; getSpan, writeItem and setFile each check for
     * null before using it.
     */
    private SoundFile file;

    public FileView()
    {
        super();

        setFocusable(false);
        setEnabled(false);

        setSelectable(false);
        setVisible(true);
        setZOrder(100);

        setBehavior(new SetToCurrentAction());
    }

    @Override
    public String getClassName()
    {
        return NAME;
    }

    @Override
    public String getDefaultName()
    {
        return DESCRIPTION;
    }

	@Override
	public BaseAction getController()
	{
		return SelectedDocumentAction.instance;
	}

	/**
	 * Support is decided only by SoundFormat.instance.acceptsFile; this class adds no checks of
	 * its own.
	 */
	public static boolean isSupportedFile(File file)
    {
        return SoundFormat.instance.acceptsFile(file);
    }
    
    /**
     * This dereferences the bound SoundFile, so a file must be set before it is called.
     */
    public File getFile()
    {
    	return file.getFile();
    }

    public void setFile(File f)
    {
    	// A null argument clears the binding and returns at once, unless LoggerFactory.stopFlag is
    	// nonzero.
    	if (f == null)
    	{
    		file = null;
    		if (!(LoggerFactory.stopFlag != 0)) return;
    	}
        
        // A new SoundFile is registered only when none is bound or the bound one wraps a different
        // File, so setting the same file again adds no second item. The stored value is what
        // addItem returns, cast to SoundFile.
        if (file == null || file != null && !f.equals(file.getFile()))
        {
        	file = (SoundFile) getHostPanel().addItem( new SoundFile(f) );
        }
    }

    @Override
    public int getSpan()
    {
        int length = 0;

        // The bound file's length wins; without a file, Node's own span is used.
        if (file != null)
            length = file.getLength();
        else
            length = super.getSpan();

        return length;
    }

	/**
	 * Save this <b>DocumentNode</b> to the specified XML element.
	 *
	 * @param root Root XML element for the <b>DocumentNode</b>.
	 */
	@Override
	public void writeItem( DocumentItem owner, Element root )
	{
		// Base attributes are written first. The file is stored only by name, so readItem needs an
		// owner that holds an item under that same name.
		super.writeItem(owner, root);
		
		if (file != null)
		{
			owner.removeItem(file);
			root.setAttribute(FILE_ATTR, file.getName());
		}
	}

    /**
     * Load this <b>DocumentNode</b> from the specified XML element.
     *
     * @param root Root XML element for the <b>DocumentNode</b>.
     *
     * @throws Exception If an error occurred while loading the <b>DocumentNode</b>.
     */
    @Override
    public void readItem( DocumentItem owner, Element root ) throws Exception
    {
        super.readItem(owner, root);
        
        // A missing attribute leaves the current file as it is rather than clearing it.
        String name = root.getAttributeValue(FILE_ATTR);
        if (name != null)
        	file = (SoundFile) owner.getItem( name );
    }

    /**
     * Get the normal icon for this <b>QPlugin</b>.
     *
     *@return Normal icon for this <b>QPlugin</b>.
     */
    @Override
    public Icon getIcon()
    {
        return normalIcon;
    }

    /**
     * Get the hover icon for this <b>QPlugin</b>.
     *
     * @return Hover icon for this <b>QPlugin</b>.
     */
    @Override
    public Icon getDisabledIcon()
    {
        return hoverIcon;
    }

    @Override
    public Icon getSelectedIcon()
    {
        return disabledIcon;
    }

	/**
	 * Describe the view.  Generate a short (one line) description.
	 *
	 * @return The short description String.
	 */
	@Override
	public String describe()
	{
		// infoFormat receives three arguments: the display name, then the start offset and the
		// span, each passed through TextUtil.formatSeconds.
		String info = MessageFormat.format(infoFormat, getDisplayName(), TextUtil.formatSeconds(getStartOffset()), TextUtil.formatSeconds(getSpan()));

		// In development mode, infoPrefix, the node id and a space are put in front of the
		// formatted text.
		if (AppConfig.getInstance().isDevelopmentMode())
			info = infoPrefix + getNodeId() + " " + info;

		return info;
	}

    // First unmasking step: single-character constants get an extra XOR.
    private static char[] decodeChars(String s)
    {
        // Only a one-character array is changed here. Longer strings pass through unchanged, and
        // the array is later modified in place by decodeString.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Second unmasking step: repeating five-value XOR key.
    private static String decodeString(char[] chars)
    {
        // Each char is XORed with the key for position idx % 5. For example, index 7 gives 7 % 5 =
        // 2, so key 72 is used. The result is interned, so equal constants share one String.
        for (int idx = 0; idx < chars.length; idx++)
        {
            int key;
            switch (idx % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        infoPrefix = decodeString(decodeChars(""));

        FILE_ATTR = decodeString(decodeChars(""));

        NAME = decodeString(decodeChars(""));
        // DESCRIPTION, the three icons and infoFormat are not the decoded text itself; the decoded
        // text is used as a key for lookup in QResourceManager.
        DESCRIPTION = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

        normalIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        hoverIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        disabledIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

        infoFormat = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
