/*
 * Keeps the motion paths that join neighbouring pages in a page list consistent. A single eager
 * instance registers a save listener with the application controller and a move listener on the
 * default tool's transform handles. On each update, onUpdated lays out the node and copies
 * endpoint locations and handles between a page's own path and its previous and next connectors.
 * It queues notifications only for connectors that changed. pageIndex and activeDocument hold the
 * last seen border state, which refreshIndex uses to skip needless layout. createTool maps string
 * keys to SpacingRule objects.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.DisplayItem;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class PageLinker {

    /**
     * Built at class load by passing each literal through decodeToChars and then decodeToString.
     * createTool matches keys against fixed indexes of this array, and the warning message is
     * assembled from two other entries.
     */
    private static final String[] decodedStrings = { decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")) };

    private static final Logger logger =
            LoggerFactory.getLogger(decodeToString(decodeToChars("")));

    /**
     * Created during static initialisation, so the constructor's two listener registrations happen
     * once, the first time the class is used.
     */
    private static final PageLinker instance = new PageLinker();

    public static final PageLinker getInstance() {
        return instance;
    }

    /**
     * Border page index and active item as last recorded by LinkEventListener or refreshIndex;
     * they are package-private so the listener can write them directly.
     */
    int pageIndex;
    DisplayItem activeDocument;

    private PageLinker() {

        // Both listeners keep a reference back to this instance, either to write its snapshot
        // fields or to call onUpdated.
        AppController.getInstance().addListener(250, new LinkEventListener(this));
        ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(new MoveEventListener(this));
    }

    /**
     * Compares the key with fixed entries of decodedStrings and returns a new object for the first
     * match; two different entries both produce ScaleTask. An unmatched key is logged as a
     * warning. An unmatched key and a null key both fall through to a new ProgressTask, so the
     * method never returns null.
     */
    public SpacingRule createTool(String key) {

        if (key != null) {
            if (key.equals(decodedStrings[0]))
                return new ProgressTask();
            if (key.equals(decodedStrings[9]))
                return new ResetTask();
            if (key.equals(decodedStrings[13]))
                return new BoostTask();
            if (key.equals(decodedStrings[3]))
                return new DistanceRule();
            if (key.equals(decodedStrings[5]))
                return new AlignSpacingRule();
            if (key.equals(decodedStrings[15]))
                return new TrailingFillRule();
            if (key.equals(decodedStrings[1]))
                return new SplitTask();
            if (key.equals(decodedStrings[12]))
                return new ScaleTask();
            if (key.equals(decodedStrings[17]))
                return new ScaleTask();
            if (key.equals(decodedStrings[7]))
                return new CreditTask();
            if (key.equals(decodedStrings[11]))
                return new BlockReflowRule();
            if (key.equals(decodedStrings[16]))
                return new ListSpacingRule();
            if (key.equals(decodedStrings[14]))
                return new GapRule();
            if (key.equals(decodedStrings[8]))
                return new PremiumCreditTask();
            if (key.equals(decodedStrings[2]))
                return new DisableTask();
            if (key.equals(decodedStrings[6]))
                return new ClearTask();

            logger.warn(decodedStrings[4] + key + decodedStrings[10]);
        }

        return new ProgressTask();
    }


    /**
     * Uses the updated node as root, or the document's elements when topic is not a ViewNode. A
     * group root first gets refreshIndex and then syncAllLinks. After that the root is laid out
     * again. If the root sits in a visible PageView, that page's links are synced. When the root
     * is the page itself, the pages that own its previous and next connectors are synced as well.
     */
    protected void onUpdated(BasePage document, Object topic) {

        ViewNode root = null;
        if ((topic != null) && (topic instanceof ViewNode)) {
            root = (ViewNode) topic;
        }
        else {
            root = document.getElements();
        }

        if (root instanceof GroupItem) {
            refreshIndex(document);
            syncAllLinks((GroupItem) root);
            root.relayout();
            if (!SpacingRule.enabled)
                return;
        }

        root.relayout();

        // A null result means the root is inside no page, and then no links are synced; the root
        // == page check covers findAncestor yielding the root itself.
        PageView page = (PageView) root.findAncestor(PageView.class);
        if (page != null) {
            if (page.isVisible()) {
                syncLinks(page);
            }
            if (root == page) {
                GroupItem group = page.getPageList();
                MotionPath connector1 = group.findPreviousConnector(page);
                MotionPath connector2 = group.findNextConnector(page);
                if (connector1 != null) {
                    PageView linked = (PageView) connector1.findAncestor(PageView.class);
                    if (linked != null) {
                        syncLinks(linked);
                    }
                }

                if (connector2 != null) {
                    PageView linked = (PageView) connector2.findAncestor(PageView.class);
                    if (linked != null) {
                        syncLinks(linked);
                    }
                }
            }
        }
    }

    /**
     * Pushes the page's own path endpoints out to its neighbours. Its first node's location and
     * handle go onto the previous connector's last node, and its last node's go onto the next
     * connector's first node. A neighbour is laid out again only when its location moved. It gets
     * a deferred notification only if its location or handle changed. Nothing happens when the
     * page has no MotionPath child.
     */
    private void syncLinks(PageView page) {

        MotionPath connector0 = (MotionPath) page.findChild(MotionPath.class);
        if (connector0 == null)
            return;

        GroupItem group = page.getPageList();
        MotionPath connector1 = group.findPreviousConnector(page);
        if (connector1 != null) {
            CurvePoint currentEnd = connector0.getFirstNode();
            CurvePoint linkedEnd = connector1.getLastNode();
            boolean changed = false;
            if (!linkedEnd.getLocation2().equals(currentEnd.getLocation2())) {
                linkedEnd.setLocation(currentEnd.getLocation2());
                connector1.relayout();
                changed = true;
            }

            if (linkedEnd.getHandle() != currentEnd.getHandle()) {
                linkedEnd.setHandle(currentEnd.getHandle());
                changed = true;
            }

            if (changed)
                AppController.getInstance().notifyLater(this, connector1);
        }

        MotionPath connector2 = group.findNextConnector(page);
        if (connector2 != null) {
            CurvePoint currentEnd = connector0.getLastNode();
            CurvePoint linkedEnd = connector2.getFirstNode();
            boolean changed = false;
            if (!currentEnd.getLocation2().equals(linkedEnd.getLocation2())) {
                linkedEnd.setLocation(currentEnd.getLocation2());
                changed = true;
                connector2.relayout();
            }

            if (currentEnd.getHandle() != linkedEnd.getHandle()) {
                linkedEnd.setHandle(currentEnd.getHandle());
                changed = true;
            }

            if (changed)
                AppController.getInstance().notifyLater(this, connector2);
        }

    }

    /**
     * Pulls each visible page's last path node into line with the first node of the following
     * connector, the opposite direction from syncLinks. For example, a last node at (10,20) next
     * to a connector starting at (12,20) is moved to (12,20). A page is added to dirty once for
     * each differing property, so it can be notified twice. Notifications go out after the loop
     * rather than while the group is being walked.
     */
    private void syncAllLinks(GroupItem group) {

        boolean rebuild = SpacingRule.enabled;
        LinkedList<PageView> dirty = new LinkedList<PageView>();

        for (int i = 0; i < group.getChildCount(); i++) {
            PageView page = group.getChildAt2(i);
            if (page.isVisible() || rebuild) {
                MotionPath connector0 = (MotionPath) page.findChild(MotionPath.class);
                if (connector0 != null) {
                    MotionPath connector2 = group.findNextConnector(page);
                    if (connector2 != null) {
                        CurvePoint currentEnd = connector0.getLastNode();
                        CurvePoint linkedEnd = connector2.getFirstNode();
                        if (!currentEnd.getLocation2().equals(linkedEnd.getLocation2())) {
                            currentEnd.setLocation(linkedEnd.getLocation2());
                            dirty.add(page);
                        }

                        if (currentEnd.getHandle() != linkedEnd.getHandle()) {
                            currentEnd.setHandle(linkedEnd.getHandle());
                            dirty.add(page);
                        }
                    }
                }
            }

            if (rebuild)
                break;
        }

        Iterator<PageView> iterator = dirty.iterator();
        while (iterator.hasNext()) {
            AppController.getInstance().notifyUpdated(this, iterator.next());
            if (rebuild)
                break;
        }

    }

    /**
     * Lays out every top-level element again when the border page index or active item differs
     * from the stored snapshot, then stores the new values. Repeated updates with the same border
     * state therefore skip the layout. The active item is compared by reference.
     */
    private void refreshIndex(BasePage document) {

        boolean rebuild = SpacingRule.enabled;
        if ((pageIndex != document.getBorders().getPageIndex())
                || (activeDocument != document.getBorders().getActiveItem())) {

            Iterator<ViewNode> iterator = document.getElements().getChildren().iterator();
            while (iterator.hasNext()) {
                ViewNode child = iterator.next();
                child.relayout();
                if (rebuild)
                    return;
                if (rebuild)
                    break;
            }

            pageIndex = document.getBorders().getPageIndex();
            activeDocument = document.getBorders().getActiveItem();
        }
    }


    static PageLinker getInstanceInternal() {
        return instance;
    }

    /**
     * Copies the literal into a mutable array and XORs a one-character literal with a fixed
     * character before decodeToString processes it.
     */
    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'i');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key character picked by its index modulo 5, so the key
     * repeats every five characters, and returns the interned string. Running the loop twice on
     * the same array restores it.
     */
    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char data = 0;
            int t;
            switch (i % 5) {
                case 0:
                    t = 'Y';
                    break;
                case 1:
                    t = 'm';
                    break;
                case 2:
                    t = '6';
                    break;
                case 3:
                    t = '_';
                    break;
                default:
                    t = 105;
            }
            data = (char) (t ^ chars[i]);
            chars[i] = data;
        }
        return new String(chars).intern();
    }



}
