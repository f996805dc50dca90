/*
 * Models a page as a group element with five named section containers (header, footer, body, side,
 * summary) and a separate list of layout children that are also kept among its ordinary children.
 * layoutPages builds a text section for each present header, footer and side container, places
 * them left to right with a fixed gap, and records an entry for each one in the matching
 * container. writeItem and readItem carry the page number, index, count, collapsed and visible
 * values as attributes and nest the header, footer, side and summary containers as elements.
 * saveChildren and loadChildren handle the layout children under their own element. When
 * Node.stopFlag is set, the loops in clone, saveChildren and loadChildren stop after their first
 * pass.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.Described;

import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.layout.BoostTask;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.ApplyGridAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

public class PageLayout extends GroupElement {
	/** XML attribute: page number */
	public static final String pageNumberAttr = decodeChars(decodeString(""));

	/** XML attribute: page index */
	public static final String pageIndexAttr = decodeChars(decodeString(""));
	
	/** XML attribute: page count */
	public static final String pageCountAttr = decodeChars(decodeString(""));
	
	/** XML attribute: collapsed flag */
	public static final String collapsedAttr = decodeChars(decodeString(""));
	
	/** XML attribute: visible state */
	public static final String visibleAttr = decodeChars(decodeString("")); 	

	/** XML tag: header */
	public static final String headerTag = decodeChars(decodeString("")); 
	
	/** XML tag: footer */
	public static final String footerTag = decodeChars(decodeString("")); 
	
	/** XML tag: body */
	public static final String bodyTag = decodeChars(decodeString("")); 
	
	/** XML tag: side */
	public static final String sideTag = decodeChars(decodeString("")); 
	
	/** XML tag: summary */
	public static final String summaryTag = decodeChars(decodeString("")); 
	
	/** XML tag: children */
	public static final String childrenTag = decodeChars(decodeString(""));
	
	/** Section labels; the first one prefixes the debug description */
	private static final String[] labels = {
		decodeChars(decodeString("")),
		decodeChars(decodeString("")),
		decodeChars(decodeString("")),
		decodeChars(decodeString(""))
	};
	
	/** Horizontal gap between generated sections */
	private static final int spacing = 10;
	
	/** Section names */
	public static final String headerKey = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	/**
	 * These keys and the default texts below are looked up through the QResourceManager singleton
	 * during class initialization, so it must be usable when the class is first loaded.
	 */
	public static final String footerKey = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	public static final String sideKey = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	
	/** Section defaults */
	private static final String headerText = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	private static final String footerText = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	private static final String sideText = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	
	/**
	 * MessageFormat pattern used by describe, with the display name as argument 0 and the
	 * formatted start offset as argument 1.
	 */
	private static final String summaryFormat = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	
	/** Default display behavior for elements */
	private static final SpacingRule defaultStyle = new ApplyGridAction();
	
	/** Identifying information */
	private int pageNumber = 1;
	/**
	 * Page number defaults to 1, and readItem raises any stored value below 1 back to 1; index and
	 * count default to 0.
	 */
	private int pageIndex = 0;
	private int pageCount = 0;
	
	/** Page elements */
	private ContainerNode header;
	private ContainerNode footer;
	private ContainerNode body;
	private ContainerNode side;
	private ContainerNode summary;
	
	/**
	 * Subset of the ordinary children that count as layout children; only these are written by
	 * saveChildren, and removeChild keeps this list in step with the child list.
	 */
	private LinkedList<com.lorrodor.shasta.view.Node> children2;
	
	/** Paint state */
	private boolean collapsed;
	
	/**
	 * Starts true, which is also the default readItem uses when the attribute is absent.
	 */
	private boolean visible2 = true;
	
	/**
	 * Each section container gets this layout as its parent and its tag constant as its name, and
	 * that name is the XML element writeItem and readItem use. The layout list starts empty, and
	 * the single shared grid behavior is installed.
	 */
	public PageLayout() {
		super();
		
		header = new ContainerNode(this, headerTag);
		footer = new ContainerNode(this, footerTag);
		body = new ContainerNode(this, bodyTag);
		side = new ContainerNode(this, sideTag);
		summary = new ContainerNode(this, summaryTag);
		
		children2 = new LinkedList<com.lorrodor.shasta.view.Node>();
		
		setBehavior(defaultStyle);
	}
	
	/**
	 * Re-clones the header, footer, side and summary containers and re-parents each to the copy so
	 * the copy never shares them with this layout.
	 */
	@Override
	public Object clone() {
		boolean testMode = com.lorrodor.shasta.view.Node.stopFlag;
		
		PageLayout section = (PageLayout) super.clone();
		
		if (header != null) {
			section.header = (ContainerNode) header.clone();
			section.header.setParent(section);
		}
		if (footer != null) {
			section.footer = (ContainerNode) footer.clone();
			section.footer.setParent(section);
		}
		if (side != null) {
			section.side = (ContainerNode) side.clone();
			section.side.setParent(section);
		}
		if (summary != null) {
			section.summary = (ContainerNode) summary.clone();
			section.summary.setParent(section);
		}
		
		// The copy gets a fresh layout list built from its own nodes: for each layout child, the
		// node with the same id is looked up in the copy and kept only if found. Every element
		// must be a TextViewlet because of the cast on the loop, and in stop-flag mode the loop
		// exits before adding anything.
		section.children2 = new LinkedList<com.lorrodor.shasta.view.Node>();
		
		for (TextViewlet child : (LinkedList<TextViewlet>) (LinkedList) children2) {
			if (!testMode) {	
				com.lorrodor.shasta.view.Node element = section.findNodeById(child.getNodeId());
				if (element != null) {
					section.children2.add(element);
				}
			} 
			
			if (testMode)
				break;
		}
		
		return section;
	}

	/**
	 * Takes the host from the page's host panel, fixes the page index at 1 and the page number at
	 * 3, and inserts this layout as the page's first child.
	 */
	public void attachTo(Page page) {
		setHost((DocumentItem) page.getHostPanel());
		setPageIndex(1);
		setPageNumber(3);
		page.insertChild(this, 0);
	}
	
	/**
	 * The page's host panel must be a DocumentItem at runtime, because each new section is
	 * initialized from it through a cast.
	 */
	public void layoutPages(Page page, int x, int y) {
		boolean testMode = com.lorrodor.shasta.view.Node.stopFlag;
		
		Document2 model = page.getHostPanel();
			
		TextViewlet section;
			
		// When not collapsed, one TextViewlet is made for each non-null header, footer and side
		// container, in that order. Each section is added as an ordinary child and not through
		// addLayoutChild, so saveChildren does not write it.
		if (!isCollapsed()) {
			section = null;
			
			if (getHeader() != null) {
				section = new TextViewlet();
				section.initFromContext((DocumentItem) model);
				
				addChild(section);
				
				section.setName(headerKey);
				section.setPlainText(headerText);
				section.setStyleId(labels[1]);
				section.loadStyle();
				// The text is laid out here, before positioning, so that getWidth is set by the
				// time the next section computes its left edge.
				section.layoutText(true, 100);
				
				section.setPosX(x);
				section.setPosY(y);
				
				section.setBehavior(new ResetPositionAction());
				
				// The container records the section by node id through an entry with a BoostTask
				// profile; the header also gets a trailing separator.
				NamedValueEntry small = new NamedValueEntry(section.getNodeId());
				small.setProfile(new BoostTask());
				getHeader().addChild(small);
				
				getHeader().addChild(new SeparatorItem());
				
			}
			
			// `section` still holds the header's section, if one was made, so the footer starts to
			// its right.
			if (getFooter() != null) {
				// the section created just before, if any
				TextViewlet preceding = section;
				
				section = new TextViewlet();
				section.initFromContext((DocumentItem) model);
				
				addChild(section);
				
				section.setName(footerKey);
				section.setPlainText(footerText);
				section.setStyleId(labels[2]);
				section.loadStyle();
				section.layoutText(true, 100);
		
				int left = x;
				
				if (preceding != null) {
					// Worked case: a header at x=20 that is 80 wide puts the footer at 20 + 80 +
					// 10 = 110. With no header, the footer starts at x.
					left = preceding.getPosX() + preceding.getWidth() + spacing;
				}
				
				section.setPosX(left);
				section.setPosY(y);
				
				section.setBehavior(new ResetPositionAction());
				
				NamedValueEntry small = new NamedValueEntry(section.getNodeId());
				small.setProfile(new BoostTask());
				getFooter().addChild(small);
			}
			
			// If the footer is null, `preceding` is the header's section; if both are null, the
			// side section starts at x.
			if (getSide() != null) {
				// the section created just before, if any
				TextViewlet preceding = section;
				
				section = new TextViewlet();
				section.initFromContext((DocumentItem) model);
				
				addChild(section);
				
				section.setName(sideKey);
				section.setPlainText(sideText);
				section.setStyleId(labels[3]);
				section.loadStyle();
				section.layoutText(true, 100);
				
				int left = x;
				
				if (preceding != null) {
					left = preceding.getPosX() + preceding.getWidth() + spacing;
				}
				
				section.setPosX(left);
				section.setPosY(y);
				
				section.setBehavior(new ResetPositionAction());
				
				// The side container receives two ui-package ContainerNode wrappers, built from
				// raw lists: the entry tagged Described.ALL and a separator tagged Described.LAST.
				LinkedList setting = new LinkedList();
				
				NamedValueEntry small = new NamedValueEntry(section.getNodeId());
				small.setProfile(new BoostTask());
				setting.add(small);
				
				getSide().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.ALL, setting));
				
				setting = new LinkedList();
				setting.add(new SeparatorItem());
				getSide().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.LAST, setting));
			}
			
			// In stop-flag mode the header and footer each get one more separator after the
			// sections are built.
			if (testMode) {
				if (getHeader() != null) {
					getHeader().addChild(new SeparatorItem());
				}
				
				if (getFooter() != null) {
					getFooter().addChild(new SeparatorItem());
				}
			}
		} else {
			// A collapsed layout makes no sections and only appends a separator to the header and
			// footer containers.
			if (getHeader() != null) {
				getHeader().addChild(new SeparatorItem());
			}
			
			if (getFooter() != null) {
				getFooter().addChild(new SeparatorItem());
			}
		}
		
		// The summary gets a separator whether or not the layout is collapsed.
		if (getSummary() != null) {
			getSummary().addChild(new SeparatorItem());
		}
	}
	
	@Override
	public void centerInParent() {
		// Requires a parent. Integer division rounds toward zero: a 200-wide layout in an 800-wide
		// parent gets x = 300. A layout larger than its parent gets a negative offset.
		Dimension size = getParent().getSize();
		
		int x = (size.width - getWidth()) / 2;
		int y = (size.height - getHeight()) / 2;

		setPosX(x);
		setPosY(y);
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public void setPageNumber(int number) {
		this.pageNumber = number;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public void setPageCount(int count) {
		this.pageCount = count;
	}
	
	public boolean isCollapsed() {
		return collapsed;
	}
	
	public void setCollapsed(boolean b) {
		this.collapsed = b;
	}
	
	public void setVisible2(boolean b) {
		this.visible2 = b;
	}
	
	public boolean isVisible2() {
		return visible2;
	}
	
	@Override
	public Collection<ContainerNode> getExtraProviders() {
		Collection<ContainerNode> elements = new LinkedList<ContainerNode>();
		
		if (header != null) {
			elements.add(header);
		}
		if (footer != null) {
			elements.add(footer);
		}
		if (side != null) {
			elements.add(side);
		}
		if (summary != null) {
			elements.add(summary);
		}
		
		return elements;
	}
	
	public ContainerNode getHeader() {
		return header;
	}
	
	public void setHeader(ContainerNode group) {
		this.header = group;
	}
	
	public ContainerNode getFooter() {
		return footer;
	}
	
	public void setFooter(ContainerNode group) {
		this.footer = group;
	}
	
	public ContainerNode getSide() {
		return side;
	}
	
	public void setSide(ContainerNode group) {
		this.side = group;
	}
	
	public ContainerNode getSummary() {
		return summary;
	}
	
	public void setSummary(ContainerNode group) {
		this.summary = group;
	}
	
	/**
	 * Index 0 puts the newest layout child first in the ordinary child order, and saveChildren
	 * writes in that order.
	 */
	public void addLayoutChild(com.lorrodor.shasta.view.Node child) {
		children2.add(child);
		
		insertChild(child, 0);
	}
	
	/**
	 * The child is already gone from the list when removeChild runs, so only its ordinary removal
	 * and the empty-parent check remain.
	 */
	public void removeLayoutChild(com.lorrodor.shasta.view.Node child) {
		children2.remove(child);
		
		removeChild(child);
	}
	
	public LinkedList<com.lorrodor.shasta.view.Node> getLayoutChildren() {
		return children2;
	}

	@Override
	public void removeChild(com.lorrodor.shasta.view.Node child) {
		// The null check lets removeChild run even when no layout list is set.
		if (children2 != null && children2.contains(child)) {
			children2.remove(child);
		}
		
		super.removeChild(child);
		
		// When the last child is removed, this layout removes itself from its parent, which can
		// cascade upward if the parent behaves the same way.
		if (getChildCount() == 0) {
			com.lorrodor.shasta.view.Node parent = getParent();
			if (parent != null) {
				parent.removeChild(this);
			}
		}
	}

	@Override
	public void writeItem(DocumentItem node, Element xml) {
		super.writeItem(node, xml);
		
		xml.setAttribute(pageNumberAttr, Integer.toString(getPageNumber()));
		xml.setAttribute(pageIndexAttr, Integer.toString(getPageIndex()));
		xml.setAttribute(pageCountAttr, Integer.toString(getPageCount()));
		
		xml.setAttribute(collapsedAttr, Boolean.toString(isCollapsed()));
		xml.setAttribute(visibleAttr, Boolean.toString(isVisible2()));
		
		Element tag;
		
		if (header != null) {
			tag = new Element(header.getName());
			
			header.saveChildren(node, tag);
			
			xml.addContent(tag);
		}
		if (footer != null) {
			tag = new Element(footer.getName());
			
			footer.saveChildren(node, tag);
			
			xml.addContent(tag);
		}
		if (side != null) {
			tag = new Element(side.getName());
			
			side.saveChildren(node, tag);
			
			xml.addContent(tag);
		}
		if (summary != null) {
			tag = new Element(summary.getName());
			
			summary.saveChildren(node, tag);
			
			xml.addContent(tag);
		}
	}

	@Override
	public void saveChildren(DocumentItem node, Element xml) {
		// With no layout list, nothing is written, not even the children element; otherwise the
		// element is added even when no child qualifies.
		boolean testMode = com.lorrodor.shasta.view.Node.stopFlag;
		
		if (children2 == null) 
			return;
		
		Element sections = new Element(childrenTag);
		
		xml.addContent(sections);
		
		// Walks the ordinary children rather than the layout list, so output follows child order.
		// In stop-flag mode it stops after examining the first child, whether or not that child
		// was written.
		for (Object content : getChildren()) {
			com.lorrodor.shasta.view.Node element = (com.lorrodor.shasta.view.Node) content;
			
			if (children2.contains(element)) 
				saveChild(node, sections, element);

			if (testMode)
				break;
		}
	}

	@Override
	public void readItem(DocumentItem node, Element xml) throws Exception {
		// Missing attributes fall back to 1, 0, 0, false and true, matching the field defaults.
		super.readItem(node, xml);
		
		setPageNumber(XmlUtils.getAttributeInt(xml, pageNumberAttr, 1));
		setPageIndex(XmlUtils.getAttributeInt(xml, pageIndexAttr, 0));
		setPageCount(XmlUtils.getAttributeInt(xml, pageCountAttr, 0));
		
		setCollapsed(XmlUtils.getAttributeBoolean(xml, collapsedAttr, false));
		setVisible2(XmlUtils.getAttributeBoolean(xml, visibleAttr, true));
		
		if (getPageNumber() < 1) {
			setPageNumber(1);
		}
		
		Element tag;
		
		// A container whose element is absent keeps its current contents rather than being
		// cleared.
		if (header != null) {
			tag = xml.getChild(header.getName());
			if (tag != null) {
				header.loadChildren(node, tag);
			}
		}

		if (footer != null) {
			tag = xml.getChild(footer.getName());
			if (tag != null) {
				footer.loadChildren(node, tag);
			}
		}
		
		if (side != null) {
			tag = xml.getChild(side.getName());
			if (tag != null) {
				side.loadChildren(node, tag);
			}
		}
		
		if (summary != null) {
			tag = xml.getChild(summary.getName());
			if (tag != null) {
				summary.loadChildren(node, tag);
			}
		}
	}

	@Override
	public void loadChildren(DocumentItem node, Element xml) throws Exception {
		// Each loaded node is created with this layout as parent and appended to the layout list.
		// A missing children element loads nothing, and in stop-flag mode only the first entry is
		// read.
		boolean testMode = com.lorrodor.shasta.view.Node.stopFlag;
		
		Element sections = xml.getChild(childrenTag);
		if (sections == null) 
			return;
		
		for (Object content : sections.getChildren()) {
			com.lorrodor.shasta.view.Node element = loadChild(node, this, (Element) content);
			
			children2.add(element);

			if (testMode)
				break;
		}
	}

	@Override
	public String describe() {
		// Formats the display name and the start offset as seconds into the summary pattern. When
		// the application's system flag is set, the first label, the node id and a space are
		// prepended.
		String label = MessageFormat.format(summaryFormat, getDisplayName(), FormatUtils.formatSeconds(getStartOffset()));
		
		BaseApplication app = BaseApplication.getInstance();
		if (app.hasSystemFlag()) {
			label = labels[0] + getNodeId() + " " + label;
		}
		
		return label;
	}

	@Override
	public SpacingRule getDefaultBehavior() {
		return defaultStyle;
	}
	
    /**
     * Only a one-character input is changed, XORed with 'C'; longer or shorter arrays are returned
     * as they are.
     */
    private static char[] decodeString(String string) {
    	char[] chars = string.toCharArray();
    	
    	if (chars.length == 1) {
    		chars[0] ^= 'C';
    	}
    	
    	return chars;
    }   
    
    /**
     * XORs each character with one of five keys chosen by its index mod 5, so the initial 'C' is
     * always replaced. The result is interned, so equal constants share one instance.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key = 'C';
            
            switch (i % 5) { 
            case 0: key = '8'; break;
            case 1: key = 'k'; break;
            case 2: key = '\u0018'; break;
            case 3: key = 'a'; break;
            default: key = 'C'; break;
            }
            
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
