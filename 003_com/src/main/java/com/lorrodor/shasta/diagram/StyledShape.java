/*
 * A diagram node drawn by a shared StyledShape2 renderer, which is a rectangle by default, in one
 * of three ShapeStyle objects. Styles are stored in two ways. loadState and saveState map them to
 * the first, second and third values of a TripleValueSetting found in a SettingsSection. writeItem
 * and readItem store them as three child elements after the base node content. Before each draw,
 * paintStyle copies the chosen style's colors, opacity and thickness and the node's group into the
 * renderer. A DurationRule is the default constraint, and createItems offers a NoOpBehavior and a
 * DurationRule.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.settings.SettingsSection;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.StyleDialogAction;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.panel.PanelTypes;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.TripleValueSetting;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import com.lorrodor.shasta.view.ShapeStyle;

/**
 * A {@link Node} that is painted using a {@link StyledShape2} and styles.
 * <p>
 * This node can be painted in normal, hover or selected style, stored in
 * {@link #normalStyle}, {@link #hoverStyle} and {@link #selectedStyle}
 * respectively.
 */
public class StyledShape extends Node
{

    /**
     * Each style starts as a fresh ShapeStyle, so a node read from XML that lacks a style child
     * keeps the default for that style.
     */
    private ShapeStyle normalStyle = new ShapeStyle();
    private ShapeStyle hoverStyle = new ShapeStyle();
    private ShapeStyle selectedStyle = new ShapeStyle();

    public static final String id;
    // The constant strings are stored masked and decoded when the class loads.
    static
    {
        // Every final static is assigned once here; the title is looked up in QResourceManager
        // using a decoded key.
        id = decode(prepare(""));
        selectedElement = decode(prepare(""));
        hoverElement = decode(prepare(""));
        hoverElementName = decode(prepare(""));
        normalElementName = decode(prepare(""));
        normalElement = decode(prepare(""));
        title = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    public static final String title;

    /**
     * One renderer instance serves all three paint methods and can be replaced through
     * setRenderer.
     */
    private StyledShape2 renderer = new RectangleShape();

    public StyledShape()
    {
        setConstraint(new DurationRule());
    }

    @Override
    public String getTypeName()
    {
        return id;
    }

    @Override
    public String getDisplayName()
    {
        return title;
    }

    public StyledShape2 getRenderer()
    {
        return renderer;
    }

    /**
     * The paint methods dereference the renderer, so it must be non-null before painting.
     */
    public void setRenderer(StyledShape2 renderer)
    {
        this.renderer = renderer;
    }

    public ShapeStyle getNormalStyle()
    {
        return normalStyle;
    }

    /**
     * Stores the given object itself, so later changes made by the caller show up when painting;
     * the same holds for the hover and selected setters.
     */
    public void setNormalStyle(ShapeStyle normalStyle)
    {
        this.normalStyle = normalStyle;
    }

    public ShapeStyle getHoverStyle()
    {
        return hoverStyle;
    }

    public void setHoverStyle(ShapeStyle hoverStyle)
    {
        this.hoverStyle = hoverStyle;
    }

    public ShapeStyle getSelectedStyle()
    {
        return selectedStyle;
    }

    public void setSelectedStyle(ShapeStyle selectedStyle)
    {
        this.selectedStyle = selectedStyle;
    }

    @Override
    public void loadState(SettingsSection state)
    {
        // Requires a TripleValueSetting child in state; first, second and third map to normal,
        // hover and selected.
        TripleValueSetting styles = (TripleValueSetting) state.findChild(TripleValueSetting.class);
        setNormalStyle(styles.getFirst());
        setHoverStyle(styles.getSecond());
        setSelectedStyle(styles.getThird());
    }

    @Override
    public void saveState(SettingsSection state)
    {
        // Writes into the existing child in the same order loadState reads, so a save followed by
        // a load keeps each style in its slot.
        TripleValueSetting styles = (TripleValueSetting) state.findChild(TripleValueSetting.class);
        styles.setFirst(getNormalStyle());
        styles.setSecond(getHoverStyle());
        styles.setThird(getSelectedStyle());
    }

    @Override
    public List<Constraint> createItems()
    {
        // The list order is NoOpBehavior first, then DurationRule.
        List<Constraint> items = new LinkedList<Constraint>();
        items.add(new NoOpBehavior());
        items.add(new DurationRule());
        return items;
    }

    @Override
    public void writeItem(DocumentItem doc, Element element)
    {
        // Base content comes first, then the normal, hover and selected elements; each element is
        // attached to the parent before its style writes into it.
        super.writeItem(doc, element);

        Element normalEl = new Element(normalElement);
        element.addContent(normalEl);
        normalStyle.writeItem(doc, normalEl);

        Element hoverEl = new Element(hoverElement);
        element.addContent(hoverEl);
        hoverStyle.writeItem(doc, hoverEl);

        Element selectedEl = new Element(selectedElement);
        element.addContent(selectedEl);
        selectedStyle.writeItem(doc, selectedEl);
    }

    @Override
    public void readItem(DocumentItem doc, Element element) throws Exception
    {
        // Each style child is optional; a missing one leaves that style unchanged.
        super.readItem(doc, element);

        Element normalEl = element.getChild(normalElement);
        if (normalEl != null)
            normalStyle.readItem(doc, normalEl);

        Element hoverEl = element.getChild(hoverElement);
        if (hoverEl != null)
            hoverStyle.readItem(doc, hoverEl);

        Element selectedEl = element.getChild(selectedElement);
        if (selectedEl != null)
            selectedStyle.readItem(doc, selectedEl);
    }

    public static final String normalElement;

    public static final String hoverElement;

    public static final String selectedElement;

    public static final String normalElementName;

    public static final String hoverElementName;

    @Override
    public void paint(Graphics g, int itemSelected)
    {
        // itemSelected is ignored and the normal style is always used; the hover and selected
        // styles are painted only through paintHover and paintSelected.
        paintStyle(g, normalStyle);
    }

    public void paintHover(Graphics g)
    {
        paintStyle(g, hoverStyle);
    }

    public void paintSelected(Graphics g)
    {
        paintStyle(g, selectedStyle);
    }

    private void paintStyle(Graphics g, ShapeStyle style)
    {
        // All five renderer properties are set on every call because the renderer is shared;
        // skipping one would let a value from the last painted style carry over.
        renderer.setFillColor(style.getFillColor());
        renderer.setAlpha(style.getOpacity());
        renderer.setLineColor(style.getLineColor());
        renderer.setStrokeWidth(style.getThickness());
        renderer.setFirstGroup(getGroup());
        renderer.draw(g);
    }

    @Override
    public ContextPopupMenu getPanelType()
    {
        return PanelTypes.getStyledPanel();
    }

    @Override
    public BaseAction getController()
    {
        return StyleDialogAction.instance;
    }

    /**
     * Only a single-character string has its character XORed with 0x65; strings of any other
     * length are returned unchanged.
     */
    private static char[] prepare(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x65;
        return chars;
    }

    // Reverses the masking of a constant string with a repeating five-value key.
    private static String decode(char[] chars)
    {
        // Keys repeat every five characters: 123, 29, 106, 110, 101; for example, index 7 uses
        // 106. The XOR is undone by applying the same key again.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 123;
                break;
            case 1:
                key = 29;
                break;
            case 2:
                key = 106;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 101;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
