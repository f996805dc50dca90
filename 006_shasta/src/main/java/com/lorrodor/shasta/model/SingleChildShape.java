/*
 * Note shape that holds exactly one AbstractMovieItem child, placed one margin below the shape's
 * text. layoutInto builds a new shape: it initializes the base NoteShape, attaches the child
 * through setChild, then adds a further child beneath it. clone, writeItem and readItem keep the
 * child field in step with the node tree and the XML element named childElementName. Removing that
 * child from the shape also removes the whole shape from its parent.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;




import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.SharedToolsMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Point;
import java.util.Iterator;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Manages a note shape containing a single child item.
 */

public class SingleChildShape extends NoteShape
{
    /**
     * The internal name of the type of note.
     */

    public static final String typeName;

    /**
     * The external name of the type of note.
     */

    public static final String displayName;

    public static final String labelText;

    public static final Icon icon;

    /**
     * The XML element name that holds the child.
     */

    public final static String childElementName;

    /**
     * Creates a new <code>SingleChildShape</code>.
     */

    public SingleChildShape()
    {
    }

    /**
     * Stacks the parts vertically. For example, text at y 20 with height 30 puts the child at y
     * 60; if the child is 40 tall, the next child goes at y 110.
     */
    public void layoutInto(Page cf, String resourceName, AbstractMovieItem style,

            boolean textEditMode)
    {
        int flag = LoggerFactory.stopFlag;

        super.initialize(cf, resourceName, textEditMode);

        TextViewlet text = this.getText();
        // The child's top is the text's bottom plus margin2: 20 + 30 + 10 = 60.
        int vp = text.getPosY() + text.getHeight() + margin2;

        // child...

        style.initFromContext(cf.getHostPanel());
        // The child shares the text's left edge.
        style.setLocation(new Point(text.getPosX(), vp));
        style.setStyleId(styleKey);
        style.loadStyle();

        // If a child already exists, setChild detaches it and copies its settings into this style
        // item.
        this.setChild(style);

        AbstractMovieItem child = this.getChild();
        // The child's actual position and height are read back after setChild, so the value
        // matches what was placed. With y 60 and height 40 this gives 110.
        vp = child.getPosY() + child.getHeight() + margin2;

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
            // When stopFlag is non-zero, the method returns after the first node and buildLayout
            // is not called.
            if (flag != 0)
            {
                return;
            }
        }
        // The layout starts below the tallest child plus a margin. With vp 110 and a tallest
        // height of 40 it starts at 160.
        buildLayout(cf, 0, vp + (maxHeight + margin2));
    }

    /**
     * Overridden to clone the <code>AbstractMovieItem</code> reference held
     * by this shape.
     */

    @Override
    public Object clone()
    {
        SingleChildShape f = (SingleChildShape) super.clone();
        if (this.child != null)
        {
            // Looks up the node with the same id inside the copy, so the clone's field points into
            // its own tree rather than at this shape's child.
            f.child = (AbstractMovieItem) f.findNodeById
                    (this.child.getNodeId());
        }
        return f;
    }

    @Override
    public String getClassName()
    {
        return SingleChildShape.typeName;
    }

    @Override
    public String getDefaultName()
    {
        return SingleChildShape.displayName;
    }

    /**
     * Retrieves the associated <code>AbstractMovieItem</code> instance.
     */

    public AbstractMovieItem getChild()
    {
        return this.child;
    }

    /**
     * Associates an <code>AbstractMovieItem</code> instance.
     *
     * @param mi the associated <code>AbstractMovieItem</code>
     */

    public void setChild(AbstractMovieItem mi)
    {
        if (this.child != null)
        {
            // This goes to the base removeChild, bypassing this class's override, which would
            // otherwise detach the whole shape from its parent.
            super.removeChild(this.child);
            // When a child already exists, mi must be non-null here.
            mi.copyFrom(this.child);
        }

        this.child = mi;
        this.addChild(this.child);
    }

    /**
     * Overridden to handle the removal of the associated
     * <code>AbstractMovieItem</code> from the hierarchy.
     *
     * @param f the Feature to detach
     */

    @Override
    public void removeChild(Node f)
    {
        super.removeChild(f);
        // Without its single child the shape has no content, so it detaches itself from its
        // parent.
        if (f == this.child)
        {
            Node f2 = this.getParent();
            if (f2 != null)
            {
                f2.removeChild(this);
            }
        }
    }

    @Override
    public void writeItem(DocumentItem document, Element e)
    {
        super.writeItem(document, e);

        // With no child, no child element is written, and readItem then leaves the field unset.
        if (this.child != null)
        {
            Element e1 = new Element(
                SingleChildShape.childElementName);
            e.addContent(e1);

            saveChild(document, e1, this.child);
        }
    }

    @Override
    public void readItem(DocumentItem document, Element e) throws Exception
    {
        super.readItem(document, e);

        Element e2 = e.getChild(
            SingleChildShape.childElementName);

        if (e2 != null)
        {
            // Only the first element under the child element is loaded.
            Element e3 = XmlValueConverter.getFirstChild(e2);
            if (e3 != null)
            {
                // The child is assigned directly rather than through setChild, so no copyFrom from
                // an earlier child happens here.
                this.child = (AbstractMovieItem) loadChild
                        (document, this, e3);
            }
        }
    }

    @Override
    public ToolBarPanel getEditor()
    {
        return MainCardPanel.getInstance().getViewPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return SharedToolsMenu.getInstance();
    }

    @Override
    public Icon getIcon()
    {
        return SingleChildShape.icon;
    }

    /**
     * Our single child <code>AbstractMovieItem</code>.
     */

    private AbstractMovieItem child;

    /**
     * The margin above the child item and the children below it.
     */

    private final static int margin2 = 10;

    /**
     * Style key that layoutInto assigns to the child before loading its style.
     */
    private static final String styleKey;

    /**
     * Internal names come from xorDecode. The display name, label text and icon are fetched from
     * the QResourceManager singleton using keys that are also decoded.
     */
    static
    {
        styleKey = xorDecode(toXorChars(""));
        typeName = xorDecode(toXorChars(""));
        childElementName = xorDecode(toXorChars(""));

        QResourceManager qrm = QResourceManager.getInstance();
        displayName = qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager.getInstance();
        labelText = qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager.getInstance();
        icon = qrm.getImage(xorDecode(toXorChars("")));
    }

    private static char[] toXorChars(final String s)
    {
        final char[] a = s.toCharArray();
        // Only one-character input is changed here; other strings pass through as their character
        // arrays.
        if (a.length == 1)
        {
            a[0] ^= 38;
        }
        return a;
    }

    private static String xorDecode(final char[] a)
    {
        for (int i = 0, n = a.length; i < n; ++i)
        {
            // Each character is XORed in place with one of five values, chosen by its index modulo
            // 5, so the pattern repeats every five characters.
            a[i] ^= switch (i % 5)
            {
                case 0 -> 98;
                case 1 -> 62;
                case 2 -> 85;
                case 3 -> 103;
                default -> 38;
            };
        }
        // Interning makes equal decoded names share a single String instance.
        return new String(a).intern();
    }
}
