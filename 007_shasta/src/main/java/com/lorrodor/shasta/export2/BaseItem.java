package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.view.Document2;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * An output kind of a page: the text put before and after the exported
 * content, and the files written beside it. Saved with the page under its
 * type name.
 */
public abstract class BaseItem implements XmlSerializer, Cloneable
{
	/**
	 * Creates the output kind of the given type name; the plain kind when the
	 * name is unknown.
	 */
	public static BaseItem create(Document2 page, String type)
	{
		if (type.equals(TextItem.typeName))
			return new TextItem(page);
		if (type.equals(CdataItem.type))
			return new CdataItem(page);
		if (type.equals(Installer.typeName))
			return new Installer(page);
		return new SimpleItem(page);
	}

	protected Document2 file;

	public BaseItem(Document2 page)
	{
		this.file = page;
	}

	public abstract Icon getIcon();

	public abstract String getType();

	public abstract String getDescription();

	public Document2 getPage()
	{
		return file;
	}

	public void setPage(Document2 page)
	{
		this.file = page;
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * @return the text put before the exported content.
	 */
	public String getHeader()
	{
		return "";
	}

	/**
	 * @return the text put after the exported content.
	 */
	public String getFooter()
	{
		return "";
	}

	/**
	 * @return the sub folder the files of this kind go into; empty for the output folder itself.
	 */
	public String getKind()
	{
		return "";
	}

	/**
	 * @return the extension of the file this kind writes; empty when it writes none.
	 */
	public String getExtension()
	{
		return "";
	}

	/**
	 * @return the content handed to the exported movie; empty for the plain kind.
	 */
	public String toXmlString()
	{
		return "";
	}

	/**
	 * Writes the files of this kind into the output folder. The plain kind
	 * writes none.
	 */
	public void saveToFile(File dir, int saveOption) throws Exception
	{
	}

	public void writeItem(DocumentItem node, Element element)
	{
		element.setAttribute(com.lorrodor.shasta.config.ToolItem.typeAttribute, getType());
	}

	public void readItem(DocumentItem node, Element element) throws Exception
	{
	}
}
