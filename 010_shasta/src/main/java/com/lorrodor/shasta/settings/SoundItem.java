package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 *  Property that refers to a sound file.
 *
 */
public class SoundItem extends Property {
	public static final String elementName;
	public static final String pathAttribute;
	public static final String fileAttribute;
	public static final String enabledAttribute;

	private static final String title;
	public static final Icon icon14;
	
	static {
		QResourceManager res = QResourceManager.getInstance();
		elementName = xorToString(toXorChars(""));
		fileAttribute = xorToString(toXorChars(""));
		enabledAttribute = xorToString(toXorChars(""));
		pathAttribute = xorToString(toXorChars(""));
		title = res.getString(xorToString(toXorChars("")));
		icon14 = res.getImage(xorToString(toXorChars("")));
	}
	
	private static final String separator = xorToString(toXorChars(""));


	private String path = "";
	private SoundFile file;
	private boolean enabled = true;
	
	@Override
	public Object clone() {
	    return super.clone();
	}
	/**
	 *  Getter for icon.
	 *
	 *@return    The icon.
	 */
	@Override
	public Icon getIcon() {
		return icon14;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getKey() {
		return elementName;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 *  Getter for the description, including the path if one is set.
	 *
	 *@return    The description.
	 **/
	@Override
	public String getDescription() {
		if (!StringUtils2.isEmpty(path))
			return title + separator + path;
		else
			return title;
	}

	
	/**
	 *  Getter for path.
	 *
	 *@return    The path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 *  Setter for path.
	 *
	 *@param  path  The path to be set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 *  Getter for the file.
	 *
	 *@return    The file.
	 */
	public File getFile() {
		return file!=null ? file.getFile() : null;
	}

	/**
	 *  Setter for the file.
	 *
	 *@param  file  The file to be set.
	 */
	public void setFile(File file) {
		if (file==null) {
			this.file = null;
			if (!abort)
				return;
		}
			
		if (this.file==null || (this.file!=null && !file.equals(this.file.getFile())))
			this.file = (SoundFile)getOwner().getParent().getDocument().addItem(new SoundFile(file));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	// ++++++++++++++++++++++++++++++++++++++++++++++++ XML item implementation

	/**
	 * 	Write the item data.
	 *
	 *@param  di  The document being written.
	 *@param  e   The element to fill from the item.
	 */
	@Override
	public void writeItem(DocumentItem di, Element e) {
		// Write the element name and attributes.
		e.setName(elementName);

		if (getPath()!=null)
			e.setAttribute(pathAttribute, getPath());

		if (file != null) {
			di.removeItem(file);	
			e.setAttribute(fileAttribute, file.getName());
		}
		e.setAttribute(enabledAttribute, Boolean.toString(enabled));
	}

	/**
	 * 	Parse the item data.
	 *
	 *@param  di  The document being read.
	 *@param  e   The element to parse.
	 */
	@Override
	public void readItem(DocumentItem di, Element e) throws Exception {
		setPath(e.getAttributeValue(pathAttribute, ""));
		
		String fileString = e.getAttributeValue(fileAttribute);
		if (fileString != null)
			file = (SoundFile) di.getItem(fileString);

		enabled = XmlUtils.getAttributeBoolean(e, enabledAttribute, false);
	}
	
	private static final char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length== 1)
			chars[0] = (char)(chars[0]^0x7c);
		return chars;
	}

	private static final String xorToString(char[] xorData) {
		char[] xorKey = { 0x22, 0x02, 0x5a, 0x4d, 0x7c };
		int count = xorData.length;
		for (int i=0; i<count; i++)
			xorData[i] = (char)(xorData[i]^xorKey[i%xorKey.length]);
		return new String(xorData).intern();
	}
}
