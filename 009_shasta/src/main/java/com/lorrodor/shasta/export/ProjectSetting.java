/*
 * Holds a per-instance string value and a preference shared through Settings, as a ToolItem. The
 * value is saved into and restored from the item's XML element by writeItem and readItem, and
 * getXml also renders it into a standalone XML document. The preference is stored under one static
 * key, so every instance reads and writes the same setting. getLocation builds its result from
 * that preference. The static initializer sets the key, names and strings table at class load.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.ToolItem;
import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 *
 * <p>This action holds a value (String) and a preference used by the exporter.</p>
 *
 * 
 */
public class ProjectSetting extends ToolItem
{
    public static final String title;

    private static final String description;
    private static final Icon icon;

    /**
     * Key of the preference; if none is set up then the default value is
     * used
     */
    private static final String preferenceKey;

    private static final String attributeName;
    private static Logger logger;

    /**
     * Starts empty so that a new item writes an empty attribute in writeItem and getXml instead of
     * a null one.
     */
    private String value = "";


    // ************************************************************************************
    //                                            CONSTRUCTORS
    // ************************************************************************************

    public ProjectSetting(PageDocument pageDocument)
    {
        super(pageDocument);
    }


    // ************************************************************************************
    //                                    METHODS SPECIFIC TO THE CLASS
    // ************************************************************************************

    @Override
    public Object clone()
    {
        return super.clone();
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String newValue)
    {
        this.value = newValue;
    }

    public String getPreference()
    {
        // Reads Settings on each call, so a change made through setPreference is visible at once,
        // and strings[0] is returned while the key is unset.
        return Settings.getInstance().getStringOr(preferenceKey, strings[0]);
    }

    public void setPreference(String newValue)
    {
        Settings.getInstance().setString(preferenceKey, newValue);
    }

    
    @Override
    public String getLocation()
    {
        // The preference is fetched again here, so the location reflects the current setting each
        // time it is asked for.
        return strings[1] + getPreference();
    }

    @Override
    public String getXml()
    {
        // Builds a document holding one element named attributeName, whose value is stored in the
        // attribute strings[2].
        XmlDocument xmlDocument = new XmlDocument(document);
        Element element = new Element(attributeName);
        element.setAttribute(strings[2], this.getValue());
        xmlDocument.add(element);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            xmlDocument.write(bos);
        }
        catch (IOException e)
        {
            // ExceptionConverter is unchecked, which lets this override report the IOException
            // without declaring it.
            throw new ExceptionConverter(e);
        }
        // Converts the bytes with the platform default charset.
        return bos.toString();
    }

    @Override
    public void writeItem(DocumentItem container, Element element)
    {
        // attributeName serves here as an attribute name, while getXml uses it as an element name.
        super.writeItem(container, element);
        element.setAttribute(attributeName, value);
    }

    @Override
    public void readItem(DocumentItem target, Element xmlElement) throws Exception
    {
        super.readItem(target, xmlElement);
        // A missing attribute yields an empty string, so value keeps the same non-null default as
        // a new item.
        this.value = xmlElement.getAttributeValue(attributeName, "");
    }

	private static char[] toChars(String s)
	{
		char[] chs = s.toCharArray();
		if (chs.length == 1)
		{
			// A one-character string is XORed with 'Z' before decode.
			chs[0] ^= 'Z';
		}
		return chs;
	}
    
	// Decodes an encoded string constant with a rotating XOR key.
	private static String decode(char[] chs)
	{
		for (int i = 0, len = chs.length; i < len; i++)
		{
			// The key repeats every five positions with 76, 86, 101, 98 and 90. Index 6 gives 6 %
			// 5 = 1 and uses 86.
			chs[i] = (char)((int)chs[i] ^
				(int)(((i % 5) == 0) ? 76 :
					((i % 5) == 1) ? 86 :
						((i % 5) == 2) ? 101 :
							((i % 5) == 3) ? 98 : 90));
		}
		return new String(chs).intern();
	}
    /**
     * Declared before the static block so that the array already exists when the block assigns
     * into it.
     */
    private static String strings[] = new String[3];

    static
    {
        preferenceKey = decode(toChars(""));
        title = decode(toChars(""));
        attributeName = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        description = ResourceManager.getInstance().getString(decode(toChars("")));
        icon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
        logger = LogManager.getLogger(decode(toChars("")));
    }

}
