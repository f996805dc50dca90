package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.ClipDuration;
import com.lorrodor.shasta.behavior.DefaultSpacingRule;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class Window2 extends CompositeView {
	public static final String headerTag;
	public static final String titleTag;
	public static final String subtitleTag;
	public static final String bodyTag;
	public static final String footerTag;
	public static final String rowsAttr;
	public static final String columnsAttr;
	public static final String spacingAttr;
	public static final String expandedAttr;
	public static final String enabledAttr;
	public static final String itemsTag;
	
	/** Horizontal gap between two generated buttons. */
	private static final int GAP = 10;
	
	private int columns = 1;
	
	private int rows = 0;
	
	private int spacing = 0;
	
	private ContainerNode header;
	
	private ContainerNode title;

	private ContainerNode subtitle;
	
	private ContainerNode body;

	private ContainerNode footer;
	
	private LinkedList items;

	private boolean expanded;
	
	private boolean enabled = true;

	public static final String buttonLabel;
	
	public static final String okLabel;
	
	public static final String cancelLabel;

	private static final String hintText;
	private static final String helpLabel;
	private static final String tooltipText;
	
	private static final String titleFormat;
	
	private static final Behavior defaultStyle;
	
	private static final String[] images;

	// Decodes the tag, attribute and image names, then loads the localized texts.
	static {
		expandedAttr = xorCharsToString(toXorChars(""));
		spacingAttr = xorCharsToString(toXorChars(""));
		rowsAttr = xorCharsToString(toXorChars(""));
		headerTag = xorCharsToString(toXorChars(""));
		footerTag = xorCharsToString(toXorChars(""));
		enabledAttr = xorCharsToString(toXorChars(""));
		itemsTag = xorCharsToString(toXorChars(""));
		titleTag = xorCharsToString(toXorChars(""));
		columnsAttr = xorCharsToString(toXorChars(""));
		subtitleTag = xorCharsToString(toXorChars(""));
		bodyTag = xorCharsToString(toXorChars(""));
		images = new String[3];
		images[0] = xorCharsToString(toXorChars(""));
		images[1] = xorCharsToString(toXorChars(""));
		images[2] = xorCharsToString(toXorChars(""));
		buttonLabel = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		okLabel = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		cancelLabel = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		hintText = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		helpLabel = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		tooltipText = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		titleFormat = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		defaultStyle = new DefaultSpacingRule();
	}
	
	/**
	 * Constructs a window with its command lists and the default layout.
	 */
	public Window2() {
		this.header = new ContainerNode(this, headerTag);
		this.title = new ContainerNode(this, titleTag);
		this.subtitle = new ContainerNode(this, subtitleTag);
		this.body = new ContainerNode(this, bodyTag);
		this.footer = new ContainerNode(this, footerTag);
		this.items = new LinkedList();
		setBehavior(defaultStyle);
	}
	
	/**
	 * Clones a Window instance.
	 * @return the new instance.
	 */
	@Override
	public Object clone() {
		Window2 copy = (Window2) super.clone();
		if (this.header != null) {
			copy.header = (ContainerNode) this.header.clone();
			copy.header.setParent(copy);
		}
		if (this.title != null) {
			copy.title = (ContainerNode) this.title.clone();
			copy.title.setParent(copy);
		}
		if (this.body != null) {
			copy.body = (ContainerNode) this.body.clone();
			copy.body.setParent(copy);
		}
		if (this.footer != null) {
			copy.footer = (ContainerNode) this.footer.clone();
			copy.footer.setParent(copy);
		}
		copy.items = new LinkedList();
		for (TextViewlet textBox : (LinkedList<TextViewlet>) this.items) {
			Node node = copy.findNodeById(textBox.getNodeId());
			if (node != null) {
				copy.items.add(node);
			}
		}
		return copy;
	}
	
	public void setup(Page page) {
		this.initFromContext(page.getHostPanel());
		this.setRows(1);
		this.setColumns(3);
		page.insertChild(this, 0);
	}
	
	/**
	 * Creates the buttons of a collapsed window and binds their commands;
	 * an expanded window only gets icon commands.
	 */
	public void layoutChildren(Page page, int x, int y) {
		Document2 project = page.getHostPanel();
		if (!isExpanded()) {
			TextViewlet previous = null;
			if (getHeader() != null) {
				TextViewlet textBox = new TextViewlet();
				textBox.initFromContext(project);
				addItem(textBox);
				textBox.setName(buttonLabel);
				textBox.setStyleId(hintText);
				textBox.setDocumentText(images[0]);
				textBox.refresh();
				textBox.layoutText(true, 100);
				textBox.setPosX(x);
				textBox.setPosY(y);
				textBox.setBehavior(new ResetOffsetRule());
				NamedValueEntry titledItem = new NamedValueEntry(textBox.getNodeId());
				titledItem.setProfile(new ClipDuration());
				this.getHeader().addChild(titledItem);
				this.getHeader().addChild(new SeparatorItem());
				previous = textBox;
			}
			if (getTitle() != null) {
				TextViewlet textBox = new TextViewlet();
				textBox.initFromContext(project);
				addItem(textBox);
				textBox.setName(okLabel);
				textBox.setStyleId(helpLabel);
				textBox.setDocumentText(images[2]);
				textBox.refresh();
				textBox.layoutText(true, 100);
				int posX = x;
				if (previous != null) {
					posX = previous.getPosX() + previous.getWidth() + GAP;
				}
				textBox.setPosX(posX);
				textBox.setPosY(y);
				textBox.setBehavior(new ResetOffsetRule());
				NamedValueEntry titledItem = new NamedValueEntry(textBox.getNodeId());
				titledItem.setProfile(new ClipDuration());
				this.getTitle().addChild(titledItem);
				previous = textBox;
			}
			if (getBody() != null) {
				TextViewlet textBox = new TextViewlet();
				textBox.initFromContext(project);
				addItem(textBox);
				textBox.setName(cancelLabel);
				textBox.setStyleId(tooltipText);
				textBox.setDocumentText(images[1]);
				textBox.refresh();
				textBox.layoutText(true, 100);
				int posX = x;
				if (previous != null) {
					posX = previous.getPosX() + previous.getWidth() + GAP;
				}
				textBox.setPosX(posX);
				textBox.setPosY(y);
				textBox.setBehavior(new ResetOffsetRule());
				LinkedList titledList = new LinkedList();
				NamedValueEntry titledItem = new NamedValueEntry(textBox.getNodeId());
				titledItem.setProfile(new ClipDuration());
				titledList.add(titledItem);
				this.getBody().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.ALL, titledList));
				LinkedList iconList = new LinkedList();
				iconList.add(new SeparatorItem());
				this.getBody().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.LAST, iconList));
			}
		} else {
			if (getHeader() != null) {
				this.getHeader().addChild(new SeparatorItem());
			}
			if (getTitle() != null) {
				this.getTitle().addChild(new SeparatorItem());
			}
		}
		if (getFooter() != null) {
			this.getFooter().addChild(new SeparatorItem());
		}
	}	

	@Override
	public void centerInParent() {
		Dimension d4 = getParent().getSize();
		setPosX((d4.width - getWidth()) / 2);
		setPosY((d4.height - getHeight()) / 2);
	}
	
	/**
	 * Returns the number of columns.
	 * @return the column count.
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * Sets the number of columns.
	 * @param columns the column count.
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * Returns the number of rows.
	 * @return the row count.
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Sets the number of rows.
	 * @param rows the row count.
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * Returns the spacing between subitems.
	 * @return the spacing.
	 */
	public int getSpacing() {
		return spacing;
	}

	/**
	 * Sets the spacing between subitems.
	 * @param spacing the spacing to set.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Indicates whether the window is expanded or collapsed.
	 * @return true, if expanded; false, otherwise.
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets the expanded mode for the window.
	 * @param expanded the mode to set.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Enables or disables the window.
	 * @param enabled the state.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Indicates whether the window is enabled.
	 * @return true, enabled; false, disabled.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Returns the window event sources.
	 * @return the event sources.
	 */
	@Override
	public Collection getExtraProviders() {
		Collection sources = new LinkedList(); 
		if (this.header != null) {
			sources.add(this.header);
		}
		if (this.title != null) {
			sources.add(this.title);
		}
		if (this.body != null) {
			sources.add(this.body);
		}
		if (this.footer != null) {
			sources.add(this.footer);
		}
		return sources;
	}

	/**
	 * Returns the header command list.
	 * @return the header commands.
	 */
	public ContainerNode getHeader() {
		return header;
	}

	/**
	 * Sets the header command list.
	 * @param header the header commands.
	 */
	public void setHeader(ContainerNode header) {
		this.header = header;
	}

	/**
	 * Returns the title command list.
	 * @return the title commands.
	 */
	public ContainerNode getTitle() {
		return this.title;
	}

	/**
	 * Sets the title command list.
	 * @param title the title commands.
	 */
	public void setTitle(ContainerNode title) {
		this.title = title;
	}

	/**
	 * Returns the body command list.
	 * @return the body commands.
	 */
	public ContainerNode getBody() {
		return this.body;
	}
	
	/**
	 * Sets the body command list.
	 * @param body the body commands.
	 */
	public void setBody(ContainerNode body) {
		this.body = body;
	}

	/**
	 * Returns the footer command list.
	 * @return the footer commands.
	 */
	public ContainerNode getFooter() {
		return this.footer;
	}

	/**
	 * Sets the footer command list.
	 * @param footer the footer commands.
	 */
	public void setFooter(ContainerNode footer) {
		this.footer = footer;
	}

	public void addItem(Node component) {
		items.add(component);
		insertChild(component, 0);
	}

	public void removeItem(Node component) {
		items.remove(component);
		removeChild(component);
	}

	public LinkedList getItems() {
		return items;
	}

	@Override
	public void removeChild(Node node) {
		if (items != null && items.contains(node)) {
			items.remove(node);
		}
		super.removeChild(node);
		if (getChildCount() == 0) {
			Node parent = getParent();
			if (parent != null) {
				parent.removeChild(this);
			}
		}
	}

	/**
	 * Writes the window's properties and command lists as XML.
	 * @param project the document the window belongs to.
	 * @param element the element to write into. 
	 */
	@Override
	public void writeItem(DocumentItem project, Element element) {
		super.writeItem(project, element);
		element.setAttribute(columnsAttr, Integer.toString(this.getColumns()));
		element.setAttribute(rowsAttr, Integer.toString(this.getRows()));
		element.setAttribute(spacingAttr, Integer.toString(this.getSpacing()));
		element.setAttribute(expandedAttr, Boolean.toString(this.isExpanded()));
		element.setAttribute(enabledAttr, Boolean.toString(this.isEnabled()));
		if (header != null) {
			Element headerElement = new Element(header.getName());
			header.writeItem(project, headerElement);
			element.addContent(headerElement);
		}
		if (title != null) {
			Element titleElement = new Element(title.getName());
			title.writeItem(project, titleElement);
			element.addContent(titleElement);
		}
		if (body != null) {
			Element bodyElement = new Element(body.getName());
			body.writeItem(project, bodyElement);
			element.addContent(bodyElement);
		}
		if (footer != null) {
			Element footerElement = new Element(footer.getName());
			footer.writeItem(project, footerElement);
			element.addContent(footerElement);
		}
	}

	/**
	 * Writes the window's items into an items subelement.
	 * @param session the document to use.
	 * @param parent the window's element to add the subelement to.
	 */
	@Override
	public void saveChildren(DocumentItem session, Element parent) {
		if (items != null) {
			Element wrapper = new Element(itemsTag);
			parent.addContent(wrapper);
			for (Iterator it = getChildren().iterator(); it.hasNext();) {
				Node node = (Node) it.next();
				if (items.contains(node)) {
					saveChild(session, wrapper, node);
				}
			}
		}
	}
	
	/**
	 * Reads the window's properties and command lists from the XML element.
	 * @param project the document owning the element.
	 * @param element the element to read from.
	 * @throws Exception
	 */
	@Override
	public void readItem(DocumentItem project, Element element) throws Exception {
		super.readItem(project, element);
		this.setColumns(XmlValueConverter.getAttributeInt(element, columnsAttr, 1));
		this.setRows(XmlValueConverter.getAttributeInt(element, rowsAttr, 0));
		this.setSpacing(XmlValueConverter.getAttributeInt(element, spacingAttr, 0));
		this.setExpanded(XmlValueConverter.getAttributeBoolean(element, expandedAttr, false));
		this.setEnabled(XmlValueConverter.getAttributeBoolean(element, enabledAttr, true));
		if (this.getColumns() < 1) this.setColumns(1);
		if (header != null) {
			Element headerElement = element.getChild(header.getName());
			if (headerElement != null) {
				header.readItem(project, headerElement);
			}
		}
		if (title != null) {
			Element titleElement = element.getChild(title.getName());
			if (titleElement != null) {
				title.readItem(project, titleElement);
			}
		}
		if (body != null) {
			Element bodyElement = element.getChild(body.getName());
			if (bodyElement != null) {
				body.readItem(project, bodyElement);
			}
		}
		if (footer != null) {
			Element footerElement = element.getChild(footer.getName());
			if (footerElement != null) {
				footer.readItem(project, footerElement);
			}
		}
	}
	
	/**
	 * Reads the window's items from the items subelement, if present.
	 * @param session the document to use. 
	 * @param parent the element to read the items from.
	 * @throws Exception
	 */
	@Override
	public void loadChildren(DocumentItem session, Element parent) throws Exception {
		Element wrapper = parent.getChild(itemsTag);
		if (wrapper != null) {
			for (Iterator it = wrapper.getChildren().iterator(); it.hasNext();) {
				Element node = (Element) it.next();
				Node item = this.loadChild(session, this, node);
				items.add(item);
			}
		}
	}
	
	/**
	 * Returns the item textual description.
	 * @return the description.
	 */
	@Override
	public String describe() {
		return MessageFormat.format(titleFormat, getDisplayName(), Texts.formatDecimalSeconds(getStartOffset()));
	}
	
	@Override
	public Behavior getDefaultBehavior() {
		return defaultStyle;
	}

	private static char[] toXorChars(String string) {
		char[] seq = string.toCharArray();
		if (seq.length == 1) {
			seq[0] = (char) (seq[0] ^ '\u0078');
		}
		return seq;
	}

	private static String xorCharsToString(char[] string) {
		for (int i = 0, j = string.length; i < j; i++) {
			string[i] = (char) (string[i] ^ (i % 5 == 0 ? 'e' : i % 5 == 1 ? '2' : i % 5 == 2 ? '\u0016' : i % 5 == 3 ? 'y' : 'x'));
		}
		return new String(string).intern();
	}
}
