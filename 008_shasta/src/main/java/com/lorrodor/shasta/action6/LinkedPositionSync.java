/*
 * Keeps annotation waypoints on neighbouring pages matched and relays out pages when a document's
 * offset X or view size changes. The single instance registers an OpenEventListener with
 * DocumentManager and a MoveEventListener with the current state's event manager. The open
 * listener feeds update events into onUpdated, which picks syncAll, syncLinks or both. Those copy
 * waypoint locations and bitmaps between annotations, then fire update events for whatever
 * changed. create maps a name from the names table to a Constraint, and falls back to NoOpAction.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Annotation;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Size;
import com.lorrodor.shasta.view.Waypoint;
import com.lorrodor.shasta.view.Target;
import com.lorrodor.shasta.workspace.StateManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LinkedPositionSync {
	private static final Logger logger = LogHelper.getLogger(xorToString(xorChars("")));
	/**
	 * Built eagerly when the class loads, so both listeners are registered at that point;
	 * current() and getInstance() return this same object.
	 */
	private static final LinkedPositionSync instance = new LinkedPositionSync();
	static LinkedPositionSync current() { return instance; }
	public static final LinkedPositionSync getInstance() { return instance; }
	
	/**
	 * Offset X and view size last seen: syncView compares against them to decide whether every
	 * page needs relayout, and OpenEventListener seeds them when a document is opened or created.
	 */
	private int lastX;
	private Size lastViewport;	
	
	private LinkedPositionSync() {
		DocumentManager.getInstance().addListenerAt(250, new OpenEventListener(this));
		StateManager.getInstance().getCurrent().getEventManager().addListener(new MoveEventListener(this));
	}

	/**
	 * Static so OpenEventListener can write the private field through its owner reference; returns
	 * the value it stored.
	 */
	static int setLastX(LinkedPositionSync sync, int lastX) {
		sync.lastX = lastX;
		return lastX;
	}

	static Size setLastViewport(LinkedPositionSync sync, Size lastViewport) {
		sync.lastViewport = lastViewport;
		return lastViewport;
	}
	
	private static final String[] names = {
	        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
	        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
	        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
	        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))
	    };
	
	/**
	 * Compares name against entries of the names table in a fixed order and returns the first
	 * match. Indices 13 and 0 both give MatchAnchorAction, and index 2 gives NoOpAction
	 * explicitly. A null name returns NoOpAction with no log entry. An unknown name logs a warning
	 * built as names[15] + name + names[8] and also returns NoOpAction, so callers never get null.
	 */
	public Constraint create(String name) {
		if(name != null) {
			if(name.equals(names[2])) {
				return new NoOpAction();
			    } else if(name.equals(names[10])) {
				return new ResetPositionAction();
			    } else if(name.equals(names[4])) {
				return new AlignStyle();
			    } else if(name.equals(names[17])) {
				return new EqualizeSpacingAction();
			    } else if(name.equals(names[3])) {
				return new StackArrangeAction();
			    } else if(name.equals(names[7])) {
				return new DefaultBehavior();
			    } else if(name.equals(names[12])) {
				return new ShiftAction();
			    } else if(name.equals(names[13])) {
				return new MatchAnchorAction();
			    } else if(name.equals(names[0])) {
				return new MatchAnchorAction();
			    } else if(name.equals(names[14])) {
				return new CopyValueAction();
			    } else if(name.equals(names[1])) {
				return new Refreshable();
			    } else if(name.equals(names[6])) {
				return new Stack2();
			    } else if(name.equals(names[9])) {
				return new Spacing();
			    } else if(name.equals(names[5])) {
				return new LockedCopyValueAction();
			    } else if(name.equals(names[11])) {
				return new ResetOffsetAction();
			    } else if(name.equals(names[16])) {
				return new ClearOffsetAction();
			    } else {
				logger.warn(names[15] + name + names[8]);
			}
		}

		return new NoOpAction();		
	}

	/**
	 * The item to lay out is the event's value when it is a Target, otherwise the document's page
	 * group. A GroupItem first has its view offsets checked and its pages' waypoints synced, and
	 * only then is relaid out. For other items the enclosing Page is found, and its links are
	 * synced only while it is visible.
	 */
	protected void onUpdated(BaseDocument doc, Object obj) {
		Target group = null;
		if(obj != null && obj instanceof Target) {
			group = (Target)obj;
		} else {
			group = doc.getPages();
		}
		
		if(group instanceof GroupItem) {
			syncView(doc);
			syncAll((GroupItem)group);
			group.relayout();
			if(LoggerFactory.stopFlag == 0) return;
		}

		group.relayout();

		Page page = (Page)group.findAncestor(Page.class);
		if(page != null) {
			if(page.isVisible()) { syncLinks(page); }
			// When the updated item is the page itself, the pages holding the annotations just
			// before and after it are synced as well, since those annotations share waypoints with
			// this page.
			if(group == page) {
				GroupItem parent = page.getParentGroup();
				Annotation nextAnnot = parent.findNextAnnotation(page);
				Annotation prevAnnot = parent.findPreviousAnnotation(page);
				if(nextAnnot != null) {
					Page containingPage = (Page) nextAnnot.findAncestor(Page.class);
					if(containingPage != null) {
						syncLinks(containingPage);
					}
				}
				if(prevAnnot != null) {
					Page containingPage = (Page) prevAnnot.findAncestor(Page.class);
					if(containingPage != null) {
						syncLinks(containingPage);
					}
				}
			}
		}
	}
	
	/**
	 * This page's annotation is the reference on both sides. The previous annotation's trail
	 * waypoint takes this annotation's lead waypoint location and bitmap, and the next
	 * annotation's lead waypoint takes this annotation's trail waypoint. Locations are compared
	 * with equals and bitmaps by reference. Only a changed neighbour is relaid out and sent to
	 * fireUpdateLater, and a page without an annotation is left untouched.
	 */
	private void syncLinks(Page page) {
		Annotation annot = (Annotation)page.findChild(Annotation.class);
		if(annot == null) return;
		GroupItem parent = page.getParentGroup();
		Annotation sourceAnnot = parent.findPreviousAnnotation(page);
		if(sourceAnnot != null) {
			boolean dirty = false;
			Waypoint destWaypt = annot.getLeadWaypoint();
			Waypoint srcWaypt = sourceAnnot.getTrailWaypoint();
			if(!srcWaypt.getLocation2().equals(destWaypt.getLocation2())) {
				srcWaypt.setLocation(destWaypt.getLocation2());
				sourceAnnot.relayout();
				dirty = true;
			}
			if(srcWaypt.getBitmap() != destWaypt.getBitmap()) {
				srcWaypt.setBitmap(destWaypt.getBitmap());
				dirty = true;
			}
			if(dirty) {
				DocumentManager.getInstance().fireUpdateLater(this, sourceAnnot);
			}			
		}
		
		Annotation targetAnnot = parent.findNextAnnotation(page);
		if(targetAnnot != null) {
			boolean dirty = false;
			Waypoint destWaypt = annot.getTrailWaypoint();
			Waypoint srcWaypt = targetAnnot.getLeadWaypoint();
			if(!destWaypt.getLocation2().equals(srcWaypt.getLocation2())) {
				srcWaypt.setLocation(destWaypt.getLocation2());
				targetAnnot.relayout();
				dirty = true;
			}
			if(destWaypt.getBitmap() != srcWaypt.getBitmap()) {
				srcWaypt.setBitmap(destWaypt.getBitmap());
				dirty = true;
			}
			if(dirty) {
				DocumentManager.getInstance().fireUpdateLater(this, targetAnnot);
			}
		}
	}
	
	/**
	 * Opposite direction to syncLinks: each visible page's annotation moves its trail waypoint to
	 * the next annotation's lead waypoint. Changed pages are collected first and updates fire only
	 * after the loop, so listeners never see a half-synced group. A page whose location and bitmap
	 * both changed is added twice and gets two updates.
	 */
	private void syncAll(GroupItem group) {
		boolean all = LoggerFactory.stopFlag != 0;
		List list = new LinkedList();
		for(int i=0; i<group.getChildCount(); i++) {
			Page page = group.getPageAt(i);
			if(page.isVisible() || all) {
				Annotation annot = (Annotation)page.findChild(Annotation.class);
				if(annot != null) {
					Annotation nextAnnot = group.findNextAnnotation(page);
					if(nextAnnot != null) {
						Waypoint srcWaypt = annot.getTrailWaypoint();
						Waypoint destWaypt = nextAnnot.getLeadWaypoint();
						if(!srcWaypt.getLocation2().equals(destWaypt.getLocation2())) {
							srcWaypt.setLocation(destWaypt.getLocation2());
							list.add(page);
						}
						if(srcWaypt.getBitmap() != destWaypt.getBitmap()) {
							srcWaypt.setBitmap(destWaypt.getBitmap());
							list.add(page);
						}
					}
				}
			}
			if(all) break;
		}
		for(Iterator it=list.iterator(); it.hasNext(); ) {
			DocumentManager.getInstance().fireUpdate(this, (Page)it.next());
			if(all) break;
		}
	}
	
	private void syncView(BaseDocument doc) {
		boolean all = LoggerFactory.stopFlag != 0;
		// The view size is compared by reference, so a new Size object with equal dimensions still
		// triggers a full relayout.
		if(lastX != doc.getFontSettings().getOffsetX() || lastViewport != doc.getFontSettings().getViewSize()) {
			for(Iterator it=doc.getPages().getChildren().iterator(); it.hasNext(); ) {
				((Target)it.next()).relayout();
				if(all) return;
			}
			// Stored only after the relayout, so the next call skips the work until the offset or
			// view size changes again.
			lastX = doc.getFontSettings().getOffsetX();
			lastViewport = doc.getFontSettings().getViewSize();
		}
	}
	
	// Decodes a string constant: a one-character string gets an extra XOR first.
	private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) { chars[0] = (char) ( chars[0] ^ 0xf) ; }
        return chars;
    }

	// XORs the characters with a repeating five-value key.
	private static String xorToString(final char[] str) {
        char[] original = str;
        final int keys[] =
           { 24, 48, 15, 108, 15 };
        // j wraps at 5, so character i is XORed with keys[i % 5]. The array is changed in place,
        // which only touches the fresh copy from toCharArray, and intern makes equal results share
        // one instance.
        for (int i=0,j=0, len = original.length ; i<len ; i++, j++) {
           if (j==5) { j = 0; }
           original[i]=(char)((int)original[i]^keys[j]);
        }
        return new String(original).intern();      
    }
}
