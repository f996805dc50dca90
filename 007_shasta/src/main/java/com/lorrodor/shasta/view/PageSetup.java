/*
 * Holds a page level and header and footer ContainerNodes, and saves or loads them as an XML
 * element with a level attribute and one child element per part. Its string constants are built at
 * class load: toXorChars changes a one-character input by XOR, then xorDecode XORs every character
 * against a repeating five-entry key and interns the result. setOwner reparents both parts to the
 * owning TextViewlet, while readItem builds fresh parts parented to whatever owner is current at
 * that moment.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

public final class PageSetup implements XmlSerializer {
	public static final String localizedName;
	public static Object defaultKey;
	private static final String levelAttribute = xorDecode(toXorChars(""));
	public static final String titleKey = xorDecode(toXorChars(""));
	public static final String headerElement = xorDecode(toXorChars(""));
	public static final String footerElement = xorDecode(toXorChars(""));
	private static final String invalidLevelMessage = xorDecode(toXorChars(""));

	static {
		defaultKey = titleKey;
		// The display name is looked up through the resource manager once, at class load.
		localizedName = QResourceManager.getInstance().getString(xorDecode(
			toXorChars("")));
	}

	private int level;
	
	/**
	 * Both parts start with no parent and are attached only when setOwner runs.
	 */
	private ContainerNode header = new ContainerNode(null, headerElement);
	private ContainerNode footer = new ContainerNode(null, footerElement);
	private TextViewlet owner;
	
	/**
	 * Takes clones of the other setup's header and footer and detaches them from any parent. Level
	 * and owner keep their current values.
	 */
	public void copyFrom(PageSetup other) {
		header = (ContainerNode)other.header.clone();
		footer = (ContainerNode)other.footer.clone();
		
		header.setParent((com.lorrodor.shasta.view.Node)null);
		footer.setParent((com.lorrodor.shasta.view.Node)null);
	}
	
	public String getTitleKey() {
		return PageSetup.titleKey;
	}
	
	public String getName() {
		return PageSetup.localizedName;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public TextViewlet getOwner() {
		return owner;
	}
	
	public void setOwner(TextViewlet owner) {
		this.owner = owner;
		
		header.setParent(this.owner);
		footer.setParent(this.owner);
	}

	public ContainerNode getHeader() {
		return header;
	}

	public void setHeader(ContainerNode header) {
		this.header = header;
	}
	
	public ContainerNode getFooter() {
		return footer;
	}
	
	public void setFooter(ContainerNode footer) {
		this.footer = footer;
	}
	
	/**
	 * Returns a new list holding header and then footer, so a caller can change the list without
	 * changing this setup.
	 */
	public Collection<ContainerNode> getParts() {
		Collection<ContainerNode> parts = new LinkedList<ContainerNode>();

		parts.add(header);
		parts.add(footer);
		
		return parts;
	}

	@Override
	public void writeItem(DocumentItem owner, Element self) {
		if (getLevel() == -1) {
			throw new RuntimeException(PageSetup.invalidLevelMessage);
		}
		
		self.setAttribute(PageSetup.levelAttribute, Integer.toString(getLevel()));
		
		if (header != null) {
			Element element = new Element(header.getName());
			header.saveChildren(owner, element);
			self.addContent(element);
		}
		if (footer != null) {
			Element element = new Element(footer.getName());
			footer.saveChildren(owner, element);
			self.addContent(element);
		}
	}

	@Override
	public void readItem(DocumentItem owner, Element self) throws Exception {
		// Level defaults to 0 when the attribute is absent. A part whose child element is missing
		// comes back empty rather than keeping its earlier content.
		setLevel(XmlUtils.getAttributeInt(self, PageSetup.levelAttribute, 0));
		
		header = new ContainerNode(this.owner, PageSetup.headerElement);
		Element headerElement = self.getChild(header.getName());
		if (headerElement != null) {
			header.loadChildren(owner, headerElement);
		}

		footer = new ContainerNode(this.owner, PageSetup.footerElement);
		Element footerElement = self.getChild(footer.getName());
		if (footerElement != null) {
			footer.loadChildren(owner, footerElement);
		}
	}
	
	/**
	 * Only a single-character string is changed here, by XOR with one fixed value. Input of any
	 * other length passes through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x0048;
		}
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		int[] xorStr = { 0x0059, 0x000c, 0x0034, 0x0006, 0x0048 };
		
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char)(chars[i] ^ xorStr[i % xorStr.length]);
		}
		
		return new String(chars).intern();
	}
}
