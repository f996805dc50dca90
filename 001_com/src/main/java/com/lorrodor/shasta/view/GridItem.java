/*
 * Draws a horizontal strip of cellCount cells from one ImageTheme: the first filledCount cells use
 * the theme's third icon and the rest use its first icon. The theme is held in cellItem and always
 * set through addLink, which swaps in the host panel's instance whenever a panel exists. Width and
 * height come from the theme's first icon, so the size setters do nothing. The two counts and the
 * theme's name go to XML attributes, and on read a theme that is missing or unresolved falls back
 * to the resource cache's cached script.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.FontNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public final class GridItem extends AbstractViewlet {
	
	public final static String name9 = decodeString(toKeyChars(""));
	public final static String title = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public final static String description = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public static Icon icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	
	public static final String attrFilledCount = decodeString(toKeyChars(""));
	public static final String attrCellCount =   decodeString(toKeyChars(""));
	public static final String attrCellItem =    decodeString(toKeyChars("")); 
	
	
	private int filledCount;
	private int cellCount;

	private ImageTheme cellItem;	
	
	/**
	 * Starts as 3 filled cells out of 5, with the cached script as the theme.
	 */
	public GridItem() {
		setFocusable(false);
		filledCount = 3;
		cellCount = 5;
		setSize(defaultSize);
		addLink(ResourceCache.getInstance().getCachedScript());
	}
	
	/**
	 * Re-runs addLink on the current theme, so that it is registered with the host panel once the
	 * context has attached one.
	 */
	@Override
	public void initFromContext(DocumentItem context) {
		super.initFromContext(context);
		addLink(getCellItem());
	}	
	
	@Override
	public Object clone() {
		return (GridItem)super.clone();
	}
	
	@Override
	public String getClassName() {
		return name9;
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
	 * The style's FontNode node becomes the cell theme, through addLink.
	 */
	@Override
	public void onStyleLoaded(Properties2 s) {
		FontNode link = (FontNode)s.getItem(FontNode.class);
		if (link != null) {
			addLink( link.getNode() );
		}
	}
	
	/**
	 * Writes a clone of the current theme back into the style's FontNode, the reverse of
	 * onStyleLoaded; a null cellItem would fail here.
	 */
	@Override
	public void onStyleUnloaded(Properties2 s) {
		FontNode link = (FontNode)s.getItem(FontNode.class);
		if (link != null) {
			link.setNode((ImageTheme)getCellItem().clone());
		}
	}

	public int getFilledCount() {
		return filledCount;
	}
	public void setFilledCount(int filledCount) {
		this.filledCount = filledCount;
	}

	public int getCellCount() {
		return cellCount;
	}
	public void setCellCount(int cellCount) {
		this.cellCount = cellCount;	
	}	
	
	public ImageTheme getCellItem() {
		return cellItem;
	}

	/**
	 * With a host panel, cellItem holds whatever addItem returns, which need not be the argument
	 * itself; without one the argument is stored as is.
	 */
	public void addLink(ImageTheme item) {
		if (getHostPanel() != null) {
			this.cellItem = (ImageTheme)getHostPanel().addItem(item);
		}
		else {
			this.cellItem = item;
		}
	}


	
	/**
	 * Both dimensions need a non-null cellItem. Example: a 16 px wide first icon with cellCount 5
	 * gives getWidth() 80.
	 */
	@Override
	public int getHeight() {
		return getCellItem().getFirstIcon().getIconHeight();
	}
	
	@Override
	public int getWidth() {
		return getCellItem().getFirstIcon().getIconWidth() * cellCount;
	}
	
	/**
	 * Ignored, because the size is always derived from the theme's icons and cellCount.
	 */
	@Override
	public void setHeight(int height) {		
	}
	
	@Override
	public void setWidth(int width) {		
	}	

	/**
	 * Copies only the two counts; the theme is kept, and the counts are skipped if other is not a
	 * GridItem.
	 */
	@Override
	public void copyFrom(AbstractViewlet other) {
		super.copyFrom(other);
		if (other instanceof GridItem == false) 
			return;
		GridItem another = (GridItem)other;
		setFilledCount(another.getFilledCount());	
		setCellCount(another.getCellCount());
	}
	
	/**
	 * Without a theme, a gray box of defaultSize is drawn at the position. Otherwise, with
	 * cellCount 5 and filledCount 3, cells 0 to 2 get the third icon and cells 3 and 4 the first
	 * icon, and x moves by the first icon's width after each cell.
	 */
	@Override
	public void paintIfVisible(Graphics graphics, int scaleFactor) {
		int i = 0;
		boolean b = Node.stopFlag;
		super.paintIfVisible(graphics, scaleFactor);
		int x = getPosX();
		int y = getPosY();	
		ImageTheme source = getCellItem();
		if (source == null) {
			graphics.setColor(Color.GRAY);
			graphics.fillRect(x, y, defaultSize.width, defaultSize.height);
			return;
		}
		while (i < cellCount) {
			if (b) break;
			if (i < filledCount) {
				source.getThirdIcon().paintIcon(null, graphics, x, y);
				if (b) {
					source.getFirstIcon().paintIcon(null,graphics,x,y);	
				}
			}
			else {
				source.getFirstIcon().paintIcon(null,graphics,x,y);	
			}
			x += source.getFirstIcon().getIconWidth();		
			i += 1;
			if (b) break;
		}
	}
	
	@Override
	public void writeItem(DocumentItem context, Element parent) {
		// The counts are stored as decimal strings, and the theme only by its name; readItem
		// resolves that name back through the context.
		super.writeItem(context, parent);
		parent.setAttribute(attrFilledCount, Integer.toString(filledCount));
		parent.setAttribute(attrCellCount, Integer.toString(cellCount));
		context.removeItem(cellItem);
		parent.setAttribute(attrCellItem, cellItem.getName());
	}
	
	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception {
		super.readItem(context, parent);	
		// A missing count attribute reads as 0; a cellCount of 0 paints no cells and makes
		// getWidth() 0.
		filledCount = XmlValueConverter.getAttributeInt(parent, attrFilledCount, 0); 
		cellCount = XmlValueConverter.getAttributeInt(parent, attrCellCount, 0);
 
		String id = parent.getAttributeValue(attrCellItem);	
		if (id != null) {
			cellItem = (ImageTheme)context.getItem(id);
		}
		
		if (cellItem == null) {
			cellItem = ResourceCache.getInstance().getCachedScript();
		}
	}
	
	/**
	 * Used both by the constructor's setSize and by the gray box painted when there is no theme.
	 */
	private static final Dimension defaultSize = new Dimension(200,100); 

	    /**
	     * Only a single-character input is XORed with 'g' before decodeString; longer inputs pass
	     * through unchanged.
	     */
	    private static char[] toKeyChars(String s) {
	        char k[] = s.toCharArray();
	        if (k.length == 1) {
	            k[0] = (char) (k[0] ^ 'g');
	        }
	        return k;
	    }

	    // Reverses the XOR applied to string constants, cycling through five key values
	    private static String decodeString(char k[]) {
	        for (int i = 0; i < k.length; i++) {
	            int key;
	            switch (i % 5) {
	                case 0:
	                    key = 42;
	                    break;
	                case 1:
	                    key = 38;
	                    break;
	                case 2:
	                    key = 80;
	                    break;
	                case 3:
	                    key = 117;
	                    break;
	                default:
	                    key = 103;
	                    break;
	            }
	            k[i] = (char) (k[i] ^ key);
	        }
	        return new String(k).intern();
	    }	
}
