/*
 * Defines an abstract wizard step that carries a title, a category, a location and an enabled
 * flag, and stores the three strings as attributes of a JDOM element. load and save each call the
 * superclass first and then read or write the three attributes, whose names come from
 * attributeNames. isComplete reports whether all three strings are filled in. The three icons are
 * loaded once, when the class is initialised, and are shared by every instance.
 */
package com.lorrodor.shasta.quota;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.XmlUtils;

public abstract class AttributedEntry extends WizardStep
{
    public static final Icon icon ;
    public static final Icon largeIcon ;
    public static final Icon altIcon ;


    private String title = "" ;
    private String category = "" ;
    private String location = "" ;
    private boolean enabled = false ;

    /**
     * Runs once at class initialisation, before the attributeNames initializer further down
     * because static initializers run in textual order; this is fine because fromXorChars is a
     * method and does not depend on that field.
     */
    static
    {
        icon =  ResourceManager.getInstance().loadIcon(fromXorChars(toXorChars(""))) ;
        largeIcon = ResourceManager.getInstance().loadIcon(fromXorChars(toXorChars(""))) ;
        altIcon = ResourceManager.getInstance().loadIcon(fromXorChars(toXorChars(""))) ;
    }


    public AttributedEntry()
    {
    }

    /**
     * The no-argument constructor leaves all three strings as "" and skips super(key); this one
     * stores the arguments as given, so any of them may be null.
     */
    public AttributedEntry(String key, String title, String category, String location)
    {
        super(key) ;

        this.title = title ;
        this.category = category ;
        this.location = location ;
    }

    public String getTitle2()
    {
        return title ;
    }

    public void setTitle(String title)
    {
        this.title = title ;
    }

    public String getCategory()
    {
        return category ;
    }

    public void setCategory(String category)
    {
        this.category = category ;
    }

    public String getLocation()
    {
        return location ;
    }

    public void setLocation(String location)
    {
        this.location = location ;
    }

    /**
     * True only when none of title, category and location is blank as judged by
     * StringUtils.isBlank; the wizard can use this to decide whether the step is filled in.
     */
    public boolean isComplete()
    {
        return !StringUtils.isBlank(getTitle2()) && !StringUtils.isBlank(getCategory()) && !StringUtils.isBlank(getLocation()) ;
    }


    /**
     * Attribute names shared by load and save: index 2 is the title, 0 the category and 1 the
     * location, so both methods must keep this index mapping.
     */
    private static String[] attributeNames =
        {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        };

    @Override
    public void load(Element element)
    {
        super.load(element) ;

        // A missing attribute becomes "", so after load none of the three fields is null.
        title = XmlUtils.getAttributeString(element, attributeNames[2], "") ;

        category = XmlUtils.getAttributeString(element, attributeNames[0], "") ;
        location = XmlUtils.getAttributeString(element, attributeNames[1], "") ;
     }

    @Override
    public void save(Element element)
    {
        super.save(element) ;

        // Null fields are skipped rather than written, so an attribute left over on a reused
        // element keeps its earlier value.
        if(title != null)
            element.setAttribute(attributeNames[2], title) ;
        if(category != null)
            element.setAttribute(attributeNames[0], category) ;
        if(location != null)
            element.setAttribute(attributeNames[1], location) ;
    }


    /**
     * The wizard title is the stored title field, reached through getTitle2.
     */
    @Override
    public String getTitle()
    {
        return getTitle2() ;
    }

    @Override
    public Icon getIcon()
    {
        return icon ;
    }

    @Override
    public Icon getLargeIcon()
    {
        return altIcon ;
    }

    /**
     * Base rank 0; DefaultEntry returns -1.
     */
    @Override
    public int getRank()
    {
        return 0 ;
    }


    public boolean isEnabled()
    {
        return enabled ;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled ;
    }

/**
 * Only a one-character array is changed, by XOR with 7; longer arrays come back unchanged. For one
 * char the net effect with fromXorChars is 7 ^ 3 = 4, so that char ends up XORed with 4.
 */
static private char[] toXorChars(String chars)
{
  	char[] xorChars = chars.toCharArray() ;
    int mask = 7 ;
    if(xorChars.length == 1)
	    xorChars[0] ^= mask ;
    return xorChars ;
}

static  private String fromXorChars(char[] xorChars)
{
    // Changes the array in place: each char is XORed with a mask chosen by its index modulo 5, in
    // the order 3, 13, 19, 69, and the default 7 at remainder 4; for example index 6 gives 6 % 5 =
    // 1, so mask 13.
    for(int i=0, len=xorChars.length; i<len; i++)
    {
        char ch = xorChars[i] ;
        int mask = 7 ;
        switch(i % 5)
        {
            case 0:
                mask = 3 ;
                break ;
            case 1:
               mask = 13 ;
               break ;
            case 2:
                mask = 19 ;
                break ;
             case 3:
                mask = 69 ;
                break ;
        }
        ch ^= mask ;
        xorChars[i] = ch ;
    }
    // Interning means that equal results share one String instance.
    return new String(xorChars).intern() ;
}

}
