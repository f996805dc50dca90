/*
 * Node that draws a text label over a background made of a left icon, a tiled middle icon and a
 * right icon, all taken from its ButtonTheme. Changing the text or the style calls
 * resizeToContent, which measures the text with the application frame's graphics and then sets the
 * minimum and current size. paintContent picks one of three icon sets from a state value.
 * writeItem and readItem store the text, the style name and the one ContainerNode child as XML.
 * onStyleLoaded and onStyleUnloaded exchange the style with a HeaderItem.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.behavior.BehaviorRegistry;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.HeaderItem;
import com.lorrodor.shasta.menu.BoldHeaderStatusMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A toolbar item that draws a centered text label over a three-part icon background.
 *
 */
public final class IconTextItem extends com.lorrodor.shasta.view.Node {

    /**
     * These names, titles and icons are resolved once, when the class loads, through getString and
     * QResourceManager.
     */
    static public  final String typeId         = getString("");
    static public  final String displayName = QResourceManager.getInstance().getString(getString(""));
    static public  final String title          = QResourceManager.getInstance().getString(getString(""));
    static public  Icon        icon         = QResourceManager.getInstance().getImage(getString(""));

    /**
     * Attribute and element names shared by writeItem and readItem, so both must use the same
     * values for saved documents to load back.
     */
    static public  final String textAttribute   = getString("");
    static public  final String childElementName = getString("");
    static public  final String styleAttribute  = getString("");

    /**
     * Icons for this node type, returned by getIcon, getDisabledIcon and getSelectedIcon; the
     * painted background comes from the theme's icons instead.
     */
    static private final Icon normalIcon   = QResourceManager.getInstance().getImage(getString(""));
    static private final Icon disabledIcon = QResourceManager.getInstance().getImage(getString(""));
    static private final Icon pressedIcon  = QResourceManager.getInstance().getImage(getString(""));


    /**
     * States passed to paintContent; any value other than ROLLOVER or PRESSED paints the normal
     * icon set.
     */
    static public final int STATE_NORMAL   = 1;
    static public final int STATE_ROLLOVER = 2;
    static public final int STATE_PRESSED  = 3;

    private String      myText  = displayName;
    private ButtonTheme   myStyle;
    /**
     * The single child container, created with this node as its parent; readItem and clone replace
     * it.
     */
    private ContainerNode      myChild = new ContainerNode(this, childElementName);

    /**
     * Set the style and behavior for a text item.
     */
    public IconTextItem() {
        // setStyle already calls resizeToContent, so the node is sized to the cached style from
        // the moment it is constructed.
        setStyle(ResourceCache.getInstance().getCachedBundle());
        setBehavior(new BasicTool());
    }

    /**
     * Re-resolves the current style once the node is attached.
     */
    @Override
    public void initFromContext(DocumentItem parent) {
        super.initFromContext(parent);
        // Applying the same style again matters once the node is attached: with a host panel
        // present, setStyle now routes the style through the panel's addItem.
        setStyle(getStyle());
    }

    @Override
    public Object clone() {
        // super.clone copies the fields shallowly, so the child and the style would otherwise be
        // shared between the two nodes. Replacing them gives the copy its own, and re-parenting
        // the child makes it point to the copy.
        IconTextItem toolbar = (IconTextItem)super.clone();

        toolbar.myChild = (ContainerNode)myChild.clone();
        toolbar.myChild.setParent(toolbar);

        toolbar.myStyle = (ButtonTheme)myStyle.clone();

        return toolbar;
    }

    @Override
    public String getClassName() {
        return typeId;
    }

    /**
     * The default name for a newly-created node of this class.
     *
     * @return the name assigned to a newly-created node
     */
    @Override
    public String getDefaultName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public Icon getTypeIcon() {
        return icon;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        // The node is resized right away, so its width keeps up with the new text.
        myText = text;
        resizeToContent();
    }

    @Override
    public Collection<ContainerNode> getExtraProviders() {
        // Returns a new list holding only the child container.
        Collection<ContainerNode> children = new LinkedList<ContainerNode>();
        children.add(myChild);
        return children;
    }

    public ContainerNode getChild() {
        return myChild;
    }

    public void setChild(ContainerNode child) {
        myChild = child;
    }

    /**
     * Take the style from the definition view, if it offers one.
     *
     * @param localDib definition view to read from
     */
    @Override
    public void onStyleLoaded(Properties2 localDib) {
        HeaderItem prop = (HeaderItem)localDib.getItem(HeaderItem.class);
        // A view without a HeaderItem leaves the current style unchanged.
        if (prop != null) {
            setStyle(prop.getTextStyle());
        }
    }

