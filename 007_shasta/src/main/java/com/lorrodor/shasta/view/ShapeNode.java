/*
 * Models a diagram node with a fill colour, an alpha, a border colour and a border width. It also
 * owns three ContainerNode ports (input, output and anchor) and optionally holds a DocumentNode
 * child as its selection. paintIfVisible sets up colour, composite and stroke and then calls the
 * paintBackground and paintOverlay hooks, which subclasses fill in, adding connector and link
 * icons when the application options allow. The connector and link icon offsets are cached and
 * cleared by every size or position setter. writeItem and readItem save and restore the look as
 * attributes and each port's children as named child elements.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.DialogActionHandler;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.EmptyMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * View node with fill, border, an attached image selection and three connection branches.
 */
public class ShapeNode extends com.lorrodor.shasta.view.Node implements Attachable,SelectionHolder
{
    public static final String borderColorAttr = decodeChars(decodeString(""));
    public static final String anchorPortTag = decodeChars(decodeString(""));

    public static final String inputPortTag ;
    public static final String outputPortTag;
    public static final String borderWidthAttr;
    public static final String fillAttr;
    public static final String alphaAttr;

    public static final String hintText;

    private static final SpacingRule shapeFactory ;

    /**
     * Runs once at class initialisation and assigns the final constants declared around it; the
     * port tags must exist before any instance builds its ports.
     */
    static
    {
       inputPortTag  = decodeChars(decodeString(""));
       outputPortTag = decodeChars(decodeString(""));
       borderWidthAttr = decodeChars(decodeString(""));
       fillAttr = decodeChars(decodeString(""));
       alphaAttr = decodeChars(decodeString(""));

       hintText   = QResourceManager.getInstance().getString(decodeChars(decodeString(""))); //$NON-NLS-1$
       connectorIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));  //$NON-NLS-1$
       linkIcon      = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //$NON-NLS-1$
       anchorIcon    = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //$NON-NLS-1$

       // Outline stroke for the placeholder look: 1 pixel wide, square caps, dashes and gaps of 3
       // units each.
       float dash[] = { 3.0f };
       dashStroke = new BasicStroke(
           1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
           3.0f, dash, 0.0f);

       // One shared behaviour instance returned by getDefaultBehavior; each constructor still
       // installs its own BasicTool.
       shapeFactory = new BasicTool();
    }

    protected static final BasicStroke dashStroke;
    public  static final Icon connectorIcon;
    public  static final Icon linkIcon;
    public  static final Icon anchorIcon;


    /**
     * Defaults for a new shape: fully opaque, white fill, black border and no border, so no
     * outline is drawn until a width is set.
     */
    private float  alpha = 1;
    private Color  fillColor = Color.WHITE,
                   borderColor = Color.BLACK;
    private int    borderWidth = 0;
    /**
     * Each port is created with this node as parent, under its static tag; the tag also becomes
     * the child element name in XML.
     */
    private ContainerNode inputPort = new ContainerNode(this,inputPortTag),
                   outputPort = new ContainerNode(this,outputPortTag),
                   anchorPort = new ContainerNode(this,anchorPortTag);

    /**
     * Icon offsets relative to the node's top-left corner; paintIfVisible computes them lazily,
     * and null means they must be recomputed.
     */
    private transient Point connectorOffset;
    private transient Point linkOffset;
    /**
     * Built only by setBorderWidth, so it stays null until a border width is set.
     */
    private transient Stroke borderStroke;



    public ShapeNode()
    {
        super();
        // Keeps the node at least 6x6 and gives it its own BasicTool behaviour.
        this.setMinimumSize(new Dimension(6, 6));
        this.setBehavior(new BasicTool());
    }

    @Override
    public Object clone()
    {
        ShapeNode bn = (ShapeNode) super.clone();
        // Ports are cloned and reparented to the copy so it does not share or point back into this
        // node's ports.
        bn.inputPort = (ContainerNode) this.inputPort.clone();
        bn.inputPort.setParent(bn);
        bn.outputPort = (ContainerNode) this.outputPort.clone();
        bn.outputPort.setParent(bn);
        bn.anchorPort = (ContainerNode) this.anchorPort.clone();
        bn.anchorPort.setParent(bn);
        // Points are mutable, so cached offsets are cloned rather than shared with the copy.
        if(this.connectorOffset!=null)
            bn.connectorOffset = (Point)this.connectorOffset.clone();
        if(this.linkOffset!=null)
            bn.linkOffset = (Point)this.linkOffset.clone();
        return bn;
    }

    @Override
    public void setHeight(int h)
    {
        super.setHeight(h);
        // The link offset depends on the height, so any size or position change clears both cached
        // offsets; the same applies in the other three setters.
        connectorOffset = null;
        linkOffset = null;
    }
    @Override
    public void setWidth(int w)
    {
        super.setWidth(w);
        connectorOffset = null;
        linkOffset = null;
    }
    @Override
    public void setPosX(int x)
    {
        super.setPosX(x);
        connectorOffset = null;
        linkOffset = null;
    }
    @Override
    public void setPosY(int y)
    {
        super.setPosY(y);
        connectorOffset = null;
        linkOffset = null;
    }

    public float getAlpha()
    {
        return alpha;
    }
    public void setAlpha(float alpha)
    {
        // paintIfVisible passes this value to AlphaComposite.getInstance, which accepts only 0.0
        // to 1.0.
        this.alpha = alpha;
    }
    public Color getFillColor()
    {
        return fillColor;
    }
    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }
    public Color getBorderColor()
    {
        return borderColor;
    }
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }
    public int getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * The shape's look as a style: the colours, alpha and border width that
     * ChartView's paintStyle hands back to its renderer shape.
     */
    public ShapeStyle getBorderStyle()
    {
        ShapeStyle style = new ShapeStyle();
        style.setFillColor(getFillColor());
        style.setOpacity(getAlpha());
        style.setLineColor(getBorderColor());
        style.setThickness(getBorderWidth());
        return style;
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        // The stroke is as wide as the border, with dashes and gaps of 1 unit each.
        this.borderStroke = new BasicStroke(
            this.borderWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
            3.0f, new float[]{1.0f}, 0.0f);
    }
    @Override
    public Collection<ContainerNode> getExtraProviders()
    {
        // A new list is built on each call, always in the order input, output, anchor.
        Collection<ContainerNode> l = new LinkedList<ContainerNode>();
        l.add(inputPort);
        l.add(outputPort);
        l.add(anchorPort);
        return l;
    }

    public ContainerNode getInputPort()
    {
        return inputPort;
    }
    public void setInputPort(ContainerNode inputPort)
    {
        this.inputPort = inputPort;
    }

    public ContainerNode getOutputPort()
    {
        return outputPort;
    }
    public void setOutputPort(ContainerNode outputPort)
    {
        this.outputPort = outputPort;
    }

    public ContainerNode getAnchorPort()
    {
        return anchorPort;
    }
    public void setAnchorPort(ContainerNode anchorPort)
    {
        this.anchorPort = anchorPort;
    }

    public DocumentNode getSelection()
    {
        // The selection is not a field: it is the first DocumentNode among this node's children.
        return (DocumentNode) findChild(DocumentNode.class);
    }
    public void setSelection(DocumentNode selection)
    {
        // Removing the existing selection first keeps at most one selection child when repeated
        // calls replace it.
        clearSelection();
        this.addChild(selection);
    }
    public void clearSelection()
    {
        DocumentNode sel = getSelection();
        if (sel != null)
        {
            this.removeChild(sel);
        }
    }

    @Override
    public SpacingRule getDefaultBehavior()
    {
        return ShapeNode.shapeFactory;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        // Returns a new list on each call, so callers may change it freely.
        LinkedList<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(new ValueOnlyAction());
        list.add(new BasicTool());
        return list;
    }

    @Override
    public void paintIfVisible(Graphics g, int index)
    {
        // Colour, composite and stroke are changed on a copy, so the caller's Graphics is left
        // untouched.
        Graphics2D g2 = (Graphics2D) g.create();

        boolean dbg = com.lorrodor.shasta.view.Node.stopFlag;
        float alpha;
        Color fill, border;
        int bwd;
        Stroke bstroke;
        // an invisible shape is drawn as a gray, dashed placeholder
        if(getBorderWidth()==0&&getAlpha()==0&&!dbg)
        {
            alpha = 0.5f;
            fill = Color.GRAY;
            bwd = 1;
            bstroke = dashStroke;
            border = Color.BLACK;
        }
        else
        {
            alpha = this.getAlpha();
            fill = this.getFillColor();
            bwd = this.getBorderWidth();
            bstroke = this.getBorderStroke();
            border = this.getBorderColor();
        }

        if (fill != null)
            g2.setColor(fill);
        // Alpha is applied only around paintBackground and then reset to opaque, so icons and
        // border are drawn at full opacity.
        if (alpha != 1.0f)
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        paintBackground(g2);
        if (alpha != 1.0f)
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

        // Only when index is -1, the connector icon is drawn when option two is on and at least
        // one port has children.
        if ((index == -1) && MainApplication.getApplication().getOptionTwo() && (inputPort.getChildren().size() > 0 || outputPort.getChildren().size() > 0 || anchorPort.getChildren().size() > 0) )
        {
            if (connectorOffset == null)
            {
                connectorOffset = createConnectorPoint();
            }
            // With the default offset (3,3), the icon is drawn at x = posX and y = posY + 3,
            // because 3 is subtracted from x.
            int ix = getPosX() + connectorOffset.x;
            int iy = getPosY() + connectorOffset.y;
            ContainerNode.openIcon.paintIcon(null, g2, ix - 3, iy);
        }
        if ((index == -1) && MainApplication.getApplication().getOptionThree() && (getSelection() != null))
        {
            if (linkOffset == null)
            {
                // The link icon marks an existing selection; its offset sits below the node, so it
                // uses the current height.
                linkOffset = createLinkPoint();
            }
            int ix = getPosX() + linkOffset.x;
            int iy = getPosY() + linkOffset.y;
            DocumentNode.icon.paintIcon(null, g2, ix, iy);
        }

        // A border is drawn only for a positive width. The placeholder case always draws a dashed
        // one-pixel outline.
        if (bwd > 0 )
        {
            g2.setColor(border);
            g2.setStroke(bstroke);
            paintOverlay(g2);
        }
    }


    /**
     * Hooks for subclasses: they receive the Graphics with colour, composite and stroke already
     * set, and here they draw nothing.
     */
    protected void paintBackground(Graphics g)
    {
    }
    protected void paintOverlay(Graphics g)
    {
    }
    protected Stroke getBorderStroke() {
        return this.borderStroke;
    }

    /**
     * Copies fill color, alpha, border color and border width from another ShapeNode.
     * @param template the ShapeNode to copy the properties from
     */
    public void attachTo(Attachable template)
    {
        if ((template == null) || !(template instanceof ShapeNode))
            return;
        ShapeNode sn = (ShapeNode)template;
        this.setFillColor(sn.getFillColor());
        this.setAlpha(sn.getAlpha());
        this.setBorderColor(sn.getBorderColor());
        this.setBorderWidth(sn.getBorderWidth());
    }

    @Override
    public void writeItem(DocumentItem model, Element elm)
    {
        super.writeItem(model,elm);
        elm.setAttribute(alphaAttr, XmlUtils.floatToString(getAlpha()));
        elm.setAttribute(fillAttr, XmlUtils.colorToHex(getFillColor()));
        elm.setAttribute(borderColorAttr, XmlUtils.colorToHex(getBorderColor()));
        elm.setAttribute(borderWidthAttr, Integer.toString(getBorderWidth()));
        Element e;
        // Each port that is present is written as a child element named after the port, holding
        // its saved children.
        if(inputPort!=null)
        {
            e = new Element(inputPort.getName());
            inputPort.saveChildren(model, e);
            elm.addContent(e);
        }
        if(outputPort!=null)
        {
            e = new Element(outputPort.getName());
            outputPort.saveChildren(model, e);
            elm.addContent(e);
        }
        if(anchorPort!=null)
        {
            e = new Element(anchorPort.getName());
            anchorPort.saveChildren(model, e);
            elm.addContent(e);
        }
    }

    @Override
    public void readItem(DocumentItem model,Element elm) throws Exception
    {
        super.readItem(model,elm);
        // Missing attributes fall back to alpha 1.0, black border and width 0. A missing fill
        // becomes gray, not the white of a new node.
        setAlpha( XmlUtils.getAttributeFloat(elm, alphaAttr, 1.0f) );
        setFillColor( XmlUtils.parseColorOrDefault(elm.getAttributeValue(fillAttr), Color.GRAY ));
        setBorderColor(  XmlUtils.parseColorOrDefault(elm.getAttributeValue(borderColorAttr), Color.BLACK) );
        setBorderWidth(XmlUtils.getAttributeInt(elm, borderWidthAttr, 0));
        Element e;
        // All three ports are replaced by new ones parented to this node, dropping their old
        // children, and are filled only if the matching child element exists.
        inputPort = new ContainerNode(this,inputPortTag);
        e = elm.getChild(inputPort.getName());
        if(e != null) inputPort.loadChildren(model, e);
        outputPort = new ContainerNode(this,outputPortTag);
        e = elm.getChild(outputPort.getName());
        if(e != null) outputPort.loadChildren(model, e);
        anchorPort = new ContainerNode(this,anchorPortTag);
        e = elm.getChild(anchorPort.getName());
        if(e != null) anchorPort.loadChildren(model, e);
    }

    @Override
    public ToolBarPanel getEditor()
    {
         return MainCardPanel.getInstance().getDebugPanel();
    }
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return EmptyMenu.getInstance();
    }

    @Override
    public BaseAction getController()
    {
        return DialogActionHandler.instance;
    }

    @Override
    public Icon getIcon()
    {
        return ShapeNode.connectorIcon;
    }

    @Override
    public Icon getDisabledIcon()
    {
        return ShapeNode.linkIcon;
    }

    @Override
    public Icon getSelectedIcon()
    {
        return ShapeNode.anchorIcon;
    }

    protected Point createConnectorPoint()
    {
        // Fixed offset from the top-left corner, independent of size.
        return new Point(3,3);
    }

    protected Point createLinkPoint()
    {
        // Puts the link icon 3 pixels below the bottom edge: a height of 40 gives (3,43).
        Dimension size = this.getSize();
        return new Point(3,size.height+3);
    }

    private static char[] decodeString(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            // Only a one-character input is changed, by XOR with a fixed character; any other
            // length is returned unchanged.
            chars[0] = (char) (chars[0] ^ "0".charAt(0));
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five fixed key characters picked by its position modulo
     * 5, and the result is interned.
     */
    private static String decodeChars(char[] chars)
    {
        String r = "";
        for (int i = 0, l = chars.length; i < l; i++)
        {
            int k;
            switch (i%5)
            {
                case 0  : k = (int) "2".charAt(0); break;
                case 1  : k = (int) "Z".charAt(0); break;
                case 2  : k = (int) "P".charAt(0); break;
                case 3  : k = (int) "G".charAt(0); break;
                default : k = (int) "0".charAt(0); break;
            }
            int c = (int) chars[i] ^ k;
            r += "" + (char) c;
        }
        return r.intern();
    }

}
