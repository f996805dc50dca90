/*
 * Models a named group of option items and converts it to and from XML. readItem clears the
 * children, reads the name attribute and builds an item for each child element whose name matches
 * an entry of the strings table. That item reads its element before addChild attaches it.
 * writeItem does the reverse, writing one child element per item, named by its getLabel. The name
 * attribute, the resource key prefix and the twelve-entry strings table are all set in the static
 * initialiser.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class Section implements XmlSerializer 
{
	private OptionsModel parent;
    private String name;
    private LinkedList children;

    public Section() 
    {
        this("");
    }

    public Section(String s) 
    {
        name = s;
        children = new LinkedList();
    }

    public OptionsModel getParent()
    {
    	return parent;
    }
    
    public void setParent(OptionsModel root)
    {
        parent = root;
    }
    
    public String getName() 
    {
        return name;
    }

    public void setName(String s) 
    {
        name = s;
    }
    
    public String getDisplayName()
    {
    	// The display name is a resource lookup on keyPrefix followed by the name, not the name
    	// itself.
    	return QResourceManager.getInstance().getString(
    			keyPrefix + getName());
    }

    public void addChild(OptionItem item)
    {
    	children.add(item);
    	// setItem gives the item its back-reference; for a LinkNode this also re-runs setTarget.
    	item.setItem(this);
    }

    public OptionItem findChild(Class class1)
    {
    	int flag = OptionItem.flag;
    	for(Iterator iterator = children.iterator(); iterator.hasNext();)
    	{
    		OptionItem child = (OptionItem)iterator.next();
    		// Matches the exact runtime class, so a subclass instance is not found; the first
    		// match wins, and null means none.
    		if(child.getClass() == class1)
    			return child;
    		if(flag != 0)
    			break;
    	}

    	return null;
    }
    
    public LinkedList getChildren()
    {
        return children;
    }

    @Override
    public void readItem(DocumentItem node, Element element)
            throws Exception
    {
        int flag = OptionItem.flag;
        children.clear();
        // A missing name attribute yields the default given here instead of null.
        name = element.getAttributeValue(attributeName, "");
        List list = element.getChildren();
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
        	OptionItem item = null;
        	Element element1 = (Element)iterator.next();
        
        	String elementName = element1.getName();

        	// Element names not in the table leave item null and are skipped; entry 0 is not
        	// checked here, since toString uses it as a prefix.
        	if(elementName.equals(strings[9]))
        		item = new ColorSetting();
        	else if(elementName.equals(strings[2]))
        		item = new LinkNode();
        	else if(elementName.equals(strings[3]))
        		item = new CounterNode();
        	else if(elementName.equals(strings[7]))
        		item = new ModuleChoice();
        	else if(elementName.equals(strings[4]))
        		item = new SecondaryListModel();
        	else if(elementName.equals(strings[5]))
        		item = new PrimaryListModel();
        	else if(elementName.equals(strings[11]))
        		item = new RootNode();
        	else if(elementName.equals(strings[8]))
        		item = new TertiaryListModel();
        	else if(elementName.equals(strings[10]))
        		item = new ConfigNode();
        	else if(elementName.equals(strings[1]))
        		item = new AppChoice();
        	else if(elementName.equals(strings[6]))
        		item = new ParamGroup();

        	if(item != null)
        	{
            	// Reading before addChild loads the item's data before setItem runs, so a LinkNode
            	// passes the target it just read through setTarget.
            	item.readItem(node, element1);
                addChild(item);
        	}
            if(flag != 0)
                break;
        }

    }

    @Override
    public void writeItem(DocumentItem node, Element element)
    {
        int flag = OptionItem.flag;
        element.setAttribute(attributeName, name);
        for(Iterator iterator = children.iterator(); iterator.hasNext();)
        {
        	OptionItem item = (OptionItem)iterator.next();
        	// The label becomes the element name that readItem matches against the table, so a
        	// label and its table entry must agree for the item to load again.
        	Element element1 = new Element(item.getLabel());
        	element1.setName(item.getLabel());
        	item.writeItem(node, element1);
        	element.addContent(element1);
            if(flag != 0)
                break;
        }

    }

    @Override
    public String toString()
    {
        return strings[0] + getName();
    }

    private static final String attributeName;
    private static final String keyPrefix;
    private static final String[] strings;
    
	static 
	{
		String[] ss = new String[12];
		int i = 0;
		String s = "";
		int j = 11;
		String attribute = null;
		String prefix = null;

		// The state j runs 11, 12, -1, then 0 through 10: the first pass sets attribute, the
		// second prefix, then the default case and cases 0 to 10 fill ss[0] to ss[11], and case 10
		// breaks out.
		for (;;) 
		{
			final char[] chars = s.toCharArray();
			int len = chars.length;

			for (int k = 0; len > k; k++) {
				char c = chars[k];

				int p = 0;
				switch (k % 5) {
				case 0:
					p = 32;
					break;

				case 1:
					p = 52;
					break;

				case 2:
					p = 26;
					break;

				case 3:
					p = 31;
					break;

				default:
					p = 85;
				}

				// The key cycles by k mod 5 through 32, 52, 26, 31 and 85, e.g. k = 6 gives 6 % 5
				// = 1 and so 52.
				chars[k] = (char) (c ^ p);
			}

			String value = new String(chars).intern();

			switch (j) {
			default:
				ss[i] = value;
				i = 1;
				s = "";
				j = 0;
				continue;

			case 0:
				ss[i] = value;
				i = 2;
				s = "";
				j = 1;
				continue;

			case 1:
				ss[i] = value;
				i = 3;
				s = "";
				j = 2;
				continue;

			case 2:
				ss[i] = value;
				i = 4;
				s = "";
				j = 3;
				continue;

			case 3:
				ss[i] = value;
				i = 5;
				s = "";
				j = 4;
				continue;

			case 4:
				ss[i] = value;
				i = 6;
				s = "";
				j = 5;
				continue;

			case 5:
				ss[i] = value;
				i = 7;
				s = "";
				j = 6;
				continue;

			case 6:
				ss[i] = value;
				i = 8;
				s = "";
				j = 7;
				continue;

			case 7:
				ss[i] = value;
				i = 9;
				s = "";
				j = 8;
				continue;

			case 8:
				ss[i] = value;
				i = 10;
				s = "";
				j = 9;
				continue;

			case 9:
				ss[i] = value;
				i = 11;
				s = "";
				j = 10;
				continue;

			case 10:
				ss[i] = value;
				break;

			case 11:
				attribute = value;
				s = "";
				j = 12;
				continue;

			case 12:
				prefix = value;
				s = "";
				j = -1;
				continue;
			}
			break;
		}
		attributeName = attribute;
		keyPrefix = prefix;
		strings = ss;
	}
}