    /**
     * Offer a copy of the style to the definition view, if it accepts one.
     *
     * @param localDib definition view to write to
     */
    @Override
    public void onStyleUnloaded(Properties2 localDib) {
        HeaderItem prop = (HeaderItem)localDib.getItem(HeaderItem.class);
        if (prop != null) {
            // A clone is handed over, so the HeaderItem and this node do not share one theme
            // instance.
            prop.setTextStyle((ButtonTheme)getStyle().clone());
        }
    }

    public ButtonTheme getStyle() { return myStyle; }

    public void setStyle(ButtonTheme style) {
        // With a host panel, the style is passed through the panel's addItem and the returned item
        // is kept. Without one, the style is stored as given. Both paths then resize the node.
        if (getHostPanel() != null) {
            myStyle = (ButtonTheme) getHostPanel().addItem(style);
            if (stopFlag) myStyle = style;
        } else {
            myStyle = style;
        }
        resizeToContent();
    }

    protected void resizeToContent() {
        // Example: left icon 10 wide, right icon 10 wide, margins 4 and 4, text 50 wide gives a
        // width of max(20, 58) = 58. The height is always the left icon's height.
        Dimension minSize = new Dimension();

        Icon leftIcon = myStyle.getNormalIcon();
        Icon rightIcon = myStyle.getPressedIcon();
        Insets insets = myStyle.getMargin();

        int textWidth = 0;
        // Without a frame, textWidth stays 0, so the width comes from the icons and margins alone.
        if (myText != null && myStyle != null && BaseApplication.getInstance().getFrame() != null) {
            // create() returns a separate graphics context, so the font and hints set here leave
            // the frame's own graphics untouched; it is disposed after measuring.
            Graphics2D g2 = (Graphics2D)BaseApplication.getInstance().getFrame().getGraphics().create();
            g2.setFont(myStyle.getFont());
            FontMetrics fontMetrics = g2.getFontMetrics();
            // These are the same hints paintContent applies to bordered styles, so the measured
            // width matches the drawn width.
            if (myStyle.isBordered()) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            textWidth = fontMetrics.stringWidth(myText);
            g2.dispose();
        }
        minSize.width = Math.max(leftIcon.getIconWidth() + rightIcon.getIconWidth(), insets.left + insets.right + textWidth);
        minSize.height = leftIcon.getIconHeight();
        setMinimumSize(minSize);

        // The width only grows to reach the minimum, so a wider width already set is kept. The
        // height is forced to exactly the icon height.
        Dimension actualSize = getSize();
        if (actualSize.width < minSize.width) {
            actualSize.width = minSize.width;
        }
        if (actualSize.height != minSize.height) {
            actualSize.height = minSize.height;
        }
        setSize(actualSize);
    }

    /**
     * Default layout rules for this node.
     *
     * @return the rules to apply
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        List<SpacingRule> constraints = new LinkedList<SpacingRule>();

        constraints.add(new ValueOnlyAction());
        constraints.add(new BasicTool());

        return constraints;
    }

    /**
     * Render item according to style attributes.
     *
     * @param g graphic target
     */
    @Override
    public void paintIfVisible(Graphics g, final int focusLevel) {
        // Always paints the normal state; the focusLevel passed in is not used here.
        paintContent(g, STATE_NORMAL);
    }

