package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.actions2.ServerSelector;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Переключатель, размер которого задается значком стиля. Рисуется одним 
 * из значков стиля:
 * <ul>
 *   <li>значок невыделенного положения переключателя;</li>
 *   <li>значок выделенного положения переключателя.</li>
 * </ul>
 */
public class ToggleItem extends BaseElement
{
    /** заголовок */
    public static final String title = xorDecode(toXorChars(""));

    /** описание */
    public static final String description = QResourceManager.getInstance().
        getString(xorDecode(toXorChars("")));
            
    /** всплывающая подсказка */
    public static final String tooltip = QResourceManager.getInstance().
        getString(xorDecode(toXorChars("")));
        
    /** значок различения классов */
    public static Icon icon = QResourceManager.getInstance().
        getImage(xorDecode(toXorChars("")));

    /** имя атрибута выделенности переключателя */
    public static final String checkedAttributeName = xorDecode(toXorChars(""));

    /** имя атрибута стиля */
    public static final String styleAttributeName = xorDecode(toXorChars(""));

    /** выделенность переключателя */
    private boolean checked;
    
    /** стиль значка */
    private MenuStyle style;
    
    /**
     * Создает стандартное реле.
     */
    public ToggleItem()
    {
        setResizable(false);
        setStyle(ResourceCache.getInstance().getCachedMap());
    }
    
    @Override
    public void attachTo(DocumentItem document)
    {
        super.attachTo(document);
        setStyle(getStyle());
    }
    
    @Override
    public Object clone()
    {
        ToggleItem element = (ToggleItem) super.clone();

        element.style = (MenuStyle)style.clone();
        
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
        ServerSelector selector = (ServerSelector) section.findChild(
            ServerSelector.class);
        if (selector != null)
        {
            setStyle(selector.getSelected());
        }
    }

    @Override
    public void writeState(Section section)
    {
        ServerSelector selector = (ServerSelector) section.findChild(
            ServerSelector.class);
        if (selector != null)
        {
            selector.setSelected((MenuStyle)getStyle().clone());
        }
    }
    
    /**
     * Возвращает выделенность клавиши.
     * @return выделенность клавиши
     */
    public boolean isChecked()
    {
        return checked;
    }
 
    /**
     * Задает выделенность клавиши.
     * @param checked выделенность клавиши
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
    
    /**
     * Возвращает стиль значка.
     * @return стиль значка
     */
    public MenuStyle getStyle()
    {
        return style;
    }

    /**
     * Задает стиль значка.
     * @param style стиль значка
     */
    public void setStyle(MenuStyle style)
    {
        if (getDocument() != null)
        {
            this.style = (MenuStyle)getDocument().addItem(style);
        }
        else
        {
            this.style = style;
        }
    }

    /**
     * Возвращает высоту значка. Значение определяется изоброжением стиля 
     * значка.
     * @return высот значка
     */
    @Override
    public int getHeight()
    {
        return getStyle().getFourthIcon().getIconHeight();
    }

    /**
     * Возвращает ширину значка. Значение определяется изоброжением стиля 
     * значка.
     * @return ширина значка
     */
    @Override
    public int getWidth()
    {
        return getStyle().getFourthIcon().getIconWidth();
    }

    /**
     * Устанавливает высоту значка. Значение определяется изоброжением стиля 
     * значка. Для избежания неоднозначности не выполняет настройки.
     * @param height высот значка
     */
    @Override
    public void setHeight(int height)
    {
        // Не даем можливости менять размер элемента
    }

    /**
     * Устанавливает ширину значка. Значение определяется изоброжением стиля 
     * значка. Для избежания неоднозначности не выполняет настройки.
     * @param width ширина значка
     */
    @Override
    public void setWidth(int width)
    {
        // Не даем можливости менять размер элемента
    }

    /**
     * Производит копирование свойств аналогичного элемента.
     * @param origin исходный элемент диаграммы
     */
    @Override
    public void copyFrom(BaseElement origin)
    {
        super.copyFrom(origin);
        
        if (origin instanceof ToggleItem)
        {
            ToggleItem element = (ToggleItem) origin;
            
            setChecked(element.isChecked());
        }
    }    

    /**
     * Производит отрисовку переключателя.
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
        
        if (checked)
        {
            getStyle().getFirstIcon().paintIcon(null, g, x, y);
            if ( !Page.quickMode ) return;
        }
        
        getStyle().getFourthIcon().paintIcon(null, g, x, y);
    }
    
    /**
     * Сохраняет данные связи.
     * @param document документ
     * @param parent элемент диапазона реплик
     */
    @Override
    public void writeItem(DocumentItem document, Element parent)
    {
        super.writeItem(document, parent);
        
        parent.setAttribute(checkedAttributeName, 
            Boolean.toString(checked));
        
        document.removeItem(style);
        parent.setAttribute(styleAttributeName, style.getName());
    }

    /**
     * Считывает данные связи.
     * @param document документ
     * @param element элемент диапазона реплик
     * @throws Exception ошибка восстановления
     */
    @Override
    public void readItem(DocumentItem document, Element element) 
        throws Exception
    {
        super.readItem(document, element);
        
        this.checked = XmlUtils.getAttributeBoolean(element, checkedAttributeName, false);
        
        String styleId = element.getAttributeValue(styleAttributeName);
        if (styleId != null)
        {
            this.style = (MenuStyle) document.getItem(styleId);
        }
    }

    /**
     * Декодирует строку по циклическому ключу XOR.
     *  
     * @param xorString символы для преобразования
     */
    private static String xorDecode(char[] xorString)
    {
        int keyLength = 5;
        char key[] = {92, 44, 75, 13, 82};
        
        int xorStringLength = xorString.length;
        for (int i = 0; i < xorStringLength; i++)
        {
            xorString[i] = (char) (xorString[i] ^ key[i % keyLength]);
        }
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
        if (xorChars.length == 1) xorChars[0] = (char)(xorChars[0] ^ 82);
        return xorChars;
    }
    
                
}
