package com.lorrodor.shasta.view;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Color;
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
 * A wizard page that shows an info panel and a row of action buttons.
 */
public class ButtonPage extends SectionPanel
{
    /**
     * The title of this page.
     */
    private static final String pageTitle =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The subtitle of this page.
     */
    private static final String pageSubtitle =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The message shown above the info panel.
     */
    private static final String topMessage =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The message shown above the buttons.
     */
    private static final String bottomMessage =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The left caption of the info panel.
     */
    private static final String leftCaption =
        QResourceManager.getInstance().
            getString(decode(prepare("")));
    /**
     * The right caption of the info panel.
     */
    private static final String rightCaption =
        QResourceManager.getInstance().
            getString(decode(prepare("")));
    /**
     * The left icon of the info panel.
     */
    private static final Icon leftIcon =
        QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * The right icon of the info panel.
     */
    private static final Icon rightIcon =
        QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * The label of the link button while no document item is active.
     */
    private static final String loginLabel =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The tooltip of the link button while no document item is active.
     */
    private static final String loginTooltip =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The label of the link button while a document item is active.
     */
    private static final String logoutLabel =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The tooltip of the link button while a document item is active.
     */
    private static final String logoutTooltip =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The label of the back button.
     */
    private static final String backLabel =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The tooltip of the back button.
     */
    private static final String backTooltip =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The label of the next button.
     */
    private static final String nextLabel =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The tooltip of the next button.
     */
    private static final String nextTooltip =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The owner of this page.
     */
    private OptionsDialog owner;

    private int mode;

    /**
     * Creates a new button page.
     *
     * @param owner  the owner.
     */
    public ButtonPage(OptionsDialog owner, int mode)
    {
        super(pageTitle, pageSubtitle, false);

        this.owner = owner;
        this.mode = mode;

        getBody().add(buildContentPanel(), strings[0]);
    }

    /**
     * Builds a content panel.
     *
     * @return the panel reference.
     */
    protected JComponent buildContentPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0f;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createTextArea(topMessage, mode), cons);

        cons.gridy++;
        cons.insets.top = ThemeMetrics.getInstance().getTitleSpacing().height;
        cons.weightx = 1.0f;
        cons.weighty = 1.0f;
        cons.fill = GridBagConstraints.BOTH;
        panel.add(buildInfoPanel(), cons);

        cons.gridy++;
        cons.weightx = 1.0f;
        cons.weighty = 0.0f;

        cons.insets.top = ThemeMetrics.getInstance().getHeaderSpacing().height;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createTextArea(bottomMessage, mode), cons);

        cons.gridy++;
        cons.weightx = 1.0f;
        cons.weighty = 0.0f;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(buildButtonPanel(), cons);

        return panel;
    }

    /**
     * Builds a button panel.
     *
     * @return the panel reference.
     */
    protected JComponent buildButtonPanel()
    {
        // Prepare link button
        final Application app = Application.getInstance();

        ActionButtonPanel loginButton = null;
        if (app.isPropertyTrue(strings[2]))
        {
            if (!RecentFileList.getInstance().hasOpenProject())
            {
                loginButton = new ActionButtonPanel(
                    DialogLinkOption.disabledIcon, loginLabel, loginTooltip);
            }
            else
            {
                loginButton = new ActionButtonPanel(
                    DialogLinkOption.disabledIcon, logoutLabel, logoutTooltip);
            }
            loginButton.addActionListener(new ApplyActionListener(this));
        }

        // Prepare back button
        ActionButtonPanel backButton = new ActionButtonPanel(
            QResourceManager.getInstance().getImage(strings[3]),
            backLabel, backTooltip);
        backButton.addActionListener(new ShowDocListener(this));

        // Prepare next button
        ActionButtonPanel nextButton = new ActionButtonPanel(
            QResourceManager.getInstance().getImage(strings[1]),
            nextLabel, nextTooltip);
        nextButton.addActionListener(new NextActionListener(this));

        // Build panel
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets.right = 10;
        if (loginButton != null)
        {
            panel.add(loginButton, cons);
            cons.gridx++;
        }
        panel.add(backButton, cons);
        cons.gridx++;
        cons.insets.left = 10;
        panel.add(nextButton, cons);


        return panel;
    }

    /**
     * Builds an info panel.
     *
     * @return a panel reference.
     */
    protected JComponent buildInfoPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(new CompoundBorder(
            new LineBorder(SystemColor.controlShadow, 1),
            new EmptyBorder(7, 7, 7, 7)));

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0f;
        cons.anchor = GridBagConstraints.NORTH;

        panel.add(new JLabel(leftIcon, JLabel.CENTER), cons);
        cons.gridx++;
        cons.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        panel.add(new JLabel(rightIcon, JLabel.CENTER), cons);

        cons.gridx = 0;
        cons.gridy++;
        cons.insets.top = 7;
        cons.insets.left = 0;
        panel.add(new JLabel(leftCaption, JLabel.CENTER), cons);
        cons.gridx++;
        cons.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        panel.add(new JLabel(rightCaption, JLabel.CENTER), cons);

        return panel;
    }

    static OptionsDialog getOwner(ButtonPage bp) {
        return bp.owner;
    }

    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] ^= 12;
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(final char[] chars) {
        final int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (buffer = buffer).length > index;) {
            buffer[index] =(char)(buffer[index] ^ (index % 5 == 0 ? 35 : index % 5 == 1 ? 61 : index % 5 == 2 ? 76 : index % 5 == 3 ? 122 : 12));
            index++;
        }
        return new String(chars, 0, length).intern();
    }


}
