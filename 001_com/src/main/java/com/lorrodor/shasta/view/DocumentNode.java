/*
 * A node for a sound file: it cannot take focus, be selected or be enabled, and its span is the
 * sound's length. setFile stores the SoundFile that the host panel's addItem returns, and
 * initFromContext calls it again with the current file so the instance comes from the current host
 * panel. On save the file is added to the document context and its name written as an attribute;
 * on read that name is looked up in the context, and a node whose file cannot be found logs an
 * error and removes itself from its parent.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.PageSoundAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.settings.SoundFile;
import com.lorrodor.shasta.settings.SoundFileType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class DocumentNode extends Node {
	public static final String typeName = decodeString(toKeyChars(""));
	public static final String title = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public static final String fileAttribute = decodeString(toKeyChars(""));
	public static final Icon icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	public static final Icon hoverIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	public static final Icon disabledIcon = QResourceManager
			.getInstance().getImage(decodeString(toKeyChars("")));
	private static final String infoFormat = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	private static final Logger logger = LoggerFactory.getLogger(decodeString(toKeyChars("")));
	
	/**
	 * Null when no file is set; getFile, getSpan and writeItem all check for this.
	 */
	private SoundFile source;
	
	public DocumentNode()
	{
		super();
		setFocusable(false);
		setEnabled(false);
		setSelectable(false);
		setVisible(true);
		setZOrder(100);
		// standard tool
		setBehavior(new SetToCurrentAction());
	}

	@Override
	public void initFromContext(DocumentItem context)
	{
		super.initFromContext(context);
		// also refresh sound file instance
		setFile(getFile());
	}
	

	@Override
	public String getClassName()
	{
		return typeName;
	}
	
	@Override
	public String getDefaultName()
	{
		return title;
	}


	@Override
	public BaseAction getController()
	{
		return PageSoundAction.instance;
	}


	public static boolean isValidFile(File file)
	{
		return SoundFileType.INSTANCE.acceptsFile(file);
	}

	
	public File getFile()
	{
		if (source == null)
			return null;
		
		return source.getFile();
	}


	public void setFile(File file)
	{
		if (file == null)
		{
			source = null;
			return;
		}
		
		// The item returned by addItem, cast to SoundFile, is kept rather than the new instance
		// passed in.
		source = (SoundFile) getHostPanel().addItem(
				new SoundFile(file));
	}

	/**
	 * @return Sound file's length
	 */
	@Override
	public int getSpan()
	{
		// A set file makes the span follow the sound's length; without one the inherited span is
		// used.
		return source != null ? source.getLength() : super.getSpan();
	}

	@Override
	public void writeItem(DocumentItem context, Element element)
	{
		super.writeItem(context, element);
		if (source != null)
		{
			// The file is added to the context before its name is written, so readItem can resolve
			// that name through context.getItem.
			context.addItem(source);
			element.setAttribute(fileAttribute, source.getName());
		}
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception
	{
		super.readItem(context, element);
		// Cleared first so a source from an earlier state does not survive a read whose element
		// has no file attribute.
		source = null;
		String file = element.getAttributeValue(fileAttribute);
		if (file != null)
			source = (SoundFile) context.getItem(file);
		// if source is still null, remove this document node
		if (source == null)
		{
			Page page = (Page) findAncestor(Page.class);
			// The page name and id only feed the log message; without a Page ancestor the message
			// carries an empty name.
			String name = "";
			if (page != null)
				name = page.getName() + messages[1] + page.getNodeId();
			
			logger.error(messages[2] + name);
			getParent().removeChild(this);
		}
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}
	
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
	
	@Override
	public String describe()
	{
		// Fills the format with the display name, start offset and span, with both times formatted
		// from milliseconds; in debug mode the node id is put in front.
		String text = MessageFormat.format(
				infoFormat,
				getDisplayName(),
				TextFormat.formatMillisDecimal(getStartOffset()),
				TextFormat.formatMillisDecimal(getSpan()));
		// if running in debug mode, add id info
		if (BaseApplication.getInstance().hasDebugProperty())
			text = messages[0] + Integer.toString(getNodeId()) + " " + text;
		
		return text;
	}


	/**
	 * Index 0 prefixes the id in describe, 1 joins page name and id, and 2 starts the error logged
	 * by readItem.
	 */
	private static final String[] messages = {
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars(""))
	};
	// string constants are stored XOR-encoded
	private static char[] toKeyChars(String p)
	{
		char[] keys = p.toCharArray();
		// Only a one-character input gets this extra XOR before decodeString; longer inputs pass
		// through unchanged.
		if (keys.length == 1)
			keys[0] = (char) (107 ^ keys[0]);
		
		return keys;
	}
	private static String decodeString(char[] keys)
	{
	    char[] string = keys;
	    for (int count = string.length, i = 0; i < count; i++)
	    {
	      int mod = 1;
	      switch (i % 5) {
	      case 0 : mod = 1; break;
	      case 1 : mod = 37; break;
	      case 2 : mod = 61; break;
	      case 3 : mod = 36; break;
	      case 4 : mod = 107; break;
	      }
	      string[i] = (char) (string[i] ^ mod);
	    }
	    return new String(string).intern();
	}
}
