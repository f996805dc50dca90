package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;




import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu2.EditionMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Manages a note shape containing one or more items; each item has a style
 * and an optional label.  When the default style is an icon or boolean item,
 * each label is placed after its item; otherwise the labels form a column
 * that precedes the items.
 */

public class GroupShape extends NoteShape
{
    /**
     * The internal name of the type of note.
     */

    public static final String typeName;

    /**
     * The external name of the type of note.
     */

    public static final String displayName;

    public static final String placeholderText;

    /**
     * The label text of the first item created by
     * <code>layoutWithNewItem</code>.
     */

    public static final String firstLabelText;

    /**
     * The label text of the second item created by
     * <code>layoutWithNewItem</code>.
     */

    public static final String secondLabelText;

    /**
     * The icon that represents the shape.
     */

    public static final Icon icon;

    /**
     * The XML element name used for each contained item.
     */

    public final static String itemElementName;

    public static final String resourceTitle;

    public static final String hintText;

    /**
     * The prefix of the label text of new items, followed by the item number.
     */

    private final static String itemNamePrefix;

    /**
     * The horizontal gap between an item's label and its style.
     */

    private final static int childIndent = 7;

    /**
     * The vertical space between adjacent items.
     */

    private final static int spacing = 10;

    /**
     * The default style used when any new items are created.
     */

    private AbstractMovieItem defaultStyle = new IconViewlet();

    /**
     * The collection of <code>ViewletPair</code>s.
     */

    private LinkedList items = new LinkedList();

    /**
     * Style keys for the labels [0] and the styles [1] of the items.
     */

    private static final String [] styleKeys;

    /**
     * Creates a new <code>GroupShape</code>.
     */

    public GroupShape()
    {
    }

    public void layoutInto(Page cf, String resourceName,

            AbstractMovieItem paragraphStyle, boolean textEditMode)
    {
        int flag = LoggerFactory.stopFlag;
        super.initialize(cf, resourceName, textEditMode);
        // set attributes for default style - every item references this
        // for it's initial style
        applyStyle(paragraphStyle);

        defaultStyle.loadStyle();

        TextViewlet text = this.getText();
        // initial vertical layout position
        int vp = text.getPosY() + text.getHeight() + spacing;

        // create three default items

        ViewletPair vp1 = null;
        for (int i = 0; i < 3; ++i)
        {
            vp1 = addNewItem();
            if (flag != 0)
            {
                break;
            }
        }

        // get last element
        if (flag == 0)
        {
            vp1 = (ViewletPair) this.items.getLast();
        }
        if (vp1 != null)
        {
            Rectangle bounds = vp1.getBounds();
            vp = bounds.y + bounds.height + spacing;
        }

        addNewChild(cf, 0, vp);

        // find the tallest child

        int maxHeight = 0;
        for (Iterator it = this.getChildren2().iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            Node feature = (Node) it.next();
            maxHeight = Math.max(feature.getHeight(), maxHeight);
            if (flag != 0)
            {
                return;
            }
        }
        buildLayout(cf, 0, vp + (maxHeight + spacing));
    }

    public void layoutWithNewItem(Page cf, String resourceName,

            AbstractMovieItem paragraphStyle, boolean textEditMode)
    {
        int flag = LoggerFactory.stopFlag;
        super.initialize(cf, resourceName, textEditMode);
        // set attributes for default style - every item references this
        // for it's initial style
        applyStyle(paragraphStyle);

        defaultStyle.loadStyle();

        TextViewlet text = this.getText();
        // initial vertical layout position
        int vp = text.getPosY() + text.getHeight() + spacing;

        // create two items with preset labels

        ViewletPair vp1 = this.addNewItem();
        vp1.getSecond().setDocumentText(GroupShape.firstLabelText);
        vp1 = this.addNewItem();
        vp1.getSecond().setDocumentText(GroupShape.secondLabelText);

        Rectangle bounds;

        bounds = vp1.getBounds();
        vp = bounds.y + bounds.height + spacing;
        this.addNewChild(cf, 0, vp);

        // find the tallest child

        int maxHeight = 0;
        for (Iterator it = this.getChildren2().iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            Node feature = (Node) it.next();
            maxHeight = Math.max(feature.getHeight(), maxHeight);
            if (flag != 0)
            {
                return;
            }
        }
        buildLayout(cf, 0, vp + (maxHeight + spacing));
    }

