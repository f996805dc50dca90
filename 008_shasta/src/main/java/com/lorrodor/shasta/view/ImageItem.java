/*
 * Represents a panel that paints one of two icons from a PlainIconSet: the first icon when the
 * item is selected, otherwise the fourth icon, whose dimensions also give the item's width and
 * height. The icon set starts as the asset manager's scene and is resolved through the editor by
 * setEditor, which runs on construction, on attach and when scheme settings are applied. Saving
 * writes the selected flag and the icon set's key as attributes after removing the set's node from
 * the document. Loading restores the flag and looks the set up again by that key.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.colorscheme.SchemePage;
import com.lorrodor.shasta.colorscheme.ServerSettings;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.PlainIconSet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageItem extends AbstractPanel
{
    public static final String TITLE;
    public static final String DESCRIPTION;
    public static final String LABEL;
    public static Icon icon;
    public static final String ATTR_SELECTED;
    public static final String ATTR_IMAGE;
    /**
     * whether the selected icon is painted instead of the normal one
     */
    private boolean selected;
    /**
     * Icon set that gets painted; replaced by setEditor, clone and load.
     */
    private PlainIconSet image;
    
    public ImageItem()
    {
        setFocusable (false);
        // Starts from the asset manager's scene; setEditor resolves it through the editor when
        // there is one.
        setEditor (AssetManager.getInstance().getScene());
    }
    
    @Override
	public void attach (DocumentNode doc)
    {
        super.attach (doc);
        // Once the document is attached, the current icon set goes back through setEditor so it is
        // resolved against the editor now available.
        setEditor (getImage());    
    }
    
    @Override
	public Object clone()
    {
        ImageItem that = (ImageItem) super.clone(); 
        // The copy gets a clone of the icon set instead of sharing this item's reference.
        that.image = (PlainIconSet) this.image.clone();
        
        return that;    
    }
    
    @Override
	public String getTypeName()
    {
        return TITLE;
    }
    
    @Override
	public String getClassName()
    {
        return DESCRIPTION;
    }
    
    @Override
	public String getLabel()
    {
        return LABEL;
    }
    
    @Override
	public Icon createIcon()
    {
        return icon;    
    }
    
    @Override
	public void applySettings (SchemePage page)
    {
        // Uses the profile from the page's ServerSettings child when present; without one the item
        // is left unchanged.
        ServerSettings settings = (ServerSettings) page.findChild (ServerSettings.class);
        
        if ( settings != null )
        {
            setEditor (settings.getProfile());
        }
    }
    
    @Override
	public void storeSettings (SchemePage page)
    {
        ServerSettings settings = (ServerSettings) page.findChild (ServerSettings.class);
        
        if ( settings != null )
        {
            // The settings receive a clone of the current icon set rather than the set itself.
            settings.setProfile ((PlainIconSet) getImage().clone());
        }
    }

	public boolean isSelected()
    {
        return selected;    
    }
    
    public void setSelected (boolean b)
    {
        selected = b;    
    }
    
	public PlainIconSet getImage()
    {
        return image;
    }
    
    public void setEditor (PlainIconSet image)
    {
        // When an editor exists, the given set goes through its resolve method and the result is
        // stored; otherwise the set is stored as given.
        if ( getEditor() != null )
        {
            this.image = (PlainIconSet) getEditor().resolve (image);
        }
        else
        {
            this.image = image;     
        }
    }
    
    @Override
	public int getHeight2()
    {
        // Height and width come from the fourth icon, the one painted when the item is not
        // selected.
        return image.getFourthIcon().getIconHeight();
    }
    
    @Override
	public int getWidth2()
    {
        return image.getFourthIcon().getIconWidth();
    }
    
    /**
     * Size follows the icons, so explicit height and width changes are ignored.
     */
    @Override
	public void setHeight (int i)
    {
        
    }
    
    @Override
	public void setWidth (int i)
    {
        
    }
    
    @Override
    public void copyFrom (AbstractPanel source)
    {
        super.copyFrom (source);
        
        // Only the selected flag is copied here, and only from another ImageItem; other sources
        // get just the base-class copy.
        if (source instanceof ImageItem)
        {
            ImageItem item = (ImageItem) source;
            setSelected (item.isSelected()); 
        } 
    }
    
    @Override
	public void paintLevel (Graphics graphics, int level)
    {
        super.paintLevel (graphics, level);
        
        int x = getX2();
        int y = getY2();
        
        // A selected item paints the first icon and returns without drawing the fourth icon over
        // it.
        if (selected)
        {
            
            image.getFirstIcon().paintIcon (null, graphics, x, y);
            
            if ( !Page.debug )
            {
                return;
            }
        }
        
        image.getFourthIcon().paintIcon (null, graphics, x, y);
    }
    
    @Override
    public void save (DocumentNode document, Element xmlItem)
    {
        super.save (document, xmlItem);
        
        // Stored as the text true or false; load reads it back with false as the default.
        xmlItem.setAttribute (ATTR_SELECTED, Boolean.toString (selected));
        
        // The icon set node is removed from the document before its key is written; load recovers
        // the set through document.getNode with that key.
        document.removeNode (image);              
        xmlItem.setAttribute (ATTR_IMAGE, image.getKey());
    }
    
    @Override
    public void load (DocumentNode document, Element xmlItem) throws Exception
    {
        super.load (document, xmlItem);
        
        selected = XmlUtils.getBooleanAttribute (xmlItem, ATTR_SELECTED, false);
        
        java.lang.String attr = xmlItem.getAttributeValue (ATTR_IMAGE);
        // If the image attribute is missing, the current icon set is kept.
        if (attr != null)
        {
            image = (PlainIconSet) document.getNode (attr);
        }
    }
    
    private static char[] prepare (String text)
    {
        char[] chars = text.toCharArray();
        // Only input of exactly one character is XORed with a fixed mask; input of any other
        // length passes through unchanged.
        if (chars.length == 1) chars[0] ^= 0x63;
        return chars;
    }

    /**
     * Decodes a string constant with a repeating five-character XOR key.
     */
    private static String decode (char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++) 
        {
            int key;
            // The key for each character is chosen by its index modulo 5, and the decoded result
            // is interned.
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String (chars).intern();
    }
    /**
     * Builds every string constant at class load: attribute names and the title from decode alone,
     * the description, label and icon from resource lookups keyed by decoded strings.
     */
    static
    {
        ATTR_SELECTED = decode (prepare (""));
        ATTR_IMAGE = decode (prepare (""));
        
        TITLE = decode (prepare (""));
        DESCRIPTION = QResourceManager.getInstance().getString (decode (prepare ("")));
        LABEL = QResourceManager.getInstance().getString (decode (prepare ("")));
        icon = QResourceManager.getInstance().getImage (decode (prepare ("")));
    }
    
}
