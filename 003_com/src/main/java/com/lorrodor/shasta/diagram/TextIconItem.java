package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.category.DefaultAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.toolbar.AppServices;
import com.lorrodor.shasta.toolbar.InspectorModel;
import com.lorrodor.shasta.menu.PopupMenu;
import com.lorrodor.shasta.menu.PresenterRegistry;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.cache3.FontIconSkin;
import com.lorrodor.shasta.util.ImageUtil2;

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

/*
 * Text label drawn on a bar made of a left cap, a tiled middle and a right cap.
 */
public class TextIconItem extends Node
{
    public static final String typeName = z(z(""));
    public static final String defaultName = QResourceManager.getInstance().getString(z(z("")));
    public static final String defaultLabel = QResourceManager.getInstance().getString(z(z("")));
    public static final String childTag = z(z(""));
    public static Icon icon = QResourceManager.getInstance().getImage(z(z("")));
    public static final String textAttr = z(z(""));
    public static final String styleAttr = z(z(""));
    
    /**
     * Resources.
     */
    private static final Icon startIcon = QResourceManager.getInstance().getImage(z(z("")));
    private static final Icon middleIcon = QResourceManager.getInstance().getImage(z(z("")));
    private static final Icon endIcon = QResourceManager.getInstance().getImage(z(z("")));
    
    private static final String[] attrNames =
        {z(z(""))
        ,z(z(""))
        ,z(z(""))
        };
    
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_DISABLED = 3;
    
    // Attributes
    private String text = defaultName;// text label
    private FontIconSkin style;// Current skin used for this text.
    private ActionGroup child = new ActionGroup(this, childTag);// Optional trigger.
    
    /**
     * Constructor.
     */
    public TextIconItem()
    {
        // Initial style and layout constraint.
        setStyle(FileCacheManager.getInstance().getHistory());
        setConstraint(new DurationRule());
    }
    
    /**
     * Attach this skin to the given document.
     * @param doc a document to attach this enabled skin.
     */
    @Override
    public void onAttach(com.lorrodor.shasta.document.Node doc)
    {
        super.onAttach(doc);
        setStyle(getStyle());
    }
    
    /*
     * Copy this component for drag and drop.
     */
    @Override
    public Object clone()
    {
        TextIconItem obj = (TextIconItem) super.clone();
        obj.child = (ActionGroup) child.clone();
        obj.child.setOwner(obj);
        obj.style = (FontIconSkin) style.clone();
        return obj;
    }
    
    /**
     * Get the type name for this component.
     * @return a component type name
     */
    @Override
    public String getTypeName()
    {
        return typeName;
    }
    
    /**
     * Get the parent component name root.
     * @return a name root
     */
    @Override
    public String getDefaultName()
    {
        return defaultName;
    }
    
    public String getDefaultLabel()
    {
        return defaultLabel;
    }
    
    /**
     * Get the Swing icon for this component.
     * @return an icon
     */
    public Icon getIcon()
    {
        return icon;
    }
    
    /**
     * Get this component's text.
     * @return the subtitle string.
     */
    public String getText()
    {
        return text;
    }
    
    /**
     * Set the subtitle for this component.
     * @param value a string for subtitle.
     */
    public void setText(String value)
    {
        text = value;
        updateSize();
    }
    
    /**
     * Get children.
     * @return a list of children.
     */
    @Override
    public Collection getChildren()
    {
        Collection cs = new LinkedList();
        cs.add(child);
        return cs;
    }
    
    /**
     * Get the trigger for enabling the target when this signal is enabled.
     * @return an object which may trip this signal.
     */
    public ActionGroup getChild()
    {
        return child;
    }
    
    /**
     * Set the trigger for enabling the target when this signal is enabled.
     * @param value an object which may trip this signal.
     */
    public void setChild(ActionGroup value)
    {
        child = value;
    }
    
    /**
     * Update values from settings.
     * @param group settings to inspect.
     */
    @Override
    public void applyProperties(com.lorrodor.shasta.settings.Group group)
    {
        // Get type specific settings from the model.
        com.lorrodor.shasta.settings.ServerNode iconSetting = (com.lorrodor.shasta.settings.ServerNode) group.findChild(com.lorrodor.shasta.settings.ServerNode.class);
        if (iconSetting != null)
        {
            setStyle(iconSetting.getNode());
        }
    }
    
