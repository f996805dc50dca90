/*
 * Models one element in a tree of view elements: its geometry (bounds, margins, minimum size), a
 * z-order that keeps each sibling list sorted, a SpacingRule behavior, and an optional list of
 * ToolbarItem links that reach other nodes, with tags as their identity. Layout runs inward
 * through layoutChildren, where children go before the node's own behavior, and outward through
 * layoutAncestors, and both need a PageView ancestor. relayout drives both, plus link updates over
 * every node under that PageView. writeXml emits attributes, a behavior key or element, a links
 * element and child elements; readXml rebuilds them and creates child nodes by class name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.database.DatabaseManager;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.layout.PageLinker;
import com.lorrodor.shasta.layout.ProgressTask;
import com.lorrodor.shasta.layout.ResetTask;
import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.layout.TrailingFillRule;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.settings.Setting;
import com.lorrodor.shasta.timing.OffsetItem;
import com.lorrodor.shasta.timing.RuleManager;
import com.lorrodor.shasta.timing.SnapCenterItem;
import com.lorrodor.shasta.timing.SnapEndItem;
import com.lorrodor.shasta.timing.SnapStartItem;
import com.lorrodor.shasta.timing.ToolbarItem;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UpdateThrottle;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Cloneable lets clone deep-copy the behavior, minimum size, children and links. XmlSerializer
 * pairs writeXml with readXml, which read back the same attributes and elements in the same order.
 */
public class ViewNode implements Cloneable,XmlSerializer {

    /**
     * Layer values rise with height. A node's zOrder starts at LAYER_TOP. insertSorted places
     * higher values later in a parent's children, and paintChildren walks that list in order, so
     * higher layers are painted after lower ones.
     */
    public static final int LAYER_NONE = 0;
    public static final int LAYER_BACKGROUND = 100;
    public static final int LAYER_NORMAL = 200;
    public static final int LAYER_RAISED = 300;
    public static final int LAYER_OVERLAY = 400;
    public static final int LAYER_TOP = 500;    
    public static final int LAYER_MAX = 1000;
    public static final int LAYER_ABSOLUTE = 10000;

    /**
     * Attribute and element names shared by writeXml and readXml. Each is built once at class load
     * by passing a literal through decodeString and then decodeChars, so both methods always see
     * the same interned value.
     */
    public static final String tagAttr = decodeChars(decodeString(""));
    public static final String nameAttr = decodeChars(decodeString(""));
    public static final String visibleAttr = decodeChars(decodeString(""));
    public static final String lockedAttr = decodeChars(decodeString(""));
    public static final String leftMarginAttr = decodeChars(decodeString(""));
    public static final String topMarginAttr = decodeChars(decodeString(""));
    
    /**
     * These two attribute names are used exactly as written, with no decoding step.
     */
    public static final String xAttr = "";
    public static final String yAttr = "";
    public static final String widthAttr = decodeChars(decodeString(""));
    public static final String heightAttr = decodeChars(decodeString(""));
    public static final String spareAttr = decodeChars(decodeString(""));
    public static final String spareTag = decodeChars(decodeString(""));
    public static final String styleNameAttr = decodeChars(decodeString(""));
    
    /**
     * behaviorTag serves twice: as an attribute holding just the behavior key (short form), and as
     * the name of a wrapper element around a full behavior element (long form). childrenTag names
     * the element that wraps the links, not the child nodes; those are written directly under the
     * node's own element.
     */
    public final static String behaviorTag = decodeChars(decodeString(""));
    public final static String childrenTag = decodeChars(decodeString(""));

    /**
     * Receives the errors from margin clamping in readXml and from failed child reads in readChild
     * and writes in writeChild.
     */
    private static final Logger logger = LoggerFactory.getLogger(
            decodeChars(decodeString("")));
    /**
     * Loaded once in the static block at the end of the class and returned by getIcon,
     * getHoverIcon and getDisabledIcon for every instance.
     */
    private static final Icon icon;
    private static final Icon hoverIcon;
    private static final Icon disabledIcon;
    
    /**
     * MessageFormat pattern loaded in the static block. describe passes it three arguments in this
     * order: the display name, then the left and top margins formatted by
     * FormatUtils.formatSeconds.
     */
    private static final String formatPattern;    

    /**
     * One shared instance, returned by getNullBehavior and getDefaultBehaviors. setBehavior calls
     * setNode on whatever rule it receives, so the constructor gives each node its own
     * ProgressTask rather than this one.
     */
    private static final SpacingRule defaultBehavior =
            new ProgressTask();

    /**
     * -1 means no tag has been assigned, and writeXml throws while it holds. Tags are the keys of
     * the visited sets in updateLinks and computeDepthFrom, and the value findByTag matches. Two
     * nodes sharing a tag are therefore treated as one during link traversal.
     */
    private int tag = -1;

    /**
     * An empty name makes getName fall back to getDefaultName.
     */
    private String name = "";

    /**
     * Set by attachModel, setModel, setPageModel and readXml. getModelAs returns it only when it
     * is a BasePage.
     */
    private Node model = null;

    /**
     * Kept in step by insertChildAt, removeChildNode and removeChildAt. isLocked, getRoot,
     * findAncestor, findChildUnder and getEditor all walk up through it.
     */
    private ViewNode parent = null;

    /**
     * insertSorted keeps this list ordered by non-decreasing zOrder. getChildren hands out the
     * live list, so code that adds to it directly skips both the ordering and the parent
     * assignment.
     */
    private ArrayList<ViewNode> children =
            new ArrayList<ViewNode>();

    private boolean visible = true;

    /**
     * Holds only this node's own lock. isLocked also reports true when an ancestor is locked, but
     * writeXml stores this field alone.
     */
    private boolean locked = false;

    private boolean enabled = true;    
    
    private boolean focusable = true;
    
    private boolean selectable = true;        

    /**
     * The left and top margins define the layer range tested by isVisibleAt, and offsetFrom sums
     * left margins along the parent chain. readXml clamps negative values to zero; the setters
     * accept any int.
     */
    private int leftMargin = 0;

    private int topMargin = 0;

    /**
     * Position and size are stored apart from the margins. setWidth and setHeight raise values
     * below minSize.
     */
    private int x = 0;

    private int y = 0;

    private int width = 0;

    private int height = 0;

