package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.SyncManager;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.GapAnchor;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Node implements Cloneable, XmlSerializer {
	public static final int LEVEL_0 = 0;
    public static final int LEVEL_100 = 100;
    public static final int LEVEL_200 = 200;
    public static final int LEVEL_300 = 300;
    public static final int LEVEL_400 = 400;
    public static final int LEVEL_450 = 450;
    public static final int LEVEL_500 = 500;
    public static final int LEVEL_1000 = 1000;
    public static final int LEVEL_MAX = 10000;
    public static final String ID_ATTRIBUTE;
    public static final String NAME_ATTRIBUTE;
    public static final String VISIBLE_ATTRIBUTE;
    public static final String LOCKED_ATTRIBUTE;
    public static final String START_ATTRIBUTE;
    public static final String SPAN_ATTRIBUTE;
    public static final String POS_X_ATTRIBUTE = "";
    public static final String POS_Y_ATTRIBUTE = "";
    public static final String WIDTH_ATTRIBUTE;
    public static final String HEIGHT_ATTRIBUTE;
    public static final String DATA_ATTRIBUTE;
    public static final String ORDER_ATTRIBUTE;
    public static final String STYLE_ATTRIBUTE;
    public static final String BEHAVIOR_ELEMENT;
    public static final String LINKS_ELEMENT;
    private static final Logger LOG;
    private static final Icon ICON;
    private static final Icon ICON_DISABLED;
    private static final Icon ICON_SELECTED;
    private static final String MESSAGE_FORMAT;
    private static final SpacingRule DEFAULT_BEHAVIOR;
    private int nodeId;
    private String name;
    private DocumentItem host;
    private Node parent;
    private ArrayList<Node> children;
    private boolean visible;
    private boolean locked;    
    private boolean enabled;
    private boolean focusable;
    private boolean selectable;    
    private int startOffset;
    private int span;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private Dimension minimumSize;
    private int zOrder;
    private String styleId;
    private Dimension preferredSize;
    private SpacingRule behavior;
    private List<LayoutItem> links;
    public static boolean stopFlag;
    public static int globalCounter;
    private static final String[] MESSAGES;
    static {
        stopFlag = false;
        final String[] array = new String[10];
        array[0] = decodeString(toKeyChars(""));
        array[1] = decodeString(toKeyChars(""));
        array[2] = decodeString(toKeyChars(""));
        array[3] = decodeString(toKeyChars(""));
        array[4] = decodeString(toKeyChars(""));
        array[5] = decodeString(toKeyChars(""));
        array[6] = decodeString(toKeyChars(""));
        array[7] = decodeString(toKeyChars(""));
        array[8] = decodeString(toKeyChars(""));
        array[9] = decodeString(toKeyChars(""));
        MESSAGES = array;
        BEHAVIOR_ELEMENT = decodeString(toKeyChars(""));
        LOCKED_ATTRIBUTE = decodeString(toKeyChars(""));
        NAME_ATTRIBUTE = decodeString(toKeyChars(""));
        ID_ATTRIBUTE = decodeString(toKeyChars(""));
        WIDTH_ATTRIBUTE = decodeString(toKeyChars(""));
        START_ATTRIBUTE = decodeString(toKeyChars(""));
        SPAN_ATTRIBUTE = decodeString(toKeyChars(""));
        VISIBLE_ATTRIBUTE = decodeString(toKeyChars(""));
        HEIGHT_ATTRIBUTE = decodeString(toKeyChars(""));
        LINKS_ELEMENT = decodeString(toKeyChars(""));
        DATA_ATTRIBUTE = decodeString(toKeyChars(""));
        STYLE_ATTRIBUTE = decodeString(toKeyChars(""));
        ORDER_ATTRIBUTE = decodeString(toKeyChars(""));
        LOG = LoggerFactory.getLogger(decodeString(toKeyChars("")));
        ICON = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        ICON_DISABLED = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        ICON_SELECTED = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        MESSAGE_FORMAT = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
        DEFAULT_BEHAVIOR = new ValueOnlyAction();
    }
    
    public Node() {
        this.nodeId = -1;
        this.name = "";
        this.host = null;
        this.parent = null;
        this.children = new ArrayList<Node>();
        this.visible = true;
        this.locked = false;
        this.enabled = true;
        this.focusable = true;
        this.selectable = true;
        this.startOffset = 0;
        this.span = 0;
        this.posX = 0;
        this.posY = 0;
        this.width = 0;
        this.height = 0;
        this.minimumSize = new Dimension(0, 0);
        this.zOrder = 500;
        this.styleId = "";
        this.setBehavior(new ValueOnlyAction());
    }
    
    public void initFromContext(final DocumentItem context) {
        this.setNodeId(context.getVersion());
        this.setHost(context);
    }
    
    @Override
    public Object clone() {
        Node copy = null;
        try {
            copy = (Node) super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ErrorReporter.getInstance().handleThrowable(ex);
        }
        copy.behavior = (SpacingRule)this.behavior.clone();
        copy.behavior.setNode(copy);
        copy.minimumSize = (Dimension)this.minimumSize.clone();
        copy.children = new ArrayList<Node>();
        for (int i = 0; i < this.children.size(); ++i) {
            copy.addChild((Node)this.children.get(i).clone());
            if (Node.stopFlag) {
                break;
            }
        }
        if (this.links != null) {
            copy.links = new LinkedList<LayoutItem>();
            for (final LayoutItem link : this.links) {
                final LayoutItem linkCopy = link.clone();
                copy.addLink(linkCopy);
                if (Node.stopFlag) {
                    break;
                }
            }
        }
        return copy;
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
    
    public int getNodeId() {
        return this.nodeId;
    }
    
    public void setNodeId(final int nodeId) {
        this.nodeId = nodeId;
    }
    
    public String getName() {
        if (StringUtils2.isEmpty(this.name)) {
            return this.getDefaultName();
        }
        return this.name;
    }
    
    public void setName(final String name) {
        if (!this.getName().equals(name.trim())) {
            this.name = name;
        }
    }
    
    public DocumentItem getHost() {
        return this.host;
    }
    
    public void setHost(final DocumentItem host) {
        this.host = host;
    }
    
    public Document2 getHostPanel() {
        if (this.host instanceof Document2) {
            return (Document2)this.host;
        }
        return null;
    }
    
    public void setHostPanel(final Document2 host) {
        this.host = host;
    }
    
    public Node getParent() {
        return this.parent;
    }
    
    public void setParent(final Node parent) {
        this.parent = parent;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    public boolean isLocked() {
        return this.locked || this.getParent() != null && this.getParent().isLocked();
    }
    
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isFocusable() {
        return this.focusable;
    }
    
    public void setFocusable(final boolean focusable) {
        this.focusable = focusable;
    }
    
    public boolean isSelectable() {
        return this.selectable;
    }
    
    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }
    
    public boolean isSelectionGroup() {
        return false;
    }
    
    public boolean isRenderable() {
        return true;
    }
    
    public boolean isReadOnly() {
        return false;
    }
    
    public int getStartOffset() {
        return this.startOffset;
    }
    
    public void setStartOffset(final int startOffset) {
        this.startOffset = startOffset;
    }
    
    public int getSpan() {
        return this.span;
    }
    
    public void setSpan(final int span) {
        this.span = span;
    }
    
    public int getEndOffset() {
        return this.getStartOffset() + this.getSpan();
    }
    
    public boolean isActiveAt(final int offset) {
        if (!this.isVisible()) {
            return false;
        }
        // -1 stands for "any offset"
        if (offset == -1) {
            return true;
        }
        if (this.getSpan() == 0) {
            return offset >= this.getStartOffset();
        }
        return offset >= this.getStartOffset() && offset <= this.getEndOffset();
    }
    
    public SpacingRule getBehavior() {
        return this.behavior;
    }
    
    public void setBehavior(final SpacingRule spacingRule) {
        this.behavior = spacingRule;
        this.behavior.setNode(this);
    }
    
    public List<LayoutItem> getLinks() {
        return this.links;
    }
    
    public void setLinks(final List<LayoutItem> links) {
        this.links = links;
    }
    
    public void addLink(final LayoutItem layoutItem) {
        if (this.links == null) {
            this.links = new LinkedList<LayoutItem>();
        }
        layoutItem.setTrack(this);
        this.links.add(layoutItem);
    }
    
    public void removeLink(final LayoutItem layoutItem) {
        if (this.links != null) {
            this.links.remove(layoutItem);
        }
    }
    
    public boolean canAdopt(final Class<?> clazz, final Node node) {
        if (!(this instanceof PageLayout) && this.findAncestor(PageLayout.class) != null) {
            return false;
        }
        if (this.getBehavior() instanceof BasicTool) {
            if (clazz == EndAnchor.class) {
                return false;
            }
            if (clazz == StartAnchor.class) {
                return false;
            }
        }
        if (this.getBehavior() instanceof ResetPositionAction) {
            return false;
        }
        return true;
    }
    
    public List<SpacingRule> getDefaultBehaviors() {
        final List<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(this.getDefaultBehavior());
        return list;
    }
    
    public void layoutTree() {
        final Page page = (Page)this.findAncestor(Page.class);
        if (page == null) {
            return;
        }
        this.refreshLayout();
        this.refreshLinks();
        this.refreshLayout();
        final List<Node> list = new LinkedList<Node>();
        page.collectDescendants(list);
        final HashSet<Integer> set = new HashSet<Integer>();
        for (final Node node : list) {
            node.refreshLinksFrom(set);
            if (Node.stopFlag) {
                break;
            }
        }
        page.refreshLayout();
        page.collectDescendants(list);
        for (final Node node : list) {
            node.getBehavior().reset();
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    protected void refreshLayout() {
        final Page page = (Page)this.findAncestor(Page.class);
        if (page == null) {
            return;
        }
        this.layoutChildren();
        this.layoutAncestors();
        page.layoutChildren();
    }
    
    protected void layoutChildren() {
        for (final Node node : this.children) {
            node.layoutChildren();
            if (Node.stopFlag) {
                break;
            }
        }
        this.behavior.apply();
    }
    
    protected void layoutAncestors() {
        for (Node node = this; node != null && (node.findAncestor(Page.class) != null || Node.stopFlag); node = node.getParent()) {
            node.getBehavior().apply();
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    protected void refreshLinks() {
        this.refreshLinksFrom(new HashSet<Integer>());
    }
    
    protected void refreshLinksFrom(final HashSet<Integer> set) {
        // The set of visited ids guards against cycles between linked nodes
        if (set.contains(this.getNodeId())) {
            return;
        }
        set.add(this.getNodeId());
        if (this.links != null) {
            for (final LayoutItem layoutItem : this.links) {
                layoutItem.align();
                if (Node.stopFlag) {
                    break;
                }
            }
            for (final LayoutItem link : this.links) {
                final Node node = link.resolveTrack();
                if (node != null) {
                    node.refreshLinksFrom(set);
                }
                if (Node.stopFlag) {
                    break;
                }
            }
        }
    }
    
    public String describe() {
        String s = MessageFormat.format(Node.MESSAGE_FORMAT, this.getDisplayName(), TextFormat.formatMillisDecimal(this.getStartOffset()), TextFormat.formatMillisDecimal(this.getSpan()));
        if (BaseApplication.getInstance().hasDebugProperty()) {
            s = Node.MESSAGES[9] + this.getNodeId() + " " + s;
        }
        return s;
    }
    
    public int getOffsetTo(final Node node) {
        int offset = 0;
        Node current = this;
        while (current != null && (current != node || Node.stopFlag)) {
            offset += current.getStartOffset();
            current = current.getParent();
        }
        return offset;
    }
    
    public void setOffsetRelativeTo(final Node node, final int n) {
        Node current = this;
        int offset = n;
        for (current = current.getParent(); current != null || Node.stopFlag; current = current.getParent()) {
            offset -= current.getStartOffset();
            if (current == node) {
                break;
            }
        }
        this.setStartOffset(offset);
    }
    
    public int subtractOffsetsTo(final Node node, int offset) {
        Node current = this;
        while (true) {
            current = current.getParent();
            if (current == null) {
                if (!Node.stopFlag) {
                    break;
                }
            }
            offset -= current.getStartOffset();
            if (current == node) {
                break;
            }
        }
        return offset;
    }
    
    public int computeExtent() {
        return this.computeExtentFrom(this, new HashSet<Integer>());
    }
    
    // the extent over the links, guarding the visited ids in set (002 callers: align items)
    public int maxOfHandlers(final HashSet<Integer> set) {
        return this.computeExtentFrom(this, set);
    }
    
    protected int computeExtentFrom(final Node node, final HashSet<Integer> set) {
        int extent = 0;
        if (set.contains(this.getNodeId())) {
            return extent;
        }
        set.add(this.getNodeId());
        if (this.links != null) {
            if (!this.links.isEmpty()) {
                for (final LayoutItem layoutItem : this.links) {
                    final Node target = layoutItem.resolveTrack();
                    if (target != null) {
                        if (layoutItem instanceof FollowAnchor) {
                            extent = Math.max(extent, target.computeExtentFrom(node, set) + target.getSpan());
                        }
                        else if (layoutItem instanceof EndAnchor) {
                            extent = Math.max(extent, target.computeExtentFrom(node, set) - this.getSpan());
                        }
                        else if (layoutItem instanceof GapAnchor) {
                            extent = Math.max(extent, target.computeExtentFrom(node, set));
                        }
                        else if (layoutItem instanceof StartAnchor) {
                            extent = Math.max(extent, target.computeExtentFrom(node, set) + target.getSpan() - this.getSpan());
                        }
                    }
                    if (Node.stopFlag) {
                        break;
                    }
                }
            }
        }
        return extent;
    }
    
    public int getBehaviorOffsetStart() {
        int size = 0;
        if (this.behavior != null) {
            size = this.behavior.getSize();
        }
        return size;
    }
    
    public int getBehaviorOffsetEnd() {
        int minimumSize = 0;
        if (this.behavior != null) {
            minimumSize = this.behavior.getMinimumSize();
        }
        return minimumSize;
    }
    
    public Rectangle getBounds() {
        return new Rectangle(this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight());
    }
    
    public void setBounds(final Rectangle rectangle) {
        this.setPosX(rectangle.x);
        this.setPosY(rectangle.y);
        this.setWidth(rectangle.width);
        this.setHeight(rectangle.height);
    }
    
    public Point getLocation() {
        return new Point(this.getPosX(), this.getPosY());
    }
    
    public void setLocation(final Point point) {
        this.setPosX(point.x);
        this.setPosY(point.y);
    }
    
    public Dimension getPreferredSize() {
        return this.preferredSize;
    }
    
    public void setPreferredSize(final Dimension preferredSize) {
        this.preferredSize = preferredSize;
    }
    
    public Rectangle getTranslatedBounds() {
        if (this.preferredSize == null) {
            return this.getBounds();
        }
        final Rectangle bounds = this.getBounds();
        bounds.translate(this.preferredSize.width, this.preferredSize.height);
        return bounds;
    }
    
    public Dimension getSize() {
        return new Dimension(this.getWidth(), this.getHeight());
    }
    
    public void setSize(final Dimension dimension) {
        this.setWidth(dimension.width);
        this.setHeight(dimension.height);
    }
    
    public int getPosX() {
        return this.posX;
    }
    
    public void setPosX(final int posX) {
        this.posX = posX;
    }
    
    public int getPosY() {
        return this.posY;
    }
    
    public void setPosY(final int posY) {
        this.posY = posY;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public void setWidth(int width) {
        if (width < this.getMinimumSize().width) {
            width = this.getMinimumSize().width;
        }
        this.width = width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void setHeight(int height) {
        if (height < this.getMinimumSize().height) {
            height = this.getMinimumSize().height;
        }
        this.height = height;
    }
    
    public int getZOrder() {
        return this.zOrder;
    }
    
    public void setZOrder(final int zOrder) {
        if (zOrder != this.zOrder) {
            this.zOrder = zOrder;
            // Reinsert into the parent so the child list stays sorted by z-order
            if (this.parent != null && this.children != null) {
                final int index = this.parent.children.indexOf(this);
                if (index != -1) {
                    this.parent.children.remove(index);
                    this.parent.insertChild(this, index);
                }
            }
        }
        else {
            this.zOrder = zOrder;
        }
    }
    
    public Dimension getMinimumSize() {
        return this.minimumSize;
    }
    
    public void setMinimumSize(final Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }
    
    public void centerInParent() {
        final Node p = this.getParent();
        if (p != null) {
            final Dimension size = p.getSize();
            this.setPosX((size.width - this.getWidth()) / 2);
            this.setPosY((size.height - this.getHeight()) / 2);
        }
    }
    
    public String getStyleId() {
        return this.styleId;
    }
    
    public void setStyleId(final String styleId) {
        this.styleId = styleId;
    }
    
    public void loadStyle() {
        final Properties2 style = DocumentRegistry.getInstance().getCurrentDocument().findSection(this.getStyleId());
        if (style != null) {
            this.onStyleLoaded(style);
        }
    }
    
    public void onStyleLoaded(final Properties2 properties) {
    }
    
    public void unloadStyle() {
        final Properties2 style = DocumentRegistry.getInstance().getCurrentDocument().findSection(this.getStyleId());
        if (style != null) {
            this.onStyleUnloaded(style);
        }
    }
    
    public void onStyleUnloaded(final Properties2 properties) {
    }
    
    public Node getRoot() {
        if (this.getParent() == null) {
            return this;
        }
        return this.getParent().getRoot();
    }
    
    public List<Node> getChildren() {
        return this.children;
    }
    
    public int getChildCount() {
        return this.children.size();
    }
    
    public void addChild(final Node node) {
        this.insertChild(node, this.getChildCount());
    }
    
    public void insertChild(final Node node, final int index) {
        if (node == null) {
            return;
        }
        this.insertByZOrder(node, index);
        node.setParent(this);
    }
    
    public void removeChild(final Node node) {
        if (node == null) {
            return;
        }
        this.children.remove(node);
        node.setParent((Node)null);
    }
    
    public void removeChildAt(final int index) {
        final Node node = this.children.get(index);
        this.children.remove(index);
        node.setParent((Node)null);
    }
    
    public void removeAllChildren() {
        while (!this.children.isEmpty()) {
            this.removeChild(this.children.get(0));
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public int indexOfChild(final Node node) {
        return this.children.indexOf(node);
    }
    
    public boolean hasChild(final Node node) {
        return this.children.contains(node);
    }
    
    public Node getChildAt(final int index) {
        return this.children.get(index);
    }
    
    // Clamps the requested index, then shifts it so that the children stay sorted by z-order
    private void insertByZOrder(final Node node, final int index) {
        int position = index;
        if (position < 0) {
            position = 0;
        }
        if (position > this.children.size()) {
            position = this.children.size();
        }
        if (position > 0) {
            int lower = position;
            int i = position - 1;
            while (i >= 0 && this.children.get(i).getZOrder() > node.getZOrder()) {
                lower = i;
                --i;
            }
            position = lower;
        }
        if (position != this.children.size()) {
            int upper = position;
            int j = position;
            while (j < this.children.size() && this.children.get(j).getZOrder() < node.getZOrder()) {
                upper = j + 1;
                ++j;
            }
            position = upper;
        }
        this.children.add(position, node);
    }
    
    public void moveBefore(final Node node, final Node target) {
        if (node == target) {
            return;
        }
        this.children.remove(node);
        int index = this.getChildCount();
        if (target != null) {
            final int targetIndex = this.children.indexOf(target);
            if (targetIndex != -1) {
                index = targetIndex;
            }
        }
        this.insertByZOrder(node, index);
    }
    
    public void moveAfter(final Node node, final Node target) {
        if (node == target) {
            return;
        }
        this.children.remove(node);
        int index = this.getChildCount();
        if (target != null) {
            final int targetIndex = this.children.indexOf(target);
            if (targetIndex != -1) {
                index = targetIndex + 1;
            }
        }
        this.insertByZOrder(node, index);
    }
    
    public void moveToTop(final Node node) {
        final int index = this.children.indexOf(node);
        if (index != -1) {
            this.children.remove(index);
            this.insertByZOrder(node, this.getChildCount());
        }
    }
    
    public void raise(final Node node) {
        final int index = this.children.indexOf(node);
        if (index != -1 && index < this.children.size() - 1) {
            this.children.remove(index);
            this.insertByZOrder(node, index + 1);
        }
    }
    
    public void lower(final Node node) {
        final int index = this.children.indexOf(node);
        if (index <= 0) {
            return;
        }
        this.children.remove(index);
        this.insertByZOrder(node, index - 1);
    }
    
    public void sendToBack(final Node node) {
        final int index = this.children.indexOf(node);
        if (index <= 0) {
            return;
        }
        this.children.remove(index);
        this.insertByZOrder(node, 0);
    }
    
    public boolean collectHits(final Collection<Node> collection, final Point point) {
        boolean hit = false;
        final ListIterator<Node> listIterator = this.children.listIterator(this.children.size());
        while (listIterator.hasPrevious()) {
            hit = listIterator.previous().collectHits(collection, point);
            if (hit) {
                collection.add(this);
                break;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return hit;
    }
    
    public Rectangle getUnionBounds() {
        Rectangle union = null;
        for (final Node node : this.children) {
            final Rectangle childBounds = node.getUnionBounds();
            Rectangle bounds = childBounds;
            if (bounds == null) {
                bounds = new Rectangle(0, 0, 0, 0);
            }
            if (union == null) {
                union = (Rectangle)bounds.clone();
                if (Node.stopFlag) {
                    union = (Rectangle)union.createUnion(bounds);
                }
            }
            else {
                union = (Rectangle)union.createUnion(bounds);
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return union;
    }
    
    public Node findChild(final Class<?> clazz) {
        for (int i = 0; i < this.children.size(); ++i) {
            final Node child = this.children.get(i);
            if (clazz.isInstance(child)) {
                return child;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }
    
    public List<Node> findChildren(final Class<?> clazz) {
        final List<Node> list = new LinkedList<Node>();
        for (int i = 0; i < this.children.size(); ++i) {
            final Node child = this.children.get(i);
            if (clazz.isInstance(child)) {
                list.add(child);
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return list;
    }
    
    public Node findChildByName(final String anotherString) {
        for (final Node node : this.children) {
            if (node.getName().equals(anotherString)) {
                return node;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }
    
    public Node findNodeById(final int id) {
        for (final Node node : this.children) {
            if (node.getNodeId() == id) {
                return node;
            }
            final Node nodeById = node.findNodeById(id);
            if (nodeById != null) {
                return nodeById;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }
    
    public Node findAncestor(final Class<?> clazz) {
        if (clazz.isInstance(this)) {
            return this;
        }
        if (this.getParent() == null) {
            return null;
        }
        return this.getParent().findAncestor(clazz);
    }
    
    /**
     * Find the nearest parent of a class, not counting this node.
     */
    public Node getAncestor(final Class<?> clazz) {
        if (this.getParent() == null) {
            return null;
        }
        return this.getParent().findAncestor(clazz);
    }
    
    public Node findDirectChildOf(final Node node) {
        if (this.getParent() == node) {
            return this;
        }
        if (this.getParent() == null) {
            return null;
        }
        return this.getParent().findDirectChildOf(node);
    }
    
    public boolean containsNode(final Node node) {
        if (this == node) {
            return true;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            final boolean containsNode = this.children.get(i).containsNode(node);
            if (Node.stopFlag) {
                return containsNode;
            }
            if (containsNode) {
                return true;
            }
        }
        return false;
    }
    
    public Collection<ContainerNode> getExtraProviders() {
        return null;
    }
    
    public void paint(final Graphics graphics) {
        if (this.isVisible()) {
            this.paintIfVisible(graphics, -1);
        }
    }
    
    public void paintIfVisible(final Graphics graphics, final int offset) {
        if (this.isActiveAt(offset)) {
            this.paintChildren(graphics, offset);
        }
    }
    
    public void paintChildren(final Graphics graphics, final int offset) {
        for (int i = 0; i < this.children.size(); ++i) {
            final Node node = this.children.get(i);
            if (node.isActiveAt(offset)) {
                node.paintIfVisible(graphics, offset);
            }
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public void activateTree() {
        for (final Node node : this.children) {
            node.activateTree();
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public void deactivateTree() {
        for (final Node node : this.children) {
            node.deactivateTree();
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    @Override
    public void writeItem(final DocumentItem xmlContext, final Element element) {
        if (this.getNodeId() == -1) {
            throw new RuntimeException(Node.MESSAGES[8]);
        }
        element.setAttribute(Node.ID_ATTRIBUTE, Integer.toString(this.getNodeId()));
        if (this.getName() != null) {
            element.setAttribute(Node.NAME_ATTRIBUTE, this.getName());
        }
        element.setAttribute(Node.VISIBLE_ATTRIBUTE, Boolean.toString(this.isVisible()));
        element.setAttribute(Node.LOCKED_ATTRIBUTE, Boolean.toString(this.locked));
        element.setAttribute(Node.START_ATTRIBUTE, Integer.toString(this.getStartOffset()));
        element.setAttribute(Node.SPAN_ATTRIBUTE, Integer.toString(this.getSpan()));
        element.setAttribute(Node.POS_X_ATTRIBUTE, Integer.toString(this.getPosX()));
        element.setAttribute(Node.POS_Y_ATTRIBUTE, Integer.toString(this.getPosY()));
        element.setAttribute(Node.WIDTH_ATTRIBUTE, Integer.toString(this.getWidth()));
        element.setAttribute(Node.HEIGHT_ATTRIBUTE, Integer.toString(this.getHeight()));
        element.setAttribute(Node.STYLE_ATTRIBUTE, this.styleId);
        final Element behaviorElement = new Element(this.behavior.getName());
        this.behavior.writeItem(xmlContext, behaviorElement);
        // A behavior without any data is stored as a plain attribute
        if (behaviorElement.getChildren().isEmpty() && behaviorElement.getAttributes().isEmpty()) {
            element.setAttribute(Node.BEHAVIOR_ELEMENT, this.behavior.getName());
        }
        else {
            final Element behaviorContainer = new Element(Node.BEHAVIOR_ELEMENT);
            element.addContent(behaviorContainer);
            behaviorContainer.addContent(behaviorElement);
            if (Node.stopFlag) {
                element.setAttribute(Node.BEHAVIOR_ELEMENT, this.behavior.getName());
            }
        }
        if (this.links != null) {
            final Element linksElement = new Element(Node.LINKS_ELEMENT);
            element.addContent(linksElement);
            for (final LayoutItem layoutItem : this.links) {
                final Element linkElement = new Element(layoutItem.getKey());
                layoutItem.writeItem(xmlContext, linkElement);
                linksElement.addContent(linkElement);
                if (Node.stopFlag) {
                    break;
                }
            }
        }
        this.saveChildren(xmlContext, element);
    }
    
    public void saveChildren(final DocumentItem xmlContext, final Element element) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            this.saveChild(xmlContext, element, this.getChildAt(i));
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    protected Element saveChild(final DocumentItem xmlContext, final Element element, final Node node) {
        final String name = ProjectManager.getInstance().getNameByClass(node.getClass());
        final Element childElement = new Element(name);
        try {
            node.writeItem(xmlContext, childElement);
            element.addContent(childElement);
        }
        catch (Exception ex) {
            if (xmlContext instanceof Document2) {
                ((Document2)xmlContext).addElement(node);
            }
            Node.LOG.error(Node.MESSAGES[0], ex);
        }
        return childElement;
    }
    
    @Override
    public void readItem(final DocumentItem host, final Element element) throws Exception {
        this.setNodeId(XmlValueConverter.getAttributeInt(element, Node.ID_ATTRIBUTE, 0));
        this.setName(element.getAttributeValue(Node.NAME_ATTRIBUTE, ""));
        this.setHost(host);
        this.setVisible(XmlValueConverter.getAttributeBoolean(element, Node.VISIBLE_ATTRIBUTE, true));
        this.setLocked(XmlValueConverter.getAttributeBoolean(element, Node.LOCKED_ATTRIBUTE, false));
        int startValue = XmlValueConverter.getAttributeInt(element, Node.START_ATTRIBUTE, 0);
        int spanValue = XmlValueConverter.getAttributeInt(element, Node.SPAN_ATTRIBUTE, 0);
        if (startValue < 0) {
            Node.LOG.error(Node.MESSAGES[4] + this.nodeId + Node.MESSAGES[1] + startValue + Node.MESSAGES[3]);
            startValue = 0;
        }
        if (spanValue < 0) {
            Node.LOG.error(Node.MESSAGES[5] + this.nodeId + Node.MESSAGES[2] + spanValue + Node.MESSAGES[3]);
            spanValue = 0;
        }
        this.setStartOffset(startValue);
        this.setSpan(spanValue);
        this.setPosX(XmlValueConverter.getAttributeInt(element, Node.POS_X_ATTRIBUTE, 0));
        this.setPosY(XmlValueConverter.getAttributeInt(element, Node.POS_Y_ATTRIBUTE, 0));
        this.setWidth(XmlValueConverter.getAttributeInt(element, Node.WIDTH_ATTRIBUTE, 0));
        this.setHeight(XmlValueConverter.getAttributeInt(element, Node.HEIGHT_ATTRIBUTE, 0));
        this.setStyleId(element.getAttributeValue(Node.STYLE_ATTRIBUTE, ""));
        // The behavior is read from a child element if present, otherwise from the attribute
        boolean b = false;
        final Element child = element.getChild(Node.BEHAVIOR_ELEMENT);
        if (child != null) {
            b = true;
            final List children = child.getChildren();
            if (!children.isEmpty()) {
                final Element behaviorChild = (Element) children.get(0);
                final SpacingRule action = SyncManager.getInstance().createAction(behaviorChild.getName());
                if (action != null) {
                    action.readItem(host, behaviorChild);
                    this.setBehavior(action);
                }
            }
            if (Node.stopFlag) {
                b = !b;
            }
        }
        if (!b && element.getAttribute(Node.BEHAVIOR_ELEMENT) != null) {
            final String attributeValue = element.getAttributeValue(Node.BEHAVIOR_ELEMENT);
            final SpacingRule attributeAction = SyncManager.getInstance().createAction(attributeValue);
            if (attributeAction != null) {
                this.setBehavior(attributeAction);
            }
        }
        final Element linksChild = element.getChild(Node.LINKS_ELEMENT);
        if (linksChild != null) {
            this.links = new LinkedList<LayoutItem>();
            for (final Element linkElement : (List<Element>) linksChild.getChildren()) {
                final LayoutItem rule = RuleManager.getInstance().createRuleByName(linkElement.getName());
                if (Node.stopFlag) {
                    break;
                }
                if (rule != null) {
                    rule.readItem(host, linkElement);
                    this.addLink(rule);
                }
            }
        }
        this.loadChildren(host, element);
    }
    
    public void loadChildren(final DocumentItem xmlContext, final Element element) throws Exception {
        for (final Element childElement : (List<Element>) element.getChildren()) {
            this.loadChild(xmlContext, this, childElement);
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    protected Node loadChild(final DocumentItem xmlContext, final Node node, final Element element) throws Exception {
        final String name = element.getName();
        final Class<?> classByName = ProjectManager.getInstance().getClassByName(name);
        if (classByName != null) {
            final Node child = (Node)classByName.newInstance();
            node.addChild(child);
            try {
                child.readItem(xmlContext, element);
            }
            catch (Exception ex) {
                if (xmlContext instanceof Document2) {
                    ((Document2)xmlContext).addElement(child);
                }
                Node.LOG.error(Node.MESSAGES[7], ex);
            }
            return child;
        }
        return null;
    }
    
    public void afterLoad(final DocumentItem xmlContext, final Element element) {
    }
    
    public void afterLoadChildren(final DocumentItem xmlContext, final Element element) {
        for (final Element childElement : (List<Element>) element.getChildren()) {
            final int id = XmlValueConverter.getAttributeInt(childElement, Node.ID_ATTRIBUTE, 0);
            final Node nodeById = this.findNodeById(id);
            if (nodeById != null) {
                nodeById.afterLoad(xmlContext, childElement);
            }
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public static Node findNodeWithBounds(final Node node, final Rectangle bounds) {
        for (final Node child : node.getChildren()) {
            if (child.getBounds().equals(bounds)) {
                return child;
            }
            final Node nodeWithBounds = findNodeWithBounds(child, bounds);
            if (nodeWithBounds != null) {
                return nodeWithBounds;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }
    
    public ToolBarPanel getEditor() {
        if (this.getParent() != null && this.getParent().getEditor() != null) {
            return this.getParent().getEditor();
        }
        return null;
    }
    
    public ContextPopupMenu getSelectionModel() {
        return null;
    }
    
    public BaseAction getController() {
        return null;
    }
    
    public Icon getIcon() {
        return Node.ICON;
    }
    
    public Icon getDisabledIcon() {
        return Node.ICON_DISABLED;
    }
    
    public Icon getSelectedIcon() {
        return Node.ICON_SELECTED;
    }
    
    public SpacingRule getDefaultBehavior() {
        return Node.DEFAULT_BEHAVIOR;
    }
    
    @Override
    public String toString() {
        return this.getClassName() + Node.MESSAGES[6] + this.getNodeId();
    }
    
    public void indexNodes(final Map<Integer, Node> map, final boolean b) {
        if (this.behavior != null) {
            this.behavior.distribute(map, b);
        }
        final Collection<ContainerNode> extraProviders = this.getExtraProviders();
        if (extraProviders != null) {
            for (final ContainerNode containerNode : extraProviders) {
                for (final ElementType elementType : containerNode.getChildren()) {
                    elementType.refreshItems(map, b);
                    if (Node.stopFlag) {
                        break;
                    }
                }
                if (Node.stopFlag) {
                    break;
                }
            }
        }
        if (this.links == null) {
            return;
        }
        for (final LayoutItem layoutItem : this.links) {
            layoutItem.refreshItems(map, b);
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public static void addDescendants(final Collection<? extends Node> collection, final Collection<Node> collection2) {
        for (final Node node : collection) {
            if (!collection2.contains(node)) {
                collection2.add(node);
            }
            addDescendants(node.getChildren(), collection2);
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    public void collectDescendants(final List<Node> list) {
        for (final Node node : this.getChildren()) {
            if (!list.contains(node)) {
                list.add(node);
            }
            node.collectDescendants(list);
            if (Node.stopFlag) {
                break;
            }
        }
    }
    
    private static char[] toKeyChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x4B;
        }
        return charArray;
    }
    
    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(final char[] array) {
        for (int n = array.length, i = 0; i < n; ++i) {
            array[i] ^= (new char[] { '4', 'Y', '@', '\u000e', 'K' })[i % 5];
        }
        return new String(array).intern();
    }
}
