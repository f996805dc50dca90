/*
 * Builds a welcome section for a PreferencesDialog from strings and images fetched once from
 * QResourceManager in the static initialiser. The constructor stores the dialog and the page
 * index, then builds a four-row main panel: intro text, a framed grid with logo, banner, version
 * and website labels, a subheading, and a row of two or three icon buttons. The first button
 * appears only when an application property is true, and its wording depends on whether AppContext
 * has an active entry. Each button gets a listener built from this panel.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton5;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class WelcomePanel extends SectionPanel {

    private static final String title;
    private static final String nameLabel;
    private static final String introText;
    private static final String subheadingText;
    private static final String versionLabel;
    private static final String websiteLabel;
    private static final Icon logoIcon;
    private static final Icon bannerIcon;
    private static final String helpText;
    private static final String helpTooltip;
    private static final String alternateHelpText;
    private static final String alternateHelpTooltip;
    private static final String forumText;
    private static final String forumTooltip;
    private static final String mailText;
    private static final String mailTooltip;
    private PreferencesDialog owner;
    /**
     * Passed to both ComponentFactory.createTextArea calls.
     */
    private int pageIndex;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        title = resources.getString(decode(toChars("")));
        nameLabel = resources.getString(decode(toChars("")));
        introText = resources.getString(decode(toChars("")));
        subheadingText = resources.getString(decode(toChars("")));
        versionLabel = resources.getString(decode(toChars("")));
        websiteLabel = resources.getString(decode(toChars("")));
        logoIcon = resources.getImage(decode(toChars("")));
        bannerIcon = resources.getImage(decode(toChars("")));
        helpText = resources.getString(decode(toChars("")));
        helpTooltip = resources.getString(decode(toChars("")));
        alternateHelpText = resources.getString(decode(toChars("")));
        alternateHelpTooltip = resources.getString(decode(toChars("")));
        forumText = resources.getString(decode(toChars("")));
        forumTooltip = resources.getString(decode(toChars("")));
        mailText = resources.getString(decode(toChars("")));
        mailTooltip = resources.getString(decode(toChars("")));
    }

    /**
     * Indexes 0 and 2 are image keys for the mail and forum buttons, 1 is the application property
     * that gates the first button, and 3 is the constraint used when adding the body.
     */
    private static final String[] KEYS = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public WelcomePanel(PreferencesDialog dialog, int pageIndex) {
        super(title, nameLabel, false);

        owner = dialog;
        // Must be set before createMainPanel runs, since both text areas are created with
        // pageIndex; assigning it later would pass 0.
        this.pageIndex = pageIndex;

        JComponent body = createMainPanel();

        getBody().add(body, KEYS[3]);
    }

    protected JComponent createMainPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(introText, pageIndex), gc);
        gc.gridy++;
        // Because gc is reused, this top inset carries into the later rows: row 2 sets it again
        // and row 3 inherits it.
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.weightx = gc.weighty = 1.0;
        // The info panel is the only row with weighty 1 and fill BOTH, so it takes all spare
        // height; later rows reset weighty to 0.
        gc.fill = GridBagConstraints.BOTH;
        panel.add(createInfoPanel(), gc);
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(subheadingText, pageIndex), gc);
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createButtonPanel(), gc);
        return panel;
    }

    protected JComponent createButtonPanel() {
        IconButton5 button1 = null;

        Application application = Application.getInstance();
        String property = KEYS[1];
        // When this property is false, button1 stays null and is left out of the layout.
        boolean showHelp = application.isPropertyTrue(property);
        if (showHelp) {
            String text;

            // With no active entry the help text and tooltip are used, otherwise the alternate
            // pair; both variants share SECONDARY_ICON and an ApplyListener.
            boolean alternate = AppContext.getInstance().hasActiveEntry();
            if (!alternate) {
                text = helpText;
                String tooltip = helpTooltip;
                button1 = new IconButton5(AbstractConfigEntry.SECONDARY_ICON, text, tooltip);
            } else {
                text = alternateHelpText;
                String tooltip = alternateHelpTooltip;
                button1 = new IconButton5(AbstractConfigEntry.SECONDARY_ICON, text, tooltip);
            }

            button1.addActionListener(new ApplyListener(this));
        }

        QResourceManager resources = QResourceManager.getInstance();
        String key = KEYS[2];
        // Unlike the strings, these icons are looked up on each call, using the raw key.
        Icon icon = resources.getImage(key);
        String text = forumText;
        String tooltip = forumTooltip;
        IconButton5 button2 = new IconButton5(icon, text, tooltip);
        button2.addActionListener(new ShowResourceListener(this));

        resources = QResourceManager.getInstance();
        key = KEYS[0];
        icon = resources.getImage(key);
        text = mailText;
        tooltip = mailTooltip;
        IconButton5 button3 = new IconButton5(icon, text, tooltip);
        button3.addActionListener(new ConfirmListener(this));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = gc.gridy = 0;
        // Every button gets a right inset of 10, and the left inset is set only before the last
        // button. With the first button shown the columns are 0, 1, 2; without it, forum takes
        // column 0 and mail column 1.
        gc.insets.right = 10;

        if (button1 != null) {
            panel.add(button1, gc);
            gc.gridx++;
        }

        panel.add(button2, gc);
        gc.gridx++;
        gc.insets.left = 10;

        panel.add(button3, gc);
        return panel;
    }

    protected JComponent createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        // White background inside a one-pixel shadow-coloured line and 7 pixels of padding on each
        // side.
        panel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlShadow, 1), new EmptyBorder(7, 7, 7, 7)));
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = gc.gridy = 0;
        // Two-by-two grid: images on row 0 and text labels under them on row 1, both columns
        // weighted 1 so they share spare width equally.
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.NORTH;
        panel.add(new JLabel(logoIcon, SwingConstants.CENTER), gc);
        gc.gridx++;
        // The right column is offset by the theme's title gap; the left label below resets the
        // left inset to 0, so only column 1 carries the gap.
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(bannerIcon, SwingConstants.CENTER), gc);
        gc.gridx = 0;
        gc.gridy++;
        // Row 1 sits 7 pixels below the images.
        gc.insets.top = 7;
        gc.insets.left = 0;
        panel.add(new JLabel(versionLabel, SwingConstants.CENTER), gc);
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(websiteLabel, SwingConstants.CENTER), gc);
        return panel;
    }

    // Gives the button listeners access to the owning dialog.
    static PreferencesDialog getOwner(WelcomePanel panel) {
        return panel.owner;
    }

    // String literals are stored XOR-masked; these two helpers restore them.
    private static char[] toChars(String s) {
        // Only a one-character input has its char XORed with 2; other lengths go to decode
        // unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 2;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            // Five keys cycle by position mod 5, so chars 0 and 5 share a key.
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 2;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        // The result is interned, so equal results from repeated calls are one shared String
        // object.
        return new String(cs).intern();
    }
}
