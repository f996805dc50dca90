/*
 * Builds behaviours by name and keeps the timeline handles of neighbouring pages consistent. The
 * single instance registers a document listener and a box-move listener. The document listener
 * passes node updates to handleUpdate. handleUpdate lays out the node, then copies handle
 * positions and start offsets between a page and its neighbouring links. Updates the factory fires
 * carry itself as source, and its own listener ignores them.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ZoomLevel3;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ToolFactory
{
	// Behaviour names and the parts of the warning message
	private static final String[] STRINGS = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	private static final Logger LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
	/**
	 * Created during class initialization, so both listeners are registered the first time the
	 * class is used; getInstance and getSharedInstance both return this object.
	 */
	private static final ToolFactory INSTANCE = new ToolFactory();

	public static final ToolFactory getInstance() {
		return INSTANCE;
	}
	
	private ToolFactory()
	{
		// The listener is added with priority 250 and ignores events whose source is this factory.
		DocumentManager.getInstance().addListenerWithPriority(
			250, new DocumentSyncListener(this));
		
		ToolManager.getInstance()
			.getDefaultTool()
			.getTransformHandles()
			.addBoxListener(new MoveEventListener(this));
	}

	// Last seen borders key and zoom level of the document
	int lastKey;
	ZoomLevel3 lastState;

	/**
	 * Compares the name with STRINGS entries and returns a new behaviour on each call. A null
	 * name, or one equal to entry 3, gives NoopSizeRule. Entries 5 and 8 both give
	 * DefaultSpacingRule. An unknown name logs a warning built from entries 9 and 14 around the
	 * name, then also gives NoopSizeRule.
	 */
	public Behavior createTool(String param)
	{
		if ( param != null )
		{
			if ( param.equals(STRINGS[3]) )
				return new NoopSizeRule();
			else if ( param.equals(STRINGS[1]) )
				return new ResetOffsetRule();
			else if ( param.equals(STRINGS[2]) )
				return new ClipDuration();
			else if ( param.equals(STRINGS[7]) )
				return new ProximitySpacingRule();
			else if ( param.equals(STRINGS[12]) )
				return new ChainLayoutRule();
			else if ( param.equals(STRINGS[16]) )
				return new OffsetClampTool();
			else if ( param.equals(STRINGS[0]) )
				return new SlipTool();
			else if ( param.equals(STRINGS[8]) )
				return new DefaultSpacingRule();
			else if ( param.equals(STRINGS[5]) )
				return new DefaultSpacingRule();
			else if ( param.equals(STRINGS[6]) )
				return new SizeSyncRule();
			else if ( param.equals(STRINGS[13]) )
				return new RippleEdit();
			else if ( param.equals(STRINGS[11]) )
				return new ShapeKindE();
			else if ( param.equals(STRINGS[17]) )
				return new SimpleBehavior();
			else if ( param.equals(STRINGS[15]) )
				return new SizeSyncAltRule();
			else if ( param.equals(STRINGS[4]) )
				return new ZeroPositionAltRule();
			else if ( param.equals(STRINGS[10]) )
				return new ZeroPositionRule();
			else
				LOG.warn(STRINGS[9]+param+STRINGS[14]);
		}
		
		return new NoopSizeRule();
	}

	/**
	 * A param that is not a Node falls back to the document's item root. A group gets the state
	 * check, a pass over its pages, then layout. Any other node is laid out before the page
	 * containing it is synced.
	 */
	protected void handleUpdate(Document2 doc, Object param)
	{
		Node component;
		if ( param != null && param instanceof Node )
			component = (Node)param;
		else
			component = doc.getItems3();

		if( component instanceof ItemGroup )
		{
			trackState(doc);

			syncChildren((ItemGroup)component);

			component.layoutTree();
		}
		else
		{
			component.layoutTree();

			Page page = (Page) component.findAncestor(Page.class);
			if ( page != null )
			{
				 // A hidden page is not synced itself, but when the updated node is the page, the
				 // neighbour syncing below still runs.
				 if ( page.isVisible() )
					syncPair( page );

				// If the page itself was updated, resync the page owning its next handle as well
				if ( component == page )
				{
					// Both lookups ask the group for the link after this page, and each link found
					// has its own page synced against that page's neighbours.
					ItemGroup group = page.getParentDocument();
					ConnectorTool leftGroup = group.nextLink(page);
					ConnectorTool rightGroup = group.nextLink(page);
					
					if ( leftGroup != null )
					{
						Page leftPage = (Page)leftGroup.findAncestor(Page.class);
						if ( leftPage != null )
							syncPair( leftPage );
					}
					if ( rightGroup != null )
					{
						Page rightPage = (Page)rightGroup.findAncestor(Page.class);
						if ( rightPage != null )
							syncPair( rightPage );
					}
				}
			}
		}
	}
	
	/**
	 * Ensure the page's first and last timeline handles are in sync with the
	 * handles of the neighbouring pages
	 */
	private void syncPair( Page page )
	{
		// A page without a ConnectorTool child is left alone.
		ConnectorTool timeline = (ConnectorTool)page.findChild(ConnectorTool.class);
		if ( timeline == null ) return;

		ItemGroup group = page.getParentDocument();
		ConnectorTool leftGroup = group.previousLink(page);
		// This page's first handle is the reference. The previous link's last handle is moved onto
		// its position and start offset, so values flow outward from this page.
		if ( leftGroup != null )
		{
			CurvePoint leftHandle = timeline.getFirstNode();
			CurvePoint rightHandle = leftGroup.getLastNode();
			boolean moved = false;

			// Position
			if ( !rightHandle.getPosition().equals(leftHandle.getPosition()) )
			{
				rightHandle.setLocation(leftHandle.getPosition());
				leftGroup.layoutTree();
				moved = true;
			}

			// Time
			if ( rightHandle.getStartOffset() != leftHandle.getStartOffset() )
			{
				rightHandle.setStartOffset(leftHandle.getStartOffset());
				moved = true;
			}

			// Only a link that actually changed is announced, deferred, with the factory as
			// source.
			if ( moved != false )
			{
				// Notify listeners later
				DocumentManager.getInstance().fireUpdateLater(this, leftGroup);
			}
		}

		// In the same way, the next link's first handle is moved onto this page's last handle.
		ConnectorTool rightGroup = group.nextLink(page);
		if ( rightGroup != null )
		{
			CurvePoint leftHandle = timeline.getLastNode();
			CurvePoint rightHandle = rightGroup.getFirstNode();
			boolean moved = false;

			// Position
			if ( !leftHandle.getPosition().equals(rightHandle.getPosition()) )
			{
				rightHandle.setLocation(leftHandle.getPosition());
				rightGroup.layoutTree();
				moved = true;
			}

			// Time
			if ( leftHandle.getStartOffset() != rightHandle.getStartOffset() )
			{
				rightHandle.setStartOffset(leftHandle.getStartOffset());
				moved = true;
			}

			if ( moved != false )
			{
				// Notify listeners later
				DocumentManager.getInstance().fireUpdateLater(this, rightGroup);
			}
		}
	}
	
	/**
	 * Ensure the timeline handles in all consecutive sibling pages are in sync
	 */
	private void syncChildren( ItemGroup group )
	{
		// Unlike syncPair, this moves each visible page's last handle onto the next link's first
		// handle, so values flow backward along the group.
		LinkedList<Page>modPages = new LinkedList<Page>();
		for ( int ii = 0; ii < group.getChildCount(); ii++ )
		{
		    Page page = group.childAt(ii);
			if ( !page.isVisible() )
				continue;

			ConnectorTool timeline = (ConnectorTool)page.findChild(ConnectorTool.class);
			if ( timeline == null ) continue;

			ConnectorTool rightGroup = group.nextLink(page);
			if ( rightGroup != null )
			{
				CurvePoint leftHandle = timeline.getLastNode();
				CurvePoint rightHandle = rightGroup.getFirstNode();

				// Position
				if ( !leftHandle.getPosition().equals(rightHandle.getPosition()) )
				{
					leftHandle.setLocation(rightHandle.getPosition());
					modPages.add(page);
				}

				// Time
				if ( leftHandle.getStartOffset() != rightHandle.getStartOffset() )
				{
					leftHandle.setStartOffset(rightHandle.getStartOffset());
					modPages.add(page);
				}
			}
		}
		
		// Listeners hear of changes only after every page has been checked. A page whose position
		// and time both differed was added twice and is fired twice.
		for ( Page page : modPages )
		{
			DocumentManager.getInstance().fireUpdate(this, page);
		}
	}

	/**
	 * Compares the saved section values with the document's. If either differs, every top-level
	 * item is laid out again and the new values are saved, so repeated updates with unchanged
	 * values skip the relayout.
	 */
	private void trackState( Document2 doc )
	{
		if ( lastKey == doc.getSections().getMinItems() &&
			 lastState == doc.getSections().getType() )
			return;

	 	for ( Node node : doc.getItems3().getChildren() )
			node.layoutTree();

		lastKey = doc.getSections().getMinItems();
		lastState = doc.getSections().getType();
	}

	/**
	 * @return the instance
	 */
	static ToolFactory getSharedInstance()
	{
		return INSTANCE;
	}

	 private static char[] toXorChars(String anything) {
	        char[] chars = anything.toCharArray();
	        if (chars.length == 1) {
	            chars[0] ^= (char)0x6d;
	        }
	        return chars;
	    }

	    // XORs each character with a repeating five-value key
	    private static String xorDecode(char[] elements) {
	        final String xorValues = "w6<im";
	        int i = 0, size = elements.length;
	        // i is incremented in the condition, so i - 1 walks every element and picks key
	        // character (i - 1) mod 5.
	        while(i++ < size) {
	            int mask = (xorValues.charAt((i - 1) % 5));
	            char newValue = (char)(elements[i-1] ^ mask);
	            elements[i-1] = newValue;
	        }
	        return new String(elements).intern();
	    }
}
