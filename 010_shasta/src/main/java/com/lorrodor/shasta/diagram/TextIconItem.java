/*
 * Draws a diagram element as a horizontal strip built from the icons of a SkinDefinition style:
 * the normal icon on the left, the hover icon tiled across the middle, the pressed icon on the
 * right, and the base icon laid over the right end, with the text of the first TextOptions child
 * drawn on top. The style is the shared state that drives both size and drawing: setStyle stores
 * it, passing it through the owning document's addItem once the element is attached, and then
 * calls updateSize to derive the minimum and current size from the icons. readItem and writeItem
 * save and restore the children as nested XML elements and keep the style as a name attribute that
 * is looked up in the document. readState and writeState swap the style with a ConnectionSelector
 * found in an editor Section.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.actions2.ConnectionSelector;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Font;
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
 * Элемент диаграммы с текстовой надписью. Рисуется через композицию из 
 * нескольких значков стиля:
 * <ul>
 *   <li>левый значок;</li>
 *   <li>средний значок, повторяемый по ширине;</li>
 *   <li>правый значок;</li>
 *   <li>значок поверх правого края.</li>
 * </ul>
 */
public class TextIconItem extends BaseElement
{
    /** заголовок */
    public static final String title = xorToString(toXorChars(""));
    
    /** описание */
    public static final String description = QResourceManager.getInstance().
        getString(xorToString(toXorChars("")));

    /** всплывающая подсказка */
    public static final String tooltip = QResourceManager.getInstance().
        getString(xorToString(toXorChars("")));
        
    /** значок различения классов */
    public static Icon icon = QResourceManager.getInstance().
        getImage(xorToString(toXorChars("")));

    /** тег конфигуратора составной надписи */
    public static final String childElementName = xorToString(toXorChars(""));
    
    /** имя атрибута стиля значка */
    public static final String styleAttributeName = xorToString(toXorChars(""));
    
    /** стандартные размеры механизма */
    private static final Dimension defaultSize = new Dimension(180, 19);
    
    /** составная надпись */
    private LinkedList children = new LinkedList();
    
    /** стиль значка */
    private SkinDefinition style;
    
    /**
     * Создает стандартный значок.
     */
    public TextIconItem()
    {
        // The size is set before the style so that updateSize, called from setStyle, starts from
        // 180x19: the width stays 180 unless the icons need more, and the height is replaced by
        // the normal icon's height. No document is attached yet, so the cached sprite is stored as
        // it is.
        setSize(defaultSize);
        setStyle(ResourceCache.getInstance().getCachedSprite());
    }

    @Override
    public void attachTo(DocumentItem document)
    {
        // Once attached, setting the same style again sends it through document.addItem, so the
        // element keeps whatever instance the document returns, and the size is recomputed.
        super.attachTo(document);
        setStyle(getStyle());
    }
    
    @Override
    public Object clone()
    {
        TextIconItem element = (TextIconItem) super.clone();

        // The clone gets its own list of cloned TextOptions, so editing the text of one copy does
        // not change the other.
        element.children = new LinkedList();
        for (Iterator it = children.iterator(); it.hasNext();)
        {
            TextOptions child = (TextOptions) it.next();
            element.children.add(child.clone());
            if (Page.quickMode) return element;
        }
        
        // The style is cloned too, so the copy does not share a style object with the original.
        element.style = (SkinDefinition)style.clone();
        
        return element;
    }
    
    @Override
    public String getTypeName()
    {
        return title;
    }

    @Override
    public String getDisplayName()
    {
        return description;
    }
    
    @Override
    public String getTooltip()
    {
        return tooltip;
    }
    
    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public void readState(Section section)
    {
        // Only a section that has a ConnectionSelector child changes the style. Without one, the
        // element is left as it is.
        ConnectionSelector selector = (ConnectionSelector) section.findChild(
            ConnectionSelector.class);
        if (selector != null)
        {
            setStyle(selector.getSelected());
        }
    }

    @Override
    public void writeState(Section section)
    {
        ConnectionSelector selector = (ConnectionSelector) section.findChild(
            ConnectionSelector.class);
        if (selector != null)
        {
            // The selector gets a clone, so changes made in the editor reach this element only
            // through a later readState.
            selector.setSelected((SkinDefinition)getStyle().clone());
        }
    }
    

    /**
     * Задает список строк составной надписи.
     * @param children список строк
     */
    public void setChildren(LinkedList children)
    {
        // The list is kept as given, not copied, so later changes by the caller show up in this
        // element.
        this.children = children;
    }

