/*
 * Holds the common state of a named list entry: a display name, a unique id and a set of tag
 * strings, which subclasses extend with their own data. readXml and writeXml map that state to and
 * from a JDOM element as two attributes plus one child element per tag, and subclasses call them
 * first when they add attributes of their own. Equality and hashing depend only on the subclass's
 * display name, compared without case. Sorting groups entries by getType, then orders them by
 * name, then by display name.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UuidPrinter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class BaseEntry
implements Cloneable,Comparable
{

    /**
     * Global switch read by FileEntry.setPath, where it lets an empty path fall through to
     * building a File instead of returning early.
     */
    public static boolean debugMode = false;
	
    
    /**
     * Element name used for each tag child: writeXml creates children with it and readXml selects
     * children by it. It is set once in the static block.
     */
    private static final String childTag;
    
	// XML attribute names and toString labels
	private static final String[] strings;
	/**
	 * Every constant is built the same way: each character of the source is XORed in place with
	 * one of five key characters, chosen by its index modulo 5, and the result is interned.
	 * Entries 0 and 1 are the name and uid attribute keys, and entries 2 to 4 are the pieces
	 * toString joins.
	 */
	static
	{
		String src =  "";
    	    char[] temp = src.toCharArray();
    	    int i, s=temp.length;

    	    for (i=0; i<s; i++)
    	    {
    	    	switch (i%5)
    	    	{
    	    		case 0 : temp[ i ] ^= 'v'; break;
    	    		case 1 : temp[ i ] ^= 'p'; break;
    	    		case 2 : temp[ i ] ^= 0x1f; break;
    	    		case 3 : temp[ i ] ^= 'w'; break;
    	    		default: temp[ i ] ^= 'r';
    	    		
    	    	} // switch
    	    } // for

    	    childTag = new String(temp).intern();
    	
    	String[] tmp = new String[5];
		    src =  "";
	    	    temp = src.toCharArray();
			    s=temp.length;
	
			    for (i=0; i<s; i++)
			    {
			    	switch (i%5)
			    	{
			    		case 0 : temp[ i ] ^= 'v'; break;
			    		case 1 : temp[ i ] ^= 'p'; break;
			    		case 2 : temp[ i ] ^= 0x1f; break;
			    		case 3 : temp[ i ] ^= 'w'; break;
			    		default: temp[ i ] ^= 'r';
			    		
			    	} // switch
			    } // for
	
			    tmp[0] = new String(temp).intern();
		src =  "";
	    	    temp = src.toCharArray();
			    s=temp.length;
	
			    for (i=0; i<s; i++)
			    {
			    	switch (i%5)
			    	{
			    		case 0 : temp[ i ] ^= 'v'; break;
			    		case 1 : temp[ i ] ^= 'p'; break;
			    		case 2 : temp[ i ] ^= 0x1f; break;
			    		case 3 : temp[ i ] ^= 'w'; break;
			    		default: temp[ i ] ^= 'r';
			    		
			    	} // switch
			    } // for
	
			    tmp[1] = new String(temp).intern();
		src =  "";
	    	    temp = src.toCharArray();
			    s=temp.length;
	
			    for (i=0; i<s; i++)
			    {
			    	switch (i%5)
			    	{
			    		case 0 : temp[ i ] ^= 'v'; break;
			    		case 1 : temp[ i ] ^= 'p'; break;
			    		case 2 : temp[ i ] ^= 0x1f; break;
			    		case 3 : temp[ i ] ^= 'w'; break;
			    		default: temp[ i ] ^= 'r';
			    		
			    	} // switch
			    } // for
	
			    tmp[2] = new String(temp).intern();
		src =  "";
	    	    temp = src.toCharArray();
			    s=temp.length;
	
			    for (i=0; i<s; i++)
			    {
			    	switch (i%5)
			    	{
			    		case 0 : temp[ i ] ^= 'v'; break;
			    		case 1 : temp[ i ] ^= 'p'; break;
			    		case 2 : temp[ i ] ^= 0x1f; break;
			    		case 3 : temp[ i ] ^= 'w'; break;
			    		default: temp[ i ] ^= 'r';
			    		
			    	} // switch
			    } // for
	
			    tmp[3] = new String(temp).intern();
		src =  "";
	    	    temp = src.toCharArray();
			    s=temp.length;
	
			    for (i=0; i<s; i++)
			    {
			    	switch (i%5)
			    	{
			    		case 0 : temp[ i ] ^= 'v'; break;
			    		case 1 : temp[ i ] ^= 'p'; break;
			    		case 2 : temp[ i ] ^= 0x1f; break;
			    		case 3 : temp[ i ] ^= 'w'; break;
			    		default: temp[ i ] ^= 'r';
			    		
			    	} // switch
			    } // for
	
			    tmp[4] = new String(temp).intern();
		strings = tmp;
	} // static
    
    
    
    /**
     * May be null after setName(null); writeXml then leaves the name attribute out.
     */
    private String name;
    private String uid;
    /**
     * Always non-null, because both constructors go through the one that creates it.
     */
    private Set<String> tags;
    
    
    
    //-------------------------------
    // METHODS
    //-------------------------------
    
    
    public BaseEntry() 
    {
    	// An entry built this way has an empty name but still gets its own fresh uid.
    	this( "" );
    } 
    
    
    
    public BaseEntry(String name)
    {
        this.name = name;
        // Every new entry draws its own uid; readXml replaces it with the stored one when the
        // element has one.
        uid = UuidPrinter.nextUuid();
        tags = new HashSet<>();
    } 
    
    
    
    public String getUid()
    {
        return uid;
    } 
    
    
    
    public String getName()
    {
        return name;
    } 
    
    
    
    public void setName(String name)
    {
        this.name = name;
    } 
    
    
    
    public void addTag(String dir)
    {
        // The workspace call runs before the add, and it also runs when the tag is already in the
        // set.
        WorkspaceManager.getInstance().setLocationForAll(dir);
        tags.add(dir);
    } 
    
    
    
    public Set<String> getTags()
    {
        // Returns the live set, not a copy, so a caller that changes it changes this entry's tags.
        return tags;
    } 
    
    
    
    public void removeTag(String dir)
    {
        tags.remove(dir);
    } 
    
    
    
    public boolean hasTag(String dir)
    {
        return tags.contains(dir);
    } 
    
    
    
    @Override
    public Object clone()
    {
        Object obj = null;
        try
        {
            // Object.clone copies fields shallowly, so the copy shares this entry's tags set and
            // uid; adding a tag to one shows up in the other.
            obj = super.clone();
            
        }
        catch (CloneNotSupportedException e)
        {
        }
        return obj;
    } 
    
    
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        
        if (this == obj)
        {
            return true;
        }
        // Entries of different concrete classes are never equal, even when their display names
        // match.
        if (!this.getClass().equals(obj.getClass()))
        {
            return false;
        }
        
        boolean isEqual = false;
        if (obj instanceof BaseEntry)
        {
            // Comparison ignores case, so "Data" and "DATA" make two entries of the same class
            // equal.
            isEqual = getDisplayName().equalsIgnoreCase(((BaseEntry) obj).getDisplayName());
        }
        
        return isEqual;
    } 
    
    @Override
    public int hashCode()
    {
        int hash = 0;
        // Upper-casing and then lower-casing each character makes the hash agree with
        // equalsIgnoreCase. For example, "Ab" and "aB" both hash to 31*97+98 = 3105.
        for (char c : getDisplayName().toCharArray())
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
        return hash;
    } 
    
    
    
    public abstract boolean edit(Window window);
    
    
    
    public int compareTo(Object obj)
    {
        if (obj instanceof BaseEntry)
        {
            BaseEntry objTreeEntry = (BaseEntry) obj;
            // Within one type, names decide the order first, without case; the display name breaks
            // ties only when the names match ignoring case.
            if (getType() == objTreeEntry.getType())
            {
                if (!getName().equalsIgnoreCase(objTreeEntry.getName()))
                    return getName().compareToIgnoreCase(objTreeEntry.getName());
                else
                {
                    return getDisplayName().compareToIgnoreCase(objTreeEntry.getDisplayName());
                }
            }
            
            // Across types, the lower getType value sorts first; FileEntry, for instance, reports
            // 1.
            if (getType() < objTreeEntry.getType())
                return -1;
            if (getType() > objTreeEntry.getType())
                return 1;
        }
        
        // Any object that is not a BaseEntry sorts after this entry.
        return 1;
    } 
    
    
    
    public void readXml(Element element)
    {
				// Missing attributes read as empty strings, so name is never null after loading.
				name = XmlUtils.getAttributeString( element, strings[0], "");
				uid = XmlUtils.getAttributeString( element, strings[1], "");

        // A missing or empty stored uid is replaced with a freshly generated one.
        if (uid.equals(""))
        {
            uid = UuidPrinter.nextUuid();
        }
        
		// The existing set is not cleared first, so reading into an entry that already has tags
		// merges the old and new tags.
		Iterator<Element> iter =  element.getChildren( childTag ).iterator();
        
        while ( iter.hasNext() )
        {
            Element ctl = iter.next();
            // Text is trimmed before the emptiness check, so whitespace-only children are skipped
            // as well.
            String dir = ctl.getTextTrim();
            
            // Empty tags are skipped
            if ( StringUtils2.isEmpty( dir ) )
            {
            } 
            else
            {
                tags.add(dir);
            }
        } 
    } 
    
    
    
    public void writeXml(Element element)
    {
        // The name attribute is written only when name is non-null, but the uid attribute is
        // always written.
        if (name != null)
					element.setAttribute( strings[0], name);
				element.setAttribute( strings[1], uid);
        Iterator<String> iter = tags.iterator();
        
        // Children come out in HashSet iteration order, which is not fixed, so tag order in the
        // XML can vary between saves.
        while (iter.hasNext())
        {
            String s = iter.next();
            org.jdom.Element dir = new org.jdom.Element( childTag );
            dir.addContent(s);
            element.addContent(dir);
        } 
    } 
    
    
    
    // Templates
    public abstract int getType();
    public abstract Icon getIcon();
    public abstract Icon getBadgeIcon();
    public abstract String getDisplayName();
    public abstract String getLocation();
    
    
    @Override
    public String toString()
    {
        // Joins the fixed prefix, the name, the display name and the uid, with separators from the
        // strings table between them.
        return strings[4] + getName() + strings[2] + getDisplayName() + strings[3] + getUid();
    } 
    
} // class BaseEntry
