/*
 * Containing node whose Page children lie end to end along one offset axis, each taking getSpan()
 * units. Visible pages are always counted, and invisible ones only when includeInvisible is set.
 * The offset queries map an offset to a page, sum lengths or give where a page starts. The
 * navigation methods walk outward from a given page to the nearest visible page, the nearest
 * ConnectorTool inside a visible page, or a neighbour's toolbar. Width and height are delegated to
 * the host panel, the node can't be focused, enabled or selected, and only its children are saved
 * and loaded.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public final class ItemGroup extends Node {
	
	public final static String name8 = decodeString(toKeyChars("")); 
	public final static String title = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	
	public ItemGroup() {
		setFocusable(false);
		setEnabled(false);
		setSelectable(false);
	}
	
	/**
	 * Needs a host panel, since every size getter and setter delegates to it.
	 */
	@Override
	public int getWidth() {
		return getHostPanel().getWidth();
	}	

	@Override
	public void setWidth(int width) {
       getHostPanel().setWidth(width);
	}	
	
	@Override
	public int getHeight() {
		return getHostPanel().getHeight();
	}
	
	@Override
	public void setHeight(int height) {
		getHostPanel().setHeight(height);
	}
	
	@Override
	public String getClassName() {
		return name8;
	}

	@Override
	public String getDefaultName() {
		return title;
	}	
	
	/**
	 * Gives null for a child that is not a Page, and callers that test for null skip such
	 * children.
	 */
	public Page childAt(int index) {
		Node node = getChildAt(index);
		if (node instanceof Page) {
			return (Page)node;
		}
		return null;
	}

	/**
	 * Invisible pages take up no offsets here, so offsets count visible pages only.
	 */
	public Page visibleChildAt(int index) {
		return childAtOffset(index,false);
	}	
	
	/**
	 * Determines the child contained at the given offset
	 * @param offset into a composite to find the child containing the
	 *  offset
	 * @param includeInvisible whether invisible children take up space
	 * @return child page if found; otherwise the last child as a page,
	 * or null if there are no children.
	 */
	public Page childAtOffset(int offset,boolean includeInvisible) {
		// Example: visible spans 3, 2, 4 cover offsets 0-2, 3-4 and 5-8, so offset 4 gives the
		// second page. A negative offset or one of 9 or more matches no range and falls through to
		// the last child, which is null if that child is not a Page.
		Page lastPage = null;
		int marker = 0, i = 0;
		boolean b = stopFlag;	
		while (i < getChildCount()) {
			Page tmp = childAt(i);
			
			if (b) return tmp;
			
			if (tmp != null && (includeInvisible || tmp.isVisible())) {
				int nextMarker = marker + tmp.getSpan();
				if (marker <= offset && offset < nextMarker) {
					return tmp;
				}
				marker = nextMarker;
			}
			 
 			if (b) break;
			i += 1;
		}
		final int count = getChildCount();
		lastPage = count == 0 ? null : childAt(count-1);
		
		return lastPage;
	}
	
	/**
	 * Counts invisible children too.
	 */
	public int totalLength() {
		return totalLength(true);
	}
	
	public int totalLength(boolean includeInvisible) {

		int totalLength = 0, i = 0;
		boolean b = stopFlag;	
		while (i < getChildCount()) {
			totalLength += childAt(i).getVisibleCount(includeInvisible);
			if (b) return totalLength;	
			i += 1;
			if (b) break;
		}
	
		return totalLength;
	}

	/**
	 * The first visible Page child, or null if there is none.
	 */
	public Page firstSelectable() {
		int i = 0;
		boolean b = stopFlag;	
		while (i < getChildCount()) {
			Page annotation = childAt(i);
			if (annotation != null && annotation.isVisible()) {
				return annotation;
			}
			if (b) break;
			i += 1;
		}
		return null;
	}
	
	/**
	 * Walks backward from just before page. If indexOfChild gives -1, the loop never runs and null
	 * is returned.
	 */
	public Page previousSelectable(Page page) {
		int i = indexOfChild(page) - 1;
		boolean b = stopFlag;	
		while (i >= 0) {
			Page annotation = childAt(i);
			if (annotation != null && annotation.isVisible()) {
				return annotation;
			}	
			if (b) break;
			i -= 1;
		}	
		return null;
	}
	
	/**
	 * Walks forward from just after page; if indexOfChild gives -1, the search begins at child 0.
	 */
	public Page nextSelectable(Page page) {
		int i = indexOfChild(page) + 1;
		boolean b = stopFlag;	
		while (i < getChildCount()) {
			Page annotation = childAt(i);
			if (annotation != null && annotation.isVisible()) {
				return annotation;
			}
			if (b) break;
			i += 1;
		}
		return null;		
	}
	
	/**
	 * Searches visible pages backward from page and returns the first ConnectorTool found inside
	 * one through findChild; null if page is not a child or none is found.
	 */
	public ConnectorTool previousLink(Page page) {
		boolean b =  stopFlag;	
		int index = indexOfChild(page);
		if (index == -1) {
			return null;
		}
	
		
		int i = index - 1;
		while (i >= 0) {
			Page overlay = childAt(i);
			if (overlay.isVisible()) {
				ConnectorTool link = (ConnectorTool)overlay.findChild(ConnectorTool.class);
				if (link != null) {
					return link;
				}
			}
			if (b) break;
			i -= 1;
		}
		return null;
	}
	
	public ConnectorTool nextLink(Page page) {
		boolean b = stopFlag;	
		int index = indexOfChild(page);
		if (index == -1) {
			return null;
		}
	
		
		int i = index + 1;
		while (i < getChildCount()) {
			Page overlay = childAt(i);
			if (overlay.isVisible()) {
				ConnectorTool link = (ConnectorTool)overlay.findChild(ConnectorTool.class);
				if (link != null) {
					return link;
				}
			}
			if (b) break;
			i += 1;
		}
		return null;
	}	
	
	/**
	 * Looks only at the page just before page. If it is visible, its toolbar is returned, even if
	 * null. If it is invisible and has a toolbar, the search recurses past it; otherwise null.
	 * Example: A visible, B invisible with a toolbar, C: previousNeighbor(C) recurses on B and
	 * returns A's toolbar.
	 */
	public ConnectorTool previousNeighbor(Page page) {

		int index = indexOfChild(page);
		if (index == -1 || index == 0) {
			return null;
		}
		
		int i = index - 1;
		Page overlay = childAt(i);
		if (overlay.isVisible()) {
			return overlay.getToolbar();
		}		
		
		ConnectorTool link = overlay.getToolbar();
		if (link == null) {
			return null;
		}
		
		return previousNeighbor(overlay);
	}
	
	/**
	 * The mirror of previousNeighbor, looking at the following page; the last child gets null.
	 */
	public ConnectorTool nextNeighbor(Page page) {

		int index = indexOfChild(page);
		if (index == -1 || index == getChildCount()-1) {
			return null;
		}

		int i = index + 1;
		Page overlay = childAt(i);
		if (overlay.isVisible()) {
			return overlay.getToolbar();
		}			
		
		ConnectorTool link = overlay.getToolbar();
		if (link == null) {
			return null;
		}
		
		return nextNeighbor(overlay);
	}	
	
	/**
	 * Gives where page's range starts in childAtOffset's terms. Example: spans 3, 2, 4 give 5 for
	 * the third page, or 3 if the second page is invisible and includeInvisible is false.
	 */
	public int offsetBefore(Page page,boolean includeInvisible) {
		int offset = 0, index = indexOfChild(page), i = 0;
		boolean b = stopFlag;	
		while (i < index) {
			Page childAt = childAt(i);
			
			if (b) return offset;			
			
			if (includeInvisible || childAt.isVisible()) {
				offset += childAt.getSpan();	
			}
			

			if (b) break;
			i += 1;	
		}
		
		return offset;
	}
	
	/**
	 * Lays out every child node, pages or not.
	 */
	@Override
	public void layoutTree() {
		boolean b =  stopFlag;	
		for (Node node : getChildren()) {
			node.layoutTree();
			if (b) break;		
		}
	}		
	/**
	 * Saves children only; no attributes of this node are written, and no super call is made.
	 */
	@Override
	public void writeItem(DocumentItem context, Element parent) {	
		saveChildren(context, parent);		
	}

	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception {	
		loadChildren(context, parent);		
	}	
	    /**
	     * Only a single-character input is XORed with ',' first; longer inputs are returned
	     * unchanged.
	     */
	    private static char[] toKeyChars(String s) {
	        char k[] = s.toCharArray();
	        if (k.length == 1) {
	            k[0] = (char) (k[0] ^ ',');
	        }
	        return k;
	    }

	    // Reverses the XOR applied to string constants, cycling through five key values
	    private static String decodeString(char k[]) {
	        for (int i = 0; i < k.length; i++) {
	            int key;
	            switch (i % 5) {
	                case 0:
	                    key = 34;
	                    break;
	                case 1:
	                    key = 30;
	                    break;
	                case 2:
	                    key = 117;
	                    break;
	                case 3:
	                    key = 56;
	                    break;
	                default:
	                    key = 44;
	                    break;
	            }
	            k[i] = (char) (k[i] ^ key);
	        }
	        return new String(k).intern();
	    }	
}
