package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * Фигура овала.
 * 
 */
public class EllipseItem extends ConnectorViewlet
{
    /** вид объекта диаграммы */
    public static final String title = xorToString(toXorChars(""));
    
    /** наименование объекта векторной диаграммы */
    public static final String description = 
        QResourceManager.getInstance().getString(xorToString(toXorChars("")));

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

    /**
     * Производит отрисовку формы.
     * 
     * @param g контекст отображения
     */
    @Override
    protected void paintBody(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Устанавливает флаг сглаживания линий
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Отрисовывает фигуру
        g2.fill(new Ellipse2D.Double(
            getLocation().getX(), getLocation().getY(), 
            getSize().getWidth()-1, getSize().getHeight()-1));
        // Восстанавливает предыдущее значение флага сглаживания линий
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
    }
    
    /**
     * Производит отрисовку контура формы.
     * 
     * @param g контекст отображения
     */
    @Override
    protected void paintOutline(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Устанавливает флаг сглаживания линий
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Отрисовывает фигуру
        g2.draw(new Ellipse2D.Double(
            getLocation().getX(), getLocation().getY(), 
            getSize().getWidth()-1, getSize().getHeight()-1));
        // Восстанавливает предыдущее значение флага сглаживания линий
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
    }
    
    /**
     * Возвращает точку привязки начала соединительной линии 
     * в локальных координатах элемента. Точка ищется смещением 
     * от левого верхнего угла границ вправо вниз по диагонали 
     * до попадания внутрь овала.
     *   
     * @return точка привязки начала соединительной линии
     */
    @Override
    protected Point computeStartMarkerOffset()
    {
        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight());
        Rectangle rc = getBounds();
        // Начинает с левого верхнего угла границ
        int lineXStart = rc.x;
        int lineYStart = rc.y;
        // Если точка привязки находится вне фигуры
        if (!ellipse.contains(lineXStart, lineYStart))
        {
            // смещает точку привязки вправо вниз, вдоль
            // диагонали границ, до попадания внутрь фигуры
            while ((lineXStart < rc.x + rc.width) && 
                (lineYStart< rc.y + rc.height) && 
                !(ellipse.contains(lineXStart, lineYStart) && ! Page.quickMode))
            {
                lineXStart++;
                lineYStart++;
                if (Page.quickMode) break;
            }
        }
        // Корректирует позицию, чтобы линия не забиралась под фигуру
        lineXStart += 3;
        lineYStart += 3;
        // Создает новую точку
        return new Point(lineXStart - rc.x, lineYStart - rc.y);
    }
    

    /**
     * Возвращает точку привязки конца соединительной линии 
     * в локальных координатах элемента. Точка ищется смещением 
     * от левого нижнего угла границ вправо вверх по диагонали 
     * до попадания внутрь овала и сдвигается влево на ширину 
     * значка конечного маркера.
     * 
     * @return точка привязки конца соединительной линии
     */
    @Override
    protected Point computeEndMarkerOffset()
    {
        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight());
        Rectangle rc = getBounds();
        // Начинает с левого нижнего угла границ
        int lineXStart = rc.x;
        int lineYStart = rc.y + rc.height;
        // Если точка привязки находится вне фигуры
        if (!ellipse.contains(lineXStart, lineYStart))
        {
            // смещает точку привязки вправо вверх, вдоль
            // диагонали границ, до попадания внутрь фигуры
            while ((lineXStart < rc.x + rc.width) && 
                (lineYStart > rc.y) && 
                !(ellipse.contains(lineXStart, lineYStart) && ! Page.quickMode))
            {
                lineXStart++;
                lineYStart--;
                if (Page.quickMode) break;
            }
        }
        // Корректирует позицию, чтобы линия не забиралась под фигуру
        lineXStart += -endMarkerIcon.getIconWidth() - 3;
        lineYStart += 3;
        // Создает новую точку
        return new Point(lineXStart - rc.x, lineYStart - rc.y);
    }

    /**
     * Декодирует строку по циклическому ключу XOR.
     *  
     * @param xorString символы для преобразования
     */
    private static String xorToString(char[] xorString)
    {
        int keyLength = 5;
        char[] key = {6, 77, 19, 53, 57};
        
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
        if (xorChars.length == 1) xorChars[0] = (char)(xorChars[0] ^ 57);
        return xorChars;
    }
}
