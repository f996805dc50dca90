/*
 * Builds a vertical column of icon buttons in a GridBagLayout, creating one button for each flag
 * bit set in the constructor's argument and giving every button the same ActionListener. The
 * screen order is first, second, third, seventh, sixth, fourth, fifth, which differs from the flag
 * order. A button whose flag is absent stays null, so setEnabled, updateEnabled and the getters
 * all have to cope with null. The icon names and tooltips are filled in once by the static
 * initializer, before any constructor reads them.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A vertical column of icon buttons, each created only when its flag is set.
 */
public final class ButtonPanel extends JPanel {
    /**
     * Each flag is a single bit, so flags combine with |. A bit's value sets whether its button
     * exists but not where it appears.
     */
    public static final int FLAG_FIRST    = 1 << 0;
    public static final int FLAG_SECOND   = 1 << 1;
    public static final int FLAG_THIRD    = 1 << 2;
    public static final int FLAG_FOURTH   = 1 << 3;
    public static final int FLAG_FIFTH    = 1 << 4;
    public static final int FLAG_SIXTH    = 1 << 5;
    public static final int FLAG_SEVENTH  = 1 << 6;
    /**
     * Bits 0 to 4, value 31: first through fifth, without the sixth or seventh button.
     */
    public static final int DEFAULT_FLAGS = FLAG_FIRST | FLAG_SECOND | FLAG_THIRD | FLAG_FOURTH | FLAG_FIFTH;
    /**
     * Bits 0 to 5, value 63. FLAG_SEVENTH (64) has to be OR'd in separately to get that button.
     */
    public static final int ALL_FLAGS     = FLAG_FIRST | FLAG_SECOND | FLAG_THIRD | FLAG_FOURTH | FLAG_FIFTH | FLAG_SIXTH;
    private static final String firstTooltip;
    private static final String secondTooltip;
    private static final String thirdTooltip;
    private static final String fourthTooltip;
    private static final String fifthTooltip;
    private static final String sixthTooltip;
    private static final String seventhTooltip;
    /**
     * Holds nine entries. Indexes 0 to 6 name a button's icon, and indexes 7 and 8 are the
     * prefixes that createButton puts in front of every name.
     */
    private static final String[] iconNames;
    /**
     * Each button field stays null when its flag was not passed, so every reader checks for null
     * first.
     */
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private JButton fifthButton;
    private JButton sixthButton;
    private JButton seventhButton;

    /**
     * Constructs a panel of buttons for use in Shasta.
     * 
     * @param listener ActionListener for each button
     */
    public ButtonPanel(final ActionListener listener) {
        this(listener, DEFAULT_FLAGS);
    }

