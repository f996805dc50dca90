/*
 * Swing header panel that shows a title, a line of text and an icon, with a separator beneath
 * them. The insets, fonts and default icon are resolved once, in a static block, when the class is
 * first loaded. That block builds the key strings with the private toChars and decode helpers.
 * Each constructor then lays out the labels with GridBagLayout, and the setters change the label
 * contents afterwards without touching the layout.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public final class HeaderPanel extends JPanel
{

    /**
     * Resolved once from QResourceManager in the static block. It is shared by every header built
     * without its own icon.
     */
    protected static ImageIcon defaultIcon;
    private static final Color backgroundColor = Color.WHITE;
    private static Insets titleInsets;
    private static Insets textInsets;
    private static Insets iconInsets;
    public static final Insets padding = new Insets(16, 24, 11, 24);
    private static final Font titleFont;
    private static final Font textFont;
    private JLabel titleLabel;
    private JLabel textLabel;
    private JLabel iconLabel;

    /**
     * Same as the three-argument form with a null icon, so the default icon is used.
     */
    public HeaderPanel(String title, String text)
    {
        this(title, text, (Icon)null);
    }

    public HeaderPanel(String title, String text, Icon icon)
    {
    	// When LoggerFactory.stopFlag is nonzero, a null icon stays null instead of falling back
    	// to defaultIcon. On Aqua, the layout also gets both separators.
    	boolean $go = (LoggerFactory.stopFlag != 0);

        titleLabel = new JLabel(title);
        titleLabel.setFont(titleFont);
        textLabel = new JLabel(text);
        textLabel.setFont(textFont);
        if(icon == null)
        {
            iconLabel = new JLabel(defaultIcon);
            if($go)
            	iconLabel = new JLabel(icon);
        }
        else
        {
            iconLabel = new JLabel(icon);
        }
        // The same constraints object is reused for every add. Each block therefore resets every
        // field it relies on, and a field left unset carries over from the previous add.
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel textPanel = new JPanel(new GridBagLayout());
        textPanel.setOpaque(false);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        // anchor 17 is GridBagConstraints.WEST and fill 2 is HORIZONTAL, so the title is
        // left-aligned and stretches across the text column.
        gridbagconstraints.anchor = 17;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = titleInsets;
        textPanel.add(titleLabel, gridbagconstraints);
        // The text label sits in row 1 beneath the title, inheriting the weight, anchor and fill
        // set above.
        gridbagconstraints.gridy++;
        gridbagconstraints.insets = textInsets;
        textPanel.add(textLabel, gridbagconstraints);
        setLayout(new GridBagLayout());
        setBackground(backgroundColor);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        add(textPanel, gridbagconstraints);
        // The icon takes column 1 with weight 0 and fill NONE (0), anchored EAST (13). The text
        // panel in column 0 therefore absorbs all extra width, and the icon keeps its natural size
        // at the right edge.
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = iconInsets;
        add(iconLabel, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        // The separator goes in row 2 and spans both columns. It fills horizontally and is
        // anchored SOUTH (15), so it runs the full width along the bottom.
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.anchor = 15;
        // On the Aqua look and feel a gray LineSeparator is added. The constructor returns there
        // unless stopFlag is set, so normally only one separator appears.
        if(QSystemUtilities.isAquaLookAndFeel())
        {
            add(new LineSeparator(0, Color.gray), gridbagconstraints);
            if(!$go)
            	return;
        }
        add(new JSeparator(), gridbagconstraints);
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void setText(String text)
    {
        textLabel.setText(text);
    }

    public void setIcon(ImageIcon icon)
    {
        iconLabel.setIcon(icon);
    }

   

    /**
     * Only a one-character string has its character XORed with 0x3d before decode runs. Longer
     * strings pass through unchanged.
     */
    private static char[] toChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x3d;
        return ac;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 0x64, 0x53, 0x27,
     * 0x2d, then 0x3d. For example, 'A' (0x41) at index 0 becomes 0x25, and index 5 reuses the
     * 0x64 key. The passed array is modified, and the resulting string is interned.
     */
    private static  String decode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x64);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x53);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x27);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x2d);
                break;

            default:
                c = (char)(c ^ 0x3d);
                break;
            }
            ac[i] = c;
        }

        return (new String(ac)).intern();
    }

	static {
		// The resource path puts the application title between two decoded fragments. The lookup
		// runs once at class load, so it uses the title BaseApplication reports at that moment.
		defaultIcon = QResourceManager.getInstance().getImage(decode(toChars("")) + BaseApplication.getInstance().getTitle() + decode(toChars("")));
		// Each inset is chosen by the same Aqua check. Aqua gets larger top and side margins than
		// other look and feels, for example a title indent of 20 instead of 10.
		if (QSystemUtilities.isAquaLookAndFeel()) {
			titleInsets = new Insets(6, 20, 0, 0);
		} else {
			titleInsets = new Insets(0, 10, 0, 0);
		}
		if (QSystemUtilities.isAquaLookAndFeel()) {
			textInsets = new Insets(5, 20, 6, 0);
		} else {
			textInsets = new Insets(0, 24, 0, 0);
		}
		if (QSystemUtilities.isAquaLookAndFeel()) {
			iconInsets = new Insets(5, 5, 5, 20);
		} else {
			iconInsets = new Insets(4, 4, 4, 4);
		}
		Font font = UIManager.getFont(decode(toChars("")));
		// deriveFont(1) requests Font.BOLD. If UIManager has no font under the key, titleFont
		// stays null, and the label is given a null font.
		titleFont = font == null ? null : font.deriveFont(1);
		textFont = UIManager.getFont(decode(toChars("")));
	}
}
