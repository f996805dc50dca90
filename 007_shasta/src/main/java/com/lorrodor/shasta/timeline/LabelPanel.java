/*
 * Shows one JLabel in a fixed-height row panel. The label holds the text truncated to the panel's
 * assigned width, and the tooltip holds the full text. The width comes from setPanelWidth rather
 * than from layout: getWidth returns that width, and fitText measures against it. Until a width is
 * set, the label stays empty. Selection tints the background with a translucent highlight only
 * while the zoom scope is ALL_SLIDES. The string constants are built by the decoding helpers when
 * the class initializes.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.CaptureDialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.selectionpanel.SlideMode;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.PageView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public final class LabelPanel extends JPanel
{
    private static final long serialVersionUID = 7384823228490819835L;
    /**
     * Preferred height in pixels, applied by setPanelWidth.
     */
    public static final int ROW_HEIGHT = 22;

    /**
     * strings[1] is the layout constraint used when adding the label, and fitText maps a result
     * equal to strings[0] to null.
     */
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    private static final Color selectionColor;

    /**
     * If UIManager returns no font for the key, deriveFont throws and class initialization fails.
     */
    private static final Font labelFont = UIManager.getFont(decodeString(decodeChars(""))).deriveFont(10.0F);
    private static final Border labelBorder = BorderFactory.createEmptyBorder(1, 3, 1, 3);

    /**
     * The selection colour is the system text highlight at alpha 127, about half transparent.
     */
    static
    {
        Color selection = SystemColor.textHighlight;
        selectionColor = new Color(selection.getRed(), selection.getGreen(), selection.getBlue(), 127);
    }

    private JLabel label;
    private boolean selected;
    /**
     * Holds the full text; the label holds the truncated form.
     */
    private String text;
    private int panelWidth;
    private PageView owner;

    public LabelPanel()
    {
        setFont(labelFont);
        setBorder(null);
        label = new JLabel();
        label.setBorder(labelBorder);
        add(label, strings[1]);
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * The flag is always stored, but the highlight is drawn only in the ALL_SLIDES scope; in any
     * other scope a selected panel looks plain.
     */
    public void setSelected(boolean flag)
    {
        selected = flag;
        if (flag && ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES)
        {
            setBackground(selectionColor);
            label.setForeground(SystemColor.textHighlightText);
            if ((LoggerFactory.stopFlag != 0))
            {
                setBackground(SystemColor.control);
                label.setForeground(SystemColor.windowText);
            }
        }
        else
        {
            setBackground(SystemColor.control);
            label.setForeground(SystemColor.windowText);
        }
        repaint();
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        label.setText(fitText(text));
        setToolTipText(text);
    }

    /**
     * Returns the assigned width rather than the Swing-computed one. Any caller of getWidth,
     * fitText included, therefore sees the value from setPanelWidth.
     */
    @Override
    public int getWidth()
    {
        return panelWidth;
    }

    /**
     * Re-fits the current text to the new width; fitText handles null text.
     */
    public void setPanelWidth(int width)
    {
        panelWidth = width;
        this.setPreferredSize(new Dimension(panelWidth, ROW_HEIGHT));
        label.setText(fitText(text));
    }

    public PageView getOwner()
    {
        return owner;
    }

    public void setOwner(PageView owner)
    {
        this.owner = owner;
    }

    /**
     * Subtracts the label border's left and right insets from the panel width; labelBorder's 3+3
     * leaves 94 of 100 pixels. Null text or a non-positive width yields null.
     */
    private String fitText(String text)
    {
        String shortText = null;
        FontMetrics metrics = getFontMetrics(labelFont);
        if (text != null)
        {
            Border border = label.getBorder();
            Insets insets = border != null ? border.getBorderInsets(label) : new Insets(0, 0, 0, 0);
            int width = getWidth() - (insets.left + insets.right);
            if (width > 0) shortText = CaptureDialog.truncateToWidth(this, metrics, text, width);
        }
        return strings[0].equals(shortText) ? null : shortText;
    }

    /**
     * A one-character string gets an extra XOR with 0x1A before decodeString; any other length
     * passes through unchanged.
     */
    private static char[] decodeChars(String string)
    {
        char chars[] = string.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 0X1A;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, then returns the
     * interned result.
     */
    private static String decodeString(char buf[])
    {
        for (int i = 0, len = buf.length; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 26;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        return new String(buf).intern();
    }
}
