/*
 * Pairs an optional label with a SoundResource and saves both as attributes of one element. The
 * resource is stored by name and looked up again by name through the DocumentItem passed to
 * readNode. The display name adds a separator and the label only when the label is not blank.
 * Static names, the separator and the icon are built once at class load, through decode and the
 * ResourceManager singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class ObjectRef extends ConfigItem {
	
	private String label = "";
	/**
	 * Not serialized itself; writeNode stores only its name, and readNode looks it up from the
	 * DocumentItem.
	 */
	private SoundResource object;
	
	public static final String nameAttribute = decode(toChars(""));
	public static final String sourceAttribute = decode(toChars(""));
	public static final String tagName = decode(toChars(""));
	
	
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	
	private static String separator = decode(toChars(""));
	
	@Override
	public Object clone() {
		return (ObjectRef) super.clone();
	}
	
	@Override
	public Icon getIcon()
	{
		return nodeIcon;
	}
	
	@Override
	public String getTagName()
	{
		return tagName;
	}
	
	@Override
	public String getTitle()
	{
		return typeName;
	}
	
	@Override
	public String getDisplayName() {
		// A blank label, as judged by StringUtils.isBlank, gives just the type name with no
		// trailing separator.
		if (!StringUtils.isBlank(this.label))
		{
			return typeName + separator + this.label;
		}
		return typeName;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public SoundResource getObject() {
		return this.object;
	}
	
	public void setObject(SoundResource object) {
		this.object = object;
	}
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		el.setName(tagName);
		// A null label is left out, and readNode then gets an empty string through its fallback.
		if (getLabel() != null)
		{
			el.setAttribute(nameAttribute, getLabel());
		}
		if (this.object != null)
		{
			// The resource is passed to node.removeItem before its name is read and written out as
			// the source attribute, and this happens on every write that has a resource set.
			node.removeItem(this.object);
			el.setAttribute(sourceAttribute, this.object.getName());
		}
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
		// A missing name attribute becomes an empty string instead of null.
		setLabel(el.getAttributeValue(nameAttribute, ""));
		String ref = el.getAttributeValue(sourceAttribute);
		// Without a source attribute the current object is kept as it is, not cleared.
		if (ref != null)
		{
			// The cast throws ClassCastException if the item found under that name is not a
			// SoundResource.
			SoundResource res = (SoundResource) node.getItem(ref);
			setObject(res);
		}
	}
	
	
	/**
	 * A one-character input ends with a net mask of 0x56 ^ 0x72 = 0x24 after decode; other lengths
	 * pass through.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x56);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// Positions 3 and 4 share key 86, and the cycle restarts at 114 every five characters.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 114;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 86;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}
