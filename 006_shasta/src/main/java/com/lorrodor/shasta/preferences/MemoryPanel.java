/*
 * Displays the JVM's initial and maximum heap sizes in megabytes, read from the platform
 * MemoryMXBean, inside a titled LabeledFieldPanel with a button underneath. The constructor builds
 * the layout and then calls updateValues, which replaces the placeholder text of the two value
 * labels; updateValues can be called again later to refresh them. The button's action goes to a
 * LaunchEditorListener that receives this panel, and static package-level accessors expose the
 * heap readings and the logger. Texts, image names and the logger name are prepared once in the
 * static initializer.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.DebugLog;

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

/**
 * Panel containing current memory usage information.
 */
@SuppressWarnings("unused")
public class MemoryPanel extends JPanel {

    /**
     * Title of the memory usage.
     */
    private static final String title;

    /**
     * Title text for the heap panel.
     */
    private static final String heapLabelText;

    /**
     * Text for initial heap size.
     */
    private static final String initHeapText;

    /**
     * Text for max heap size.
     */
    private static final String maxHeapText;

    /**
     * Text for Megabytes.
     */
    private static final String mbText;

    /**
     * Text for button launching the garbage collector.
     */
    private static final String gcButtonText;

    /*
    * logger
    */
    private static final Logger logger;

    /**
     * LayoutMetrics for this application.
     */
    private static final LayoutMetrics layoutMetrics;

    /**
     * width of the label.
     */
    private int labelWidth;

    /**
     * Text fields for displaying memory sizes.
     */
    private JLabel initLabel, maxLabel;

    /**
     * Construct the panel.
     *
     * @param width width of the labels.
     */
    public MemoryPanel(int width) {
        // save own width
        labelWidth = width;

        // build the layout
        buildLayout();
        // Must follow buildLayout, because updateValues writes to initLabel and maxLabel, which
        // createInfoPanel creates.
        updateValues();
    }