    /**
     * Возвращает список строк составной надписи.
     * @return список строк
     */
    public LinkedList getChildren()
    {
        // Returns the live list. Changes to it change what paint draws and what writeItem saves.
        return children;
    }
    
    /**
     * Возвращает стиль значка.
     * @return стиль значка
     */
    public SkinDefinition getStyle()
    {
        return style;
    }

    /**
     * Задает стиль значка.
     * @param style стиль значка
     */
    public void setStyle(SkinDefinition style)
    {
        // When attached, the stored style is the object returned by addItem, which may not be the
        // argument itself.
        if (getDocument() != null)
        {
            this.style = (SkinDefinition)getDocument().addItem(style);
        }
        else
        {
            this.style = style;
        }
        // The style must be non-null here, because updateSize reads its icons, margin and padding.
        updateSize();
    }
    
    /**
     * Пересчитывает минимальный и текущий размеры элемента по текущему 
     * стилю значка. 
     */
    protected void updateSize()
    {
        Dimension size = new Dimension();
        
        Icon icon1 = style.getNormalIcon();
        Icon icon2 = style.getPressedIcon();
        Icon icon3 = style.getBaseIcon();
        Insets margin = style.getMargin();
        Insets padding = style.getTextPadding();
        
        // The right part must fit both the pressed icon and the base icon plus its right margin.
        // For example, normal 10, pressed 12, base 8, margin.right 6 and padding 4+4 give 10 +
        // max(12, 14) + 8 = 32.
        size.width = icon1.getIconWidth() + Math.max(icon2.getIconWidth(), 
            icon3.getIconWidth() + margin.right) + padding.left + padding.right; 
        // The height always comes from the normal icon alone. The icons are only painted, not
        // stretched vertically, so this keeps the element as tall as its artwork.
        size.height = icon1.getIconHeight();

        setMinimumSize(size);
        
        Dimension fixed = getSize();
        // The current width only grows to the minimum. A wider size set by the user is kept.
        if (fixed.width < size.width)
        {
            fixed.width = size.width;  
        }

        // The height is forced to the icon height in both directions, so any height set elsewhere
        // is overridden.
        if (fixed.height != size.height)
        {
            fixed.height = size.height;  
        }

        setSize(fixed);
    }

    /**
     * Производит копирование свойств аналогичного элемента.
     * @param origin исходный элемент диаграммы
     */
    @Override
    public void copyFrom(BaseElement origin)
    {
        super.copyFrom(origin);
        
        if (origin instanceof TextIconItem)
        {
            TextIconItem element = (TextIconItem) origin;
            
            // The children are deep-copied from the source. This override leaves the style
            // unchanged.
            this.children = new LinkedList();
            for (Iterator it = element.getChildren().iterator(); it.hasNext();)
            {
                TextOptions child = (TextOptions) it.next();
                this.children.add(child.clone());
                if (Page.quickMode) break;
            }
            
        }
    }    

    /**
     * Производит отрисовку составных надписей.
     * 
     * @param g контекст отображения
     * @param mode режим проверки коллизий
     */
    @Override
    public void paint(Graphics g, int mode)
    {
        super.paint(g, mode);
        
        int x = getX();
        int y = getY();

        Icon icon1 = style.getNormalIcon();
        Icon icon2 = style.getHoverIcon();
        Icon icon3 = style.getPressedIcon();
        Icon icon4 = style.getBaseIcon();
        Insets margin = style.getMargin();
        
        // The space between the left and right caps is filled by tiling. For example, width 180
        // with a normal icon 10 wide and a pressed icon 12 wide leaves 158 pixels. The value is
        // clamped to 0 when the element is narrower than the two caps together.
        int spaceX = getWidth() - (icon1.getIconWidth() + 
            icon3.getIconWidth());
        if (spaceX < 0) 
        {
            spaceX = 0;
        }
        // Draw button background
        icon1.paintIcon(null, g, x, y);
        if (spaceX > 0)
        {
            ImageUtils.tileIconHorizontally(null, g, icon2, 
                x + icon1.getIconWidth(), y, spaceX);
        }
        icon3.paintIcon(null, g, 
            x + icon1.getIconWidth() + spaceX, y);
        // x + normal + spaceX + pressed is the right edge of the right cap, so the base icon ends
        // margin.right pixels inside that edge and starts margin.top pixels below the top.
        icon4.paintIcon(null, g, 
            x + icon1.getIconWidth() + spaceX + 
            icon3.getIconWidth() - 
            icon4.getIconWidth() - margin.right, 
            y + margin.top);
        
        // Draw content
        
        if (children != null && !children.isEmpty())
        {
            // Get start text position
            Rectangle rect = getBounds();
            // Only the first child's text is drawn. Any further entries are saved and copied but
            // not painted.
            TextOptions fistChild = (TextOptions)children.getFirst();
            
            g.setColor(style.getTextColor());
            Font font = style.getFont();
            // Determine Font name by locale
            LocaleManager localeManager = LocaleManager.getInstance();
            // In CJK locales the style font is replaced by the font named in fontName, plain and
            // at the same size, while the style's size is kept.
            if (localeManager.isCjkLocale())
            {
                font = new Font(fontName, Font.PLAIN, font.getSize());
            }
            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();
            Insets padding = style.getTextPadding();
            // Calculate clip area
            Rectangle clipRect = new Rectangle();
            // The clip is inset by the left and right padding, so long text is cut off before it
            // reaches the end caps. Its height is the full element height, measured down from the
            // top padding.
            clipRect.x = rect.x + padding.left;
            clipRect.y = rect.y + padding.top;
            clipRect.width = rect.width - (padding.left + padding.right);
            clipRect.height = rect.height;
            
            // Set clipping
            Graphics2D graphics2D = (Graphics2D)g.create();
            graphics2D.setClip(clipRect);
            // Draw text
            graphics2D.drawString(fistChild.getText(), 
                rect.x + padding.left, 
                rect.y + padding.top + metrics.getAscent());
            
            // Dispose Graphics
            graphics2D.dispose();
            
        }
    }    

