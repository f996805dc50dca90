/*
 * Builds and maintains a group shape with one designated child element placed beneath the group's
 * text box. placeWithChild initializes the group, positions and attaches the supplied element,
 * adds a background below it and then lays out handles below the tallest child. setChild and the
 * overridden removeChild keep the child field and the group's child list in step, and removing
 * that child also removes the whole group from its parent. writeItem and readItem store the child
 * inside one nested XML element.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ToolMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Point;
import java.util.Iterator;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A group shape holding a single child element.
 */
public class Box2 extends GroupShape
{
    /**
     * Name given to the element passed to placeWithChild; like the other string constants it is
     * decoded once, at class load.
     */
    private static final String childText = decode("");

    //
    // XML tag names.
    //
    public static final String childElementName = decode("");
    
    public static final String typeName = decode("");
    /**
     * Resource strings and the icon are fetched through QResourceManager during class
     * initialization, so the resource manager must be ready before Box2 is first used.
     */
    public static final String typeDescription = QResourceManager.getInstance().getString(decode(""));
    public static final String   extraLabel             = QResourceManager.getInstance().getString(decode(""));
    public static final Icon   icon                     = QResourceManager.getInstance().getImage(decode(""));
    
    /**
     * Vertical spacing between the text box, the child, the background and the handles.
     */
    private static final int    gap             = 10;

    /** The single child element. */
    private BaseElement child;
    
    /**
     * Populate this element with the basic child elements it requires and position them.
     */
    public void placeWithChild(Page ownerPage, String elementLabel, BaseElement item, boolean copyFormat)
    {
        // Read once so the whole layout sees one setting; when set, the tallest-child loop stops
        // after its first child and the method returns before layoutHandles.
        boolean shortCircuit = Page.quickMode;
        super.initialize(ownerPage, elementLabel, copyFormat);
        
        RichTextViewlet tb = getTextBox();
        
        int x = tb.getX();
        // The element goes gap below the text box: a text box at y 20 with height 30 puts it at y
        // 60.
        int y = tb.getY() + tb.getHeight() + gap;
        
        // Create the child.
        item.attachTo(ownerPage.getDocument());
        item.setLocation(new Point(x, y));
        item.setName(childText);
        item.applyDefaults();
        // setChild adds the element to the group; if a previous child exists it is removed first
        // and passed to copyFrom on the new element.
        setChild(item);
        
        // Position after the child.
        BaseElement child = getChild();
        // A 40-high child at y 60 puts the background's top at 60 + 40 + 10 = 110.
        y = child.getY() + child.getHeight() + gap;
        
        // Create background.
        createChild(ownerPage, 0, y);

        // Find the tallest child.
        int rowHeight = 0;
        for (Iterator r = this.getChildren2().iterator(); r.hasNext(); )
        {
            Node handle = (Node)r.next();
            
            rowHeight = Math.max(handle.getHeight(), rowHeight);
            
            if (shortCircuit) return;
        }
        y += rowHeight + gap;        
        
        // Arrange handles.
        layoutHandles(ownerPage, 0, y);

    }
    
    @Override
    public Object clone()
    {
        Box2 newGroup = (Box2)super.clone();
        if (child != null)
        {
            // The child field is looked up again by id inside the new group, so the copy's field
            // names an element found within that group.
            newGroup.child = (BaseElement)newGroup.findById(child.getId());
        }
        return newGroup;
    }

    @Override
    public String getTypeName()
    {
        return typeName;
    }
    @Override
    public String getDescription()
    {
        return typeDescription;
    }

    public BaseElement getChild()
    {
        return child;
    }
    
    public void setChild(BaseElement newItem)
    {
        if (child != null)
        {
            // super.removeChild is used because this class's override would also detach the whole
            // group when the current child is removed.
            super.removeChild(child);
            newItem.copyFrom(child);
        }
        child = newItem;
        addChild(child);
    }
    
    @Override
    public void removeChild(Node delete)
    {
        super.removeChild(delete);
        
        // Removing the designated child also removes this group from its parent; any other child
        // is removed alone.
        if (delete == child 
        &&  getParent() != null)
        {
            Node parent = getParent();
            parent.removeChild(this);
        }
    }

    @Override
    public void writeItem(DocumentItem doc, Element toElement)
    {
        super.writeItem(doc, toElement);
        
        if (child != null)
        {
            // The child is wrapped in its own named element so readItem can find it among the
            // group's other XML content.
            Element child2 = new Element(childElementName);
            toElement.addContent(child2);
            writeChildNode(doc, child2, child);
        }
        
    }

    @Override
    public void readItem(DocumentItem doc, Element fromElement) throws Exception
    {
        super.readItem(doc, fromElement);
        
        // Only the first element inside the wrapper is read; if the wrapper or its content is
        // missing, child keeps its current value.
        Element child2 = fromElement.getChild(childElementName);
        
        if (child2 != null)
        {
            Element itemEl = XmlUtils.getFirstChild(child2);
            if (itemEl != null)
            {
                child = (BaseElement)readChildNode(doc, this, itemEl);
            }
        }
        
    }

    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getKView();
    }
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return ToolMenu.getInstance10();
    }
    @Override
    public Icon getIcon() {
        return icon;
    }
    
    private static char[] toXorChars(String xorEncoded)
    {
        char[] result = xorEncoded.toCharArray();
        
        // A one-character input is XORed once here and again in xorDecode.
        if (result.length == 1) {result[0] = (char)(result[0] ^ 33);}
        
        return result;
    }
    private static String xorDecode(char[] xorEncoded)
    {
        int orLen = xorEncoded.length;
        char[] orRaw = xorEncoded;
        for (int i = 0, ii = orLen; i < ii; i++)
        {
            char orBit = orRaw[i];
            int orArr = 0;
            // Each character is XORed with one of five key values chosen by its position modulo 5;
            // the array is changed in place and the result interned.
            switch (i % 5)
            {
                case 0: orArr = 108; break;
                case 1: orArr = 49; break;
                case 2: orArr = 57; break;
                case 3: orArr = 21; break;
                default: orArr = 33; break;
            }
            orRaw[i] = (char)(orBit ^ orArr);
        }
        return new String(orRaw).intern();
    }
    private static final String decode(String encoded) {return xorDecode(toXorChars(encoded));}
    
}
