package com.lorrodor.shasta.model;

import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.yodeler.util.QImageUtilities;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Movie item that is a choice box: a list of options drawn with the images of its
 * skin, showing the first option; each option is a text with a checked flag.
 */
public class ChoiceValue extends AbstractMovieItem
{
    /** the user's name of this kind, from the resources under its registered kind name */
    public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(
            ProjectManager.getInstance().getNameByClass(ChoiceValue.class));

    public static Icon ICON = QResourceManager.getInstance().getImage(
            ProjectManager.getInstance().getNameByClass(ChoiceValue.class));

    private static final Dimension DEFAULT_SIZE = new Dimension(180, 19);

    private LinkedList items = new LinkedList();

    private SkinDefinition skinSettings;

    public ChoiceValue()
    {
        setSize(DEFAULT_SIZE);
        setSkinSettings(ResourceCache.getInstance().getCachedSprite());
    }

    @Override
    public Object clone()
    {
        ChoiceValue copy = (ChoiceValue) super.clone();
        copy.items = new LinkedList();
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            copy.items.add(((FlagSetting) it.next()).clone());
        }
        copy.skinSettings = (SkinDefinition) skinSettings.clone();
        return copy;
    }

    @Override
    public String getDefaultName()
    {
        return DISPLAY_NAME;
    }

    @Override
    public String getCaption()
    {
        return DISPLAY_NAME;
    }

    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    /** @return the options, FlagSetting each */
    public LinkedList getItems()
    {
        return items;
    }

    public void setItems(LinkedList items)
    {
        this.items = items;
    }

    public SkinDefinition getSkinSettings()
    {
        return skinSettings;
    }

    public void setSkinSettings(SkinDefinition skinSettings)
    {
        if (getHostPanel() != null)
        {
            // register as a shared resource of the document
            this.skinSettings = (SkinDefinition) getHostPanel().insertResource(skinSettings, true);
        }
        else
        {
            this.skinSettings = skinSettings;
        }
        updateSize();
    }

    /**
     * Make the box at least as wide as its skin's three parts and exactly as high.
     */
    protected void updateSize()
    {
        Icon left = skinSettings.getNormalIcon();
        Icon right = skinSettings.getPressedIcon();
        Icon button = skinSettings.getBaseIcon();
        Insets margin = skinSettings.getMargin();
        Insets padding = skinSettings.getTextPadding();
        Dimension minimum = new Dimension(
                left.getIconWidth() + Math.max(right.getIconWidth(), button.getIconWidth() + margin.right)
                        + padding.left + padding.right,
                left.getIconHeight());
        Dimension size = getSize();
        if (size.width < minimum.width)
        {
            size.width = minimum.width;
        }
        size.height = minimum.height;
        setSize(size);
    }

    @Override
    public void copyFrom(AbstractMovieItem mi)
    {
        super.copyFrom(mi);
        if (mi instanceof ChoiceValue)
        {
            items = new LinkedList();
            for (Iterator it = ((ChoiceValue) mi).getItems().iterator(); it.hasNext();)
            {
                items.add(((FlagSetting) it.next()).clone());
            }
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int frame)
    {
        super.paintIfVisible(g, frame);

        int x = getPosX();
        int y = getPosY();
        Icon left = skinSettings.getNormalIcon();
        Icon middle = skinSettings.getHoverIcon();
        Icon right = skinSettings.getPressedIcon();
        Icon button = skinSettings.getBaseIcon();
        Insets margin = skinSettings.getMargin();
        int space = Math.max(0, getWidth() - (left.getIconWidth() + right.getIconWidth()));

        // the box: left end, tiled middle, right end, and the button over the right end
        left.paintIcon(null, g, x, y);
        if (space > 0)
        {
            QImageUtilities.paintIconAlongX(null, g, middle, x + left.getIconWidth(), y, space);
        }
        right.paintIcon(null, g, x + left.getIconWidth() + space, y);
        button.paintIcon(null, g,
                x + left.getIconWidth() + space + right.getIconWidth() - button.getIconWidth() - margin.right,
                y + margin.top);

        // the first option's text, clipped to the box
        if (items != null && !items.isEmpty())
        {
            Rectangle bounds = getBounds();
            FlagSetting first = (FlagSetting) items.getFirst();
            Insets padding = skinSettings.getTextPadding();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(skinSettings.getTextColor());
            g2.setFont(skinSettings.getFont());
            FontMetrics metrics = g2.getFontMetrics();
            g2.setClip(new Rectangle(bounds.x + padding.left, bounds.y + padding.top,
                    bounds.width - (padding.left + padding.right), bounds.height));
            g2.drawString(first.getValue(), bounds.x + padding.left, bounds.y + padding.top + metrics.getAscent());
            g2.dispose();
        }
    }

    @Override
    public void writeItem(DocumentItem parent, Element element)
    {
        final int f = LoggerFactory.stopFlag;
        super.writeItem(parent, element);
        if (items != null)
        {
            for (Iterator it = items.iterator(); it.hasNext();)
            {
                Element child = new Element(MultiLineTextBlock.ITEM_ELEMENT);
                ((FlagSetting) it.next()).writeItem(parent, child);
                element.addContent(child);
                if (f != 0)
                {
                    return;
                }
            }
        }
        parent.removeItem(skinSettings);
        element.setAttribute(MultiLineTextBlock.STYLE_ATTR, skinSettings.getName());
    }

    @Override
    public void readItem(DocumentItem parent, Element element) throws Exception
    {
        super.readItem(parent, element);
        items = new LinkedList();
        for (Iterator it = element.getChildren(MultiLineTextBlock.ITEM_ELEMENT).iterator(); it.hasNext();)
        {
            FlagSetting item = new FlagSetting();
            item.readItem(parent, (Element) it.next());
            items.add(item);
        }
        String styleId = element.getAttributeValue(MultiLineTextBlock.STYLE_ATTR);
        if (styleId != null)
        {
            setSkinSettings((SkinDefinition) parent.getItem(styleId));
        }
    }
}
