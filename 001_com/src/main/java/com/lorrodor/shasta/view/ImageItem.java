package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentContext;
import com.lorrodor.shasta.menu.OptionMenuItem;
import com.lorrodor.shasta.menu2.PopupMenu;
import com.lorrodor.shasta.menu.ToggleMenuItem;
import com.lorrodor.shasta.cache.AltIconSet;
import com.lorrodor.shasta.cache.DocumentStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.ColorNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.util.ElementUtil;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public final class ImageItem extends AbstractViewlet {
	
	public final static String name7 = decodeString(toKeyChars(""));
	public final static String title = QResourceManager.getInstance().getString(decodeString(toKeyChars(""))); 
	public final static String description = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public static Icon icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	
	public static final String attrHighlighted =   decodeString(toKeyChars(""));
	public static final String attrItem = decodeString(toKeyChars("")); 

	private boolean highlighted; 
	
	private AltIconSet item;
	
	public ImageItem() {
		setFocusable(false);				  
		AltIconSet item =  DocumentStore.getInstance().getCachedStyle();
		setItem(item);
	}

	@Override
	public void setContext(DocumentContext context) {
		super.setContext(context);
		AltIconSet item = getItem();
		setItem(item);
	}	
	
	@Override
	public Object clone() {
		ImageItem cloned = (ImageItem)super.clone();
		cloned.item = (AltIconSet)item.clone();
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
	public Icon getIcon3() {
		return icon;
	}	

	@Override
	public void onStyleLoaded(Properties2 s) {
		ColorNode color = (ColorNode)s.findChild(ColorNode.class);
		if (color != null) {
			AltIconSet item = color.getNode();
			setItem(item);
		}		
	}
	
	@Override
	public void onStyleUnloaded(Properties2 s) {
		ColorNode color = (ColorNode)s.findChild(ColorNode.class);
		if (color != null) {
			color.setNode((AltIconSet)getItem().clone());
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public AltIconSet getItem() {
		return item;
	}

	public void setItem(AltIconSet item) {
		if (getHostPanel() != null) {
			this.item = (AltIconSet)getHostPanel().share(item);
		}
		else {
			this.item = item;
		}
	}
	
	@Override
	public int getHeight4() {	
		return getItem().getFourthIcon().getIconHeight();
	}
	
	@Override
	public int getWidth4() {	
		return getItem().getFourthIcon().getIconWidth();
	}
	
	@Override
	public void setHeight(int height) {
	}

	@Override
	public void setWidth(int width) {
	}
	
	@Override
	public void copyFrom(AbstractViewlet other) {
		super.copyFrom(other);
		if (other instanceof ImageItem == false)
			return;
		ImageItem another = (ImageItem)other;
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
	public void saveTo(DocumentContext context, Element parent) {
		super.saveTo(context, parent);
		parent.setAttribute(attrHighlighted , Boolean.toString(highlighted));	
		
		context.registerItem(item);
		parent.setAttribute(attrItem, item.getId());
	}
	
	@Override
	public void loadFrom(DocumentContext context, Element parent) throws Exception {
		super.loadFrom(context, parent);		
		highlighted = ElementUtil.getBoolean(parent, attrHighlighted, false);
		
		String id = parent.getAttributeValue(attrItem);	
		if (id != null) {
			item = (AltIconSet)context.resolveItem(id);
		}
		
		if (item == null) {
			item = DocumentStore.getInstance().getCachedStyle();
		}		
	}

	@Override
	public BaseAction getController() {
		boolean collapsed = ((PageLayout)getParent()).isCollapsed();
		if (collapsed) {
			return null;
		}
		else {
			return super.getController();
		}
		
	}
	
	@Override
	public PopupMenu getSelectionModel() {
		PopupMenu model = super.getSelectionModel();
		boolean collapsed = ((PageLayout)getParent()).isCollapsed();
		if (model instanceof ToggleMenuItem) {
			ToggleMenuItem item = (ToggleMenuItem)model;
			item.setEnabled(!collapsed);
		}
		if (model instanceof OptionMenuItem) {
			OptionMenuItem item = (OptionMenuItem)model;
			item.setEnabled(!collapsed);
		}		
		return model;
	}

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
