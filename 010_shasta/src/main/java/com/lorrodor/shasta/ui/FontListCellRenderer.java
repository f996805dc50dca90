package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Custom renderer for a font selection combo box.
 */
class FontListCellRenderer extends DefaultListCellRenderer
{
    public FontListCellRenderer(FontComboBox owner)
    {
        this.owner = owner;

        UIDefaults defaults = UIManager.getDefaults();

        background = defaults.getColor(labels[2]);
        selectionBackground = defaults.getColor(labels[3]);
        foreground = defaults.getColor(labels[0]);
        selectionForeground = defaults.getColor(labels[1]);
        font = new Font(defaults.getFont(labels[4]).getName(), Font.PLAIN, 12);
        emptyBorder = new EmptyBorder(0, 2, 0, 2);
        highlightBorder = new ColorBorder(background);
    }


    /**
     * Setup the renderer component based on the owning list item. Overrides the
     * parent and controls the text, color, and border.
     *
     * @param	list	the list containing the element being drawn.
     * @param	value   the item provided by the containing list.
     * @param	index   the current row index
     * @param	iss	checks if the row is selected
     * @param	chf	check if the component or has focus based on  selection or   cell
     * @return This renderer component
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean iss, boolean chf)
    {
        int pickup = ComponentFactory.guard;

        if (value == null)
            return this;

        Font font = (Font)value;

        rendered:
        {
            if (font == FontComboBox.getNoneFont()){
                if (FontComboBox.isHidingUnsupported(owner)){
                    setText(FontComboBox.getNoneLabel());
                    if (pickup != 0)
                        setText(FontComboBox.getFontLabel());
                }
                else
                    setText(FontComboBox.getFontLabel());

                setFont(FontComboBox.getNoneFont());
                setBorder(highlightBorder);

                if (pickup == 0)
                    break rendered;
            }

            if (font.canDisplayUpTo(font.getFontName()) == -1){
                setFont(font);
                if (pickup != 0)
                    setFont(this.font);
            }
            else
                setFont(this.font);

            setText(font.getFamily());
            setBorder(emptyBorder);
        }

        if (iss){
            setForeground(selectionForeground);
            setBackground(selectionBackground);
            if (pickup == 0)
                return this;
        }

        setForeground(foreground);
        setBackground(background);

        return this;
    }


    private static final String[] labels;
    private Color background;
    private Color selectionBackground;
    private Color foreground;
    private Color selectionForeground;
    private Font font;
    private Border emptyBorder;
    private Border highlightBorder;
    final FontComboBox owner;

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static
    {
        labels = new String[5];

        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        labels[4] = decode("");
    }

}
