/*
 * A panel showing the JVM's initial and maximum heap sizes in megabytes, read from the platform
 * `MemoryMXBean`. The constructor first builds the layout: a section panel holding description
 * text, two label/value/unit rows and a button, placed above vertical glue. It then calls
 * `updateValues`, which writes into the value labels that the layout created. `updateValues` can
 * be called again to refresh the numbers. The package-level static helpers expose the same
 * megabyte figures and the logger to other classes in the package. Text and resource keys are
 * static constants decoded when the class loads.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.SectionPanel;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.management.ManagementFactory;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MemoryPanel extends JPanel {

    /**
     * Indices 0 and 2 are image keys for the section icon and the Mac-only button icon. Indices 3
     * and 1 are the initial texts of the two value labels until `updateValues` replaces them.
     */
    private static final String[] panelStrings = {
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };

    private static final String title =
        QResourceManager.getInstance().getString(decodeChars(prepareChars("")));

    private static final String memoryDescription =
        QResourceManager.getInstance().getString(
            decodeChars(prepareChars("")));

    private static final String initialHeapLabelText =
        QResourceManager.getInstance().getString(
            decodeChars(prepareChars("")));

    private static final String maxHeapLabelText =
        QResourceManager.getInstance().getString(
            decodeChars(prepareChars("")));

    private static final String megabytesText =
        QResourceManager.getInstance().getString(
            decodeChars(prepareChars("")));

    private static final String gcButtonText =
        QResourceManager.getInstance().getString(
            decodeChars(prepareChars("")));

    private static final Logger logger =
        LogConfig.getLogger(decodeChars(prepareChars("")));

    /**
     * Single shared metrics instance supplying every inset and gap used in the layout.
     */
    private static final UiMetrics spacing = UiMetrics.getInstance();

    private int wrapWidth;

    private JLabel initialHeapValueLabel;

    private JLabel maxHeapValueLabel;

    public MemoryPanel(int wrapWidth) {
        this.wrapWidth = wrapWidth;
        // Must run before `updateValues`, because it creates `initialHeapValueLabel` and
        // `maxHeapValueLabel`.
        buildLayout();

        updateValues();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(spacing.getTextFieldInsets()));

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        SectionPanel sp = new SectionPanel(title,
            QResourceManager.getInstance().getImage(panelStrings[0]),
            buildDetailsPanel());
        add(sp, gbc);

        // filler widgets
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel buildDetailsPanel() {
        JPanel details = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The description spans four columns, while the value rows below use columns 0 to 2.
        gbc.gridwidth = 4;
        details.add(UiFactory.createTextArea(memoryDescription, wrapWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        // The same constraints object is reused for every add, so any inset set here carries over
        // until it is reset; this is why the second row resets `insets.left` to 0.
        gbc.insets.top = spacing.getMenuItemSize().height;
        details.add(new JLabel(initialHeapLabelText), gbc);

        gbc.gridx = 1;
        gbc.insets.left = spacing.getMenuItemSize().width;
        // Anchoring the values east right-aligns numbers of different widths in column 1.
        gbc.anchor = GridBagConstraints.EAST;
        initialHeapValueLabel = new JLabel(panelStrings[3]);
        details.add(initialHeapValueLabel, gbc);

        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = spacing.getIconGapSize().width;
        details.add(new JLabel(megabytesText), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.left = 0;
        // The second row sits closer to the first row than the first row sits to the description.
        gbc.insets.top = spacing.getIconGapSize().height;
        details.add(new JLabel(maxHeapLabelText), gbc);

        gbc.gridx = 1;
        gbc.insets.left = spacing.getMenuItemSize().width;
        gbc.anchor = GridBagConstraints.EAST;
        maxHeapValueLabel = new JLabel(panelStrings[1]);
        details.add(maxHeapValueLabel, gbc);

        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = spacing.getIconGapSize().width;
        details.add(new JLabel(megabytesText), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 4;
        // Spanning all four columns with an east anchor and no fill places the button at the right
        // edge below the rows.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.left = 0;
        gbc.insets.top = spacing.getTitleGapSize().height;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 4;
        JButton gcButton = new JButton(gcButtonText);
        // The icon is added only on a Mac.
        if (QSystemUtilities.isMac()) {
            gcButton.setIcon(
                QResourceManager.getInstance().getImage(panelStrings[2]));
        }
        // The button's action is handled by a `LaunchEditorListener` built with this panel.
        gcButton.addActionListener(new LaunchEditorListener(this));
        details.add(gcButton, gbc);

        return details;
    }

    public void updateValues() {
        // Uses the default-locale format with grouping; for example, 4096 shows as "4,096" in US
        // English.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(true);
        // Both values are read fresh from the MXBean on each call.
        int initialHeapMb = getInitialHeapMb();
        int maxHeapMb = getMaxHeapMb();
        initialHeapValueLabel.setText(nf.format(initialHeapMb));
        maxHeapValueLabel.setText(nf.format(maxHeapMb));
    }

    /**
     * Has no effect; there is nothing to release when the panel is hidden.
     */
    public void onHidden() {
    }

    /**
     * Integer division turns bytes into whole megabytes; for example, 268435456 / 1048576 = 256,
     * and any remainder below a full megabyte is dropped. An undefined size of -1 truncates to 0.
     */
    private int getInitialHeapMb() {
        return (int) (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().
            getInit() / (1024 * 1024));
    }

    /**
     * The maximum is divided before the cast to int, so a limit above the int range of bytes still
     * fits as megabytes.
     */
    private int getMaxHeapMb() {
        return (int) (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().
            getMax() / (1024 * 1024));
    }

    /**
     * Package-level access to the same figure shown in the panel, without going through the
     * labels.
     */
    static int initialHeapMbOf(MemoryPanel panel) {
        return panel.getInitialHeapMb();
    }

    static int maxHeapMbOf(MemoryPanel panel) {
        return panel.getMaxHeapMb();
    }

    static Logger getLogger() {
        return logger;
    }

    // strings are stored masked and decoded when the class loads
    private static char[] prepareChars(String s) {
        // A one-character string has that character XORed with 0x1f; strings of any other length
        // pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        // XORs each character with a mask that repeats every five positions; for example, index 6
        // gives 6 % 5 = 1 and uses 90. The decoded string is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
