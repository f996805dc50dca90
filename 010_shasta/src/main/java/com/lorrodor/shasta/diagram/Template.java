/*
 * Defines a template node with three ShapeStyle layers, body, header and footer, all drawn through
 * one shared ConnectorViewlet renderer that starts as a RectangleShape. paint draws only the body
 * layer, while paintHeader and paintFooter draw the other two on request. Each layer's settings
 * are copied into the renderer, along with this node's bounds, just before it paints. Styles move
 * between the layers and a PrefsGroup in the same order: body, header, footer. For XML, each layer
 * gets its own child element. The ShiftLengthAction constraint set in the constructor is the one
 * Page.shiftItemsBelow checks when deciding to leave a node in place.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PointEditAction;
import com.lorrodor.shasta.actions2.PrefsGroup;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BoldHeaderInfoMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import com.lorrodor.shasta.view.ShapeStyle;

public class Template extends Node {
	public static final String typeId;
	public static final String displayName;

	public static final String mainSectionName;
	public static final String headerSectionName;
	public static final String footerSectionName;

	public static final String sidebarSectionName;
	public static final String nameSectionName;

	static {
		// Each section name and the type id come from decodeString applied to toKeyedChars. The
		// display name is then looked up in the resource manager under a key built the same way.
		mainSectionName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		nameSectionName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		typeId = decodeString(toKeyedChars("")); //$NON-NLS-1$
		headerSectionName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		footerSectionName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		sidebarSectionName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		displayName = QResourceManager.getInstance().getString(decodeString(toKeyedChars(""))); //$NON-NLS-1$
	}
	
	/**
	 * Each layer starts as a fresh ShapeStyle. The setters replace the object outright, so a style
	 * passed in is kept without being copied here.
	 */
	private ShapeStyle bodyLayer = new ShapeStyle();
	private ShapeStyle headerLayer = new ShapeStyle();
	private ShapeStyle footerLayer = new ShapeStyle();
	/**
	 * One renderer serves all three layers. paintLayer overwrites its settings on each call, so
	 * after painting it holds the last layer's values.
	 */
	private ConnectorViewlet renderer = new RectangleShape();

	public Template() {
		setConstraint(new ShiftLengthAction());
	}
	
	@Override
	public String getTypeName() {
		return typeId;
	}
	
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return Returns the renderer.
	 */
	public ConnectorViewlet getRenderer() {
		return renderer;
	}
	/**
	 * @param renderer The renderer to set.
	 */
	public void setRenderer(ConnectorViewlet renderer) {
		this.renderer = renderer;
	}
	/**
	 * @return Returns the bodyLayer.
	 */
	public ShapeStyle getBodyLayer() {
		return bodyLayer;
	}
	/**
	 * @param bodyLayer The bodyLayer to set.
	 */
	public void setBodyLayer(ShapeStyle bodyLayer) {
		this.bodyLayer = bodyLayer;
	}
	/**
	 * @return Returns the headerLayer.
	 */
	public ShapeStyle getHeaderLayer() {
		return headerLayer;
	}
	/**
	 * @param headerLayer The headerLayer to set.
	 */
	public void setHeaderLayer(ShapeStyle headerLayer) {
		this.headerLayer = headerLayer;
	}
	/**
	 * @return Returns the footerLayer.
	 */
	public ShapeStyle getFooterLayer() {
		return footerLayer;
	}
	/**
	 * @param footerLayer The footerLayer to set.
	 */
	public void setFooterLayer(ShapeStyle footerLayer) {
		this.footerLayer = footerLayer;
	}
	
	@Override
	public void applyStyle(Section appearance) {
		// Unlike Page.applyStyle there is no null check, so the section must contain a PrefsGroup.
		// Its first, second and third items map to body, header and footer.
		PrefsGroup body = (PrefsGroup)appearance.findChild(PrefsGroup.class);
		setBodyLayer(body.getFirstItem());
		setHeaderLayer(body.getSecondItem());
		setFooterLayer(body.getThirdItem());
	}
	
	@Override
	public void writeStyle(Section appearance) {
		// Writes the three layers back into the same PrefsGroup slots that applyStyle reads from.
		PrefsGroup body = (PrefsGroup)appearance.findChild(PrefsGroup.class);
		body.setFirstItem(getBodyLayer());
		body.setSecondItem(getHeaderLayer());
		body.setThirdItem(getFooterLayer());
	}
	
	@Override
	public List<LinkType> createItems() {
		// Returns a new list on each call, holding a NoopRule followed by a ShiftLengthAction.
		List<LinkType> list = new LinkedList<LinkType>();
		list.add(new NoopRule());
		list.add(new ShiftLengthAction());
		return list;
	}
	
	@Override
	public void writeItem(DocumentItem document, Element element) {
		// After the superclass content come three child elements, main, header and footer, in that
		// order. They are always written, even for unchanged default layers.
		super.writeItem(document, element);
		Element main = new Element(mainSectionName);
		element.addContent(main);
		bodyLayer.writeItem(document, main);
		Element header = new Element(headerSectionName);
		element.addContent(header);
		headerLayer.writeItem(document, header);
		Element footer = new Element(footerSectionName);
		element.addContent(footer);
		footerLayer.writeItem(document, footer);
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		// A missing section element leaves that layer's current style unchanged.
		super.readItem(document, element);
		Element main = element.getChild(mainSectionName);
		if (main != null) {
			bodyLayer.readItem(document, main);
		}
		Element header = element.getChild(headerSectionName);
		if (header != null) {
			headerLayer.readItem(document, header);
		}
		Element footer = element.getChild(footerSectionName);
		if (footer != null) {
			footerLayer.readItem(document, footer);
		}
	}
	
	@Override
	public void paint(Graphics g, int page) {
		// The page number is ignored, and only the body layer is drawn.
		paintLayer(g, bodyLayer);
	}

	public void paintHeader(Graphics g) {
		paintLayer(g, headerLayer);
	}
	
	public void paintFooter(Graphics g) {
		paintLayer(g, footerLayer);
	}

	private void paintLayer(Graphics g, ShapeStyle layer) {
		// The layer's colours and widths are copied into the renderer, and its bounds are set to
		// this node's before it paints.
		renderer.setFillColor(layer.getFillColor());
		renderer.setLineWidth(layer.getOpacity());
		renderer.setStrokeColor(layer.getLineColor());
		renderer.setStrokeWidth(layer.getThickness());
		renderer.setBounds(getBounds());
		renderer.paint(g);
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getPopupMenu()
	 */
	@Override
	public ContextPopupMenu getPopupMenu() {
		return BoldHeaderInfoMenu.getInstance();
	}

	@Override
	public BaseAction getEditorKind() {
		return PointEditAction.instance;
	}
	
	private static char[] toKeyedChars(String key) {
		// Only a one-character key is changed here, by XOR with 0x3a.
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 0x3a;
		}
		return keyChars;
	}

	private static String decodeString(char[] keyChars) {
		// XORs each char in place with one of five constants selected by index modulo 5, then
		// interns the string.
		char[] buf = keyChars;
		int len = buf.length;
		for(int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0:
				buf[i] ^= 0x51;
				break;
			case 1:
				buf[i] ^= 0x41;
				break;
			case 2:
				buf[i] ^= 0x45;
				break;
			case 3:
				buf[i] ^= 0x2;
				break;
			default:
				buf[i] ^= 0x3a;
				break;
			}
		}
		String str = new String(buf);
		return str.intern();
	}
}
