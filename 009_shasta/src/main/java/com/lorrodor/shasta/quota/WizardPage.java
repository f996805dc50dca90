/*
 * Builds the wizard's opening page: an intro HTML pane, a white bordered panel with two icons
 * above two captions, an outro HTML pane and a row of action buttons. Its texts, tooltips and
 * icons are fetched from ResourceManager at class load, using keys that toChars and decode produce
 * from embedded strings. The constructor's mode goes to both HTML panes. The buttons hand this
 * page to ApplyAction, CancelAction and HelpAction, which can reach the owning WizardDialog
 * through the static getOwner accessor.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ActionPanel;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.dialog.DialogPanel;

public class WizardPage extends DialogPanel {
    /**
     * Declared before the resource fields. decode and toChars read no static state, so the order
     * of these initializers does not change their results.
     */
    private static String[] labels = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final String title = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String introText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String outroText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String leftLabel = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String rightLabel = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final Icon leftIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    private static final Icon rightIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    private static final String okText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String okTooltip = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String altOkText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String altOkTooltip = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String cancelText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String cancelTooltip = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String helpText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String helpTooltip = ResourceManager.getInstance().getString(decode(toChars("")));
    private WizardDialog owner;
    private int mode;

    /**
     * Only a one-character string is XORed here, with a fixed character. Other lengths are
     * returned as they are.
     */
    private static char[] toChars(String text) {
        char[] array = text.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 'o');
        }

        return array;
    }

    // Reverses the XOR mask applied to the embedded strings.
    private static String decode(char[] array) {
        // The key cycles with period 5, so indexes 0, 5 and 10 share the same key.
        for (int i = 0; i < array.length; i += 1) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'j';
                break;
            case 1:
                key = 'h';
                break;
            case 2:
                key = 27 - 4;
                break;
            case 3:
                key = 70 + 6 - 44;
                break;
            default:
                key = 111;
                break;
            }

            array[i] = (char) (array[i] ^ key);
        }

        String text = new String(array);
        return text.intern();
    }

    public WizardPage(WizardDialog owner, int mode) {
        super(title, subtitle, false);
        this.owner = owner;
        // mode must be stored before createContent runs, because createContent passes it to the
        // HTML panes. Assigning it afterwards would hand them the default 0.
        this.mode = mode;
        JComponent content = createContent();
        getContentPanel().add(content, labels[3]);
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createHtmlPane(introText, mode), c);
        c.gridy += 1;
        // GridBagLayout copies the constraints at each add, so one object can be reused. Values
        // left set carry over, though: this top inset is set again below and also stays in force
        // for the button row.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.weightx = 1.0D;
        // Only the info panel gets vertical weight, so it takes all extra height and both HTML
        // panes keep their preferred size.
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.BOTH;
        panel.add(createInfoPanel(), c);
        c.gridy += 1;
        c.weightx = 1.0D;
        c.weighty = 0.0D;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createHtmlPane(outroText, mode), c);
        c.gridy += 1;
        c.weightx = 1.0D;
        c.weighty = 0.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createButtons(), c);
        return panel;
    }

    protected JComponent createButtons() {
        ActionPanel okButton = null;
        // The OK button exists only when the property labels[0] is true. Its text and tooltip
        // switch to the alternate pair when QuotaManager.hasActiveHbItem returns true, and the
        // icon is DefaultEntry's in both cases.
        if (Application.getInstance().isPropertyTrue(labels[0])) {
            if (!QuotaManager.getInstance().hasActiveHbItem()) {
                okButton = new ActionPanel(DefaultEntry.icon, okText, okTooltip);
            } else {
                okButton = new ActionPanel(DefaultEntry.icon, altOkText, altOkTooltip);
            }

            okButton.addActionListener(new ApplyAction(this));
        }

        ActionPanel cancelButton = new ActionPanel(ResourceManager.getInstance().loadIcon(labels[1]), cancelText, cancelTooltip);
        cancelButton.addActionListener(new CancelAction(this));
        ActionPanel helpButton = new ActionPanel(ResourceManager.getInstance().loadIcon(labels[2]), helpText, helpTooltip);
        helpButton.addActionListener(new HelpAction(this));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Every button gets a right inset of 10, and help also gets a left inset of 10, leaving 20
        // pixels between cancel and help.
        c.insets.right = 10;
        // Without an OK button, cancel takes column 0 and help takes column 1.
        if (okButton != null) {
            panel.add(okButton, c);
            c.gridx += 1;
        }

        panel.add(cancelButton, c);
        c.gridx += 1;
        c.insets.left = 10;
        panel.add(helpButton, c);
        return panel;
    }

    protected JComponent createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        // The line border sits outside and the 7-pixel padding inside, so content starts 8 pixels
        // from the panel edge.
        Border emptyBorder = new EmptyBorder(7, 7, 7, 7);
        Border lineBorder = new LineBorder(SystemColor.controlShadow, 1);
        Border compundBorder = new CompoundBorder(lineBorder, emptyBorder);
        panel.setBorder(compundBorder);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        // Both columns have weightx 1, so extra width is split evenly, and NORTH keeps each cell
        // at the top of its row.
        c.anchor = GridBagConstraints.NORTH;
        panel.add(new JLabel(leftIcon, JLabel.CENTER), c);
        c.gridx += 1;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(rightIcon, JLabel.CENTER), c);
        // The second row places the captions under their icons, 7 pixels lower. The left inset
        // resets to 0 so the first caption aligns with the first icon, and the title gap returns
        // for the second column.
        c.gridx = 0;
        c.gridy += 1;
        c.insets.top = 7;
        c.insets.left = 0;
        panel.add(new JLabel(leftLabel, JLabel.CENTER), c);
        c.gridx += 1;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(rightLabel, JLabel.CENTER), c);
        return panel;
    }

    /**
     * Static accessor that lets the action classes read the private owner of the given page.
     */
    static WizardDialog getOwner(WizardPage page) {
        return page.owner;
    }
}
