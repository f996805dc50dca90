package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import java.util.Date;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * Holds a name, a modification date, a reference to a movie and its viewlet style data,
 * and reads and writes them as XML.
 */
public class MovieSource implements XmlSerializer
{
    public static final String TYPE_NAME;
    public static final String NAME_ATTRIBUTE;
    public static final String DATE_ATTRIBUTE;
    /** The person-friendly name for this item */
    private String name;
    /** The item reference that represents the movie itself */
    private Exporter movieRef;
    /** The style settings associated with the movie */
    private ViewletData styleInfo;
    /** The date and time latest modified */
    private Date modifiedDate;
    /** Element and attribute keys used in the XML form */
    private static final String[] KEYS;

    static
    {
        DATE_ATTRIBUTE = decode("");
        NAME_ATTRIBUTE = decode("");
        TYPE_NAME = decode("");
        String[] keys = new String[4];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        keys[3] = decode("");
        KEYS = keys;
    }

    /**
     * Get the key for this object.
     */
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    /**
     * Get the person-friendly name for this item
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the person-friendly name for this item
     */
    public void setName(String s)
    {
        name = s;
    }

    /**
     * Get the style settings associated with the movie
     */
    public ViewletData getStyleInfo()
    {
        return styleInfo;
    }

    /**
     * Set the style settings associated with the movie
     */
    public void setStyleInfo(ViewletData iref)
    {
        styleInfo = iref;
    }

    /**
     * Get the item reference that represents the movie itself
     */
    public Exporter getMovieRef()
    {
        return movieRef;
    }

    /**
     * Set the item reference that represents the movie itself
     */
    public void setMovieRef(Exporter iref)
    {
        movieRef = iref;
    }

    /**
     * Get the date and time latest modified
     */
    public Date getModifiedDate()
    {
        return modifiedDate;
    }

    /**
     * Set the date and time latest modified
     */
    public void setModifiedDate(Date c)
    {
        modifiedDate = c;
    }

    /**
     * Write out the xml content and attributes.
     * <p>
     * Saves the name and optional date, and writes the movie reference and style info to their own sub-elements.
     *
     * @param owner the document being written.
     * @param e is the element that receives the output as content.
     */
    @Override
    public void writeItem(DocumentItem owner, Element e)
    {
        e.setAttribute(NAME_ATTRIBUTE, name);
        // optional: date string from modifiedDate
        if (modifiedDate != null)
            e.setAttribute(DATE_ATTRIBUTE, XmlValueConverter.dateToString(modifiedDate));
        // optional: child reference to the movie content
        if (movieRef != null)
        {
            Element eSub = new Element(KEYS[3]);
            movieRef.writeItem(owner, eSub);
            e.addContent(eSub);
        }
        // optional: child 'reference' to the movie styles
        if (styleInfo != null)
        {
            Element eSub = new Element(KEYS[0]);
            styleInfo.writeItem(owner, eSub);
            e.addContent(eSub);
        }
    }

    /**
     * Read in the xml content and attributes.
     * <p>
     * Default action: reverse of writeItem()
     *
     * @param owner the document being read, used as a Document2.
     * @param e is the element that provides the input content.
     */
    @Override
    public void readItem(DocumentItem owner, Element e) throws Exception
    {
        name = e.getAttributeValue(NAME_ATTRIBUTE, "");
        // optional ...
        // date string to modifiedDate
        String value = e.getAttributeValue(DATE_ATTRIBUTE, (String)null);
        modifiedDate = value != null ? XmlValueConverter.parseDate(value) : null;
        // child reference to the movie content
        Document2 array = (Document2)owner;

        Element e2 = e.getChild(KEYS[3]);
        if (e2 != null)
        {
            movieRef = Exporter.create(array, e2.getAttributeValue(KEYS[1]) );
            movieRef.readItem(array, e2);
            if (LoggerFactory.stopFlag != 0)
            {
                movieRef = Exporter.create(array, KEYS[2]);
            }
        }
        else
        {
            // default exporter
            movieRef = Exporter.create(array, KEYS[2]);
        }
        // child 'reference' to the movie styles
        Element e3 = e.getChild(KEYS[0]);
        if (e3 != null)
        {
            styleInfo = new ViewletData();
            styleInfo.readItem(owner, e3);
        }
    }

    /**
     * Decodes a stored string by xor with a five-value key.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0 :
                key = 0x0D;
                break;
            case 1 :
                key = 0x2E;
                break;
            case 2 :
                key = 0x49;
                break;
            case 3 :
                key = 0x01;
                break;
            default :
                key = 0x75;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
