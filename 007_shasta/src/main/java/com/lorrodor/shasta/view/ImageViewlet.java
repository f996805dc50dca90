/*
 * Defines a container view node that paints an image taken from a file resource, optionally
 * blended with partial alpha, and owns three Branch ports whose children it holds. The source is
 * passed through getModelAs().resolve whenever it is set, and onAttached runs that step again once
 * the node has a parent. clone copies the source and the three ports and gives the copied ports
 * the clone as parent. writeXml stores the alpha value, a source id and one child element per
 * port, and readXml rebuilds fresh ports and finds the source among the parent's children by that
 * id.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action2.ComponentConstants;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.layout.ProgressTask;
import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.layout.TrailingFillRule;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.BoldHeaderViewMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.toolbar.ToolbarPanel;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * An image viewlet.
 */
public final class ImageViewlet extends ViewNode
    implements Attachable
{

    /**
     * Every tag, attribute and resource key in this block is computed once at class load by
     * running its literal through prepare and then decode; the display name and icon constants
     * then look the resulting key up in the QResourceManager singleton.
     */
    public static final String KEY_A  
    = decode(prepare(""));

    public static final String TAG_PORT_B  
    = decode(prepare(""));

    public static final String TAG_PORT_C  
    = decode(prepare(""));

    public static final String DISPLAY_NAME  
    = QResourceManager.getInstance().getString(decode(prepare("")));

    public static final String ATTR_SOURCE  
    = decode(prepare(""));

    private static final String TYPE_KEY  
    = decode(prepare(""));

    public static final Icon ICON_LARGE  
    = QResourceManager.getInstance().getImage(decode(prepare("")));

    public static final String ATTR_ZOOM  
    = decode(prepare(""));

    public static final String TAG_PORT_A  
    = decode(prepare(""));

    /**
     * One shared instance, returned by getNullBehavior for every ImageViewlet; the constructor
     * installs a separate TrailingFillRule of its own instead.
     */
    private static final SpacingRule defaultShape  
    = new TrailingFillRule();

    public static final Icon ICON_MEDIUM  
    = QResourceManager.getInstance().getImage(decode(prepare("")));

    public static final Icon ICON_SMALL  
    = QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * Used by paintAt as the alpha of a SRC_OVER composite, so 1.0f means no blending; attach
     * copies it from another ImageViewlet, and readXml falls back to 1.0f when the attribute is
     * absent.
     */
    private float zoom = 1.0f;

    private FileResource source;
    /**
     * Each port is created with this node as owner and its own tag; clone and readXml replace them
     * with new instances, and paintAt checks their children to decide on the indicator icon.
     */
    private Branch portA = new Branch(this, ImageViewlet.TAG_PORT_A);
    private Branch portB = new Branch(this, ImageViewlet.TAG_PORT_B);
    private Branch portC = new Branch(this, ImageViewlet.TAG_PORT_C);

    
    /**
     * Default constructor.
     */
    public ImageViewlet()
    {
        // default layout behavior
        setBehavior(new TrailingFillRule());
    }

    @Override
    public void onAttached(Node parent)
    {
        // The superclass runs first, then the current source is handed back to setSource so it is
        // resolved again after attachment; a null source is left untouched.
        super.onAttached(parent);
        
        if (getSource() != null)
            setSource(getSource());
    }
    
    @Override
    public Object clone()
    {
        // After the superclass copy, the source is replaced by its own clone when present, so the
        // two nodes do not share one FileResource object.
        ImageViewlet clone = (ImageViewlet)super.clone();
        clone.source = source == null ? null : (FileResource)source.clone();

        // clone the ports as well, otherwise they are shared
        clone.portA = (Branch)this.portA.clone();
        // setParent makes each copied port belong to the clone rather than to whatever parent the
        // copy carried over.
        clone.portA.setParent(clone);
        clone.portB = (Branch)this.portB.clone();
        clone.portB.setParent(clone);
        clone.portC = (Branch)this.portC.clone();
        clone.portC.setParent(clone);
        
        return clone;
    }

    @Override
    public String getTypeName()
    {
        return ImageViewlet.ATTR_SOURCE;
    }

    @Override
    public String getDefaultName()
    {
        return DISPLAY_NAME;
    }

    @Override
    public String getDisplayName()
    {
        // Joins the inherited getName6 result, TYPE_KEY and the source id; source must be non-null
        // here because getId is called on it without a check.
        return super.getName6() + TYPE_KEY + source.getId();
    }


    @Override
    public boolean isContainer()
    {
        // Always true, matching the three ports that can hold children.
        return true;
    }

    /**
     * @return Returns the opacity.
     */
    public float getZoom()
    {
        return zoom;
    }
    /**
     * @param opacity The opacity to set.
     */
    public void setZoom(float opacity)
    {
        // No range check is made; the value reaches AlphaComposite.getInstance in paintAt, which
        // throws IllegalArgumentException for values below 0 or above 1.
        this.zoom = opacity;
    }

    public FileResource getSource()
    {
        return source;
    }
    public void setSource(FileResource source)
    {
        // The argument is passed through resolve on the model from getModelAs(), and the result,
        // cast to FileResource, is what gets stored, so the stored object may differ from the one
        // given.
        this.source = (FileResource)getModelAs().resolve(source);
    }

    @Override
    public Collection<Branch> getPaintParts()
    {
    	// A new list is built on each call, in the order A, B, C; changing it does not affect the
    	// node's fields.
    	Collection<Branch> parts = new LinkedList<Branch>();
    	parts.add(portA);
    	parts.add(portB);
    	parts.add(portC);

        return parts;
    }

    /**
     * @return Returns the portA.
     */
    public Branch getPortA()
    {
        return portA;
    }

    /**
     * @param portA The portA to set.
     */
    public void setPortA(Branch portA)
    {
        // Replaces the port without changing its owner; only clone and readXml set ports' owners
        // explicitly.
        this.portA = portA;
    }

    /**
     * @return Returns the portB.
     */
    public Branch getPortB()
    {
        return portB;
    }

    /**
     * @param portB The portB to set.
     */
    public void setPortB(Branch portB)
    {
        this.portB = portB;
    }

    /**
     * @return Returns the portC.
     */
    public Branch getPortC()
    {
        return portC;
    }

    /**
     * @param portC The portC to set.
     */
    public void setPortC(Branch portC)
    {
        this.portC = portC;
    }

    /**
     * Copies the opacity of another image viewlet.
     */
    public void attach(Attachable remote)
    {
        // A null argument or any other Attachable type is ignored; only the zoom value is copied,
        // never the source or ports.
        if (remote == null)
            return;

        if (!(remote instanceof ImageViewlet))
            return;
        
        ImageViewlet that = (ImageViewlet)remote;
        this.setZoom(that.getZoom());
    }

    /**
     * @return the default behavior
     */
    @Override
    public SpacingRule getNullBehavior()
    {
        return defaultShape;
    }
    /**
     * @return the list of layout algorithms
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        // A fresh list on each call, ordered ProgressTask first, then TrailingFillRule.
        List<SpacingRule> list = new LinkedList<SpacingRule>();

        // add the default behaviors        
        list.add(new ProgressTask());
        list.add(new TrailingFillRule());
        
        return list;
    }

    @Override
    public void updateChildren()
    {
        FileResource archiveRef = getSource(); 
        // The returned image is not used here; the call requires a non-null source.
        archiveRef.getImage();
    }

    @Override
    public void refreshChildren()
    {
        // Delegates to the source's refresh, so it also requires a non-null source.
        getSource().refresh();
    }

    @Override
    public void paintAt(Graphics g, int layerIndex)
    {
        Graphics2D g2D = (Graphics2D)g;
        
        
        // The composite is changed only when zoom is not exactly 1.0f; for example zoom 0.5f draws
        // the image at half alpha over what is already painted.
        if (zoom != 1.0f)
            g2D.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, zoom));

        // get the raw bitmap from the archive
        BufferedImage source = this.source.getImage();

        // The local variable source shadows the field and holds the bitmap; a null image skips
        // drawing but the composite reset and the indicator still run, and a non-null one is
        // scaled to the node's current bounds.
        if (source != null)
            g2D.drawImage(source, getX(), 
                getY(), getWidth(), getHeight(), null);


        // Uses the same test as above, so the composite is reset only when it was changed; it is
        // set to SRC_OVER at 1.0f, not to whatever composite g held before.
        if (zoom != 1.0f)
            g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

        // show a tiny icon on top of the rect if it contains children
        if (layerIndex == -1 && QViewletBuilderApp.getInstance().isShowIndicators())
            if (portA.getChildren().size() > 0 || portB.getChildren().size() > 0 || portC.getChildren().size() > 0)
                Branch.activeIcon.paintIcon(null, g, getX() - 1, getY() + 2);

    }
    /**
     * @param xmlElement the XML element to update
     */
    @Override
    public void writeXml(Node parent, Element elem)
    {
        // The superclass writes first; ATTR_ZOOM is written on every call, even at 1.0f.
        super.writeXml(parent, elem);

        // write the opacity
        elem.setAttribute(ATTR_ZOOM, XmlUtils.floatToString(getZoom()));

        if (source != null)
        {
            // The source is removed from parent and only its id is stored under ATTR_SOURCE;
            // readXml later looks it up among parent's children by that id.
            parent.removeChild(source);
            

            // add the source as a reference
            elem.setAttribute(ATTR_SOURCE, source.getId());            
        }

        if (portA != null)
        {
            // Each non-null port is written into a new child element named by the port's
            // getName(), the same name readXml finds with getChild; ports are written in the order
            // A, B, C.
            Element temp = new Element(portA.getName());
            portA.writeXml(parent, temp);
            elem.addContent(temp);
        }

        if (portB != null)
        {
            Element temp = new Element(portB.getName());
            portB.writeXml(parent, temp);
            elem.addContent(temp);
        }

        if (portC != null)
        {
            Element temp = new Element(portC.getName());
            portC.writeXml(parent, temp);
            elem.addContent(temp);
        }        
    }

    @Override
    public void readXml(Node parent, Element elem) throws Exception
    {
        // After the superclass read, zoom falls back to 1.0f when absent, and the source is found
        // by its ATTR_SOURCE id among parent's children and then passed through setSource.
        super.readXml(parent, elem);

        // read the opacity
        this.setZoom(XmlUtils.getFloatAttribute(elem, ATTR_ZOOM, 1.0f));

        // read the image source
        setSource((FileResource)parent.getChild(elem.getAttributeValue(ATTR_SOURCE)));

        // Ports are always rebuilt as new Branch objects owned by this node, so any port set
        // earlier is dropped; a port whose element is missing stays empty.
        portA = new Branch(this, TAG_PORT_A);
        Element temp = elem.getChild(portA.getName());
        if (temp != null)
            portA.readXml(parent, temp);

        portB = new Branch(this, TAG_PORT_B);
        temp = elem.getChild(portB.getName());
        if (temp != null)
            portB.readXml(parent, temp);

        portC = new Branch(this, TAG_PORT_C);
        temp = elem.getChild(portC.getName());
        if (temp != null)
            portC.readXml(parent, temp);
    }

    @Override
    public BaseToolBar getEditor()
    {
        // Like getRenderer and getController, returns an object reached through a singleton or a
        // static constant rather than one per node.
        return ToolbarPanel.getInstance().getLinkSection();
    }

    @Override
    public ContextPopupMenu getRenderer()
    {
        return BoldHeaderViewMenu.getInstance();
    }

    /**
     * @return the controller this node uses to interact with user
     */
    @Override
    public BaseAction getController()
    {
        return ComponentConstants.IMAGE_CONTROLLER;
    }

    @Override
    public Icon getIcon()
    {
        // The icons are loaded once at class load: the large one is the normal icon, the medium
        // one the hover icon and the small one the disabled icon.
        return ICON_LARGE;
    }
    @Override
    public Icon getHoverIcon()
    {
        return ICON_MEDIUM;
    }
    @Override
    public Icon getDisabledIcon()
    {
        return ICON_SMALL;
    }

    // converts an encoded string constant to characters for decoding
    private static char[] prepare(String s)
    {
        // Only a one-character input is changed, by XOR of its single char with 0x57; empty or
        // longer inputs pass through unchanged. Since decode then XORs index 0 with 40, a one-char
        // input ends with a net XOR of 0x57 ^ 40 = 127.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x57;
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars)
    {
        // Each char is XORed in place with a key picked by its index modulo 5, cycling 40, 25, 17,
        // 95, 87; index 7 gives 7 % 5 = 2 and so key 17.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded constants share one String object.
        return new String(chars).intern();
    }
}
