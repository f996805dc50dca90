/*
 * Adds one boolean flag, true by default, to a FlowGroup and carries it through XML. writeItem
 * lets the superclass write first and then sets one attribute; readItem restores the superclass
 * data before the flag. The type name, the display name and the attribute key come from static
 * fields filled once when the class loads, and the display name is looked up through
 * QResourceManager.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class CaptionedSetting extends FlowGroup
{
	public static final String nameText;
	public static final String labelText;
	public static final String checkedKey;
	
	/**
	 * Starts true so that a new item matches one read from XML without the attribute, since
	 * readItem also falls back to true.
	 */
	private boolean checked = true;
	
	public boolean isChecked()
	{
		return this.checked;
	}
	
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	@Override
	public String getTypeName()	
	{
		return CaptionedSetting.nameText;
	}

	@Override
	public String getDisplayName()
	{
		return CaptionedSetting.labelText;
	}

	@Override
	public void writeItem(DocumentItem owner, Element xml)
	{
		// The superclass writes its part first, so this attribute is added to the same element
		// after the inherited content.
		super.writeItem(owner, xml);
		xml.setAttribute(CaptionedSetting.checkedKey, Boolean.toString(checked));
	}

	@Override
	public void readItem(DocumentItem owner, Element xml) throws Exception
	{
		super.readItem(owner, xml);
		// A missing or unreadable attribute yields true, the same value a newly built object has.
		this.checked = XmlUtils.getAttributeBoolean(xml, CaptionedSetting.checkedKey, true);
	}
	
	/**
	 * Each of the three blocks builds a string the same way. A one-character array first has its
	 * single char XORed with 0x6b. Then each char at index i is XORed with one of five keys picked
	 * by i % 5, so index 6 gives 6 % 5 = 1 and uses 0x74. The result is interned and assigned from
	 * the shared tmp before the next block reuses it.
	 */
	static
	{
		// decode the string constants
		String tmp = "";
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				{
					if (c.length == 1)
					{
						c[0] ^= 0x6b;
					}
				}
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x59;
							break;
						case 1:
							c[i] ^= 0x74;
							break;
						case 2:
							c[i] ^= 0x66;
							break;
						case 3:
							c[i] ^= 0x3f;
							break;
						default:
							c[i] ^= 0x6b;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		nameText = tmp;
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				{
					if (c.length == 1)
					{
						c[0] ^= 0x6b;
					}
				}
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x59;
							break;
						case 1:
							c[i] ^= 0x74;
							break;
						case 2:
							c[i] ^= 0x66;
							break;
						case 3:
							c[i] ^= 0x3f;
							break;
						default:
							c[i] ^= 0x6b;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		// Unlike the other two fields, the built text serves as a key for QResourceManager, and
		// the string found for it becomes the display name.
		labelText = QResourceManager.getInstance().getString(tmp);
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				{
					if (c.length == 1)
					{
						c[0] ^= 0x6b;
					}
				}
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x59;
							break;
						case 1:
							c[i] ^= 0x74;
							break;
						case 2:
							c[i] ^= 0x66;
							break;
						case 3:
							c[i] ^= 0x3f;
							break;
						default:
							c[i] ^= 0x6b;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		checkedKey = tmp;
	}
}