    @Override
    public Object clone()
    {
        int flag = LoggerFactory.stopFlag;
        GroupShape f = (GroupShape) super.clone();
        f.defaultStyle = (AbstractMovieItem) this.defaultStyle.clone();

        f.items = new LinkedList();

        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }

            ViewletPair p1 = (ViewletPair) it.next();
            ViewletPair p2 = new ViewletPair(f);

            AbstractMovieItem mi = p1.getThird();
            p2.setThird((AbstractMovieItem) f.findNodeById(mi.getNodeId()));

            TextViewlet tv = p1.getSecond();

            if (tv != null)
            {
                p2.setSecond((TextViewlet) f.findNodeById(tv.getNodeId()));
            }
            f.items.add(p2);
            if (flag != 0)
            {
                break;
            }
        }

        return f;
    }

    @Override
    public String getClassName()
    {
        return GroupShape.typeName;
    }

    @Override
    public String getDefaultName()
    {
        return GroupShape.displayName;
    }

    /**
     * Retrieves the default (or template) item style.
     *
     * @return the <code>AbstractMovieItem</code> representing the default style for
     * new items.
     */

    public AbstractMovieItem getDefaultStyle2()
    {
        return this.defaultStyle;
    }

    public void applyStyle(AbstractMovieItem mi)
    {
        int flag = LoggerFactory.stopFlag;
        mi.setStyleId(styleKeys[1]);

        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }

            ViewletPair item = (ViewletPair) it.next();
            AbstractMovieItem old = item.getThird();
            AbstractMovieItem n = (AbstractMovieItem) mi.clone();
            n.copyFrom(old);
            n.initFromContext(this.getHost());
            item.setThird(n);
            super.removeChild(old);
            super.addChild(n);
            if (flag != 0)
            {
                return;
            }
        }

        this.defaultStyle = (AbstractMovieItem) mi.clone();

        this.onSelected();
    }

    /**
     * Retrieves the collection of items held by this shape.  Each element
     * is an instance of <code>ViewletPair</code>.
     *
     * @return the <code>LinkedList</code> of contained items
     */

    public LinkedList getItems()
    {
        return this.items;
    }

    /**
     * Adds the specified item to the items held by this shape.
     *
     * @param p the <code>ViewletPair</code> being added
     */

    public void addItem(ViewletPair p)
    {
        if (p.getSecond() != null)
        {
            this.addChild(p.getSecond());
        }
        if (p.getThird() != null)
        {
            this.addChild(p.getThird());
        }
        this.items.add(p);
    }

    /**
     * Removes the specified item together with its features.  Once no items
     * are left, this shape is detached from its parent.
     *
     * @param p the <code>ViewletPair</code> to remove
     */

    public void removeItem(ViewletPair p)
    {
        if (p.getSecond() != null)
        {
            this.removeChild(p.getSecond());
        }
        if (p.getThird() != null)
        {
            this.removeChild(p.getThird());
        }
        items.remove(p);
        if (items.size() == 0 && getParent() != null)
        {
            getParent().removeChild(this);
        }
    }

    /**
     * Retrieves the <code>ViewletPair</code> that contains the specified
     * <code>Node</code> instance.  An item is returned when the
     * <code>Node</code> is associated with either the <em>label</em> or
     * <em>style</em> portions of the item.
     *
     * @param f the <code>Node</code> for which an owner item should be located.
     * @return the <code>ViewletPair</code> containing the supplied feature.
     */

    public ViewletPair findItemOf(Node f)
    {
        int flag = LoggerFactory.stopFlag;
        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            ViewletPair item = (ViewletPair) it.next();
            if (item.getSecond() == f || item.getThird() == f)
            {
                return item;
            }
            if (flag != 0)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Overridden to also detach the other feature of the item holding the
     * child and to drop that item from the collection.
     *
     * @param f the <code>Node</code> to detach
     */

    @Override
    public void removeChild(Node f)
    {
        int flag = LoggerFactory.stopFlag;
        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            ViewletPair p = (ViewletPair) it.next();
            Node fx = p.getSecond();
            if (flag != 0)
            {
                if (fx != null)
                {
                    fx.removeChild(this);
                }
                return;
            }

            if (fx == f)
            {
                super.removeChild(p.getThird());
                p.setThird(null);
                p.setSecond(null);
            }
            else if (p.getThird() == f)
            {
                super.removeChild(p.getSecond());
                p.setThird(null);
                p.setSecond(null);
            }

            if (p.getThird() == null && p.getSecond() == null)
            {
                it.remove();
            }
        }

        super.removeChild(f);

        if (this.items.size() == 0)
        {
            Node parent = this.getParent();
            if (parent != null)
            {
                parent.removeChild(this);
            }
        }
    }

    /**
     * Lays out the items below each other.  The label and style of each item
     * are centered vertically against each other.
     */

    @Override
    public void onSelected()
    {
        int flag = LoggerFactory.stopFlag;
        Rectangle r = this.getItemsBounds();
        if (r == null)
        {
            return;
        }
        int baseX = r.x;
        int y = r.y;

        // icon and boolean styles come first, followed by their labels;
        // other styles follow an aligned column of labels

        if (defaultStyle instanceof IconViewlet
            || defaultStyle instanceof BooleanValue)
        {
            for (Iterator it = this.items.iterator(); ;)
            {
                if (! it.hasNext())
                {
                    break;
                }

                ViewletPair item = (ViewletPair) it.next();

                AbstractMovieItem style = item.getThird();
                style.setPosX(baseX);
                if (flag != 0)
                {
                    return;
                }

                TextViewlet label = item.getSecond();
                if (label != null)
                {
                    label.setPosX(
                        baseX + style.getWidth() + GroupShape.childIndent);
                }

                this.centerItem(item, y, item.getBounds().height);
                y += item.getBounds().height + spacing;
                if (flag != 0)
                {
                    break;
                }
            }

            if (flag == 0)
            {
                return;
            }
        }

        int indent = this.maxLabelWidth();

        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }

            ViewletPair item = (ViewletPair) it.next();
            TextViewlet text = item.getSecond();
            if (text != null)
            {
                text.setPosX(baseX);
                text.setPosY(y + (item.getBounds().height - text.getHeight()) / 2);
            }

            AbstractMovieItem style = item.getThird();
            style.setPosX(baseX + indent + GroupShape.childIndent);
            style.setPosY(y + (item.getBounds().height - style.getHeight()) / 2);

            y += item.getBounds().height + spacing;
            if (flag != 0)
            {
                break;
            }
        }
    }

    /**
     * Creates a new item consisting of a label feature and a styled feature,
     * and adds the item to the list of items held by this feature.
     *
     * @return the new <code>ViewletPair</code>
     */

    public ViewletPair addNewItem()
    {
        return this.createItem(false);
    }

    public ViewletPair createItem(boolean keepFeatures)
    {
        boolean keepLabel = keepFeatures;
        boolean keepStyle = keepFeatures;
        Page cf = (Page) this.findAncestor(Page.class);
        if (cf == null)
        {
            return null;
        }
        if (cf.getParentDocument() == null)
        {
            return null;
        }

        // place the new item below the existing items, or below the text

        Rectangle bounds = this.getItemsBounds();
        if (bounds == null)
        {
            TextViewlet text = this.getText();
            if (text != null)
            {
                bounds = text.getEditorBounds();
            }
        }
        if (bounds == null)
        {
            bounds = new Rectangle(cf.getWidth() / 2, cf.getHeight() / 2, 0, 0);
        }

        AbstractMovieItem styleFeature = this.firstStyle();
        if (!keepFeatures || styleFeature == null)
        {
            keepStyle = false;
            styleFeature = (AbstractMovieItem)
                this.defaultStyle.clone();
        }

        styleFeature.initFromContext(getHostPanel());
        styleFeature.setStyleId(styleKeys[1]);

        if (!keepStyle)
        {
            styleFeature.loadStyle();
        }

        int i = this.items.size() + 1;
        TextViewlet t = this.firstLabel();
        if (!keepFeatures || t == null)
        {
            keepLabel = false;
            t = new TextViewlet();
        }
        t.initFromContext(this.getHostPanel());
        t.setDocumentText(GroupShape.itemNamePrefix + " " + i);
        t.setStyleId(styleKeys[0]);

        if (!keepLabel)
        {
            t.loadStyle();
        }
        t.layoutText(false);

        ViewletPair p = new ViewletPair(this, t, styleFeature);

        if (defaultStyle instanceof IconViewlet
            || defaultStyle instanceof BooleanValue)
        {
            styleFeature.setPosX(bounds.x);
            t.setPosX(styleFeature.getPosX()
                + styleFeature.getWidth() + GroupShape.childIndent);
            if (LoggerFactory.stopFlag != 0)
            {
                int indent = this.maxLabelWidth();
                indent = Math.max(indent, t.getWidth());

                t.setPosX(bounds.x);

                styleFeature.setPosX(t.getPosX()
                    + indent + GroupShape.childIndent);
            }
        }
        else
        {
            int indent = this.maxLabelWidth();
            indent = Math.max(indent, t.getWidth());

            t.setPosX(bounds.x);

            styleFeature.setPosX(t.getPosX()
                + indent + GroupShape.childIndent);
        }

        // calculate vertical positions
        int maxHeight = Math.max(styleFeature.getHeight(),
            t.getHeight());

        this.centerItem(p, bounds.y + bounds.height + spacing, maxHeight);

        this.addItem(p);

        return p;
    }

    /**
     * Returns a copy of the first item style found, or <code>null</code>.
     */

    private AbstractMovieItem firstStyle()
    {
        int flag = LoggerFactory.stopFlag;
        for (Iterator iterator = this.items.iterator(); ;)
        {
            if (iterator.hasNext())
            {
                ViewletPair p = (ViewletPair) iterator.next();
                if (p.getThird() != null)
                {
                    return (AbstractMovieItem) p.getThird().clone();
                }

                if (flag != 0)
                {
                    break;
                }
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Returns a copy of the first item label found, or <code>null</code>.
     */

    private TextViewlet firstLabel()
    {
        int flag = LoggerFactory.stopFlag;
        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }

            ViewletPair p = (ViewletPair) it.next();
            if (p.getSecond() != null)
            {
                return (TextViewlet) p.getSecond().clone();
            }

            if (flag != 0)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Vertically centers both the style feature and label associated with the
     * supplied <code>ViewletPair</code> against the layout bounding box specified
     * by <code>y</code> and <code>h</code>.
     *
     * @param pair the <code>ViewletPair</code> containing the associated label
     * and style features.
     * @param y the vertical layout position.
     * @param h the layout bounding box height.
     */

    private void centerItem(ViewletPair pair, int y, int h)
    {
        AbstractMovieItem style = pair.getThird();
        style.setPosY(y + (h - style.getHeight()) / 2);

        TextViewlet label = pair.getSecond();
        if (label != null)
        {
            label.setPosY(y + (h - label.getHeight()) / 2);
        }
    }

    @Override
    public void writeItem(DocumentItem document, Element e)
    {
        int flag = LoggerFactory.stopFlag;
        super.writeItem(document, e);

        if (this.items != null)
        {
            for (Iterator it = this.items.iterator(); ;)
            {
                if (! it.hasNext())
                {
                    break;
                }
                ViewletPair item = (ViewletPair) it.next();
                Element e1 = new Element(GroupShape.itemElementName);
                e.addContent(e1);
                item.writeItem(document, e1);
                if (flag != 0)
                {
                    break;
                }
            }
        }
    }

    @Override
    public void readItem(DocumentItem document, Element e) throws Exception
    {
        int flag = LoggerFactory.stopFlag;
        super.readItem(document, e);

        this.defaultStyle = null;

        List l = e.getChildren(GroupShape.itemElementName);
        if (l != null)
        {
            for (Iterator it = l.iterator(); ;)
            {
                if (! it.hasNext())
                {
                    break;
                }
                e = (Element) it.next();

                ViewletPair item = new ViewletPair(this);
                item.readItem(document, e);

                // establish a template style if one exists in file....
                if (this.defaultStyle == null)
                {
                    Object styleFeature = item.getThird();
                    if (styleFeature != null)
                    {
                        AbstractMovieItem mi =
                            (AbstractMovieItem) styleFeature;
                        this.defaultStyle = (AbstractMovieItem) mi.clone();
                    }
                }

                this.addItem(item);

                if (flag != 0)
                {
                    break;
                }
            }
        }
    }

    @Override
    public Icon getIcon()
    {
        return GroupShape.icon;
    }

    @Override
    public ToolBarPanel getEditor()
    {
        return MainCardPanel.getInstance().getHistoryPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return EditionMenu.getInstance();
    }

    private int maxLabelWidth()
    {
        int flag = LoggerFactory.stopFlag;
        int width = 0;
        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            final ViewletPair item = (ViewletPair) it.next();
            final TextViewlet label = item.getSecond();
            if (label != null)
            {
                width = Math.max(label.getWidth(), width);
            }
            if (flag != 0)
            {
                break;
            }
        }
        return width;
    }

    /**
     * Returns the union of the bounds of all items, or <code>null</code>
     * when there are none.
     */

    private Rectangle getItemsBounds()
    {
        int flag = LoggerFactory.stopFlag;
        Rectangle src = null;
        for (Iterator it = this.items.iterator(); ;)
        {
            if (! it.hasNext())
            {
                break;
            }
            ViewletPair item = (ViewletPair) it.next();
            if (flag != 0)
            {
                return src;
            }
            if (src == null)
            {
                src = item.getBounds();
            }
            else
            {
                src = src.union(item.getBounds());
            }
        }
        return src;
    }

    static
    {
        itemElementName = xorDecode(toXorChars(""));
        hintText = xorDecode(toXorChars(""));
        typeName = xorDecode(toXorChars(""));
        resourceTitle = xorDecode(toXorChars(""));

        String[] keys = new String[2];
        keys[0] = xorDecode(toXorChars(""));
        keys[1] = xorDecode(toXorChars(""));
        styleKeys = keys;

        QResourceManager qrm = QResourceManager
            .getInstance();
        displayName = qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager
            .getInstance();
        placeholderText =
                qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager
            .getInstance();
        firstLabelText =
                qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager
            .getInstance();
        secondLabelText =
                qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager
            .getInstance();
        icon = qrm.getImage(xorDecode(toXorChars("")));
        qrm = QResourceManager
            .getInstance();
        itemNamePrefix =
                qrm.getString(xorDecode(toXorChars("")));
    }

    private static char[] toXorChars(final String s)
    {
        final char[] a = s.toCharArray();
        if (a.length == 1)
        {
            a[0] ^= 102;
        }
        return a;
    }

    private static String xorDecode(final char[] a)
    {
        for (int i = 0, n = a.length; i < n; ++i)
        {
            a[i] ^= switch (i % 5)
            {
                case 0 -> 59;
                case 1 -> 109;
                case 2 -> 96;
                case 3 -> 9;
                default -> 102;
            };
        }
        return new String(a).intern();
    }
}
