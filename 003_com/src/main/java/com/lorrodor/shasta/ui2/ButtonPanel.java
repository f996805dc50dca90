/*
 * Builds a single column of up to five icon buttons, chosen by the bits of a flags value and all
 * sent to one ActionListener. Each created button is kept in its own field and the others stay
 * null, which is why the getters may return null and updateEnabledState checks each one. Label
 * parts and tooltip texts are resolved in the static initializer before any panel exists.
 * createButton joins a label with two prefixes to look up the normal and disabled images.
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

public class ButtonPanel extends JPanel {

    public ButtonPanel(ActionListener listener) {
        // Passing allButtonsFlag requests all five buttons.
        this(listener, allButtonsFlag);
    }

    /**
     * Constructor for creating a ButtonPanel with a set of prespecified buttons
     */
    public ButtonPanel(ActionListener listener, int buttons) {

        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.NONE;

        // Each block moves the next button one row down and sets a 5-pixel top gap. Because add
        // stores a copy of the constraints, the change reaches only later buttons, so whichever
        // button comes first sits flush at the top.
        if ((buttons & firstButtonFlag) > 0) {
            firstButton = createButton(labels[0], listener);
            firstButton.setToolTipText(firstToolTip);
            add(firstButton, constraints);
            constraints.gridy++;
            constraints.insets.top = 5;
        }

        if ((buttons & secondButtonFlag) > 0) {
            secondButton = createButton(labels[1], listener);
            secondButton.setToolTipText(secondToolTip);
            add(secondButton, constraints);
            constraints.gridy++;
            constraints.insets.top = 5;
        }

        if ((buttons & thirdButtonFlag) > 0) {
            // Label indexes do not follow button order: the third button uses labels[4] and the
            // fifth, below, uses labels[2].
            thirdButton = createButton(labels[4], listener);
            thirdButton.setToolTipText(thirdToolTip);
            add(thirdButton, constraints);
            constraints.gridy++;
            constraints.insets.top = 5;
        }

        if ((buttons & fourthButtonFlag) > 0) {
            fourthButton = createButton(labels[3], listener);
            fourthButton.setToolTipText(fourthToolTip);
            add(fourthButton, constraints);
            constraints.gridy++;
            constraints.insets.top = 5;
        }

        if ((buttons & fifthButtonFlag) > 0) {
            fifthButton = createButton(labels[2], listener);
            fifthButton.setToolTipText(fifthToolTip);
            add(fifthButton, constraints);
        }
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    public JButton getFourthButton() {
        return fourthButton;
    }

    public JButton getThirdButton() {
        return thirdButton;
    }

    public JButton getFifthButton() {
        return fifthButton;
    }

    public JButton getFirstButton() {
        return firstButton;
    }

    /**
     * Enables buttons from a selection index and an item count, with -1 meaning nothing is
     * selected; the second button is never changed here. For itemCount 4 and index 3, the first,
     * third and fourth buttons are enabled and the fifth is not, since 3 < 3 fails. With itemCount
     * 0 every handled button is disabled.
     */
    public void updateEnabledState(int index, int itemCount) {

        if (firstButton != null) {
            firstButton.setEnabled(itemCount > 0 && index > 0);
        }

        if (thirdButton != null) {
            thirdButton.setEnabled(itemCount > 0 && index != -1);
        }

        if (fourthButton != null) {
            fourthButton.setEnabled(itemCount > 0 && index != -1);
        }

        if (fifthButton != null) {
            fifthButton.setEnabled(itemCount > 0 && (index > -1 && index < itemCount - 1));
        }

    }

    private JButton createButton(String label, ActionListener listener) {

        // labels[6] and labels[5] act as prefixes, so each button needs two image resources that
        // share the same label suffix.
        ImageIcon normalIcon = QResourceManager.getInstance().getImage(labels[6] + label);
        ImageIcon disabledIcon = QResourceManager.getInstance().getImage(labels[5] + label);

        PaintedButton2 button = new PaintedButton2();
        button.setIcon(normalIcon);
        button.setDisabledIcon(disabledIcon);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(3, 3, 3, 3));
        button.addActionListener(listener);

        return button;
    }

    public static final int firstButtonFlag = (1 << 0);

    public static final int secondButtonFlag = (1 << 1);

    public static final int thirdButtonFlag = (1 << 2);

    public static final int fourthButtonFlag = (1 << 3);

    public static final int fifthButtonFlag = (1 << 4);

    /**
     * Equals the OR of the five flag bits, 1 + 2 + 4 + 8 + 16.
     */
    public static final int allButtonsFlag = 31;

    private JButton firstButton;

    private JButton secondButton;

    private JButton thirdButton;

    private JButton fourthButton;

    private JButton fifthButton;

    // first step of the string obfuscation: single-char strings get an extra XOR
    private static char[] decodeChars(String imageName) {
        // Returns the string's chars and XORs the single char with 0x11 when the length is exactly
        // one. decodeString then XORs index 0 again with 16, so a one-char input gets both keys.
        char[] result = imageName.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x11;
        }
        return result;
    }

    // XOR-decodes an obfuscated string
    private static String decodeString(char[] string) {

        // XORs the given array in place, each char with one of five keys picked by its index
        // modulo 5, and returns the interned result.
        char[] label = string;
        for (int i = 0, n = label.length; i < n; i++) {
            int seed;
            switch (i % 5) {

                case 0:
                    seed = 16;
                    break;

                case 1:
                    seed = 10;
                    break;

                case 2:
                    seed = 18;
                    break;

                case 3:
                    seed = 9;
                    break;

                default:
                    seed = 17;
                    break;

            }
            label[i] ^= seed;
        }

        return new String(label).intern();
    }

    private static final String firstToolTip;

    private static final String secondToolTip;

    private static final String thirdToolTip;

    private static final String fourthToolTip;

    private static final String fifthToolTip;

    private static final String[] labels;

    static {

        String[] iconNames = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        };

        for (int index = 0; index < iconNames.length; index++) {
            // Each entry passes through decodeChars and then decodeString, and the array itself
            // becomes labels, so createButton's lookups depend on this having run.
            iconNames[index] = decodeString(decodeChars(iconNames[index]));
        }

        labels = iconNames;

        // Tooltip texts are looked up as strings, not images, through QResourceManager.getString.
        firstToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        secondToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        thirdToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        fourthToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        fifthToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