    /**
     * Get values for settings stored in a dialog.
     * @param group new settings to save.
     */
    @Override
    public void saveProperties(com.lorrodor.shasta.settings.Group group)
    {
        // Get type specific settings from the model.
        com.lorrodor.shasta.settings.ServerNode iconSetting = (com.lorrodor.shasta.settings.ServerNode) group.findChild(com.lorrodor.shasta.settings.ServerNode.class);
        if (iconSetting != null)
        {
            iconSetting.setNode((FontIconSkin) getStyle().clone());
        }
    }
    
    /**
     * Get the current icon skin used to draw this text icon.
     * @return an icon set to render this text.
     */
    public FontIconSkin getStyle()
    {
        return style;
    }
    
    /**
     * Set the current icon skin used to draw this text icon.
     * @param style an icon set to render this text.
     */
    public void setStyle(FontIconSkin style)
    {
        if (getDocument() != null)
        {
            // Let document manage any shared text styles.
            this.style = (FontIconSkin) getDocument().addChild(style);
            if (Page.debugMode)
            {
                this.style = style;
            }
        }
        else
        {
            this.style = style;
        }
        updateSize();
    }
    
    /**
     * Set the size the text item for the current title text.
     */
    protected void updateSize()
    {
        Dimension descSize = new Dimension();
        Icon leftItem = style.getNormalOffIcon();
        Icon rightItem = style.getNormalRolloverIcon();
        Insets insets = style.getInsets();
        
        int stringWidth = 0;
        if (text != null && style != null && Application.getInstance().getFrame() != null)
        {
            // Get size of this text label.
            Graphics2D g2 = (Graphics2D) Application.getInstance().getFrame().getGraphics().create();
            g2.setFont(style.getFont());
            FontMetrics fm = g2.getFontMetrics();
            if (style.isEnabled() == true)
            {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            stringWidth = fm.stringWidth(text);
            
            g2.dispose();
        }
        // Determine new component bounds for new text label returned.
        descSize.width = Math.max(
                leftItem.getIconWidth()+rightItem.getIconWidth(),
                insets.left+insets.right+stringWidth);
        descSize.height = leftItem.getIconHeight();
        setPreferredSize(descSize);
        
        // Resize component using new text bounds.
        Dimension size = getSize();
        if (size.width < descSize.width)
        {
            // Widen only if the component is too narrow.
            size.width = descSize.width;
        }
        if (size.height != descSize.height)
        {
            size.height = descSize.height;
        }
        setSize(size);
    }
    
    /**
     * Get layout adjusters available.
     * Layout adjusters modify the view base on some rule when the layout is changed.
     * @return a list.
     */
    @Override
    public List<Constraint> createItems()
    {
        List<Constraint> items = new LinkedList<Constraint>();
        items.add(new NoOpBehavior());
        items.add(new DurationRule());
        return items;
    }
    
    /**
     * Paint this item in its normal state.
     * @param g graphics context.
     * @param state ignored; the normal state is always painted.
     */
    @Override
    public void paint(Graphics g, int state)
    {
        paintWithState(g, STATE_NORMAL);
    }
    
    /**
     * Paint a bar with left cap, row of tiling middle icons and end cap, with the text centered on it.
     *
     * @param g graphics context.
     * @param state one of the STATE constants.
     */
    public void paintWithState(Graphics g, int state)
    {
        super.paint(g, -1);
        int x = getX();
        int y = getY();
        
        // Set icons based on state for displaying the bar graphics.
        Icon leftIcon = style.getNormalOffIcon();
        Icon middleIcon = style.getNormalOnIcon();
        Icon rightIcon = style.getNormalRolloverIcon();
        if (state == STATE_ACTIVE)
        {
            leftIcon = style.getPressedOffIcon();
            middleIcon = style.getPressedOnIcon();
            rightIcon = style.getPressedRolloverIcon();
        }
        else if (state == STATE_DISABLED)
        {
            leftIcon = style.getDisabledOffIcon();
            middleIcon = style.getDisabledOnIcon();
            rightIcon = style.getDisabledRolloverIcon();
        }
        
        // Compute icon layout.
        Insets insets = style.getInsets();
        int middleLength = getWidth() - (leftIcon.getIconWidth() + rightIcon.getIconWidth());
        if (middleLength < 0)
        {
            middleLength = 0;
        }
        
        // Draw horizontally tiled regions.
        leftIcon.paintIcon(null, g, x, y);
        if (middleLength > 0)
        {
            ImageUtil2.tileHorizontally(null, g, middleIcon, x+leftIcon.getIconWidth(), y, middleLength);
        }
        rightIcon.paintIcon(null, g, x+leftIcon.getIconWidth()+middleLength, y);
        
        boolean cjk = LocaleManager.getInstance().isCjkLocale();
        
        // Draw a string centered on the current icon size.
        g.setColor(style.getColor());
        Font font = style.getFont();
        if (cjk)
        {
            // CJK locales use a plain font of the same size.
            font = new Font(attrNames[2], Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Rectangle bounds = getBounds();
        
        // Turn on text antialiasing for non-CJK text when the style enables it.
        if (cjk == false && style.isEnabled() == true)
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        
        // Center string horizontally.
        int stringWidth = fm.stringWidth(text);
        int labelX = bounds.x+(bounds.width-stringWidth)/2;
        
        // Place the baseline below the top inset.
        int labelY = bounds.y+insets.top+fm.getAscent();
        
        // Draw the visible text on top.
        g.drawString(text, labelX, labelY);
    }
    
    /**
     * Save configuration parameters in XML.
     * @param app current application.
     * @param top root XML parent element to write under.
     */
    @Override
    public void writeXml(com.lorrodor.shasta.document.Node app, Element top)
    {
        super.writeXml(app, top);
        
        // Save the text label.
        top.setAttribute(textAttr, getText());
        
        // The style skin used to render this item.
        app.removeChild(style);
        top.setAttribute(styleAttr, style.getName());
        
        // Allow any trigger actions.
        if (child != null)
        {
            Element groupElement = new Element(child.getLabel());
            child.writeXml(app, groupElement);
            top.addContent(groupElement);
        }
    }
    
    /**
     * Load class fields from XML.
     * @param doc container document.
     * @param top XML element to read from.
     * @exception Exception if a field is not found or cannot be parsed.
     */
    @Override
    public void readXml(com.lorrodor.shasta.document.Node doc, Element top)
    throws Exception
    {
        super.readXml(doc, top);
        
        // Read the text label.
        setText(top.getAttributeValue(textAttr, ""));// No null.
        
        String type = top.getAttributeValue(attrNames[1]);
        if (attrNames[0].equals(type) == true)
        {
            setLabel(typeName);
        }
        
        String styleName = top.getAttributeValue(styleAttr);
        if (styleName != null)
        {
            // Reattach existing style if document is being used.
            style = (FontIconSkin) doc.getChild(styleName);
        }
        
        child = new ActionGroup(this, childTag);
        Element trigger = top.getChild(child.getLabel());
        if (trigger != null)
        {
            child.readXml(doc, trigger);
        }
    }
    
    /**
     * Get properties inspector.
     * @return an inspector for this diagram.
     */
    @Override
    public InspectorModel getInspector()
    {
        return AppServices.getInstance().getInspectorModel();
    }
    
    /**
     * Get the actions for the actions presenter.
     * @return a menu generator containing edit actions.
     */
    @Override
    public PopupMenu getPresenter()
    {
        return PresenterRegistry.getInstance();
    }
    
    /**
     * Get the actions category for the actions presenter.
     * @return a menu generator menu.
     */
    @Override
    public BaseAction getCategory()
    {
        return DefaultAction.INSTANCE;
    }
    
    /**
     * Get the icons shown in a tree representation for this component.
     * @return an icon to show at the start of the row.
     */
    @Override
    public Icon getStartIcon()
    {
        return startIcon;
    }
    
    @Override
    public Icon getMiddleIcon()
    {
        return middleIcon;
    }
    
    @Override
    public Icon getEndIcon()
    {
        return endIcon;
    }
    private static char[] z(String s) {
        char c[] = s.toCharArray();
        if(c.length == 1) {
            c[0] ^= 0x17;
        }
        return c;
    }
    private static String z(char c[]) {
        for(int i = 0, j = c.length; j > i; i++) {
            c[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x17 : 0x29 : 0x0d : 0x12 : 0x64;
        }
        return new String(c).intern();
    }
}
