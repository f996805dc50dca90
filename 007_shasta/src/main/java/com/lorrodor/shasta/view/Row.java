package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;

import org.jdom.Element;

/**
 * One row of a {@link RowGroup}: a text label and the item beside it, made
 * from the group's template.
 */
public final class Row implements XmlSerializer
{
	private RowGroup group;
	private TextViewlet label;
	private IconItemBase template;

	public Row(RowGroup group)
	{
		this(group, null, null);
	}

	public Row(RowGroup group, TextViewlet label, IconItemBase template)
	{
		this.group = group;
		this.setLabel(label);
		this.setTemplate(template);
	}

	public RowGroup getGroup()
	{
		return group;
	}

	public TextViewlet getLabel()
	{
		return label;
	}

	public void setLabel(TextViewlet label)
	{
		this.label = label;
		if (this.label != null)
		{
			this.label.setZOrder(400);
		}
	}

	/**
	 * @return the item of this row, of the group's template type; may be <code>null</code>.
	 */
	public IconItemBase getTemplate()
	{
		return template;
	}

	public void setTemplate(IconItemBase template)
	{
		this.template = template;
		if (this.template != null)
		{
			this.template.setZOrder(400);
		}
	}

	/**
	 * @return the union of the bounds of the label and the item.
	 */
	public Rectangle getBounds()
	{
		Rectangle bounds = null;
		if (this.label != null)
		{
			bounds = this.label.getBounds();
		}
		if (this.template != null)
		{
			bounds = (bounds == null) ? this.template.getBounds() : bounds.union(this.template.getBounds());
		}
		return bounds;
	}

	public void writeItem(DocumentItem owner, Element element)
	{
		if (this.label != null)
		{
			Element child = new Element(RowGroup.unusedLabel);
			element.addContent(child);
			Element node = new Element(this.label.getClassName());
			child.addContent(node);
			this.label.writeItem(owner, node);
		}
		if (this.template != null)
		{
			Element child = new Element(RowGroup.unusedKey);
			element.addContent(child);
			Element node = new Element(this.template.getClassName());
			child.addContent(node);
			this.template.writeItem(owner, node);
		}
	}

	public void readItem(DocumentItem owner, Element element) throws Exception
	{
		Element child = element.getChild(RowGroup.unusedLabel);
		if (child != null)
		{
			Element node = XmlUtils.getFirstChild(child);
			if (node != null)
			{
				Class<?> type = ProjectManager.getInstance().getClassByName(node.getName());
				this.label = (TextViewlet) type.newInstance();
				this.label.readItem(owner, node);
				this.label.setZOrder(400);
			}
		}
		child = element.getChild(RowGroup.unusedKey);
		if (child != null)
		{
			Element node = XmlUtils.getFirstChild(child);
			if (node != null)
			{
				Class<?> type = ProjectManager.getInstance().getClassByName(node.getName());
				this.template = (IconItemBase) type.newInstance();
				this.template.readItem(owner, node);
				this.template.setZOrder(400);
			}
		}
	}
}
