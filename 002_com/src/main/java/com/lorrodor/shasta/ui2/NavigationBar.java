/*
 * Builds a single column of icon buttons in a GridBagLayout, one for each flag bit set, in the
 * fixed order previous, first, last, reload, next. Icons and tooltips come from the shared
 * QResourceManager, and the keys for both are produced by decodeChars when the class loads.
 * Buttons that were not requested stay null, so setEnabled and updateButtons skip them and their
 * getters return null. Every button reports clicks to the one listener given to the constructor,
 * so that listener must tell the buttons apart itself.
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
 * Panel with a column of standard buttons.
 */

public class NavigationBar extends JPanel {
    //
    // Flags selecting the buttons to include.
    //
    public static final int FLAG_PREVIOUS       = 1,
                            FLAG_FIRST          = 2,
                            FLAG_LAST           = 4,
                            FLAG_RELOAD         = 8,
                            FLAG_NEXT           = 16,
                            //
                            FLAG_ALL            = FLAG_PREVIOUS
                                                    | FLAG_FIRST
                                                    | FLAG_LAST
                                                    | FLAG_RELOAD
                                                    | FLAG_NEXT;

    //
    // Strings from the resource bundle.
    //
    private static final String previousTooltip;
    private static final String firstTooltip;
    private static final String lastTooltip;
    private static final String reloadTooltip;
    private static final String nextTooltip;
    //
    // Each button is reachable through a getter.
    //
    private JButton previousButton,
                    firstButton,
                    lastButton,
                    reloadButton,
                    nextButton;
    //
    // Icon name parts and image path prefixes.
    //
    private static final String[] resourceKeys = {
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars("")),
        decodeChars(stringToChars(""))
    };
    //
    // Tooltip texts from the resource manager.
    //
    static {
        // Runs once at class load. Each tooltip key passes through stringToChars and decodeChars
        // before the lookup, and every instance shares the resulting texts.
        QResourceManager resources = QResourceManager.getInstance();
        previousTooltip = resources.getString(decodeChars(stringToChars("")));
        firstTooltip = resources.getString(decodeChars(stringToChars("")));
        lastTooltip = resources.getString(decodeChars(stringToChars("")));
        reloadTooltip = resources.getString(decodeChars(stringToChars("")));
        nextTooltip = resources.getString(decodeChars(stringToChars("")));
    }

    //
    // Constructors go here.
    //
    public NavigationBar(ActionListener clickListener) {
        // FLAG_ALL is 1|2|4|8|16 = 31, so this form builds all five buttons.
        this(clickListener, FLAG_ALL);
    }

    /**
     * includeFlags is tested bit by bit. Bits above 16 are ignored, and 0 gives an empty panel
     * whose button fields all stay null.
     */
    public NavigationBar(ActionListener clickListener, int includeFlags) {
        //
        // Initialize base.
        //
        super(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // Every button sits in column 0, and gridy is advanced after each placed button so the
        // next one lands a row lower.
        c.gridx = 0;
        c.gridy = 0;
        //
        // Insets start at zero; every following
        // button gets a gap at the top.
        //
        c.insets = new Insets(0, 0, 0, 0);
        // NONE keeps each button at its preferred size instead of stretching it to the column
        // width.
        c.fill = GridBagConstraints.NONE;
        //
        // Conditionally add buttons to the
        // navigation area.
        //
        if ((includeFlags & FLAG_PREVIOUS) > 0) {
            // The resourceKeys entry is only the icon name part. createButton adds the enabled and
            // disabled image path prefixes to it.
            previousButton = createButton(resourceKeys[4], clickListener);
            previousButton.setToolTipText(previousTooltip);

            add(previousButton, c);
            //
            // Move along.
            //
            c.gridy ++;
            // The top gap becomes 5 only after a button is placed, so whichever button comes first
            // sits flush at the top. GridBagLayout copies the constraints on add, so changing c
            // here does not move buttons already placed.
            c.insets.top = 5;
        }

        // With flags FLAG_FIRST | FLAG_NEXT = 18, the first button takes row 0 with no gap, and
        // next takes row 1 with a 5-pixel gap.
        if ((includeFlags & FLAG_FIRST) > 0) {
            firstButton = createButton(resourceKeys[3], clickListener);
            firstButton.setToolTipText(firstTooltip);

            add(firstButton, c);
            //
            // Move along.
            //
            c.gridy ++;
            c.insets.top = 5;
        }

        if ((includeFlags & FLAG_LAST) > 0) {
            lastButton = createButton(resourceKeys[2], clickListener);
            lastButton.setToolTipText(lastTooltip);

            add(lastButton, c);
            //
            // Move along.
            //
            c.gridy ++;
            c.insets.top = 5;
        }

        if ((includeFlags & FLAG_RELOAD) > 0) {
            reloadButton = createButton(resourceKeys[0], clickListener);
            reloadButton.setToolTipText(reloadTooltip);

            add(reloadButton, c);
            //
            // Move along.
            //
            c.gridy ++;
            c.insets.top = 5;
        }

        if ((includeFlags & FLAG_NEXT) > 0) {
            nextButton = createButton(resourceKeys[1], clickListener);
            nextButton.setToolTipText(nextTooltip);

            // As the final slot, this button does not advance gridy or the inset, since nothing
            // follows it.
            add(nextButton, c);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Disabling a JPanel does not disable its children, so the state is pushed to each button
        // that was built.
        super.setEnabled(isEnabled);

        if (previousButton != null)
            previousButton.setEnabled(isEnabled);
        if (firstButton != null)
            firstButton.setEnabled(isEnabled);
        if (lastButton != null)
            lastButton.setEnabled(isEnabled);
        if (reloadButton != null)
            reloadButton.setEnabled(isEnabled);
        if (nextButton != null)
            nextButton.setEnabled(isEnabled);
    }

    public JButton getFirstButton() { return firstButton; }
    public JButton getReloadButton() { return reloadButton; }
    public JButton getLastButton() { return lastButton; }
    public JButton getNextButton() { return nextButton; }
    public JButton getPreviousButton() { return previousButton; }
    //
    // Conditionally disable/enable navigation buttons based on the
    // number of items in the selection list, and the item's position
    // in the list.
    //
    public void updateButtons(int selectedIndex, int listCount) {
        // Previous is enabled only when the selection is past the first item; selectedIndex 0 or
        // -1 turns it off.
        if (previousButton != null)
            previousButton.setEnabled(listCount > 0 && selectedIndex > 0);

        // Last and reload need only some selection; for example, index 0 of 3 enables both. The
        // first button is not touched here and keeps its current state.
        if (lastButton != null)
            lastButton.setEnabled(listCount > 0 && selectedIndex != -1);

        if (reloadButton != null)
            reloadButton.setEnabled(listCount > 0 && selectedIndex != -1);

        // Next needs a selection before the final index: with listCount 3, indexes 0 and 1 enable
        // it, while 2 or -1 disable it.
        if (nextButton != null)
            nextButton.setEnabled(listCount > 0
                                  && selectedIndex > -1
                                  && selectedIndex < listCount - 1);
    }

    /**
     * The enabled and disabled images share the same name part and differ only in the path prefix
     * taken from resourceKeys[5] and resourceKeys[6].
     */
    private JButton createButton(String iconFileSuffix,
                                 ActionListener clickListener) {
        QResourceManager qrm = QResourceManager.getInstance();
        ImageIcon enabledIcon =
                qrm.getImage(resourceKeys[5] + iconFileSuffix);
        ImageIcon disabledIcon =
            qrm.getImage(resourceKeys[6] + iconFileSuffix);

        // The button gets a 3-pixel margin, rollover painting and the shared click listener before
        // it is returned as a JButton.
        PaintedButton button = new PaintedButton();

        button.setIcon(enabledIcon);
        button.setDisabledIcon(disabledIcon);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(3, 3, 3, 3));
        button.addActionListener(clickListener);

        return button;
    }
    //
    // Method for converting encoded "strings".
    // Single characters get an extra XOR.
    //
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();

        // Only one-character input gets this extra XOR before decodeChars applies its per-position
        // key; other lengths pass through unchanged.
        if (chars.length == 1)
            chars[0] ^= (char) 0x48;

        return chars;
    }
    //
    // XOR each character with a five-step key and
    // return the interned string.
    //
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 16; break;
                case 1: key = 52; break;
                case 2: key = 120; break;
                case 3: key = 65; break;
                default: key = 72; break;
            }
            // Position i uses key i % 5, so index 6 takes the second key. The array is changed in
            // place before it becomes an interned string.
            chars[i] ^= (char) key;
        }

        return new String(chars).intern();
    }
}
