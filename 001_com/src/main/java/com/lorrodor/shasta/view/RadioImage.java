/*
 * Keeps one MenuStyle in item, always stored through setItem so that a host panel, when present,
 * supplies its own instance. Painting picks the first icon when highlighted and the fourth
 * otherwise, while the size always comes from the fourth icon and can't be set. The highlight flag
 * and the style's name are written to XML, and the style itself is added to the document context
 * so readItem can look it up by that name. When the parent PageLayout is collapsed, no controller
 * is offered and the popup menu's item is hidden.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ListMenu;
import com.lorrodor.shasta.menu2.PropertiesMenu;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.ColorNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The radio value of a {@link KeyValueGroup} row or {@link Document3} cell: a
 * map style (a {@link MenuStyle} of the resource cache's maps) drawn
 * highlighted or not; one of a row is highlighted. The check box counterpart
 * is {@link BooleanFormat}.
 */
public final class RadioImage extends AbstractViewlet {
	
	public final static String name7 = decodeString(toKeyChars(""));
	public final static String title = QResourceManager.getInstance().getString(decodeString(toKeyChars(""))); 
	public final static String description = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public static Icon icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	
	public static final String attrHighlighted =   decodeString(toKeyChars(""));
	public static final String attrItem = decodeString(toKeyChars("")); 

	private boolean highlighted; 
	
	private MenuStyle item;
	
	/**
	 * Begins with the resource cache's cached map as its style.
	 */
	public RadioImage() {
		setFocusable(false);				  
		MenuStyle item = ResourceCache.getInstance().getCachedMap();
		setItem(item);
	}

	@Override
	public void initFromContext(DocumentItem context) {
		// Passes the current style through setItem again, so that it is registered with the host
		// panel now available from the context.
		super.initFromContext(context);
		MenuStyle item = getItem();
		setItem(item);
	}	
	
	@Override
	public Object clone() {
		// The clone gets item.clone() in place of the shared reference, set directly and not
		// through any host panel.
		RadioImage cloned = (RadioImage)super.clone();
		cloned.item = (MenuStyle)item.clone();
		return cloned;
	}
	
	@Override
	public String getClassName() {
		return name7;
	}

	@Override
	public String getDefaultName() {
		return title;
	}
	
	@Override
	public String getTitle() {
		return description;
	}
	
	@Override
	public Icon getIcon() {
		return icon;
	}	

	/**
	 * The style's ColorNode node becomes the item through setItem; a style without a ColorNode
	 * leaves the item alone.
	 */
	@Override
	public void onStyleLoaded(Properties2 s) {
		ColorNode color = (ColorNode)s.getItem(ColorNode.class);
		if (color != null) {
			MenuStyle item = color.getNode();
			setItem(item);
		}		
	}
	
	@Override
	public void onStyleUnloaded(Properties2 s) {
		// Stores a clone of the current item back into the style's ColorNode.
		ColorNode color = (ColorNode)s.getItem(ColorNode.class);
		if (color != null) {
			color.setNode((MenuStyle)getItem().clone());
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public MenuStyle getItem() {
		return item;
	}

	public void setItem(MenuStyle item) {
		if (getHostPanel() != null) {
			this.item = (MenuStyle)getHostPanel().addItem(item);
		}
		else {
			this.item = item;
		}
	}
	
	/**
	 * Both dimensions use the fourth icon, even while highlighted paints the first icon.
	 */
	@Override
	public int getHeight() {	
		return getItem().getFourthIcon().getIconHeight();
	}
	
	@Override
	public int getWidth() {	
		return getItem().getFourthIcon().getIconWidth();
	}
	
	/**
	 * Ignored, because the size is always the fourth icon's size.
	 */
	@Override
	public void setHeight(int height) {
	}

	@Override
	public void setWidth(int width) {
	}
	
	/**
	 * Copies only the highlight flag, and only from another RadioImage; the style stays unchanged.
	 */
	@Override
	public void copyFrom(AbstractViewlet other) {
		super.copyFrom(other);
		if (other instanceof RadioImage == false)
			return;
		RadioImage another = (RadioImage)other;
		setHighlighted(another.isHighlighted());
	}
	
	@Override
	public void paintIfVisible(Graphics g, int scaleFactor) {
		super.paintIfVisible(g, scaleFactor);
		int x = getPosX();
		int y = getPosY();
		if (highlighted) {
			getItem().getFirstIcon().paintIcon(null, g, x, y);
		}
		else {
			getItem().getFourthIcon().paintIcon(null, g, x, y);
		}
	}
	
	@Override
	public void writeItem(DocumentItem context, Element parent) {
		super.writeItem(context, parent);
		parent.setAttribute(attrHighlighted , Boolean.toString(highlighted));	
		
		// Adding the style to the context is what lets the name written next be resolved by
		// context.getItem in readItem.
		context.addItem(item);
		parent.setAttribute(attrItem, item.getName());
	}
	
	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception {
		super.readItem(context, parent);		
		// A missing attribute reads as false.
		highlighted = XmlValueConverter.getAttributeBoolean(parent, attrHighlighted, false);
		
		// Assigned directly, not through setItem, so a missing or unresolved name falls back to
		// the cached map without host panel registration.
		String id = parent.getAttributeValue(attrItem);	
		if (id != null) {
			item = (MenuStyle)context.getItem(id);
		}
		
		if (item == null) {
			item = ResourceCache.getInstance().getCachedMap();
		}		
	}

	@Override
	public BaseAction getController() {
		// The parent must be a PageLayout or the cast throws; a collapsed parent gives no
		// controller.
		boolean collapsed = ((PageLayout)getParent()).isCollapsed();
		if (collapsed) {
			return null;
		}
		else {
			return super.getController();
		}
		
	}
	
	@Override
	public ContextPopupMenu getSelectionModel() {
		ContextPopupMenu model = super.getSelectionModel();
		// The menu item is hidden while the parent is collapsed and shown otherwise, for either
		// menu type the model turns out to be.
		boolean collapsed = ((PageLayout)getParent()).isCollapsed();
		if (model instanceof PropertiesMenu) {
			PropertiesMenu item = (PropertiesMenu)model;
			item.setItemVisible(!collapsed);
		}
		if (model instanceof ListMenu) {
			ListMenu item = (ListMenu)model;
			item.setItemVisible(!collapsed);
		}		
		return model;
	}

	    /**
	     * Only a single-character input is XORed with 'a' first; other inputs go to decodeString
	     * unchanged.
	     */
	    private static char[] toKeyChars(String s) {
	        char k[] = s.toCharArray();
	        if (k.length == 1) {
	            k[0] = (char) (k[0] ^ 'a');
	        }
	        return k;
	    }

	    // Reverses the XOR applied to string constants, cycling through five key values
	    private static String decodeString(char k[]) {
	        for (int i = 0; i < k.length; i++) {
	            int key;
	            switch (i % 5) {
	                case 0:
	                    key = 105;
	                    break;
	                case 1:
	                    key = 89;
	                    break;
	                case 2:
	                    key = 7;
	                    break;
	                case 3:
	                    key = 15;
	                    break;
	                default:
	                    key = 97;
	                    break;
	            }
	            k[i] = (char) (k[i] ^ key);
	        }
	        return new String(k).intern();
	    }	
}
