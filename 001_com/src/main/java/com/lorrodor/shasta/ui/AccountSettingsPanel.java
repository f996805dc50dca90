/*
 * A Swing panel that lets the user pick one of a node's default SpacingRules by name and enter an
 * amount for it. loadFrom copies a ValueEntry's rule and value into the combo and spinner. saveTo
 * writes them back, storing the amount in thousandths: the spinner's value times 1000, or 0 when
 * the rule takes no amount. A CardLayout holds the amount row and an empty panel. The
 * package-level static accessors let helpers in this package reach the combo, rule map, cards and
 * the supportsAmount test; this includes the listener constructed with this panel.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.DoubleSpinnerModel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.Node;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public final class AccountSettingsPanel extends JPanel {
    /**
     * Three decoded strings. Index 0 and 1 are card names, and index 1 is also the resource key
     * for amountLabel. Index 2 is the number-format pattern for the spinner editor.
     */
    private static final String[] labels;
    private static final String amountLabel;
    private static final String unitLabel;
    /**
     * May be null. Then the combo stays empty, and loadFrom and saveTo return without doing
     * anything.
     */
    private Node profile;
    /**
     * Maps each rule name to its rule, so saveTo can turn the combo's selected name back into a
     * SpacingRule. If two rules share a name, the map keeps the last one while the combo lists the
     * name twice.
     */
    private Map<String, SpacingRule> accounts;
    private JComboBox accountCombo;
    private JSpinner amountSpinner;
    private CardLayout cards;
    private JPanel cardPanel;
    protected static LookAndFeelMetrics sizes;

    public AccountSettingsPanel(Node profile) {
        super();
        int counter = LoggerFactory.stopFlag;
        this.profile = profile;
        accounts = new HashMap<String, SpacingRule>();
        setLayout(new GridBagLayout());
        setBorder(DialogFactory.createTitledBorder(amountLabel));
        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        // The amount row is added first under labels[1], so CardLayout shows it until another card
        // is selected; the blank card is labels[0].
        cardPanel.add(createAmountPanel(), labels[1]);
        cardPanel.add(new JPanel(), labels[0]);
        accountCombo = new JComboBox();
        accountCombo.setRenderer(new NamedListRenderer(this, null));
        accountCombo.addActionListener(new ComboListener(this));
        if (profile != null) {
            // Every default behavior is added to both the map and the combo under the same name,
            // and then the node's default behavior is selected by name.
            Iterator it = profile.getDefaultBehaviors().iterator();
            while (true) {
                if (it.hasNext()) {
                    SpacingRule behavior = (SpacingRule) it.next();
                    accounts.put(behavior.getName(), behavior);
                    accountCombo.addItem(behavior.getName());
                    if (counter != 0) {
                        break;
                    }
                    continue;
                }
                accountCombo.setSelectedItem(profile.getDefaultBehavior().getName());
                break;
            }
        }
        // The combo takes row 0 across the full width. The card panel sits in row 1 at its natural
        // size, pushed down by one menu item's height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(accountCombo, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.insets.top = sizes.getMenuItemSize().height;
        gbc.fill = GridBagConstraints.NONE;
        add(cardPanel, gbc);
    }

    private JPanel createAmountPanel() {
        // The spinner runs from 0 to 9999 in steps of 1 and starts at 0. Its editor is five
        // columns wide and formatted with the labels[2] pattern.
        amountSpinner = DialogFactory.createSpinner();
        amountSpinner
              .setModel(new DoubleSpinnerModel(new Double(0.0D), new Double(0.0D), new Double(9999D), new Double(1.0D)));
        javax.swing.JSpinner.NumberEditor editor = new javax.swing.JSpinner.NumberEditor(amountSpinner, labels[2]);
        ((javax.swing.JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
        amountSpinner.setEditor(editor);
        amountSpinner.setValue(new Double(0.0D));
        // One row holds the label, the spinner and the unit label. The unit label gets all the
        // extra width, so the first two stay packed at the left.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(new JLabel(amountLabel), gbc);
        ++gbc.gridx;
        // The spinner is spaced from its label by the icon-text gap; the unit label is spaced from
        // the spinner by one icon width.
        gbc.insets.left = sizes.getIconTextGapSize().width;
        p.add(amountSpinner, gbc);
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = sizes.getIconSize().width;
        p.add(new JLabel(unitLabel), gbc);
        return p;
    }

    /**
     * An entry with no rule leaves the panel as it was. The stored value is in thousandths, so
     * 2500 shows as 2.5.
     */
    public void loadFrom(ValueEntry timeEntry) {
        if (profile == null)
            return;
        if (timeEntry.getProfile() != null) {
            accountCombo.setSelectedItem(timeEntry.getProfile().getName());
            amountSpinner.setValue(new Double((double) timeEntry.getValue() / 1000D));
        }
    }

    public void saveTo(ValueEntry timeEntry) {
        if (profile == null)
            return;
        // This local shadows the profile field. It is null when nothing is selected or the name is
        // not in the map.
        SpacingRule profile = accounts.get(accountCombo.getSelectedItem());
        timeEntry.setProfile(profile);
        if (supportsAmount(profile)) {
            // The amount is scaled and then truncated toward zero. For example, 2.5 is stored as
            // 2500 and 1.0005 as 1000.
            timeEntry.setValue(
                  (int) (((Double) amountSpinner.getValue()).doubleValue() * 1000D));
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        timeEntry.setValue(0);
    }

    private boolean supportsAmount(SpacingRule profile) {
        // True only for a non-null rule that both supports a break and has a minimum.
        return profile != null && profile.supportsBreak()
              && profile.hasMinimum();
    }

    static JComboBox getCombo(AccountSettingsPanel panel) {
        return panel.accountCombo;
    }

    static Map getAccounts(AccountSettingsPanel panel) {
        return panel.accounts;
    }

    static boolean checkSupportsAmount(AccountSettingsPanel panel, SpacingRule rule) {
        return panel.supportsAmount(rule);
    }

    static JPanel getCardPanel(AccountSettingsPanel panel) {
        return panel.cardPanel;
    }

    static CardLayout getCards(AccountSettingsPanel panel) {
        return panel.cards;
    }

    /**
     * Same scheme as the other masked keys in this package, but with its own single-char mask and
     * a five-char key in xorDecode.
     */
    private static char[] toXorChars(String jniString) {
        char[] items = jniString.toCharArray();
        if (items.length == 1) {
            items[0] ^= 0x54;
        }

        return items;
    }

    private static String xorDecode(char[] chars) {
        for (int num = 0, length = chars.length; num < length; num++) {
            switch (num % 5) {
                case 0:
                    chars[num] ^= '2';
                    break;
                case 1:
                    chars[num] ^= 'Z';
                    break;
                case 2:
                    chars[num] ^= '_';
                    break;
                case 3:
                    chars[num] ^= ',';
                    break;
                default:
                    chars[num] ^= 'T';
            }
        }

        return (new String(chars)).intern();
    }

    static {
        // The labels are decoded before amountLabel because amountLabel is looked up with
        // labels[1]. The sizes field is also set here, before any constructor reads it.
        labels = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

        sizes = LookAndFeelMetrics.getInstance();
        amountLabel = QResourceManager.getInstance().getString(labels[1]);
        unitLabel = QResourceManager.getInstance()
              .getString(xorDecode(toXorChars("")));
    }
}