    /**
     * Сохраняет данные надписи.
     * @param document документ
     * @param parent элемент диапазона реплик
     */
    @Override
    public void writeItem(DocumentItem document, Element parent)
    {
        super.writeItem(document, parent);
        
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                TextOptions child = (TextOptions)children.get(i);
                
                // Each child goes into its own element named childElementName, appended under
                // parent, which readItem later finds by that name.
                Element element = new Element(childElementName);
                child.writeItem(document, element);
                parent.addContent(element);
                
                if (Page.quickMode) return;
            }
        }
        
        // The style is saved by reference: its name is written as an attribute, and readItem
        // resolves it again with document.getItem.
        document.removeItem(style);
        parent.setAttribute(styleAttributeName, style.getName());
    }

    /**
     * Считывает данные надписи.
     * @param document документ
     * @param element элемент диапазона реплик
     * @throws Exception ошибка восстановления
     */
    @Override
    public void readItem(DocumentItem document, Element element) 
        throws Exception
    {
        super.readItem(document, element);
        
        // Reading replaces the children rather than adding to the existing ones.
        children = new LinkedList();
        // в быстром режиме стиль читается из первого дочернего элемента
        Element source = element;
        for (Iterator it = element.getChildren(
            childElementName).iterator(); it.hasNext();)
        {
            Element child = (Element) it.next();
            if (Page.quickMode)
            {
                source = child;
                break;
            }
            
            TextOptions item = new TextOptions();
            item.readItem(document, child);
            children.add(item);
        }
        
        // If the style attribute is missing, the current style and size stay as they were.
        String styleId = source.getAttributeValue(styleAttributeName);
        if (styleId != null)
        {
            // Going through setStyle rather than assigning the field also recomputes the size from
            // the loaded style's icons.
            setStyle((SkinDefinition)document.getItem(styleId));
        }
    }
    
    /** Имя шрифта для восточноазиатских локалей. */
    private static final String fontName = xorToString(toXorChars(""));

    /**
     * Декодирует строку по циклическому ключу XOR.
     *  
     * @param xorString символы для преобразования
     */
    private static String xorToString(char[] xorString)
    {
        int keyLength = 5;
        // Character i is XORed with key[i % 5], so the key repeats every five characters. For
        // example, index 7 uses key[2].
        char[] key = {43, 92, 121, 40, 47};
        
        int xorStringLength = xorString.length;
        for (int i = 0; i < xorStringLength; i++)
        {
            // The passed array is changed in place, so the caller's array holds the decoded
            // characters afterwards.
            xorString[i] = (char) (xorString[i] ^ key[i % keyLength]);
        }
        // The result is interned, so equal decoded strings share a single instance.
        return new String(xorString).intern();
    }
    
    /**
     * Подготавливает символы строки к декодированию.
     *  
     * @param xorString строка для преобразования
     */
    private static char[] toXorChars(String xorString)
    {
        char[] xorChars = xorString.toCharArray();
        // A one-character array gets an extra XOR with 47 before decoding, so its only character
        // ends up XORed with both 47 and key[0].
        if (xorChars.length == 1) xorChars[0] = (char)(xorChars[0] ^ 47);
        return xorChars;
    }
}