    /**
     * Layout the panel components.
     */
    private void buildLayout() {
        // Two rows: the info container sits at row 0 with no vertical weight, and glue at row 1
        // takes weighty 1.0, so extra height goes below the info and it stays at the top.
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(layoutMetrics.getBorderInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        JPanel info = createInfoPanel();
        // STR[3] names the image that is passed to the container along with the title.
        LabeledFieldPanel infoContainer = new LabeledFieldPanel(title, QResourceManager.getInstance().getImage(STR[3]), info);
        add(infoContainer, constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * Create the panel filled with memory information specific to this machine.
     *
     * @return panel.
     */
    private JPanel createInfoPanel() {
        // Every cell reuses one constraints object, so an inset or anchor set for one component
        // carries over to the next until it is reset; for example, insets.left goes back to 0
        // before the second row's caption.
        JPanel infoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // The heading spans four columns and wraps at the width given to the constructor.
        constraints.gridwidth = 4;
        infoPanel.add(LabelFactory.createWrappedLabel(heapLabelText, labelWidth), constraints);
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = layoutMetrics.getLabelSpacing().height;
        JLabel itemLabel = new JLabel(initHeapText);
        infoPanel.add(itemLabel, constraints);
        constraints.gridx = 1;
        constraints.insets.left = layoutMetrics.getLabelSpacing().width;
        constraints.anchor = GridBagConstraints.EAST;
        // Value labels sit in column 1, anchored EAST so numbers of different lengths line up on
        // the right; STR[1] is the text shown until updateValues runs.
        initLabel = new JLabel(STR[1]);
        infoPanel.add(initLabel, constraints);
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = layoutMetrics.getComponentSpacing().width;
        itemLabel = new JLabel(mbText);
        infoPanel.add(itemLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.left = 0;
        // The second row gets component spacing above it, rather than the label spacing used for
        // the first row.
        constraints.insets.top = layoutMetrics.getComponentSpacing().height;
        itemLabel = new JLabel(maxHeapText);
        infoPanel.add(itemLabel, constraints);
        constraints.gridx = 1;
        constraints.insets.left = layoutMetrics.getLabelSpacing().width;
        constraints.anchor = GridBagConstraints.EAST;
        maxLabel = new JLabel(STR[0]);
        infoPanel.add(maxLabel, constraints);
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = layoutMetrics.getComponentSpacing().width;
        itemLabel = new JLabel(mbText);
        infoPanel.add(itemLabel, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 4;
        // The button row spans four columns with anchor EAST and fill NONE, so the button keeps
        // its preferred size at the right edge.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets.left = 0;
        constraints.insets.top = layoutMetrics.getSectionSpacing().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 4;
        JButton button = new JButton(gcButtonText);
        // The icon is set only when QSystemUtilities.isOsVariantEight() returns true; otherwise
        // the button shows text only.
        if (QSystemUtilities.isOsVariantEight()) {
            button.setIcon(QResourceManager.getInstance().getImage(STR[2]));
        }
        // The listener receives this panel; the static readInitHeap, readMaxHeap and getLogger
        // methods below let classes in this package reach the private readings and the logger.
        button.addActionListener(new LaunchEditorListener(this));
        infoPanel.add(button, constraints);
        return infoPanel;
    }

    /**
     * Set the size indicators to the values current at this instant.
     */
    public void updateValues() {
        // A new NumberFormat per call uses the default locale, and grouping is switched on
        // explicitly; for example, 4096 becomes "4,096" in an English locale.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        // Both readings are taken at call time, so each call shows what the MemoryMXBean reports
        // at that moment.
        int megabytes = getInitHeapMb();
        int maxMegabytes = getMaxHeapMb();
        initLabel.setText(format.format(megabytes));
        maxLabel.setText(format.format(maxMegabytes));
    }

    /**
     * deactivate resources of this object.
     */
    public void release() {

    }

    /**
     * Return the initial heap size in megabytes.
     *
     * @return initial heap size in megabyte.
     */
    private int getInitHeapMb() {
        // The long byte count is divided by 1,048,576 before the int cast, which truncates:
        // 268,435,456 bytes gives 256, and 1,500,000 gives 1. MemoryUsage reports -1 for an
        // undefined initial size, which becomes 0 here.
        return (int) (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit() / (1024 * 1024));
    }

    /**
     * Return the max heap size in megabytes.
     *
     * @return max heap size in megabyte.
     */
    private int getMaxHeapMb() {
        // Same conversion for the maximum; an undefined maximum of -1 shows as 0.
        return (int) (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / (1024 * 1024));
    }

    /**
     * Static bridge to the private reading for classes in this package; frame must not be null.
     */
    static int readInitHeap(MemoryPanel frame) {
        return frame.getInitHeapMb();
    }

    static int readMaxHeap(MemoryPanel frame) {
        return frame.getMaxHeapMb();
    }

    /**
     * Gives classes in this package the class's shared logger.
     */
    static Logger getLogger() {
        return logger;
    }

    private static final String[] STR;

    static {
        // In order, STR holds the max-label placeholder, the init-label placeholder, the button
        // icon name and the container image name, matching their uses in createInfoPanel and
        // buildLayout.
        String[] strings = new String[4];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        STR = strings;

        // Each display text is a resource string looked up by a key from decodeString;
        // layoutMetrics is assigned last and used by buildLayout and createInfoPanel, which run
        // only after this initializer.
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        heapLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        initHeapText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        maxHeapText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        mbText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        gcButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        logger = DebugLog.getLogger(decodeString(decodeChars("")));
        layoutMetrics = LayoutMetrics.getInstance();
    }

    /**
     * Only a one-character input is changed, by XOR with 116; other inputs are returned as they
     * are.
     */
    private static char[] decodeChars(String stringLiteral) {
        char[] chars = stringLiteral.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 116;
        }
        return chars;
    }

    /**
     * The key cycle by index mod 5 is 107, 121, 31, 78, 116; for example, index 8 gives 8 % 5 = 3
     * and key 78. The chars are overwritten in place and the result is interned.
     */
    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
