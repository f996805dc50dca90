/*
 * Keeps connector curves on neighbouring pages joined end to end, and maps action names to spacing
 * rules. The single instance is built when the class loads, and its constructor registers a
 * document listener and a move listener on the default tool's transform handles.
 * `ViewEventHandler` passes updated nodes to `handleUpdate`. For a track, `handleUpdate` relays
 * out the top-level items when the section settings changed and pulls each page connector's end
 * onto the next connector's start. For a page, the page's connector endpoints are copied onto its
 * neighbours. Updates fired from here carry this instance as source, and `ViewEventHandler` drops
 * them so syncing does not feed back into itself.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.layout2.BoundsRule;
import com.lorrodor.shasta.layout2.PackRelative;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ZoomLevel3;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public final class SyncManager {

    /**
     * `createAction` and its warning refer to entries by index, so reordering this table changes
     * which name maps to which rule. Static fields initialise in textual order, so this table and
     * the logger exist before `instance` is constructed below.
     */
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };

    private static final Logger logger = LoggerFactory.getLogger(decode(toChars("")));
    
    /**
     * Created eagerly, so both listeners are registered as soon as the class is initialised.
     */
    private static final SyncManager instance = new SyncManager();

    /**
     * `lastStart` and `lastRange` cache the section minimum and type last seen; `refreshRange`
     * compares against them to detect a change. They hold 0 and null until `ViewEventHandler`
     * primes them on an open or create event.
     */
    private int lastStart;
    
    private ZoomLevel3 lastRange;

    public static final SyncManager getInstance() {return instance;}
    private SyncManager() {
        // Registered with priority 250 on the document manager.
        DocumentManager.getInstance().addListenerWithPriority(
            250, new ViewEventHandler(this));
        ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(
            new MoveEventListener(this));
    }
    
    /**
     * Each call returns a fresh rule for the first name that matches, checked in the order
     * written. Two table entries (18 and 14) both yield `ApplyGridAction`. A null name falls back
     * to `ValueOnlyAction` without logging. An unmatched name is logged and gets the same
     * fallback.
     */
    public SpacingRule createAction(String action) {
        if (action != null) {
            if (action.equals(strings[13])) {return new ValueOnlyAction();}
            else if (action.equals(strings[10])) {return new ResetPositionAction();}
            else if (action.equals(strings[16])) {return new RateScaleRule();}
            else if (action.equals(strings[15])) {return new SpacingAction();}
            else if (action.equals(strings[4])) {return new DistributeAction();}
            else if (action.equals(strings[7])) {return new BasicTool();}
            else if (action.equals(strings[6])) {return new PackRelative();}
            else if (action.equals(strings[18])) {return new ApplyGridAction();}
            else if (action.equals(strings[14])) {return new ApplyGridAction();}
            else if (action.equals(strings[8])) {return new SetToCurrentAction();}
            else if (action.equals(strings[3])) {return new BoundsRule();} 
            else if (action.equals(strings[12])) {return new FlowRule();}
            else if (action.equals(strings[2])) {return new SpaceAfterRule();}
            else if (action.equals(strings[17])) {return new SetToCurrentLockedAction();}
            else if (action.equals(strings[9])) {return new ClearMarginAction();}
            else if (action.equals(strings[1])) {return new ClearExtentAction();}
            else if (action.equals(strings[11])) {return new ClearOffsetAction();}
            else logger.warn(strings[5] + action + strings[0]);
        }
        return new ValueOnlyAction();
    }
    
    /**
     * Works on the node that changed when the source is a node; otherwise it works on the
     * document's top-level items.
     */
    protected void handleUpdate(Document2 document, Object source) {
        Node spread = null;
        if (source != null && source instanceof Node) {
            spread = (Node) source; 
        } else {
            spread = document.getItems3();
        }
        if (spread instanceof ItemGroup) {
            refreshRange(document);
            syncTrack((ItemGroup) spread);
            spread.layoutTree();
            // When `SpacingRule.hits` is zero, a group update ends here. Otherwise it falls
            // through, is laid out a second time and goes on to the page handling below.
            if (SpacingRule.hits == 0) return;
        }
        spread.layoutTree();

        // Comparing `spread == page` below implies the lookup can yield the node itself, which is
        // the case where a whole page changed.
        Page page = (Page) spread.findAncestor(Page.class);
        if (page != null) {
            // A page's own connector is pushed onto its neighbours only while the page is visible.
            if (page.isVisible()) {
                syncNeighbours(page);
            }
            // When the page itself changed, the pages owning the previous and next neighbouring
            // connectors are synced as well, whether or not they are visible.
            if (spread == page) {
                ItemGroup container = page.getParentDocument();
                ConnectorTool previous = container.previousNeighbor(page);
                ConnectorTool next = container.nextNeighbor(page);
                if (previous != null) {
                    page = (Page) previous.findAncestor(Page.class);
                    if (page != null) {
                        syncNeighbours(page);
                    }
                }
                if (next != null) {
                    page = (Page) next.findAncestor(Page.class);
                    if (page != null) {
                        syncNeighbours(page);
                    }
                }
            }
        }
    }
    
    /**
     * The page's connector is the source here. Its first point's location and handle are copied
     * onto the previous neighbour's last point, and its last point onto the next neighbour's first
     * point. Handles are compared by reference. A neighbour is laid out only when its location
     * moved, but a deferred update is fired whenever either value changed.
     */
    private void syncNeighbours(Page page) {
        ConnectorTool connector = (ConnectorTool) page.findChild(ConnectorTool.class);
        if (connector == null) {
            return;
        }
        
        ItemGroup node = page.getParentDocument();
        boolean modified = false;
        ConnectorTool neighbor = node.previousNeighbor(page);
        if (neighbor != null) {
            CurvePoint sourcePoint = connector.getFirstNode();
            CurvePoint targetPoint = neighbor.getLastNode();
            if (!targetPoint.getLocation().equals(sourcePoint.getLocation())) {
                targetPoint.setLocation(sourcePoint.getLocation());
                neighbor.layoutTree();
                modified = true;
            }
            if (targetPoint.getHandle() != sourcePoint.getHandle()) {
                targetPoint.setHandle(sourcePoint.getHandle());
                modified = true;
            }
            if (modified) {
                DocumentManager.getInstance().fireUpdateLater(this, neighbor);
            }
        }
        neighbor = node.nextNeighbor(page);
        if (neighbor != null) {
            // Reset so that a change on the previous side does not force an update for the next
            // neighbour.
            modified = false;
            CurvePoint sourcePoint = connector.getLastNode();
            CurvePoint targetPoint = neighbor.getFirstNode();
            if (!sourcePoint.getLocation().equals(targetPoint.getLocation())) {
                targetPoint.setLocation(sourcePoint.getLocation());
                neighbor.layoutTree();
                modified = true;
            }
            if (targetPoint.getHandle() != sourcePoint.getHandle()) {
                targetPoint.setHandle(sourcePoint.getHandle());
                modified = true;
            }
            if (modified) {
                DocumentManager.getInstance().fireUpdateLater(this, neighbor);
            }
        }
    }
    
    /**
     * Works in the opposite direction to `syncNeighbours`: each page connector's last point is
     * pulled onto the next connector's first point. A page whose location and handle both differ
     * is listed twice and gets two updates. Updates fire immediately, but only after the loop has
     * finished walking the track. When `SpacingRule.hits` is nonzero, only the first child is
     * examined, even if it is hidden, and only the first update is fired.
     */
    private void syncTrack(ItemGroup track) {
        boolean hideMargin = SpacingRule.hits != 0;
        LinkedList<Node> stack = new LinkedList<Node>();
        for (int i = 0; i < track.getChildCount(); i++) {
            Page page = track.childAt(i);
            if (page.isVisible() || hideMargin) {
                ConnectorTool connector = (ConnectorTool) page.findChild(ConnectorTool.class);
                if (connector != null) {
                    ConnectorTool next = track.nextNeighbor(page);
                    if (next != null) {
                        CurvePoint sourcePoint = connector.getLastNode();
                        CurvePoint targetPoint = next.getFirstNode();
                        if (!sourcePoint.getLocation().equals(targetPoint.getLocation())) {
                            sourcePoint.setLocation(targetPoint.getLocation());
                            stack.add(page);
                        }
                        if (sourcePoint.getHandle() != targetPoint.getHandle()) {
                            sourcePoint.setHandle(targetPoint.getHandle());
                            stack.add(page);
                        }
                    }
                }
            }
            if (hideMargin) break;
        }
        Iterator<?> iterator = stack.iterator();
        while (iterator.hasNext()) {
            Page page = (Page) iterator.next();
            DocumentManager.getInstance().fireUpdate(this, page);
            if (hideMargin) break;
        }
    }
    
    /**
     * Relays out every top-level item only when the section minimum or type differs from the
     * cached values, then stores the new values.
     */
    private void refreshRange(Document2 document) {
        boolean hideMargin = SpacingRule.hits != 0;
        if (lastStart != document.getSections().getMinItems() || lastRange != document.getSections().getType()) {
            Iterator<?> children = document.getItems3().getChildren().iterator();
            while (children.hasNext()) {
                Node node = (Node) children.next();
                node.layoutTree();
                // Returning here skips the cache update, so the next call sees the change again.
                if (hideMargin) {
                    return;
                }
                if (hideMargin) break;
            }
            lastStart = document.getSections().getMinItems();
            lastRange = document.getSections().getType();
        }
    }
    
    static SyncManager getShared() {return instance;}
    
    /**
     * `setLastStart` and `setLastRange` let `ViewEventHandler` prime the cache; each returns the
     * value it stored.
     */
    static int setLastStart(SyncManager receiver, int value) {
        receiver.lastStart = value;
        return value;
    }
    
    static ZoomLevel3 setLastRange(SyncManager receiver, ZoomLevel3 value) {
        receiver.lastRange = value;
        return value;
    }
    
    // First step of decoding an encoded string literal.
    private static char[] toChars(String string) {
        char[] buffer = string.toCharArray();
        // Only a one-character input gets this extra XOR; longer inputs pass through unchanged.
        if (buffer.length == 1) {
            buffer[0] ^= 64;
        }
        return buffer;
    }
    
    // XORs each character with a repeating five-value key.
    private static String decode(char[] buffer) {
        for (int i = 0, j = buffer.length; i < j; i++) {
            switch (i % 5) {
                case 0: buffer[i] ^= 20; break;
                case 1: buffer[i] ^= 102; break;
                case 2: buffer[i] ^= 35; break;
                case 3: buffer[i] ^= 47; break;
                default: buffer[i] ^= 64; break;
            }
        }
        // Interned so equal results share one instance.
        return new String(buffer).intern();
    }
}