    /**
     * Constructs a panel of buttons for use in Shasta.
     * 
     * @param listener ActionListener for each button
     * @param flags union of <code>FLAG_</code><i>N</i> values
     */
    public ButtonPanel(final ActionListener listener, final int flags) {
        super(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // All buttons share column 0. Because gridy only advances after a button is added, skipped
        // flags leave no empty rows.
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The button placed first gets no top gap.
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;

        // Testing with > 0 works because every flag sits below the sign bit.
        if ((flags & FLAG_FIRST) > 0) {
            firstButton = createButton(iconNames[6], listener);
            firstButton.setToolTipText(firstTooltip);
            add(firstButton, gbc);
            // Moves to the next row and sets a 5-pixel top gap for whichever button comes next.
            // For example, flags 17 (first | fifth) put the first button at row 0 with inset 0 and
            // the fifth at row 1 with inset 5.
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        if ((flags & FLAG_SECOND) > 0) {
            secondButton = createButton(iconNames[2], listener);
            secondButton.setToolTipText(secondTooltip);
            add(secondButton, gbc);
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        if ((flags & FLAG_THIRD) > 0) {
            thirdButton = createButton(iconNames[3], listener);
            thirdButton.setToolTipText(thirdTooltip);
            add(thirdButton, gbc);
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        // The seventh button is placed before the sixth and fourth, so screen order does not
        // follow flag order.
        if ((flags & FLAG_SEVENTH) > 0) {
            seventhButton = createButton(iconNames[1], listener);
            seventhButton.setToolTipText(seventhTooltip);
            add(seventhButton, gbc);
            gbc.gridy++;
            gbc.insets.top = 5;            
        }
        if ((flags & FLAG_SIXTH) > 0) {
            sixthButton = createButton(iconNames[5], listener);
            sixthButton.setToolTipText(sixthTooltip);
            add(sixthButton, gbc);
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        if ((flags & FLAG_FOURTH) > 0) {
            fourthButton = createButton(iconNames[0], listener);
            fourthButton.setToolTipText(fourthTooltip);
            add(fourthButton, gbc);
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        // This is always the last cell in the column, so no row increment or gap follows it.
        if ((flags & FLAG_FIFTH) > 0) {
            fifthButton = createButton(iconNames[4], listener);
            fifthButton.setToolTipText(fifthTooltip);
            add(fifthButton, gbc);
        }
    }

    /**
     * Enables or disables each button.
     * 
     * @param b <code>true</code> to enable each button
     */
    @Override
    public void setEnabled(boolean b) {
        // The buttons do not follow the panel's enabled state on their own, so each one that
        // exists is set explicitly.
        super.setEnabled(b);
        if (firstButton != null) {
            firstButton.setEnabled(b);
        }
        if (secondButton != null) {
            secondButton.setEnabled(b);
        }
        if (thirdButton != null) {
            thirdButton.setEnabled(b);
        }
        if (seventhButton != null) {
            seventhButton.setEnabled(b);
        }
        if (sixthButton != null) {
            sixthButton.setEnabled(b);
        }
        if (fourthButton != null) {
            fourthButton.setEnabled(b);
        }
        if (fifthButton != null) {
            fifthButton.setEnabled(b);
        }
    }    

    /**
     * Returns the second button.
     * 
     * @return the button, or <code>null</code> if it was not created
     */
    public JButton getSecondButton() {
        return secondButton;
    }

    /**
     * Like the other getters, this returns null unless its flag was passed to the constructor.
     */
    public JButton getFourthButton() {
    	return fourthButton;
    }

    public JButton getThirdButton() {
    	return thirdButton;
    }

    public JButton getSeventhButton() {
    	return seventhButton;
    }

    public JButton getSixthButton() {
    	return sixthButton;
    }

    public JButton getFifthButton() {
    	return fifthButton;
    }

    public JButton getFirstButton() {
    	return firstButton;
    }

    /**
     * Enables and disables buttons depending on the selected row and
     * the number of rows.
     */
	public void updateEnabled(int currentlySelectedRow, int maxSelectableRows)
	{
        // A currentlySelectedRow of -1 means no selection. The second, seventh and sixth buttons
        // are enabled whatever the selection is.
        if (secondButton != null) {
            secondButton.setEnabled(true);            
        }
        if (firstButton != null) { 
            // Needs a selected row above 0. With 4 rows, row 0 disables the button and row 1
            // enables it.
            firstButton.setEnabled((maxSelectableRows > 0 && currentlySelectedRow > 0));
        }
        if (thirdButton != null) { 
            // The third and fourth buttons only need some row to be selected in a non-empty list.
            thirdButton.setEnabled((maxSelectableRows > 0 && currentlySelectedRow != -1));
        }
        if (seventhButton != null) { 
            seventhButton.setEnabled(true);
        }
        if (sixthButton != null) { 
            sixthButton.setEnabled(true);
        }
        if (fourthButton != null) { 
            fourthButton.setEnabled((maxSelectableRows > 0 && currentlySelectedRow != -1));
        }
        if (fifthButton != null) { 
            // Needs a selected row before the last one. With 4 rows, rows 0 to 2 enable the button
            // and row 3 fails 3 < 3, which disables it.
            fifthButton.setEnabled((maxSelectableRows > 0 && currentlySelectedRow > -1 && currentlySelectedRow < maxSelectableRows - 1));
        }
	}

    /**
     * Creates a button with the specified appearance and behavior.
     * 
     * @param iconName name appended to both the normal and the "disabled" icon path
     * @param listener ActionListener for the button
     */
    private JButton createButton(final String iconName,
    		final ActionListener listener) {
        // Both icons use the same name, with prefix iconNames[7] for the normal image and
        // iconNames[8] for the disabled one.
        final ImageIcon icon = QResourceManager.getInstance()
        		.getImage(iconNames[7] + iconName);
        final ImageIcon disabledIcon = QResourceManager.getInstance()
        		.getImage(iconNames[8] + iconName);
        // PaintedButton must be a JButton subclass, since it is returned as one.
        final PaintedButton button = new PaintedButton();
        button.setIcon(icon);
        button.setDisabledIcon(disabledIcon);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(3, 3, 3, 3));
        // Every button gets the same listener, which can tell them apart by comparing the event
        // source with the getters' results.
        button.addActionListener(listener);
        return button;
    }

    static {
    	// Runs once when the class loads, so iconNames and the tooltips are set before any
    	// constructor uses them.
    	iconNames = new String[9];
        iconNames[0] = xorDecode(toXorSource(""));
        iconNames[1] = xorDecode(toXorSource(""));
        iconNames[2] = xorDecode(toXorSource(""));
        iconNames[3] = xorDecode(toXorSource(""));
        iconNames[4] = xorDecode(toXorSource(""));
        iconNames[5] = xorDecode(toXorSource(""));
        iconNames[6] = xorDecode(toXorSource(""));
        iconNames[7] = xorDecode(toXorSource(""));
        iconNames[8] = xorDecode(toXorSource(""));
        // string obfuscation
        firstTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        // Each tooltip is fetched from the resource manager under a key decoded the same way as
        // the icon names.
        secondTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        thirdTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        fourthTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        fifthTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        sixthTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
        seventhTooltip = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
    }

    /**
     * Copies the string into a new char array. Only a one-character string has that character
     * XORed with 0x2D before xorDecode applies its own key.
     */
    private static char[] toXorSource(final String s) {
    	final char[] ca = s.toCharArray();
    	if (ca.length == 1) {
            ca[0] ^= 0x2D;
    	}
    	return ca;
    }

    /**
     * XORs each character in place with a key chosen by its index mod 5 (0x0C, 0x50, 0x15, 0x1E,
     * 0x2D), so index 7 uses 0x15. Applying the same keys twice restores the input.
     */
    private static String xorDecode(final char[] ca) {
    	for (int i = 0, len = ca.length; i < len; ++i) {
    		switch (i % 5) {
	    		case 0:
		    		ca[i] ^= 0x0C;
		    		break;
	    		case 1:
		    		ca[i] ^= 0x50;
		    		break;
	    		case 2:
		    		ca[i] ^= 0x15;
		    		break;
	    		case 3:
		    		ca[i] ^= 0x1E;
		    		break;
	    		case 4:
	    		default:
		    		ca[i] ^= 0x2D;
		    		break;
    		}
    	}
    	// Interning returns the canonical String instance, so equal results share one object.
    	return new String(ca).intern();
    }
}