    /**
     * Render icon and text according to style attributes.
     *
     * @param g graphic target
     * @param focusLevel one of STATE_NORMAL, STATE_ROLLOVER or STATE_PRESSED
     */
    public void paintContent(Graphics g, final int focusLevel) {
        // The superclass paints first, with -1 rather than the caller's level, so the icons and
        // text are drawn over its output.
        super.paintIfVisible(g, -1);

        int x = getPosX();
        int y = getPosY();

        Icon leftIcon = myStyle.getNormalIcon();
        Icon middleIcon = myStyle.getHoverIcon();
        Icon rightIcon = myStyle.getPressedIcon();
        if (focusLevel==STATE_ROLLOVER) {
            leftIcon = myStyle.getSelectedIcon();
            middleIcon = myStyle.getSelectedHoverIcon();
            rightIcon = myStyle.getSelectedPressedIcon();
        } else {
            if (focusLevel==STATE_PRESSED) {
                leftIcon = myStyle.getDisabledIcon();
                middleIcon = myStyle.getDisabledHoverIcon();
                rightIcon = myStyle.getDisabledPressedIcon();
            }
        }
        Insets insets = myStyle.getMargin();

        // Example: width 100 with 10-wide end icons leaves 80 pixels for the tiled middle. A node
        // narrower than both ends together clamps to 0, and the right icon is drawn directly after
        // the left one.
        int middleWidth = getWidth() - (leftIcon.getIconWidth() + rightIcon.getIconWidth());
        if (middleWidth < 0) {
            middleWidth = 0;
        }

        leftIcon.paintIcon(null, g, x, y);
        if (middleWidth > 0) {
            ImageUtils.tileIconHorizontally(null, g, middleIcon, x+ leftIcon.getIconWidth(), y, middleWidth);
        }
        rightIcon.paintIcon(null, g, x+ leftIcon.getIconWidth()+middleWidth, y);

        // In a CJK locale the style font is swapped for a plain font named by stringTable[0] at
        // the same size, and the bordered-text hints are skipped.
        boolean   reverseReadingOrder = LocaleManager.getInstance().isCjkLocale();

        g.setColor(myStyle.getColor());

        Font font = myStyle.getFont();
        if (reverseReadingOrder) font = new Font(stringTable[0], Font.PLAIN, font.getSize());
        g.setFont(font);

        FontMetrics metrics = g.getFontMetrics();

        Rectangle bounds = getBounds();
        if (!reverseReadingOrder && myStyle.isBordered()) {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        int stringWidth = metrics.stringWidth(myText);
        // The text is centered horizontally with the measured width, e.g. bounds x 0, width 100,
        // text 40 gives a left edge of 30. Vertically, the baseline sits at the top margin plus
        // the font ascent rather than in the middle.
        int textLeft = bounds.x + (bounds.width - stringWidth) / 2;
        int textBase = bounds.y + insets.top + metrics.getAscent();
        g.drawString(myText, textLeft, textBase);
    }

    /**
     * Write the object to the XML stream.
     *
     * @param collector serialization context the style is registered with
     * @param element already established for the node
     */
    @Override
    public void writeItem(DocumentItem collector, Element element) {
        // The attributes are added to the element after the superclass has written its own
        // content.
        super.writeItem(collector, element);
        element.setAttribute(textAttribute, getText());

        collector.removeItem(myStyle);
        // Only the style's name is written; readItem resolves it back to a theme through
        // collector.getItem.
        element.setAttribute(styleAttribute, myStyle.getName());

        // The child is written as a nested element named after the child container.
        if (myChild != null) {
            Element part = new Element(myChild.getName());
            myChild.saveChildren(collector, part);
            element.addContent(part);
        }
    }

    /**
     * Read the object from the XML stream.
     *
     * @param collector serialization context the style is looked up in
     * @param source already established for the node
     */
    @Override
    public void readItem(DocumentItem collector, Element source) throws Exception {
        // The minimum is cleared before loading; setText and setStyle below recompute it through
        // resizeToContent.
        setMinimumSize(new Dimension(0,0));
        super.readItem(collector, source);
        setText(source.getAttributeValue(textAttribute, ""));
        String obsolete = source.getAttributeValue(stringTable[2]);
        // When that attribute matches stringTable[1], the node takes typeId as its style id.
        if (stringTable[1].equals(obsolete)) {
            setStyleId(typeId);
        }
        setStyle((ButtonTheme)collector.getItem(source.getAttributeValue(styleAttribute)));

        // A fresh container replaces any existing child, so loading starts empty. If the element
        // is missing, the child stays empty.
        myChild = new ContainerNode(this, childElementName);
        Element part = source.getChild(myChild.getName());
        if (part != null) myChild.loadChildren(collector, part);
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getMacroPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderStatusMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return BehaviorRegistry.defaults.label;
    }

    @Override
    public Icon getIcon() {
        return normalIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return disabledIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return pressedIcon;
    }

    /**
     * Entries are read by paintContent for the CJK font name and by readItem for the attribute
     * name and the value it is matched against.
     */
    private static final String[] stringTable = new String[] {
        getString(""),
        getString(""),
        getString("")
    };
    /**
     * Each character is XORed with a key picked by its position modulo 5 from a five-character
     * cycle. A one-character input is XORed with 'W' once before the loop. The result is interned.
     */
    private static String getString(final String data) {
        char[] tmpChars = data.toCharArray();
        char[] resultChars = tmpChars;

        int len = resultChars.length;
        if (len == 1) resultChars[0] = (char)('W'^resultChars[0]);
        char localKey;
        for (int i=0; len > i; i++) {
            switch(i%5){
            case 0: localKey = '5'; break;
            case 1: localKey = 'm'; break;
            case 2: localKey = 'o'; break;
            case 3: localKey = 'm'; break;
            default:localKey = 'W'; break;
            }
            resultChars[i] = (char)(localKey^resultChars[i]);
        }
        return new String(resultChars).intern();
    }
}
