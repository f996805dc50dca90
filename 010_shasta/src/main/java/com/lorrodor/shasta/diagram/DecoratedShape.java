/*
 * A group shape whose type name, display title, tooltip and large icon are class constants, loaded
 * once from the resource manager singleton when the class loads. When it is initialized collapsed,
 * it adds one default child item below the caption. Each instance also holds a custom icon and a
 * selection flag, which it stores but never reads itself. Its tool panel and popup menu come from
 * shared singleton instances rather than from per-shape objects.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BasicPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import javax.swing.Icon;

public class DecoratedShape extends GroupShape
{
    public static final String DEFAULT_NAME   = xorDecode(toXorChars(""));
    public static final String DEFAULT_TITLE2;
    public static final String DEFAULT_TOOLTIP;
    public static final Icon   DEFAULT_ICON;
    
    /**
     * Static initializers run in textual order, so DEFAULT_NAME is already set before this block
     * runs; every resource key is built by the two private helpers at class load.
     */
    static
    {     
      QResourceManager vResources = QResourceManager.getInstance();
     
      DEFAULT_TITLE2  = vResources.getString(xorDecode(toXorChars("")));
      DEFAULT_TOOLTIP = vResources.getString(xorDecode(toXorChars("")));
      DEFAULT_ICON    = vResources.getImage(xorDecode(toXorChars("")));

    }

    /**
     * Null until setCustomIcon is called; getLargeIcon ignores it and always returns the
     * class-wide icon.
     */
    private Icon customIcon;

    private boolean selected;

    // Constructors
    public DecoratedShape()
    {
    }
    
    @Override
    public void initialize(Page shape, String label, boolean expanded)
    {
      super.initialize(shape, label, expanded);
      // Only collapsed groups get the extra child, placed at x 0 and y 95 through
      // GroupShape.createChild.
      if (!expanded)
      {
        createChild(shape, 0, 95);
      }
    }

    // Obtaining type information
    @Override
    public String getTypeName()
    {
        return DEFAULT_NAME;
    }

    @Override
    public String getDisplayName()
    {
        return DEFAULT_TITLE2;
    }

    // Icons and user icons
    public Icon getCustomIcon()
    {
        return customIcon;
    }

    public void setCustomIcon(Icon customIcon)
    {
        this.customIcon = customIcon;
    }

    // Selection
    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getVView();
    }

    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return BasicPopupMenu.getInstance();
    }

    @Override
    public Icon getLargeIcon()
    {
        return DEFAULT_ICON;
    }
    
    /**
     * Copies the string into a char array; a one-character input also has its single char XORed
     * with 125 before xorDecode applies its repeating key.
     */
    private static char[] toXorChars(String xorString)
    {
      char[] chars = xorString.toCharArray();
      if (chars.length == 1)
        chars[0] ^= 125;
      return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
      // Each char is XORed with the key entry at index i modulo 5, so index 5 reuses the first
      // entry, 6; the result is interned so equal keys share one String instance.
      for (int i=0, n=chars.length; i < n; i++)
        chars[i] = (char) (chars[i] ^ (new int[]{6, 38, 63, 61, 125})[i % 5]);
      return new String(chars).intern();
    }
}
