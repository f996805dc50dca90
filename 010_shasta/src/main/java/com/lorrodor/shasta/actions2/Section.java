/*
 * A named group of AbstractColorSetting children that is read from and written to a JDOM element.
 * readItem clears the list, takes the name attribute and creates one child for each recognised
 * element tag; each child reads itself before addChild links it back to this Section, and unknown
 * tags are skipped. writeItem does the reverse, writing one element per child, named by its
 * getTypeName. getTitle looks up a localised title using resourcePrefix plus the name.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class Section implements XmlSerializer
{
    /**
	 * Constructor.
     */
    public Section()
    {
        this( "");
    }

    /**
	 * Constructor.
     */
    public Section( String model)
    {
        // The constructor argument is stored as the name; the model field stays null until
        // setModel is called.
        name = model;
        children = new LinkedList();
    }

    /**
     * Query the node model.
     */
    public ColorPalette getModel()
    {
        return model;
    }

    /**
     * Set the node model.
     */
    public void setModel( ColorPalette model)
    {
        this.model = model;
    }

    /**
     * Query the node name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the node name.
     */
    public void setName( String name)
    {
        this.name = name;
    }

    /**
     * Query the node title.
     */
    public String getTitle()
    {
        QResourceManager manager = QResourceManager.getInstance();
        // The resource key is resourcePrefix followed by the name.
        return manager.getString( resourcePrefix + getName());
    }

    /**
     * Add a child setting.
     */
    public void addChild( AbstractColorSetting child)
    {
        // Adding a child also sets this Section as its item, so a ChoicePanel passes its selection
        // through the palette again at that point.
        children.add( child);
        child.setItem( this);
    }

    /**
	 * Find a member by type.
     */
    public AbstractColorSetting findChild( Class type)
    {
        // Matches the exact class only, so an instance of a subclass of type is not found; returns
        // the first match in insertion order, or null.
        for (AbstractColorSetting child: (LinkedList<AbstractColorSetting>) children)
        {
            if (child.getClass() == type) {
                return child;
            }
            if (AbstractColorSetting.breakFlag != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Return the child settings.
     */
    public LinkedList getChildren()
    {
        return children;
    }

    /**
     * Read the panel contents.
     */
    public void readItem( DocumentItem owner, Element parent) throws Exception
    {
        // Clear the list.
        children.clear();

        // Provide the name.
        name = parent.getAttributeValue( nameAttribute, "");

        // Enumerate all the children.
        for (Element child: (List<Element>) parent.getChildren())
        {
            // The tag of each child element picks which setting class to create; the tagNames
            // indices are tested in no particular order.
            String name = child.getName();
            AbstractColorSetting item = null;
            if (name.equals( tagNames[7])) {
                item = new ColorSetting();
            }
            else if (name.equals( tagNames[1])) {
                item = new ChoicePanel();
            }
            else if (name.equals( tagNames[11])) {
                item = new IndexedNode();
            }
            else if (name.equals( tagNames[6])) {
                item = new SecondaryItem();
            }
            else if (name.equals( tagNames[9])) {
                item = new ServerSelector();
            }
            else if (name.equals( tagNames[3])) {
                item = new ConnectionSelector();
            }
            else if (name.equals( tagNames[4])) {
                item = new ListPanel();
            }
            else if (name.equals( tagNames[10])) {
                item = new DatabaseSelector();
            }
            else if (name.equals( tagNames[2])) {
                item = new DataNode();
            }
            else if (name.equals( tagNames[5])) {
                item = new IdentityItem();
            }
            else if (name.equals( tagNames[8])) {
                item = new PrefsGroup();
            }
            // Unrecognised tags leave item null and are skipped without error. The child reads its
            // own content before addChild calls setItem, so a ChoicePanel's selection, once read,
            // is then passed through the palette.
            if (item != null)
            {
                item.readItem( owner, child);
                addChild( item);
            }
            if (AbstractColorSetting.breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Write the panel contents.
     */
    public void writeItem( DocumentItem owner, Element parent)
    {
        // Children are written in list order, so a later readItem restores the same order.
        parent.setAttribute( nameAttribute, name);

        // Enumerate all the children.
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            AbstractColorSetting item = (AbstractColorSetting) it.next();
            // Each tag is the child's getTypeName, and readItem must map it back through tagNames
            // for the child to be created again.
            Element child = new Element( item.getTypeName());
            child.setName( item.getTypeName());
            item.writeItem( owner, child);
            parent.addContent( child);
            if (AbstractColorSetting.breakFlag != 0) {
                break;
            }
        }
    }

    /**
	 * Return the descriptive string.
     */
    public String toString()
    {
        // tagNames[0] is used here only as the prefix of the description.
        return tagNames[0] + getName();
    }

    /**
	 * Color panel.
     */
    private ColorPalette model;

    /**
	 * Node name.
     */
    private String name;

    /**
	 * Node children.
     */
    private LinkedList children;

    /**
	 * Node tags.
     */
    private static final String tagNames[] = new String[] {
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    /**
     * Attribute that holds the section name, read by readItem with an empty default.
     */
    private static final String nameAttribute = 
        "";

    /**
     * Put in front of the name to form the resource key in getTitle.
     */
    private static final String resourcePrefix = 
        "";
}
