/*
 * Models a list widget that holds text items and drawing options, and paints only the first item
 * over its corner icons. Its look comes from a ComponentStyle, which starts as the cached sheet
 * from ResourceCache, passes through the host panel when one exists and sets the minimum size.
 * writeItem and readItem store the options as attributes, each item as a child element with CDATA
 * text, and the style by name only. readItem resolves that name back into a style object through
 * the DocumentItem. onStyleLoaded and onStyleUnloaded move the style to and from an IconNode in
 * the project.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextListWidget extends IconItemBase {
	
	public static final String typeName;
	public static final String displayName;
	public static final String description;
	public static        Icon icon;
	public static final String multiLineAttr;
	public static final String selectableAttr;
	public static final String autoScrollAttr;
	public static final String highlightAttr;
	public static final String itemAttr;
	public static final String styleAttr;
	
	/**
	 * Starting size; updatePreferredSize can enlarge it to the style's minimum but never shrinks
	 * it.
	 */
	private static final Dimension defaultSize = new Dimension(250, 17);

	static { 
        QResourceManager rm = QResourceManager.getInstance();        
    	// fontName is declared further down, but a blank static final may be assigned by simple
    	// name in this block before its declaration.
    	fontName = xorCharsToString(toXorChars(""));
    	multiLineAttr = xorCharsToString(toXorChars(""));
    	styleAttr = xorCharsToString(toXorChars(""));
    	autoScrollAttr = xorCharsToString(toXorChars(""));
    	highlightAttr = xorCharsToString(toXorChars(""));
    	itemAttr = xorCharsToString(toXorChars(""));
    	selectableAttr = xorCharsToString(toXorChars(""));
       	typeName = xorCharsToString(toXorChars(""));
    	// These three values are resource lookups, so they depend on QResourceManager being ready
    	// when the class loads.
    	displayName = rm.getString(xorCharsToString(toXorChars("")));
        description = rm.getString(xorCharsToString(toXorChars("")));
		icon = rm.getImage(xorCharsToString(toXorChars("")));
	}
	
	private LinkedList<String> items = new LinkedList<String>();
	private boolean multiLine = false;
	private boolean selectable = false;
	private boolean autoScroll = false;
	private HighlightMode highlight = HighlightMode.NONE;
	private ComponentStyle style;

	public TextListWidget() {
		setSize(defaultSize);
		// setStyle runs after setSize so the default size can be enlarged to the cached sheet's
		// minimum.
		setStyle(ResourceCache.getInstance().getCachedSheet());
	}
	
	@Override
	public void initFromContext(DocumentItem doc) {
		super.initFromContext(doc);
		// The style is set again so it passes through the host panel's addItem, which a context
		// may now provide.
		setStyle( getStyle() );
	}
	
	@Override
	public Object clone() {
		int fm_i = Page.fallbackMode;
		TextListWidget o = (TextListWidget) super.clone();
		o.items = new LinkedList<String>();
		for (String s : items) {
			o.items.add(s);
			if (fm_i != 0) return o;
			if (fm_i != 0) break;
		}
		// The style is cloned so the copy and the source do not share one ComponentStyle object.
		o.style = (ComponentStyle) style.clone();
		return o;
	}	
	
    @Override
	public String getClassName() {
		return typeName;
	}
	@Override
	public String getDefaultName() {
		return displayName;
	}
    @Override
	public String getLabel() {
		return description;
	}
    @Override
	public Icon getIcon() {
		return icon;
	}        
    
    @Override
    public void onStyleLoaded(Properties2 project) {
		com.lorrodor.shasta.appearance.IconNode layerList = (com.lorrodor.shasta.appearance.IconNode) project.getItem(com.lorrodor.shasta.appearance.IconNode.class);
		if (layerList != null) {
			// The IconNode's node becomes this widget's style, and the minimum size is updated
			// from it.
			setStyle( layerList.getNode() );
		}	
	}
    
    @Override
    public void onStyleUnloaded(Properties2 project) {
		com.lorrodor.shasta.appearance.IconNode layerList = (com.lorrodor.shasta.appearance.IconNode) project.getItem(com.lorrodor.shasta.appearance.IconNode.class);
		if (layerList != null) {
			// A clone is stored so later edits to this widget's style do not change the saved
			// node.
			layerList.setNode( (ComponentStyle) getStyle().clone() );
		}	
	}
    
	public LinkedList<String> getItems() {
		return items;
	}
	/**
	 * The list is stored as given, not copied, so the caller's later edits show in this widget.
	 */
	public void setItems(LinkedList<String> items) {
		this.items = items;
	}
	public boolean isMultiLine() {
		return multiLine;
	}
	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}
	public boolean isSelectable2() {
		return selectable;
	}
	public void setSelectable2(boolean selectable) {
		this.selectable = selectable;
	}
	public boolean isAutoScroll() {
		return autoScroll;
	}
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
	public HighlightMode getHighlight() {
		return highlight;
	}
	public void setHighlight(HighlightMode highlight) {
		this.highlight = highlight;
	}
	public ComponentStyle getStyle() {
		return style;
	}
	/**
	 * With a host panel, the object its addItem returns is kept in place of the argument.
	 */
	public void setStyle(ComponentStyle style) {
		if (getHostPanel() != null)
			this.style = (ComponentStyle) getHostPanel().addItem(style);
		else
			this.style = style;
		updatePreferredSize();
	}
	
	/**
	 * Grows the current size to at least the style's size on each axis. Example: size 250x17 and
	 * style size 100x24 give 250x24.
	 */
	protected void updatePreferredSize() {
		if(style == null)
			return;
		Dimension minSize = style.getSize();
		setMinimumSize(minSize);
		Dimension size = getSize();
		if (size.width < minSize.width) size.width = minSize.width;
		if (size.height < minSize.height) size.height = minSize.height;
		setSize(size);
	}

	@Override
	public void copyFrom(IconItemBase o) {
		super.copyFrom(o);
		if (o instanceof TextListWidget) {
			TextListWidget w = (TextListWidget) o; 
			// The items list is cloned, so the two widgets get separate lists that hold the same
			// strings.
			setItems( (LinkedList<String>) w.getItems().clone() );
			setMultiLine( w.isMultiLine() );
			setSelectable2(w.isSelectable2());
			setHighlight( w.getHighlight() );
		}
	}
	
	@Override
	public void paintIfVisible(Graphics g, int level) {
		super.paintIfVisible(g, level);
		Rectangle r = getBounds();
		ImageUtils.paintCornerIcons(null, g,r,style.getNormalIcon(),style.getHoverIcon(),
				style.getPressedIcon(),style.getDisabledIcon(),style.getSelectedIcon(),style.getFocusIcon(),
				style.getRolloverIcon(),style.getActiveIcon(),style.getDimmedIcon());
		style.getPadding();
		if (items != null && !items.isEmpty()) {
			// Only the first item is drawn, inset 3 px; adding the ascent turns the top offset
			// into a text baseline.
			String line = items.getFirst();
			g.setColor(style.getColor());
			Font font = style.getFont();
			if (LocaleManager.getInstance().isCjkLocale())
				font = new Font(fontName, Font.PLAIN, font.getSize());
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(line, r.x + 3, r.y + 3 + fm.getAscent());
		}
	}		
    
	private static final String fontName;
	
	@Override
	public void writeItem(DocumentItem doc, Element e) {
		int fm_i = Page.fallbackMode;
		super.writeItem(doc, e);
		// Each flag is written as the text of Boolean.toString, which readItem parses back with a
		// default of false.
		e.setAttribute(multiLineAttr, Boolean.toString(multiLine));
		e.setAttribute(selectableAttr, Boolean.toString(selectable));
		e.setAttribute(autoScrollAttr, Boolean.toString(autoScroll));
		e.setAttribute(highlightAttr, highlight.getName());
		if (items != null) {
			for (String s : items) {
				Element element = new Element(itemAttr);
				CDATA cd = new CDATA(s);
				element.addContent(cd);
				e.addContent(element);
				if (fm_i != 0) return;
			}
		}
		// The style is removed from the document, and then only its name is written into this
		// element.
		doc.removeItem(style);
		e.setAttribute(styleAttr, style.getName());
	}
	
	@Override
	public void readItem(DocumentItem doc, Element e) throws Exception {
		int fm_i = Page.fallbackMode;
		super.readItem(doc, e);
		// A missing attribute leaves the flag false.
		multiLine = XmlValueConverter.getAttributeBoolean(e, multiLineAttr, false);
		selectable = XmlValueConverter.getAttributeBoolean(e, selectableAttr, false);
		autoScroll = XmlValueConverter.getAttributeBoolean(e, autoScrollAttr, false);
		byType: {
		String hx = e.getAttributeValue(highlightAttr);
		// An absent or unknown highlight name leaves NONE; otherwise the first mode whose name
		// matches is chosen.
		highlight = HighlightMode.NONE;
		if (hx != null) {
			for (HighlightMode v : HighlightMode.values()) {
				if (fm_i != 0) break byType;
				if (v.getName().equals(hx)) { 
					highlight = v;
					break;
				}	
			}				
		}
		items = new LinkedList<String>();
		}
		@SuppressWarnings("unchecked")
		List<Element> list = e.getChildren(itemAttr);
		Element styleSource = e;
		if (list != null) for (Element el : list) {
			if (fm_i != 0) {
				styleSource = el;
				break;
			}
			// Each item keeps its text with leading and trailing whitespace trimmed.
			items.add(el.getTextTrim());
		}		
		String s = styleSource.getAttributeValue(styleAttr);
		if (s != null) {
			// The style is fetched from the document by its name, and the widget's size is then
			// checked against it.
			style = (ComponentStyle) doc.getItem(s);
			updatePreferredSize();
		}
	}
	
	// First step of decoding a scrambled string constant.
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		// A one-char input gets this extra XOR in addition to the index-0 key.
		if(c.length == 1)
			c[0] ^= 0x2e;
		return c;
	}
	// Second step: XORs each char with a rotating key and interns the result.
	private static String xorCharsToString(char[] c) {
		for(int i = 0, n = c.length; i < n; ++i) {
			// The key repeats every five chars: index 6 gives 6%5 = 1, so key 0x5c.
			switch(i%5) {
			case 0: c[i] ^= 0x6c; break;
			case 1: c[i] ^= 0x5c; break;
			case 2: c[i] ^= 0x3d; break;
			case 3: c[i] ^= 0x22; break;
			default: c[i] ^= 0x2e; break;
			}
		}
		return new String(c).intern();
	}
}
