/*
 * A Panel built around one ShapeViewlet child. setup installs a RectShape with line width 0, the
 * overrides keep the field in step with attach and detach, and the viewlet is saved inside a
 * wrapper element. Detaching the viewlet also removes the panel from its parent.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.EditMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

public class ViewPanel extends Panel {
	
	public static final String ELEMENT_NAME = xorToString(toXorChars(""));
	public static final String TYPE_NAME = xorToString(toXorChars(""));
	public static final String DESCRIPTION = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	
	private ShapeViewlet viewlet;
	
	
	@Override
	public void setup(Page page) {
		super.setup(page);
		
		RectShape rectShape = new RectShape();
		rectShape.attachTo(page.getDocument());
		rectShape.setLineWidth(0f);
		rectShape.setLineStyle(0);
		
		// java.awt.Rectangle takes x, y, width and height, so this box spans x 95 to 245 and y 0
		// to 75.
		rectShape.setBounds(new Rectangle(95, 0, 150, 75));
		setViewlet(rectShape);
		
		buildLayout(page, 0, 95);
	}
	
	
	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}
	
	
	@Override
	public String getDescription() {
		return DESCRIPTION;
	}
	
	
	public ShapeViewlet getViewlet() {
		return viewlet;
	}
	
	
	public void setViewlet(ShapeViewlet viewlet) {
		if (this.viewlet != null) detachChild(this.viewlet);
		this.viewlet = viewlet;
		attachChild(this.viewlet);
	}
	
	
	/**
	 * A panel is not kept without its viewlet. Detaching it clears the field, runs the base
	 * detach, then removes this panel from its parent. Other children go through the base detach
	 * only.
	 */
	@Override
	public void detachChild(Node child) {
		if (child == viewlet) {
			viewlet = null;
			super.detachChild(child);
			getParent().removeChild(this);
			return;
		}
		super.detachChild(child);
	}
	
	
	/**
	 * The viewlet is written inside a wrapper element named ELEMENT_NAME. Nothing is added when
	 * the viewlet is null.
	 */
	@Override
	public void writeItem(DocumentItem context, Element element) {
		super.writeItem(context, element);
		
		if (viewlet != null) {
			Element elem = new Element(ELEMENT_NAME);
			writeChildNode(context, elem, viewlet);
			element.addContent(elem);
		}
	}
	
	
	/**
	 * Only the first child element inside the wrapper is read, with this panel passed as the
	 * parent. A missing or empty wrapper leaves the viewlet unchanged.
	 */
	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		super.readItem(context, element);
		
		Element viewElem = element.getChild(ELEMENT_NAME);
		if (viewElem != null) {
			Element objectElem = XmlUtils.getFirstChild(viewElem);
			if (objectElem != null) {
				viewlet = (ShapeViewlet)readChildNode(context, this, objectElem);
			}
		}
	}
	
	
	@Override
	public ToolBarPanel getToolPanel() {
		return ViewSwitcher.getInstance().getQView();
	}
	
	
	@Override
	public ContextPopupMenu getPopupMenu() {
		return EditMenu.getInstance5();
	}
	
	private static char[] toXorChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= '|';
		return ret;
	}
	
	private static String xorToString(char[] chrBuffer) {
		int[] keyBuffer = {71, 39, 104, 67, 124};
		for (int i = 0, limit = chrBuffer.length; i < limit; i++) {
			chrBuffer[i] = (char)(chrBuffer[i] ^ keyBuffer[i % 5]);
		}
		return new String(chrBuffer).intern();
	}
}