    /**
     * Lower bound applied only when setWidth or setHeight run. Changing it later does not adjust
     * the current width or height.
     */
    private Dimension minSize = new Dimension(0, 0);

    private int zOrder = LAYER_TOP;

    private String styleName = "";    

    /**
     * Returned as the preferred size, and used by getVisibleBounds as a translation of the bounds.
     * Null means no translation.
     */
    private Dimension offset;

    /**
     * Every constructed node holds a behavior bound to itself through setNode. Layout calls apply
     * on it, and relayout finally calls reset.
     */
    private SpacingRule behavior;

    /**
     * Stays null until addLink, setLinks or readXml creates it. Every reader treats null and an
     * empty list alike, as a node with no links.
     */
    private List<ToolbarItem> links;       
    
    /**
     * Shared by all nodes. When set, many loops in this class stop after their first pass, and
     * several traversals return early.
     */
    public static boolean debugFlag;    
    
    /**
     * Message texts, built like the attribute names. Index 0 is logged by readChild, 1 is thrown
     * by writeXml, 2 to 6 build the margin warnings in readXml, 7 prefixes describe, 8 joins
     * toString and 9 is logged by writeChild.
     */
    private static final String[] messages = { decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString(""))   };    

    /**
     * Each new node gets its own ProgressTask, bound to this node by setBehavior, so behavior is
     * never null after construction.
     */
    public ViewNode() {
        super();
        setBehavior(new ProgressTask());
    }

    /**
     * The tag becomes the model node's child count at the moment of the call, so the caller must
     * attach before or after adding to the model as its numbering needs. The model is stored
     * afterwards.
     */
    public void attachModel(Node node) {
        setTag(node.getChildCount());
        setModel(node);
    }

    /**
     * super.clone copies every field shallowly, so the mutable members are replaced one by one.
     * The copy keeps the original's parent reference even though it is not in that parent's
     * children list. It shares the offset Dimension and keeps the same tag.
     */
    @Override
    public Object clone() {
        boolean b = debugFlag;
        ViewNode x = null;
        try {
            x = (ViewNode)super.clone();
        }
        catch (CloneNotSupportedException cnse) {
            ExceptionReporter.getInstance().report(cnse);
        }
        // Without its own behavior the copy would share the original's rule, and setNode rebinds
        // that rule to the copy.
        x.behavior = (SpacingRule)behavior.clone();
        x.behavior.setNode(x);
        x.minSize = (Dimension)minSize.clone();
        // Must be a fresh list before the loop. Otherwise addChild would insert the cloned
        // children into the original's list. addChild also sets each cloned child's parent to the
        // copy.
        x.children = new ArrayList<ViewNode>();
        for(int i = 0;i < children.size();i++){
            x.addChild((ViewNode)children.get(i).clone());                           
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
        // A null links list stays null in the copy. Otherwise each item is cloned and added
        // through addLink, which makes the copy its parent.
        if (links != null) {
            x.links = new LinkedList<ToolbarItem>();
            Iterator<ToolbarItem> iter = links.iterator();
            while (iter.hasNext()) {
                ToolbarItem item = (ToolbarItem)iter.next().clone();                
                if (b) {
                    return x;
                }
                x.addLink(item);
            }
        }
        return x;
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    public String getDefaultName() {
        return this.getClass().getName();
    }

    public String getDisplayName() {
        return this.getName();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int value) {
        this.tag = value;
    }

    public String getName() {
        if (StringUtils2.isEmpty(name)) {
            return getDefaultName();
        }
        else {
            return name;
        }
    }

    /**
     * The trimmed argument is compared with getName, and that may be the class-name default. A
     * match stores nothing; any other value is stored untrimmed. Example: with the name "Foo",
     * setName(" Foo ") changes nothing, while setName("Bar ") stores "Bar ". A null argument
     * throws at trim.
     */
    public void setName(String name) {
        if (!getName().equals(name.trim())) {
            this.name = name;
        }
    }

    public Node getModel() {
        return model;
    }

    public void setModel(Node value) {
        this.model = value;
    }

    /**
     * Returns null when the model is absent or is not a BasePage.
     */
    public BasePage getModelAs() {
        return model instanceof BasePage ? (BasePage)model : null;
    }

    /**
     * Writes the same field as setModel.
     */
    public void setPageModel(BasePage page) {
        this.model = page;
    }

    public ViewNode getParent() {
        return parent;
    }

    public void setParent(ViewNode node) {
        this.parent = node;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Recursive: a node counts as locked when it or any ancestor has its own flag set. Example:
     * root locked, child not: child.isLocked() is true, yet child's lockedAttr is written as
     * false.
     */
    public boolean isLocked() {
        return locked || getParent() != null && getParent().isLocked();
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isFocusable() {
        return focusable;
    }
    
    public void setFocusable(boolean value) {
        this.focusable = value;
    }

    public boolean isSelectable() {
        return selectable;
    }    
    
    public void setSelectable(boolean value) {
        this.selectable = value;
    }        
    
    /**
     * These base answers are fixed constants in this class; no state changes them.
     */
    public boolean isContainer() {
        return false;
    }

    public boolean isPaintable() {
        return true;
    }

    public boolean isTransparent() {
        return false;
    }  
        
    public int getLeftMargin() {
        return leftMargin;
    }
    
    public void setLeftMargin(int value) {
        this.leftMargin = value;
    }

    public int getTopMargin() {
        return topMargin;
    }
    
    public void setTopMargin(int value) {
        this.topMargin = value;
    }
    
    /**
     * The sum of the margins is the upper bound of the layer range in isVisibleAt.
     */
    public int getTotalMargin() {
        return getLeftMargin() + getTopMargin();
    }    

    // a layer of -1 matches any visible node
    public boolean isVisibleAt(int layer) {
        // Example: left 10, top 5 accepts layers 10 through 15 and rejects 9 and 16. With top 0
        // the range has no upper end, so any layer of 10 or more passes.
        if (!isVisible())
            return false;
        else
        if (layer == -1)
            return true;
        else
        if (getTopMargin() == 0) {
            return layer >= getLeftMargin();
        }
        else {
            return layer >= getLeftMargin() && layer <= getTotalMargin();
        }
    }
        
    public SpacingRule getBehavior() {
        return behavior;
    }
    
    /**
     * A null argument throws at the setNode call, so behavior is never left null this way.
     */
    public void setBehavior(SpacingRule value) {
        this.behavior = value;
        this.behavior.setNode(this);
    }
       
    /**
     * Returns the live list, or null when no link was ever added.
     */
    public List<ToolbarItem> getLinks() {
        return links;
    }

    /**
     * Unlike addLink, this does not set each item's parent to this node.
     */
    public void setLinks(List<ToolbarItem> value) {
        this.links = value;
    }

    /**
     * Creates the list on first use and makes this node the item's parent before appending. Adding
     * the same item twice lists it twice.
     */
    public void addLink(ToolbarItem value) {
        if (links == null) {
            links = new LinkedList<ToolbarItem>();                
        }
        value.setParent(this);
        links.add(value);
    }

    /**
     * The removed item keeps this node as its parent.
     */
    public void removeLink(ToolbarItem value) {
        if (links != null) {
            links.remove(value);
        }
    }
    
    /**
     * findAncestor includes the node itself, so a StateRestorer accepts the rule while any node
     * below one refuses it. A TrailingFillRule behavior refuses exactly the SnapEndItem and
     * SnapStartItem classes, not their subclasses. A ResetTask behavior refuses everything.
     */
    public boolean canAcceptRule(Class<?> cls, ViewNode node) {
        if (!(this instanceof StateRestorer)
                && findAncestor(StateRestorer.class) != null)
            return false;
        if (getBehavior() instanceof TrailingFillRule) {
            if (cls == SnapEndItem.class) {
                return false;
            }
            if (cls == SnapStartItem.class) {
                return false;
            }
        }
        if (getBehavior() instanceof ResetTask) {
            return false;
        }
        return true;
    }
           
    /**
     * A new single-element list on each call, holding the shared default behavior.
     */
    public List<SpacingRule> getDefaultBehaviors() {
        List<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(getNullBehavior());
        return list;
    }

    /**
     * Needs a PageView at or above this node, else it does nothing. Layout runs, links reachable
     * from this node update, and layout runs again so link changes reach the geometry. Then all
     * nodes under the PageView update links with one shared visited set, so each tag is handled
     * once. The PageView lays out, and every collected node's behavior resets. The PageView itself
     * is not in the list.
     */
    public void relayout() {
        boolean b = debugFlag;
        PageView pageView = (PageView)findAncestor(PageView.class);
        if (pageView == null) {
            return;
        }
        updateLayout();
        resetVisited();
        updateLayout();
        List<ViewNode> list = new LinkedList<ViewNode>();
        pageView.collectInto(list);
        HashSet<Integer> visited = new HashSet<Integer>();
        Iterator<ViewNode> iter =  list.iterator();
        while (iter.hasNext()) {
            iter.next().updateLinks(visited);
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
        pageView.updateLayout();
        // Adds only nodes missing from the list, since collectInto skips entries already present,
        // so the reset loop also covers nodes added during the updates above.
        pageView.collectInto(list);
        Iterator<ViewNode> iter1 = list.iterator();
        while (iter1.hasNext()) {            
            iter1.next().getBehavior().reset();
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
    }

    /**
     * Lays out this subtree bottom-up, then reapplies behaviors up the parent chain, then lays out
     * the whole PageView tree, so changes here propagate both ways.
     */
    protected void updateLayout() {
        PageView pageView = (PageView)findAncestor(PageView.class);
        if (pageView == null) {
            return;
        }
        layoutChildren();
        layoutAncestors();
        pageView.layoutChildren();
    }

    /**
     * Post-order: every descendant's behavior applies before this node's, so a behavior can read
     * its children's settled layout.
     */
    protected void layoutChildren() {
        boolean b = debugFlag;
        for (ViewNode child : children) {
            child.layoutChildren();            
            if (b) {
                break;
            }
        }
        behavior.apply();
    }

    /**
     * Applies behaviors from this node upward while each node has a PageView at or above it. The
     * PageView's own behavior therefore runs, and the walk stops at the first ancestor above it.
     */
    protected void layoutAncestors() {
        boolean b = debugFlag;
        ViewNode node = this;
        while (node != null
                && (node.findAncestor(PageView.class) != null || b)) {
            node.getBehavior().apply();
            node = node.getParent();
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
    }

    /**
     * A fresh visited set means every node reachable through links is updated once in this pass.
     */
    protected void resetVisited() {
        updateLinks(new HashSet<Integer>());
    }

    /**
     * Marks this tag first, so cycles of links end. It updates every link item, then follows each
     * item's layout node recursively. A node without links returns right after being marked. Items
     * whose layout node is null are skipped.
     */
    protected void updateLinks(HashSet<Integer> visited) {
        boolean b = debugFlag;
        Iterator<ToolbarItem> iter;
        if (visited.contains(getTag()))
            return;
        else {
            visited.add(getTag());            
            if (links != null) {
                iter = links.iterator();  
                while(iter.hasNext()){
                    iter.next().update();                    
                    if (b) {
                        break;
                    }else if (!b) {
                        continue;
                    }
                }
                iter = links.iterator();
            }
            else {
                return;
            }
        }
        while(iter.hasNext()){
            ToolbarItem item = iter.next();
            ViewNode node = item.findLayoutNode();
            if (node == null) {
                continue;
            }else {
                node.updateLinks(visited);
                if (b) {
                    break;
                }
            }
        }        
    }

    /**
     * With the system flag set, the text gains a prefix made of messages[7] and the tag.
     */
    public String describe() {
        String s = MessageFormat.format(formatPattern,
                getDisplayName(),
                FormatUtils.formatSeconds(getLeftMargin()),
                FormatUtils.formatSeconds(getTopMargin()));

        if (BaseApplication.getInstance().hasSystemFlag()) {
            s = messages[7] + getTag()
                        + " " + s;
        }
        return s;
    }

    /**
     * Sums the left margins of this node and its ancestors, stopping before node. Example: this 5,
     * parent 10, grandparent node 20 gives 15. When node is null or not an ancestor, the sum runs
     * to the root.
     */
    public int offsetFrom(ViewNode node) {
        boolean b = debugFlag;
        ViewNode p = this;
        int offset = 0;
        while (p != null && (p != node || b)) {
            offset = offset + p.getLeftMargin();
            p = p.getParent();
            if (b) {
                break;
            }
        }
        return offset;
    }

    /**
     * Stores value minus the left margins of the ancestors up to and including node. Example:
     * parent 10, grandparent node 20, value 35 stores 5. With no parent the value is stored
     * unchanged; when node is not an ancestor, every ancestor is subtracted.
     */
    public void adjustOffset(ViewNode node, int value) {
        boolean b = debugFlag;
        ViewNode p = this;
        int offset = value;
        do {
            p = p.getParent();
            if (p == null && !b) {
                break;
            }
            offset = offset - p.getLeftMargin();
            if (p == node && !b) {
                break;
            }
            if (b) {
                continue;
            }
        } while (true);
        setLeftMargin(offset);
    }

    /**
     * Same computation as adjustOffset, returned without changing the margin.
     */
    public int adjustedOffset(ViewNode node, int value) {
        boolean b = debugFlag;
        ViewNode p = this;
        int offset = value;
        do {
            p = p.getParent();
            if (p == null && !b) {
                break;
            }
            offset = offset - p.getLeftMargin();
            if (p == node && !b) {
                break;
            }
            if (b) {
                continue;
            }
        } while (true);
        return offset;
    }    
    
    /**
     * Walks links from this node with a fresh visited set, so cycles end.
     */
    public int computeDepth() {
        return computeDepthFrom(this, new HashSet<Integer>());
    }

    /**
     * Each resolved link proposes a depth, and the largest wins. SnapCenterItem adds the target's
     * top margin; SnapEndItem subtracts this node's; OffsetItem passes the target's depth through;
     * SnapStartItem adds the target's and subtracts this node's. Other item types propose nothing.
     * Example: top 3, SnapStartItem to an unlinked target with top 10 gives 0+10-3=7. Results
     * start at 0, so they are never negative.
     */
    protected int computeDepthFrom(ViewNode start, HashSet<Integer> visited) {
        boolean b = debugFlag;
        int result = 0;
        // The visited set is shared across branches, so a node reached a second time contributes 0
        // instead of its depth.
        if (visited.contains(getTag())) {
            return result;
        }else {
            visited.add(getTag());
            if (links == null || links.isEmpty())
                return result;
            else{
                Iterator<ToolbarItem> iter = links.iterator();
                while(iter.hasNext()) { 
                    ToolbarItem index = iter.next();
                    ViewNode node = index.findLayoutNode();
                    if (node == null) {
                        continue; 
                    }else {
                        if (index instanceof SnapCenterItem) {
                            result = Math.max(result, node.computeDepthFrom(start, visited)
                                + node.getTopMargin());
                            if (b) {
                                continue;
                            }                            
                        }else 
                        if (index instanceof SnapEndItem) {
                            result = Math.max(result, node.computeDepthFrom(start, visited)
                                - getTopMargin());
                            if (b) {
                                continue;
                            }                              
                        }else 
                        if (index instanceof OffsetItem) {
                            result = Math.max(result, node.computeDepthFrom(start, visited)); 
                            if (b) {
                                continue;
                            }                            
                        }else 
                        if (index instanceof SnapStartItem) {
                            result = Math.max(result, node.computeDepthFrom(start, visited)
                                    + node.getTopMargin() - getTopMargin());                                
                        }
                    }
                    if (b) {
                        break;
                    }
                }
                return result;
            }
        }
    }

    /**
     * Reports the behavior's minimum width, or 0 without a behavior.
     */
    public int getBehaviorLeft() {
        int min = 0;
        if (behavior != null) {
            min = behavior.getMinimumWidth();
        }
        return min;
    }

    /**
     * Reports the behavior's width, or 0 without a behavior.
     */
    public int getBehaviorTop() {
        int min = 0;
        if (behavior != null) {
            min = behavior.getWidth();
        }
        return min;
    }

    /**
     * A new Rectangle on each call, so changing it leaves the node alone. setBounds is the way to
     * write back.
     */
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Goes through the setters, so width and height are raised to the minimum size.
     */
    public void setBounds(Rectangle value) {
        setX(value.x);
        setY(value.y);
        setWidth(value.width);
        setHeight(value.height);
    }
   
    public Point getLocation() {
        return new Point(getX(), getY());
    }

    public void setLocation(Point value) {
        setX(value.x);
        setY(value.y);
    }

    /**
     * Returns the stored reference itself, and it may be null.
     */
    public Dimension getPreferredSize() {
        return offset;                     
    }

    public void setPreferredSize(Dimension value) {
        offset = value;                         
    }
    
    /**
     * Example: bounds (10,20,30,40) with offset (5,-2) give (15,18,30,40). Size is unchanged.
     */
    public Rectangle getVisibleBounds() {
        if (offset == null) {
            return getBounds();
        }
        else {
            Rectangle bounds = getBounds();
            bounds.translate(offset.width, offset.height);
            return bounds;
        }
    }
        
    public Dimension getSizeOnly() {
        return new Dimension(getWidth(), getHeight());
    }

    public void setSize(Dimension value) {
        setWidth(value.width);
        setHeight(value.height);
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Example: minimum width 50 and value 20 store 50. Negative values are raised the same way.
     */
    public void setWidth(int value) {
        if (value < getMinSize().width) {
            value = getMinSize().width;
        }
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (value < getMinSize().height) {
            value = getMinSize().height;
        }
        height = value;
    }

    public int getZOrder() {
        return zOrder;
    }

    /**
     * On a change, the node leaves its parent's list and re-enters at its old index through
     * insertChildAt. insertSorted then shifts it to the first place that keeps z-order sorted. A
     * node without a parent just stores the value.
     */
    public void setZOrder(int value) {
        if (value != zOrder) {
            zOrder = value;
            if (parent != null && children != null) {
                int index = parent.children.indexOf(this);
                if (index != -1) {
                    parent.children.remove(index);
                    parent.insertChildAt(this, index);
                }
            }
        }else {
            zOrder = value;
        }
    }

    public Dimension getMinSize() {
        return minSize;
    }

    /**
     * Stores the given Dimension itself; later edits to that object change the lower bound.
     */
    public void setMinimumSize(Dimension value) {
        this.minSize = value;
    }

    /**
     * Integer division. Example: parent 100x50 and node 30x20 give (35,15). A node larger than its
     * parent gets negative coordinates.
     */
    public void center() {
        ViewNode parent = getParent();
        if (parent != null) {
            Dimension size = parent.getSizeOnly();
            setX(( size.width - getWidth()) / 2);
            setY(( size.height - getHeight()) / 2);
        }
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        this.styleName = value;
    }
    
    /**
     * Looks the style up by name in the current database, and calls the hook only when a style is
     * found.
     */
    public void applyStyle() {
        PropertyHolder style = DatabaseManager.getInstance()
                    .getCurrentDatabase().getStyle(getStyleName());        
            if (style != null) {
                onStyleApplied(style);
            }        
    }

    /**
     * Empty hook, run by applyStyle with the style it found.
     */
    public void onStyleApplied(PropertyHolder style) {        
    }

    /**
     * Same lookup as applyStyle, but runs the defaults hook.
     */
    public void applyStyleDefaults() {
        PropertyHolder style = DatabaseManager.getInstance()
                    .getCurrentDatabase().getStyle(getStyleName());        
            if (style != null) {
                onStyleDefaultsApplied(style);
            }        
    }    
    
    public void onStyleDefaultsApplied(PropertyHolder style) {            
    }
    
    /**
     * Recursive climb; returns this node when it has no parent.
     */
    public ViewNode getRoot() {
        if (getParent() == null) {
            return this;
        }
        else {
            return getParent().getRoot();
        }
    }
    
    public List<ViewNode> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Asks for the end, but insertSorted moves the node earlier past any trailing children with a
     * higher z-order.
     */
    public void addChild(ViewNode node) {
        insertChildAt(node, getChildCount());
    }

    /**
     * Null is ignored. The node is not removed from an earlier parent's list; only its parent
     * field changes.
     */
    public void insertChildAt(ViewNode node, int index) {
        if (node == null) {
            return;
        }
        insertSorted(node, index);
        node.setParent(this);
    }

    /**
     * The parent field is cleared even when node was not a child.
     */
    public void removeChildNode(ViewNode node) {
        if (node == null) {
            return;
        }
        children.remove(node);
        node.setParent(null);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException before anything changes.
     */
    public void removeChildAt(int index) {
        ViewNode child = children.get(index);
        children.remove(index);
        child.setParent(null);
    }

    /**
     * Always removes the first child, so each removal clears its parent and the loop ends when the
     * list is empty.
     */
    public void removeAllChildren() {
        boolean b = debugFlag;
        while (!children.isEmpty()) {
            removeChildNode(children.get(0));
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
    }

    public int indexOfChild(ViewNode node) {
        return children.indexOf(node);
    }

    public boolean hasChild(ViewNode node) {
        return children.contains(node);
    }

    public ViewNode getChildAt(int index) {
        return children.get(index);
    }

    // Inserts near the requested index while keeping children ordered by z-order.
    private void insertSorted(ViewNode node, int targetIndex) {
        // Example: children with z [200,300,500], inserting z 300 at index 3. The left scan stops
        // at the 300, giving 2; the right scan meets 500, keeping 2. Result: [200,300,300,500].
        // Among equal z-orders the requested position holds.
        if (targetIndex < 0) {
            targetIndex = 0;
        }
        if (targetIndex > children.size()) {
            targetIndex = children.size();
        }
        if (targetIndex > 0) {
            int i = targetIndex - 1;
            int result = targetIndex;
            for (; i >= 0; i--) {
                ViewNode current = children.get(i);
                if (current.getZOrder() > node.getZOrder()) {
                    result = i;
                }else {
                    break;                    
                }
            }
            targetIndex = result;
        }
        // A right scan that finds only lower z-orders ends at the list size, so the node goes
        // last.
        if (targetIndex != children.size()) {
            int j = targetIndex;
            int result1 = j;                        
            for (; j < children.size(); j++) {
                ViewNode current = children.get(j);
                if (current.getZOrder() < node.getZOrder()) {
                    result1 = j + 1;                    
                }else {
                    result1 = j;
                    break;
                }
            }
            targetIndex = result1;
        }
        children.add(targetIndex, node);
    }

    /**
     * The node is removed first, so the sibling's index reflects the list without it. A missing or
     * null sibling sends the node toward the end, and z-order may still shift it. A node that was
     * not a child is added anyway, with its parent unchanged.
     */
    public void moveBefore(ViewNode node, ViewNode sibling) {
        if (node == sibling) {
            return;
        }
        children.remove(node);
        int targetIndex = getChildCount();
        if (sibling != null) {
            int siblingIndex = children.indexOf(sibling);
            if (siblingIndex != -1) {
                targetIndex = siblingIndex;
            }
        }
        insertSorted(node, targetIndex);
    }

    /**
     * Same as moveBefore but targets the slot after the sibling.
     */
    public void moveAfter(ViewNode node, ViewNode sibling) {
        if (node == sibling) {
            return;
        }
        children.remove(node);
        int targetIndex = getChildCount();
        if (sibling != null) {
            int siblingIndex = children.indexOf(sibling);
            if (siblingIndex != -1) {
                targetIndex = siblingIndex + 1;                    
            }
        }
        insertSorted(node, targetIndex);
    }

    public void moveToEnd(ViewNode node) {
        int index = children.indexOf(node);
        if (index != -1) {
            children.remove(index);
            insertSorted(node, getChildCount());
        }
    }

    /**
     * Reinserting at index+1 after removal moves it past one sibling. Example: equal z [A,B,C],
     * moving A gives [B,A,C]. The last child is left alone.
     */
    public void moveForward(ViewNode node) {
        int index = children.indexOf(node);
        if (index != -1 && index < children.size() - 1) {
            children.remove(index);
            insertSorted(node, index + 1);
        }
    }

    /**
     * Example: equal z [A,B,C], moving C gives [A,C,B]. The first child, and a node that is not a
     * child, are left alone.
     */
    public void moveBackward(ViewNode node) {
        int index = children.indexOf(node);
        if (index > 0) {
            children.remove(index);
            insertSorted(node, index - 1);
        }
    }

    /**
     * z-order can keep the node from reaching index 0 when an earlier child has a lower z-order.
     */
    public void moveToStart(ViewNode node) {
        int index = children.indexOf(node);
        if (index > 0) {
            children.remove(index);
            insertSorted(node, 0);
        }
    }

    /**
     * Checks children from last to first, so higher z-orders are asked first. The first child
     * reporting a hit makes this node add itself and stop. In this class a node never reports a
     * hit of its own, so hits come from overriding subclasses; the point is passed down unchanged.
     */
    public boolean collectAt(Collection<ViewNode> selected,
            Point offset) {
        boolean b = debugFlag;
        boolean result = false;
        ListIterator<ViewNode> iterator = children
                    .listIterator(children.size());
        while (iterator.hasPrevious()) {
            ViewNode item = iterator.previous();
            result = item.collectAt(selected, offset);            
            if (b) {
                return result;
            }
            if (result) {
                selected.add(this);
                if (!b) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A node without children returns null. A child with no result counts as a zero-size rectangle
     * at the origin, so the union stretches to include (0,0).
     */
    public Rectangle getUnionBounds() {
        boolean b = debugFlag;
        Rectangle result = null;
        Iterator<ViewNode> iter = children.iterator();
        while (iter.hasNext()) {            
            Rectangle bounds = ((ViewNode)iter.next()).getUnionBounds();                 
            if (b) {
                return bounds;
            }
            if (bounds == null) {
                bounds = new Rectangle(0, 0, 0, 0);
            }
            if (result == null) {
                result = (Rectangle) bounds.clone();
                if (b) {
                    result = (Rectangle) result.createUnion(bounds);
                }
            }
            else {
                result = (Rectangle) result.createUnion(bounds);
            }
            if (b) {
                break;
            }
        }
        return result;
    }

    /**
     * Searches direct children only, and returns the first that is an instance of klass,
     * subclasses included.
     */
    public ViewNode findChild(Class<?> klass) {
        boolean b = debugFlag;        
        int i = 0;
        while (i < children.size()) {
            ViewNode node = children.get(i);
            if (klass.isInstance(node)) {
                return node;
            }else {
                i++;
                if (b) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Direct children only, in list order.
     */
    public List<ViewNode> findChildren(Class<?> klass) {
        boolean b = debugFlag;        
        List<ViewNode> result = new LinkedList<ViewNode>();
        int i = 0;
        while (i < children.size()) {
            ViewNode node = children.get(i);
            if (klass.isInstance(node)) {
                result.add(node);
            }
            i++;
            if (b) {
                break;
            }
        }
        return result;
    }

    /**
     * Compares with getName, so an unnamed child matches its class-name default. Direct children
     * only.
     */
    public ViewNode findByName(String name) {
        boolean b = debugFlag;
        for (ViewNode node : children) {
            if (node.getName().equals(name)) {
                return node;
            }
            if (b) {
                break;
            }
        }
        return null;
    }

    /**
     * Depth-first, preorder, over all descendants but not this node itself. The first match wins
     * when tags repeat.
     */
    public ViewNode findByTag(int tag) {
        boolean b = debugFlag;
        ViewNode result;
        for (ViewNode node : children) {
            if (node.getTag() == tag) {
                return node;
            }else {
                result = node.findByTag(tag);
                if (result != null) {
                    return result;
                }
            }
            if (b) {
                break;
            }
        }
        return null;
    }

    /**
     * Includes this node, so a PageView calling it with PageView.class gets itself.
     */
    public ViewNode findAncestor(Class<?> klass) {
        if (klass.isInstance(this)) {
            return this;
        }
        else if (getParent() == null) {
            return null;
        }
        else {
            return getParent().findAncestor(klass);
        }
    }

    /**
     * Returns the node on the path from this one up to view that sits directly below view.
     * Example: view, A, B, this gives A. Returns null when view is not an ancestor.
     */
    public ViewNode findChildUnder(ViewNode view) {
        if (getParent() == view) {
            return this;
        }
        else if (getParent() == null){
            return null;
        }else {
            return getParent().findChildUnder(view);
        }
    }

    /**
     * True for the node itself or any descendant, checked depth-first.
     */
    public boolean containsNode(ViewNode node){
        boolean b = debugFlag;
        if (this == node) {
            return true;
        }else{
            int i = 0;
            while (i < children.size()) {
                ViewNode child = children.get(i);
                boolean result = child.containsNode(node);
                if (b) {
                    return result;
                }                    
                if (result) {
                    return true;
                }
                i++;
                if (b) {
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Null means the node has no branches, and apply then skips the settings step.
     */
    public Collection<Branch> getPaintParts() {
        return null;
    }    
    
    /**
     * -1 makes isVisibleAt accept any layer.
     */
    public void paint(Graphics g) {
        if (isVisible()) {
            paintAt(g, -1);
        }
    }

    /**
     * In this class painting only recurses into children. Visibility at the level is checked here
     * and again before each child's paintAt.
     */
    public void paintAt(Graphics g, int level) {
        if (isVisibleAt(level)) {
            paintChildren(g, level);
        }
    }    

    public void paintChildren(Graphics g, int level) {
        boolean b = debugFlag;
        for (int i = 0; i < children.size(); i++) {
            ViewNode node = (ViewNode)children.get(i);
            if (node.isVisibleAt(level)) {
                node.paintAt(g, level);
            }
            if (!b) {
                continue;
            }else if (b) {
                break;
            }
        }
    }

    /**
     * Depth-first. After each child's subtree, a load from UpdateThrottle above 0.1 ends the pass,
     * leaving later children for a later call.
     */
    public void updateChildren() {
        boolean b = debugFlag;
        Iterator<ViewNode> iter = children.iterator();
        while(iter.hasNext()) {
            ViewNode node = iter.next();
            node.updateChildren();
            if ((UpdateThrottle.getLoad() > 0.1) && !b) {
                break;
            }
            if (b) {
                break;
            }
        }
    }

    public void refreshChildren() {
        boolean b = debugFlag;
        Iterator<ViewNode> iter = children.iterator();
        while(iter.hasNext()) {
            ViewNode node = iter.next();            
            node.refreshChildren();            
            if (b) {
                break;
            }else if (!b) {
                continue;
            }
        }
    }
    
    /**
     * Order: a tag check, then attributes, the behavior, the links, and finally child nodes as
     * sibling elements. Writing with tag -1 throws before the element is touched.
     */
    public void writeXml(Node node, Element element) {
        boolean b = debugFlag;
        if (this.getTag() == -1) {
            throw new RuntimeException(messages[1]);          
        }

        element.setAttribute(tagAttr, Integer.toString(getTag()));
        if (getName() != null) {
            element.setAttribute(nameAttr, getName());
        }
        element.setAttribute(visibleAttr, Boolean
                .toString(isVisible()));
        element.setAttribute(lockedAttr, Boolean.toString(locked));
        element.setAttribute(leftMarginAttr, Integer.toString(
                getLeftMargin()));
        element.setAttribute(topMarginAttr, Integer.toString(
                getTopMargin()));
        element.setAttribute(xAttr, Integer.toString(getX()));
        element.setAttribute(yAttr, Integer.toString(getY()));
        element.setAttribute(widthAttr, Integer.toString(getWidth()));
        element.setAttribute(heightAttr, Integer.toString(getHeight()));    
        element.setAttribute(styleNameAttr, styleName);   
        // The behavior writes into an element named after its key. If that element stays without
        // children and attributes, only the key is kept as an attribute; otherwise it is wrapped
        // in a behaviorTag element.
        Element behaviorHolder = new Element(behavior.getKey());
        behavior.writeXml(node, behaviorHolder);
        if (behaviorHolder.getChildren().isEmpty()
                && behaviorHolder.getAttributes().isEmpty()) {
            element.setAttribute(behaviorTag, behavior.getKey());
        }
        else {
            Element behaviorTag2 = new Element(behaviorTag);
            element.addContent(behaviorTag2);
            behaviorTag2.addContent(behaviorHolder);
            if (b) {
                element.setAttribute(behaviorTag, behavior.getKey());
            }
        }
        // Each link item is written under the childrenTag wrapper as an element named by its
        // getName.
        if (links != null) {
            Element childrenElement = new Element(childrenTag);
            element.addContent(childrenElement);
            Iterator<ToolbarItem> iter = links.iterator();
            while(iter.hasNext()){
                ToolbarItem child = iter.next();
                Element child2 = new Element(child.getName());                
                child.writeXml(node, child2);
                childrenElement.addContent(child2);
                if (b) {
                    return;
                }
            }
        }
        writeChildren(node, element);
    }

    /**
     * Writes children in list order, which is z-order, so readChildren restores the same order
     * when z-orders match.
     */
    public void writeChildren(Node node, Element element) {
        boolean b = debugFlag;
        for (int i = 0; i < getChildCount(); i++) {           
            ViewNode child = getChildAt(i);
            writeChild(node, element, child); 
            if (b) {
                break;
            }
        }
    }

    /**
     * The element name comes from the class through ProjectIntegrityChecker, and readChild maps it
     * back. The element is returned even when writing failed and it was not added to parent.
     */
    protected Element writeChild(Node node, Element parent
            , ViewNode child) {
        String name = ProjectIntegrityChecker.
                    getInstance().getNameByClass(child.getClass());
        Element child2 = new Element(name);
        try {
            child.writeXml(node, child2);
            parent.addContent(child2);
        }
        catch (Exception x) {
            // On failure the child is handed to the BasePage model's addShape and an error is
            // logged, so one bad child does not stop its siblings.
            if (node instanceof BasePage) {
                ((BasePage)node).addShape(child);
            }
            logger
                    .error(
                            messages[9]
                    , x);
        }
        return child2;
    }    

    public void readXml(Node node, Element element) throws Exception {
        boolean b = debugFlag;
        // A missing tag reads as 0, not -1, so a node read without one can still be written back.
        setTag(XmlUtils.getAttributeInt(element, tagAttr, 0));
        setName(element.getAttributeValue(nameAttr, ""));
        setModel(node);
        setVisible(XmlUtils.getAttributeBoolean(element,
                visibleAttr, true));
        setLocked(XmlUtils.getAttributeBoolean(element
                , lockedAttr, false));
        int leftMargin = XmlUtils.getAttributeInt(element
                , leftMarginAttr, 0);
        int topMargin = XmlUtils.getAttributeInt(element
                , topMarginAttr, 0);
        // Example: tag 7 with left margin -5 logs a message with 7 and -5, then stores 0. The tag
        // is already set above, so the message shows the new one.
        if (leftMargin < 0) {
            logger
            .error(messages[6]
                            + tag + messages[5]
                            + leftMargin
                            + messages[4]);
            leftMargin = 0;
        }
        if (topMargin < 0) {
            logger
            .error(messages[3]
                            + tag + messages[2]
                            + topMargin
                            + messages[4]);
            topMargin = 0;
        }
        setLeftMargin(leftMargin);
        setTopMargin(topMargin);
        setX(XmlUtils.getAttributeInt(element
                , xAttr, 0));
        setY(XmlUtils.getAttributeInt(element
                , yAttr, 0));
        // Goes through setWidth and setHeight, so stored sizes below the current minimum size are
        // raised.
        setWidth(XmlUtils.getAttributeInt(element
                , widthAttr, 0));
        setHeight(XmlUtils.getAttributeInt(element
                , heightAttr, 0));      
        setStyleName(element.getAttributeValue(styleNameAttr, ""));   
        
        // The long form takes the first child of the wrapper, and PageLinker creates the rule from
        // that element's name. An unknown name keeps the current behavior.
        Element behaviorTag2 = element.getChild(behaviorTag);
        if (behaviorTag2 != null) {
            List<?> list = behaviorTag2.getChildren();
            if (!list.isEmpty()) {
                Element behaviorHolder = (Element)list.get(0);
                SpacingRule behavior = PageLinker
                        .getInstance().createTool(behaviorHolder
                                .getName());
                if (behavior != null) {
                    behavior.readXml(node,
                            behaviorHolder);
                    setBehavior(behavior);
                }
            }
        }
        // the attribute form is only read when there is no nested behavior element
        if ((behaviorTag2 == null || b)
                && element.getAttribute(behaviorTag) != null) {
            String key = element.getAttributeValue(behaviorTag);
            SpacingRule behavior = PageLinker.getInstance()
                    .createTool(key);
            if (behavior != null) {
                setBehavior(behavior);
            }
        }
        
        // A links element replaces any existing list. Names RuleManager cannot create are skipped,
        // and the rest join through addLink, which sets their parent.
        Element childrenTag2 = element.getChild(childrenTag);
        if (childrenTag2 != null) {
            links = new LinkedList<ToolbarItem>();            
            Iterator<?> iter = childrenTag2.getChildren().iterator();
            while (iter.hasNext()){
                Element child = (Element)iter.next();                
                ToolbarItem rule = RuleManager
                        .getInstance().createRule(child.getName());
                if (b) {
                    return;
                }
                if (rule != null) {
                    rule.readXml(node, child);
                    addLink(rule);
                }
                if (b) {
                    break;
                }
            }
        }
        // Runs on every child element, the behavior and links wrappers included. Those produce no
        // node whenever getClassByName returns null for their names.
        readChildren(node, element);       
    }

    public void readChildren(Node node, Element element)
            throws Exception {
        boolean b = debugFlag;
        Element child;
        Iterator<Element> iter = element.getChildren().iterator();
        while (iter.hasNext()){
            child = iter.next();
            readChild(node, this, child);
            if (b) {
                break;
            }
        }
    }

    /**
     * Names with no registered class return null. The class needs a public no-argument constructor
     * for newInstance. The child is added before it is read, so findAncestor works during its
     * readXml; its position depends on its default z-order, since zOrder is not read here.
     */
    protected ViewNode readChild(Node node,
            ViewNode parent, Element element) throws Exception {
        String name = element.getName();
        Class<?> klass = ProjectIntegrityChecker.getInstance()
                .getClassByName(name);
        if (klass == null) {
            return null;
        }
        else {
            ViewNode child = (ViewNode)klass.newInstance();
            parent.addChild(child);
            try {
                child.readXml(node, element);
            }
            catch (Exception x) {
                // A child that fails to read stays in the tree, is handed to the BasePage model's
                // addShape and is logged.
                if (node instanceof BasePage) {
                    ((BasePage)node).addShape(child);
                }
                logger
                        .error(
                                messages[0]
                        , x);
            }
            return child;
        }
    }    
       
    /**
     * Static depth-first, preorder search below root, root excluded. Rectangle.equals needs x, y,
     * width and height all equal.
     */
    public static ViewNode findByBounds(ViewNode root,
                                                 Rectangle bounds) {
        boolean b = debugFlag;
        for (ViewNode node : root.getChildren()) {
            if (node.getBounds().equals(bounds)) {
                return node;
            }                                                 
            ViewNode child = findByBounds(node, bounds);            
            if (child != null) {
                return child;
            }
            if (b) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Returns the characters as an array. A single-character input has that character XORed with
     * 16.
     */
    private static char[] decodeString(String s)
    {
    	char ac[] = s.toCharArray();
        if(ac.length== 1)
            ac[0] ^= 16;
        return ac;
    }
    
    /**
     * Works in place on the given array. Each character is XORed with a key picked by its position
     * modulo five, and the result is interned so equal names share one String.
     */
    private static String decodeChars(char ac2[])
    {
        char ac[] = ac2;
        for(int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 16;
                    break;
            }
            ac[i] ^= key;
        }
        return (new String(ac)).intern();
    }
    
    /**
     * Asks the parent chain, and reaches a non-null value only where a subclass overrides this. A
     * root returns null.
     */
    public BaseToolBar getEditor() {
        if (getParent() == null) {
            return null;
        }
        else if (getParent().getEditor() != null) {
            return getParent().getEditor();
        }
        else {
            return null;
        }
    }

    public ContextPopupMenu getRenderer() {
        return null;
    }

    public BaseAction getController() {
        return null;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getHoverIcon() {
        return hoverIcon;
    }
    
    public Icon getDisabledIcon() {
        return disabledIcon;
    }

    public SpacingRule getNullBehavior() {
        return defaultBehavior;
    }

    /**
     * The class name and the tag, joined by messages[8].
     */
    @Override
    public String toString() {
        return getClassName() + messages[8] + getTag();
    }
    
    /**
     * Passes the index map and flag first to the behavior, then to every Setting of every Branch
     * from getPaintParts, then to each link item. Children are not visited; callers must reach
     * each node themselves.
     */
    public void apply(Map<Integer, ViewNode> index, 
            boolean flag) {
        boolean b = debugFlag;
        Iterator<ToolbarItem> iter2;
        if (behavior != null) {
            behavior.adjustLinks(index, flag);
        }
        Collection<Branch> container = getPaintParts();
        if (container != null) {  
            Iterator<Branch> iter = container.iterator();
            while(iter.hasNext()){
                Branch branch = (Branch)iter.next();
                Iterator<Setting> iter1 = branch.getChildren().iterator();
                while(iter1.hasNext()){
                    ((Setting)iter1.next()).apply(index, flag);
                    if (b) {
                        break;
                    }else if (!b) {
                        continue;
                    }
                }
                if (b) {
                    break;
                }else if (!b) {
                    continue;
                }
            }
        }
        if (links != null) {
            iter2 = links.iterator();
        }else {
            return;
        }
        while(iter2.hasNext()) {
            iter2.next().apply(index, flag);
            if (b) {
                break;
            }
        }
    }
    
    /**
     * Static preorder walk. Each source element must be a ViewNode, or the cast throws
     * ClassCastException. contains is checked before each add, so a node shared by several sources
     * is listed once.
     */
    public static void collectDescendants(Collection<?> source
                , Collection<ViewNode> dest) {
        boolean b = debugFlag;
        Iterator<?> iter = source.iterator();
        while (iter.hasNext()) {
            ViewNode node = (ViewNode)iter.next();            
            if (!dest.contains(node)) {
                dest.add(node);
            }
            collectDescendants(node.getChildren(), dest);
            if (b) {
                break;
            }
        }
    }
    
    /**
     * Preorder, leaving out this node itself. Nodes already in the list are not added again, but
     * their subtrees are still walked.
     */
    public void collectInto(List<ViewNode> list) {
        boolean b = debugFlag;
        Iterator<ViewNode> iter = children.iterator();
        while (iter.hasNext()) {
            ViewNode node = iter.next();            
            if (!list.contains(node)) {
                list.add(node);
            }
            node.collectInto(list);
            if (b) {
                break;
            }
        }
    }    
            
    static {
        // Runs once at class load. Java runs static initializers in source order, so the fields
        // above exist by then. The three icons and the describe pattern come from QResourceManager
        // under keys built like the attribute names.
        icon = QResourceManager.getInstance().getImage(
                decodeChars(decodeString(""))); 
        hoverIcon = QResourceManager.getInstance().getImage(
                decodeChars(decodeString(""))); 
        disabledIcon = QResourceManager.getInstance().getImage(
                decodeChars(decodeString(""))); 
        
        formatPattern = QResourceManager.getInstance()
                .getString(decodeChars(decodeString("")));                
    }
    
}
