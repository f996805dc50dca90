/*
 * Builds a startup page of four stacked rows: a header HTML pane, a bordered white panel with two
 * icons over two labels, a footer HTML pane and a row of up to three icon buttons. The constructor
 * stores the ToolDialog and the mode before building the content, because createContentPanel
 * passes mode to ComponentFactory when it creates both HTML panes. Button actions go to separate
 * handler classes that receive this panel and reach the dialog through getController. All texts,
 * icons and keys are looked up in QResourceManager when the class loads, using names produced by
 * toChars and then decode.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconButton2;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
* Startup panel.
*/
public class StartupPanel extends SectionPanel {

    /**
     * Each name passes through toChars and decode when the class loads, and is then resolved
     * through QResourceManager.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String subtitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String headerText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String footerText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String leftLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String rightLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final Icon leftIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon rightIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final String firstButtonText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String firstButtonTooltip = QResourceManager.getInstance().getString(decode(toChars("")));
    /**
     * Alternate text and tooltip for the first button, used instead of the first pair when a
     * project is already open.
     */
    private static final String alternateButtonText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String alternateButtonTooltip = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String secondButtonText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String secondButtonTooltip = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String thirdButtonText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String thirdButtonTooltip = QResourceManager.getInstance().getString(decode(toChars("")));

    private ToolDialog controller;
    /**
     * Mode value forwarded to ComponentFactory.createHtmlPane for both the header and footer
     * panes.
     */
    private int mode;

    // property, image and card keys
    private static final String[] resourceKeys = {
    	decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
	};

    /**
    * Constructor
    */
    public StartupPanel(ToolDialog controller, int mode) {
        super(title, subtitle, false);
        this.controller = controller;
        // mode must be set before createContentPanel runs below, because the HTML panes read it.
        this.mode = mode;

        // add content
        getBody().add(createContentPanel(), resourceKeys[3]);
    }

    protected JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // header text
        Component headerPane = ComponentFactory.createHtmlPane(headerText, mode);
        contentPanel.add(headerPane, gbc);

        // icon region
        gbc.gridy++;
        // The theme's section spacing height separates the icon region from the header, and with
        // weighty 1 this row takes all extra vertical space.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contentPanel.add(createInfoPanel(), gbc);

        // footer text
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 0;
        // One GridBagConstraints is reused for every row, so this top inset also carries into the
        // button row below, which does not reset it.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        Component footerPane = ComponentFactory.createHtmlPane(footerText, mode);
        contentPanel.add(footerPane, gbc);

        // buttons
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(createButtonPanel(), gbc);

        return contentPanel;
    }

    /**
    * Creates the row of buttons; the first one only appears when its property is set.
    */
    protected JComponent createButtonPanel() {
        IconButton2 firstButton = null;
        // The first button exists only when the property is true. Its text and tooltip depend on
        // whether RecentFileList reports an open project: the first pair is used when none is
        // open, and the alternate pair otherwise.
        if (Application.getInstance().isPropertyTrue(resourceKeys[0])) {
        	if (!RecentFileList.getInstance().hasOpenProject()) {
	            firstButton = new IconButton2(OptionSetting.NORMAL_ICON, firstButtonText, firstButtonTooltip);
        	} else {
	            firstButton = new IconButton2(OptionSetting.NORMAL_ICON, alternateButtonText, alternateButtonTooltip);
        	}
            firstButton.addActionListener(new StartupFirstButtonHandler(this));
        }

        // The second and third buttons are always created, with their icons looked up by the names
        // in resourceKeys[2] and resourceKeys[1].
        IconButton2 secondButton = new IconButton2(
            QResourceManager.getInstance().getImage(resourceKeys[2]),
            secondButtonText,
            secondButtonTooltip);
        secondButton.addActionListener(new SupportLinkListener(this));

        IconButton2 thirdButton = new IconButton2(
            QResourceManager.getInstance().getImage(resourceKeys[1]),
            thirdButtonText,
            thirdButtonTooltip);
        thirdButton.addActionListener(new StartupThirdButtonHandler(this));

        // button panel
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Every button gets a right inset of 10, while the left inset of 10 is set only before the
        // third button is added.
        gbc.insets.right = 10;
        // Columns shift when the first button is absent: with it, the buttons sit in columns 0, 1
        // and 2; without it, the second and third buttons take columns 0 and 1.
        if (firstButton != null) {
            buttonPanel.add(firstButton, gbc);
            gbc.gridx++;
        }
        buttonPanel.add(secondButton, gbc);
        gbc.gridx++;
        gbc.insets.left = 10;
        buttonPanel.add(thirdButton, gbc);

        return buttonPanel;
    }

    /**
    * Creates a bordered panel with two icons and their labels.
    */
    protected JComponent createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // A white background and a one-pixel line in the control shadow color, with a 7-pixel
        // inner margin, frame the two icon columns.
        panel.setBackground(Color.WHITE);
        panel.setBorder(new CompoundBorder(
            new LineBorder(SystemColor.controlShadow, 1),
            new EmptyBorder(7, 7, 7, 7)));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // weightx 1 on both columns splits extra width evenly between the left and right pairs,
        // and anchor NORTH keeps each item at the top of its cell.
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        panel.add(new JLabel(leftIcon, JLabel.CENTER), gbc);
        gbc.gridx++;
        // Only the right column gets the theme's title gap as a left inset, which separates it
        // from the left column.
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(rightIcon, JLabel.CENTER), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        // The label row sits 7 pixels below the icons, and the left inset is reset to 0 so the
        // left label lines up with the left icon.
        gbc.insets.top = 7;
        gbc.insets.left = 0;
        panel.add(new JLabel(leftLabelText, JLabel.CENTER), gbc);
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(rightLabelText, JLabel.CENTER), gbc);

        return panel;
    }

    // used by the button handlers
    static ToolDialog getController(StartupPanel panel) {
        // Static package-level access to the dialog, for the button handler classes, which hold
        // only the panel.
        return panel.controller;
    }

    // first step of unscrambling a stored string
    private static char[] toChars(String text) {
        // A single-character input gets an extra xor with 0x4a before decode runs; inputs of any
        // other length pass through unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // second step: xor with a repeating five-value key
    private static String decode(char[] chars) {
        // Each char is xored in place with a key chosen by its position modulo 5, so position 3
        // uses key 22, and the new string is interned before it is returned.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
