/*
 * Keeps a group of paired items: ContentPane nodes and CaptionNode links, held in two lists beside
 * the child list inherited from DocumentGroup. A node and a link are tied both ways through
 * getPage and getSelection; connect sets the tie, and unlinkNode and unlinkLink clear it. New
 * pairs copy the group's first node or link so they keep its look, take the next free name index,
 * and go in a row below the current items, with the link to the right of the widest node. Removing
 * one side of a pair also removes its partner, and the group removes itself from its parent once
 * either list is empty. Painting draws a line between each tied pair's closest side midpoints.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.editor.ShapePainter;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ToolsMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

@SuppressWarnings("unchecked")
public final class NodeGroup extends DocumentGroup
{
	/**
	 * Returned by getClassName; computed once when the class loads.
	 */
	public static final String kind = decodeString(toKeyChars(""));
	
	/**
	 * By index: 0 is the style id given to new node labels, 1 the style id for links, and 2 and 3
	 * are the element names readItem reads as nodes and as links.
	 */
	private static final String[] tags = new String[] 
	{ 
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")), 
		decodeString(toKeyChars("")), 
	};


	/**
	 * Looked up once from the resource manager and returned by getDefaultName.
	 */
	public static final String title = QResourceManager.getInstance().getString(decodeString(toKeyChars(""))); 

    public static final String description = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

	/**
	 * These two lists hold the same objects as the inherited child list, split by type; addNode,
	 * addLink and removeItem keep them in step with it.
	 */
	private LinkedList<ContentPane> nodes = new LinkedList<ContentPane>();	
	private LinkedList<CaptionNode> links = new LinkedList<CaptionNode>();
	/**
	 * Read only by drawConnections and changed only through setDrawConnectors.
	 */
	private transient boolean drawConnectors = true;


	private static final int horizontalGap = 80; // from the widest node's right side to the link's left side
	/**
	 * Used as row spacing and as the tolerance handed to PositionComparator when sorting.
	 */
	private static final int verticalGap = 10;
	
	/**
	 * Registers the node but does not pair it; pairing is done separately through connect.
	 */
	public void addNode(ContentPane node)
	{
		addChild(node);
		nodes.add(node);
	}
	
	public void addLink(CaptionNode node)
	{
		addChild(node);	
		links.add(node);
	}

	/**
	 * Passes forceAll as false, so removing the last node or the last link also drops the whole
	 * group from its parent.
	 */
	@Override
	public void removeChild(Node node)
	{
		removeItem(node, false);
	}
	
	/**
	 * The partner is removed through NodeGroup.super.removeChild so that it does not pass back
	 * through this override and recurse.
	 */
	public void removeItem(Node node, boolean forceAll)
	{
		if (node instanceof ContentPane)
		{
			ContentPane nodeViewlet = (ContentPane)node;
			if (nodeViewlet.getPage() != null)
			{
				NodeGroup.super.removeChild(nodeViewlet.getPage());
				links.remove(nodeViewlet.getPage());
			}
			nodes.remove(nodeViewlet);
		}
		if (node instanceof CaptionNode)
		{
			CaptionNode linkViewlet = (CaptionNode)node;
			if (linkViewlet.getSelection() != null)
			{
				NodeGroup.super.removeChild(linkViewlet.getSelection());
				nodes.remove(linkViewlet.getSelection());
			}
			links.remove(linkViewlet);
		}
			
		// The item itself goes after its partner.
		super.removeChild(node);
		// replaceNodes and replaceLinks pass true, because dropping an old item also drops its
		// partner and can empty the other list partway through a swap.
		if (!forceAll)
		{
			// For example, with one node and one link, removing the node also removes the link, so
			// both lists are empty and the group detaches itself.
			if (nodes.size() == 0 || links.size() == 0)
			{
				Node parent = getParent();
				if (parent != null)
					parent.removeChild(this);
			}
		}
	}
	
	@Override
	public Object clone()
	{
		// The lists are rebuilt from the copy's own children, found by id, so the copy's lists and
		// pair references point into the copy rather than into this group.
		NodeGroup cloneWindow = (NodeGroup)super.clone();
		cloneWindow.nodes = new LinkedList<ContentPane>();		
		cloneWindow.links = new LinkedList<CaptionNode>();

		for (ContentPane node : nodes)
		{
			// Reassigns the loop variable to the copy's child with the same id, then points its
			// partner at the copy's link with the matching id.
			node = (ContentPane)cloneWindow.findNodeById(node.getNodeId());
			CaptionNode nodeView = node.getPage();
			if (nodeView != null)
				node.setPage((CaptionNode)cloneWindow.findNodeById(node.getPage().getNodeId()));
			cloneWindow.nodes.add(node);
		}

		for (CaptionNode link : links)
		{
			link = (CaptionNode)cloneWindow.findNodeById(link.getNodeId());
			if (link.getSelection() != null)
				link.setSelection((ContentPane)cloneWindow.findNodeById(link.getSelection().getNodeId()));
			
			cloneWindow.links.add(link);
		}
		return cloneWindow;
	}
	
	/**
	 * After base setup, adds three pairs and then lays out the child box and the pages in rows
	 * below them.
	 */
	@Override
	public void initDocument(Page page, String text, boolean saveOnSave)
	{
		super.initDocument(page, text, saveOnSave);
		
		TextViewlet title = getDocument();
		int slope = title.getPosY() + title.getHeight() + verticalGap;
		for (int i = 0; i < 3; i++)
			addNewPair();
		Rectangle area = getGroupBounds();
		// For example, if the items span y 100 to 300, y1 is 310; if the tallest child is 40 high,
		// y2 is 310 + 40 + 10 = 360.
		int y1 = area.y + area.height + verticalGap;
		
		int maxChildHeight = 0;
		createChildBox(page, 0, y1);

		for (Node child : getChildren3())
		{
			maxChildHeight = Math.max(child.getHeight(), maxChildHeight);
		}

		int y2 = y1 + (maxChildHeight + verticalGap);
		layoutPages(page, 0, y2);
	}
	
	/**
	 * Returns 0 when there are no nodes.
	 */
	private int getMaxNodeWidth()
	{
		int w = 0;
		for (ContentPane node : nodes)
		{
			w = Math.max(node.getWidth(), w);			
		}
		return w;
	}
	
	/**
	 * Returns null when both lists are empty; callers then fall back to the title's bounds or the
	 * page centre.
	 */
	private Rectangle getGroupBounds()
	{		
		Rectangle area = null;
		
		for (ContentPane node : nodes)
		{
			if (area == null)
				area = node.getBounds();
			else
				area = area.union(node.getBounds());
		}

		for (CaptionNode link : links)
		{
			if (area == null)
				area = link.getBounds();
			else
				area = area.union(link.getBounds());
		}

		
		return area;
	}
	
	
	/**
	 * Same union, but over nodes only; returns null when there are none.
	 */
	private Rectangle getNodeBounds()
	{		
		Rectangle area = null;
		
		for (ContentPane node : nodes)
		{
			if (area == null)
				area = node.getBounds();
			else
				area = area.union(node.getBounds());
		}
	
		return area;
	}
	
	/**
	 * Same union, but over links only; returns null when there are none.
	 */
	private Rectangle getLinkBounds()
	{		
		Rectangle area = null;
		
		for (CaptionNode link : links)
		{
			if (area == null)
				area = link.getBounds();
			else
				area = area.union(link.getBounds());
		}

		
		return area;
	}
	
	/**
	 * Does nothing unless the group sits under a Page.
	 */
	private void addNewPair()
	{		
		Page page = (Page)this.findAncestor(Page.class);
		if (page == null)
			return;
		
		ContentPane node = createNode();
		if (node.getContent() instanceof TextViewlet)
		{
			TextViewlet label = (TextViewlet)node.getContent();
			label.setDocumentText(node.getDefaultName() + " " + nextNodeIndex());
			label.layoutText(true, 100, false);
		}
	
		addNode(node);
		CaptionNode link = createLink();
		// Only the first link is sized to match its node; later links keep the size copied from
		// the first link by createLink.
		if (links.isEmpty())
		{
			link.setWidth(node.getWidth());
			link.setHeight(node.getHeight());			
		}

		addLink(link);
		
		// placePair runs after both items are added, and the pair is tied only when the group is
		// not collapsed.
		placePair(node, link);
		if (!isCollapsed())
			connect(node, link);
	}
	
	/**
	 * Takes the template from a throwaway clone of the group, and unlinkNode clears whatever
	 * pairing the copy carried, so the new node starts unpaired. With no nodes, it builds a fresh
	 * ContentPane holding a TextViewlet.
	 */
	public ContentPane createNode()
	{
		boolean found = false;
		ContentPane node = ((NodeGroup)this.clone()).copyFirstNode();
		if (node != null)
		{
			found = true;			
			unlinkNode(node);
		}
		else
		{
			TextViewlet text = new TextViewlet();
			node = new ContentPane();
			node.setContent(text);
		}
		node.initFromContext((DocumentItem)getHostPanel());
		node.setName(node.getDefaultName() + " " + nextNodeIndex());
		
		if (node.getContent() instanceof TextViewlet)
		{
			TextViewlet label = (TextViewlet)node.getContent();
			label.setDocumentText(node.getName());
			label.setStyleId(tags[0]);
			// A copied node already carries its style, so only a freshly built one loads it.
			if (!found)
				label.loadStyle();
		}
		if (node.getContent() instanceof TextViewlet)
			((TextViewlet)node.getContent()).layoutText(true, 100, false);
		
		return node;
	}
	
	/**
	 * Uses the same template scheme as createNode; with no links it falls back to a CaptionNode
	 * around a new RectangleShape. Every result gets the link style id.
	 */
	public CaptionNode createLink()
	{
		boolean found = false;
		CaptionNode node = ((NodeGroup)this.clone()).copyFirstLink();
		if (node != null)
		{
			found = true;			
			unlinkLink(node);
		}
		else
		{
			RectangleShape shape = new RectangleShape();
			node = new CaptionNode(shape);
		}		
		node.initFromContext((DocumentItem)getHostPanel());
		node.setName(node.getDefaultName() + " " + nextLinkIndex());
		
		node.setStyleId(tags[1]);
		if (!found)
			node.loadStyle();
	
		
		return node;
	}
	
	/**
	 * Scans names of the form default name, a space, then a number. For example, for default name
	 * D and names "D 2", "D 5" and "D x", the failed parse of "x" counts as 0, so it returns 6; an
	 * empty list returns 1.
	 */
	public int nextLinkIndex()
	{
		int max = 0;
		for (CaptionNode link : links)
		{
			int index = 0;
			String linkTypeName = link.getDefaultName();
			String name = link.getName();
			if (name.startsWith(linkTypeName + " "))
			{
				try
				{
					index = Integer.parseInt(name.substring(linkTypeName.length() + 1));
				}
				catch (Exception ex)
				{					
				}
				if (index > max)
					max = index;
			}
		}
		return max + 1;
	}
	
	/**
	 * Same rule as nextLinkIndex, applied to the nodes.
	 */
	public int nextNodeIndex()
	{
		int max = 0;
		for (ContentPane node : nodes)
		{
			int index = 0;
			String linkTypeName = node.getDefaultName();
			String name = node.getName();
			if (name.startsWith(linkTypeName + " "))
			{
				try
				{
					index = Integer.parseInt(name.substring(linkTypeName.length() + 1));
				}
				catch (Exception ex)
				{					
				}
				if (index > max)
					max = index;
			}
		}
		return max + 1;
	}
	
	/**
	 * Falls back to the title's bounds, then to a zero-size point at the page centre. For example,
	 * with left edge 50 and a widest node of 120, the link goes to x = 50 + 120 + 80 = 250.
	 */
	public void placePair(ContentPane node, CaptionNode link)
	{		
		Page page = (Page)this.findAncestor(Page.class);
		if (page == null)
			return;
			
		Rectangle nodeBounds = getGroupBounds();
		if (nodeBounds == null)
		{
			TextViewlet title = getDocument();
			if (title != null)
				nodeBounds = title.getBounds();
		}
		if (nodeBounds == null)
		{
			nodeBounds = new Rectangle(page.getWidth() / 2, page.getHeight() / 2, 0, 0);
		}
		
		
		int maxWidth = Math.max(node.getWidth(), getMaxNodeWidth());
	
		node.setPosX(nodeBounds.x);
		link.setPosX(node.getPosX() + maxWidth + horizontalGap);
		// The row is as tall as the taller item of the pair, and each item is centred in it by
		// alignPair.
		int pairHeight = Math.max(node.getHeight(), link.getHeight());
		alignPair(node, link, nodeBounds.y + nodeBounds.height + verticalGap, pairHeight);
	}
	
	/**
	 * Puts the node at the left edge of the node column, just below its lowest node.
	 */
	public void placeNode(ContentPane node)
	{		
		Page page = (Page)this.findAncestor(Page.class);
		if (page == null)
			return;
			
		Rectangle nodeBounds = getNodeBounds();
		if (nodeBounds == null)
		{
			TextViewlet title = getDocument();
			if (title != null)
				nodeBounds = title.getBounds();
		}
		if (nodeBounds == null)
		{
			nodeBounds = new Rectangle(page.getWidth() / 2, page.getHeight() / 2, 0, 0);
		}
		
	
		node.setPosX(nodeBounds.x);
		node.setPosY(nodeBounds.y + nodeBounds.height + verticalGap);	
	}
	
	/**
	 * Sets x only for the first link; later links keep their own x and are put just below the link
	 * column.
	 */
	public void placeLink(CaptionNode link)
	{		
		Page page = (Page)this.findAncestor(Page.class);
		if (page == null)
			return;
			
		Rectangle nodeBounds = getLinkBounds();
		if (nodeBounds == null)
		{
			TextViewlet title = getDocument();
			if (title != null)
				nodeBounds = title.getBounds();
		}
		if (nodeBounds == null)
		{
			nodeBounds = new Rectangle(page.getWidth() / 2, page.getHeight() / 2, 0, 0);
		}
		
		if (getCaptions().isEmpty())
			link.setPosX(nodeBounds.x + getMaxNodeWidth() + horizontalGap);	
		link.setPosY(nodeBounds.y + nodeBounds.height + verticalGap);
	}

	/**
	 * Both sides are cleared first so that any earlier partners drop their references, which keeps
	 * each pairing one-to-one.
	 */
	public static void connect(ContentPane child, CaptionNode parent)
	{
		unlinkNode(child);
		unlinkLink(parent);
		
		child.setPage(parent);
		parent.setSelection(child);
	}
	
	/**
	 * For example, with lineY 300 and height 40, a 20-high node gets y 310 and a 40-high link gets
	 * y 300.
	 */
	private void alignPair(ContentPane node, CaptionNode link, int lineY, int height)
	{
		node.setPosY(lineY + (height - node.getHeight()) / 2);	
		link.setPosY(lineY + (height - link.getHeight()) / 2);
	}
 
	/**
	 * Returns null when the list is empty. The name is cleared, and image content is swapped for
	 * an empty ImageViewlet, so the copy keeps the layout but not the picture.
	 */
	public ContentPane copyFirstNode()	
	{
		ContentPane node = null;
		if (!nodes.isEmpty())
		{
			node = (ContentPane)nodes.get(0).clone();
			node.setName("");
			if (node.getContent() instanceof ImageViewlet)
				node.setContent(new ImageViewlet());
		}
		return node;
	}
	
	/**
	 * Returns null when the list is empty; the copy's name is cleared.
	 */
	public CaptionNode copyFirstLink()	
	{
		CaptionNode node = null;
		if (!links.isEmpty())
		{
			node = (CaptionNode)links.get(0).clone();
			node.setName("");			
		}
		return node;
	}
	
	@Override
	public String getClassName()
	{
		return kind;
	}
	
	@Override
	public String getDefaultName()
	{
		return title;
	}
	
	public LinkedList<ContentPane> getNodes()
	{
		return nodes;
	}
	
	public LinkedList<CaptionNode> getCaptions()
	{
		return links;
	}
	
	public boolean getDrawConnectors()
	{
		return drawConnectors;
	}
	
	public void setDrawConnectors(boolean value)
	{
		drawConnectors = value;
	}
	
	/**
	 * Sorts a shallow copy, so the stored order is left unchanged.
	 */
	public LinkedList<ContentPane> getSortedNodes()
	{
		LinkedList<ContentPane> sorted = (LinkedList<ContentPane>)nodes.clone();
		Collections.sort(sorted, new PositionComparator(verticalGap));
		return sorted;
	}
	
	public LinkedList<CaptionNode> getSortedLinks()
	{
		LinkedList<CaptionNode> sorted = (LinkedList<CaptionNode>)links.clone();
		Collections.sort(sorted, new PositionComparator(verticalGap));
		return sorted;
	}
	
	@Override
	public void writeItem(DocumentItem context, Element dataTag)
	{
		super.writeItem(context, dataTag);
		
		// links are written before nodes
		Iterator i = getChildren().iterator();
		while (i.hasNext())
		{
			Node child = (Node)i.next();
			if (child instanceof CaptionNode)
				saveChild(context, dataTag, (CaptionNode)child);
		}

		i = getChildren().iterator();
		while (i.hasNext())
		{
			Node child = (Node)i.next();
			if (child instanceof ContentPane)
				saveChild(context, dataTag, (ContentPane)child);
		}
	}
	
	@Override
	public void readItem(DocumentItem context, Element data) throws Exception
	{
		// afterLoadChildren runs only after both lists have been filled from the child elements.
		super.readItem(context, data);	
	
		for (Object element : data.getChildren(tags[2]))
		{
			ContentPane node = (ContentPane)loadChild(context, this, (Element)element);
			nodes.add(node);
		}
		for (Object element : data.getChildren(tags[3]))
		{
			CaptionNode link = (CaptionNode)loadChild(context, this, (Element)element);
			links.add(link);
		}
		afterLoadChildren(context, data);	
	}
	
	@Override
	public ToolBarPanel getEditor()
	{
		return (MainCardPanel.getInstance().getGroupPanel());
	}
	
	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return ToolsMenu.getInstance();
	}
	
	/**
	 * Connectors are drawn only when x is -1 and the application's event-icon view is on.
	 */
	@Override
	public void paintIfVisible(Graphics g, int x)
	{
		if (!isVisible()) 
			return;
			
		super.paintIfVisible(g, x);
		
		if (x != -1)
			return;
		
		if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons())
			drawConnections(g);
	}
	
	private void drawConnections(Graphics g)
	{	
		if (!drawConnectors)
			return;
			
		for (ContentPane node : nodes)
		{	
			CaptionNode link = node.getPage();
			// A node without a partner gets no line.
			if (link == null)
				continue;
			
			int x1 = node.getPosX();
			int y1 = node.getPosY();
			int x2 = link.getPosX();
			int y2 = link.getPosY();
			
			// midpoints of the left, top, right and bottom sides
			int[] nXs = new int[] { x1, x1 + node.getWidth() / 2, x1 + node.getWidth(), x1 + node.getWidth() / 2 };
			int[] nYs = new int[] { y1 + node.getHeight() / 2, y1, y1 + node.getHeight() / 2, y1 + node.getHeight() };
			int[] lXs = new int[] { x2, x2 + link.getWidth() / 2, x2 + link.getWidth(), x2 + link.getWidth() / 2 };
			int[] lYs = new int[] { y2 + link.getHeight() / 2, y2, y2 + link.getHeight() / 2, y2 + link.getHeight() };
			
			int p1x = nXs[0];
			int p1y = nYs[0];
			int p2x = lXs[0];
			int p2y = lYs[0];
			// The search starts from the left-left pair, and the strict comparison keeps the
			// earliest pair on ties. For example, with a 100x40 node at (0,0) and a 100x40 link at
			// (180,0), the node's right midpoint (100,20) and the link's left midpoint (180,20)
			// are 6400 apart squared, the smallest, so the line joins those two sides.
			int minDistance = (lXs[0] - nXs[0]) * (lXs[0] - nXs[0]) + (lYs[0] - nYs[0]) * (lYs[0] - nYs[0]);
			
			// pick the closest pair of side midpoints
			for (int j = 0; j < 4; j++)
			{
				for (int k = 0; k < 4; k++)
				{
					int distance = (lXs[k] - nXs[j]) * (lXs[k] - nXs[j]) + (lYs[k] - nYs[j]) * (lYs[k] - nYs[j]);
					if (distance < minDistance)
					{
						minDistance = distance;
						p1x = nXs[j];
						p1y = nYs[j];
						p2x = lXs[k];
						p2y = lYs[k];
					}
				}
			}
			ShapePainter.drawLine(g, p1x, p1y, p2x, p2y);
		}
	
	}

	/**
	 * New nodes are appended first, and those with id -1 are initialised. Then the first oldSize
	 * entries, which are exactly the old nodes, are removed with forceAll, and their partner links
	 * go with them.
	 */
	public void replaceNodes(LinkedList<ContentPane> newNodes)
	{
		int oldSize = nodes.size();
		for (ContentPane node : newNodes)
		{
			int nodeId = node.getNodeId();
			if (nodeId == -1)
				node.initFromContext((DocumentItem)getHostPanel());
			addNode(node);
		}
		for (int i = 0; i < oldSize; i++)
		{
			removeItem(nodes.get(0), true);
		}
	}
	
	/**
	 * Works like replaceNodes, and also sets the link style id on every incoming link.
	 */
	public void replaceLinks(LinkedList<CaptionNode> newLinks)
	{
		int oldSize = links.size();
		for (CaptionNode link : newLinks)
		{
			int linkId = link.getNodeId();
			if (linkId == -1)
				link.initFromContext((DocumentItem)getHostPanel());
			
			link.setStyleId(tags[1]);
			addLink(link);
		}
		for (int i = 0; i < oldSize; i++)
		{
			removeItem(links.get(0), true);
		}			
	}
	
	/**
	 * Clears the tie on both sides so that neither item keeps a reference to the other.
	 */
	public static void unlinkNode(ContentPane node)
	{
		CaptionNode link = node.getPage();
		if (link != null)
			link.setSelection((ContentPane)null);
		node.setPage((CaptionNode)null);
	}
	
	public static void unlinkLink(CaptionNode link)
	{
		ContentPane node = link.getSelection();
		if (node != null)
			node.setPage((CaptionNode)null);
		link.setSelection((ContentPane)null);
	}

	/**
	 * Returns null for other node types or for an unpaired item.
	 */
	public static Node getPartner(Node node)
	{
		if (node instanceof ContentPane)
			return ((ContentPane)node).getPage();
		if (node instanceof CaptionNode)
			return ((CaptionNode)node).getSelection();
		return null;
	}
	
	private static char[] toKeyChars(String s)
	{
		// Changes only a one-character input before decoding; every other input passes through
		// unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 25;
		return chars;
	}
	
	// XOR with a five-value rotating key
	private static String decodeString(char[] chars)
	{
		// Modifies the passed array in place.
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 49;
				break;
			default:
				mask = 25;
				break;
			}
			chars[i] ^= mask;
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}
}
