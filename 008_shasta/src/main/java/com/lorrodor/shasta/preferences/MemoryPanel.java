/*
 * Shows the JVM's initial and maximum heap sizes in megabytes inside a titled section, with a
 * button below them. The constructor builds the layout first and then refreshValues fills the two
 * value labels. That order is needed because refreshValues writes to labels that buildMemoryPanel
 * creates. Sizes are read from the platform MemoryMXBean on every call, so refreshValues and the
 * package-level accessors reflect the running JVM rather than a stored setting. Resource keys are
 * produced at class load by the XOR helpers at the bottom.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.style.LayoutMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.LabeledPanel;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.management.ManagementFactory;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Preferences panel showing the initial and maximum heap sizes.
 */
public class MemoryPanel extends JPanel {

    /** Internal panel title. */
    private static final String titleText = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Header text. */
    private static final String headingText = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Initial memory caption. */
    private static final String initialCaption = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Maximum memory caption. */
    private static final String maximumCaption = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Memory units caption. */
    private static final String unitsCaption = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Force garbage collection button text. */
    private static final String gcButtonText = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Logger instance. */
    private static final Logger logger = AppLogs.getLogger(xorDecode(toCharArrayPadded("")));
    /** Layout metrics. */
    private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

    /** Component content width. */
    private int width;
    /** Initial heap size label. */
    private JLabel initialValueLabel;
    /** Maximum heap size label. */
    private JLabel maximumValueLabel;

    /**
     * Creates a new panel with the given component width.
     */
    public MemoryPanel(int inWidth) {
        // buildMemoryPanel reads width to wrap the heading, so it must be set before buildLayout
        // runs.
        width = inWidth;
        buildLayout();
        refreshValues();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getNarrowInsets()));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 holds the titled section with its icon; it stretches horizontally but takes no
        // extra height.
        add(new LabeledPanel(titleText,
                QResourceManager.getInstance().getImage(keys[0]),
                buildMemoryPanel()), gc);

        gc.gridy += 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        // Glue in row 1 with weighty 1 absorbs all spare vertical space, keeping the section
        // pinned to the top.
        add(Box.createGlue(), gc);
    }

    private JPanel buildMemoryPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        // The heading spans four columns and wraps at the panel width; the rows below use one
        // column each for caption, value and units.
        gc.gridwidth = 4;
        JComponent headingLabel = ComponentFactory.createTextArea(headingText, width);
        panel.add(headingLabel, gc);

        gc.gridy++;
        gc.weightx = 0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        // Inset changes carry into later add calls, because gc keeps its modified values between
        // adds. Each later cell therefore resets the insets it does not want.
        gc.insets.top = metrics.getToolbarSpacing().height;
        JLabel initialLabel = new JLabel(initialCaption);
        panel.add(initialLabel, gc);

        gc.gridx++;
        gc.insets.left = metrics.getToolbarSpacing().width;
        // Value labels anchor EAST, so numbers of different widths line up on the right.
        gc.anchor = GridBagConstraints.EAST;
        // This placeholder text stays until refreshValues replaces it with the formatted size.
        initialValueLabel = new JLabel(keys[3]);
        panel.add(initialValueLabel, gc);

        gc.gridx++;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = metrics.getSmallGapSize().width;
        JLabel unitLabel = new JLabel(unitsCaption);
        panel.add(unitLabel, gc);

        gc.gridx = 0;
        gc.gridy += 1;
        // A new row starts here, so the left inset left over from the value and unit cells is
        // cleared and the caption sits at the left edge.
        gc.insets.left = 0;
        gc.insets.top = metrics.getSmallGapSize().height;
        JLabel maximumLabel = new JLabel(maximumCaption);
        panel.add(maximumLabel, gc);

        gc.gridx += 1;
        gc.insets.left = metrics.getToolbarSpacing().width;
        gc.anchor = GridBagConstraints.EAST;
        maximumValueLabel = new JLabel(keys[1]);
        panel.add(maximumValueLabel, gc);
        
        gc.gridx++;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = metrics.getSmallGapSize().width;
        unitLabel = new JLabel(unitsCaption);
        panel.add(unitLabel, gc);
        
        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 4;
        gc.anchor = GridBagConstraints.EAST;
        gc.insets.left = 0;
        gc.insets.top = metrics.getLabelSpacing().height;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 4;
        JButton gcButton = new JButton(gcButtonText);
        // The icon is set only when isOpenBsd reports true; otherwise the button shows text only.
        if(QSystemUtilities.isOpenBsd()) {
            gcButton.setIcon(QResourceManager.getInstance().getImage(keys[2]));
        }
        // Clicks are handled by an EditorLaunchAction that receives this panel.
        gcButton.addActionListener(new EditorLaunchAction(this));
        panel.add(gcButton, gc);
        return panel;
    }

    public void refreshValues() {
        // The default-locale number format with grouping turns, for example, 4096 into "4,096"
        // under an English locale.
        NumberFormat format =  NumberFormat.getInstance();
        format.setGroupingUsed(true);

        int initialHeap = readInitialHeap();
        int maximumHeap = readMaxHeap();
        initialValueLabel.setText(format.format(initialHeap));
        maximumValueLabel.setText(format.format(maximumHeap));
    }

    /**
     * Stores nothing: the panel only displays values read from the running JVM.
     */
    public void save() {
    }

    /** Initial heap size in megabytes. */
    private int readInitialHeap() {
        // getInit is in bytes; integer division by 1048576 gives whole megabytes rounded down, so
        // 268435456 bytes gives 256. An undefined value of -1 becomes 0.
        int size = (int)(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit() / 1048576);
        return size;
    }

    /** Maximum heap size in megabytes. */
    private int readMaxHeap() {
        // getMax is -1 when no maximum is defined, which this division turns into 0; otherwise,
        // for example, 4294967296 bytes gives 4096. The cast to int happens after the division, so
        // the megabyte count fits.
        int size = (int)(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / 1048576);
        return size;
    }

    /** Package access to the initial heap size of the given panel. */
    static int initialHeapOf(MemoryPanel panel) {
        // Each call queries the MXBean again rather than reading the label text.
        return panel.readInitialHeap();
    }

    /** Package access to the maximum heap size of the given panel. */
    static int maxHeapOf(MemoryPanel panel) {
        return panel.readMaxHeap();
    }

    /** Package access to the logger. */
    static Logger getLogger() {
        return logger;
    }

    /**
     * These image and placeholder keys are filled after the other static fields; only instance
     * code reads them, and it runs after class initialisation.
     */
    private static final String[] keys = new String[4];
    static {
        int i = 0;
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
    }
    /**
     * A one-character input is XORed with a fixed constant before decoding; other lengths are
     * returned unchanged.
     */
    private static char[] toCharArrayPadded(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }
    /**
     * XORs each character in place with a five-character key, cycling by i % 5, then interns the
     * result so equal strings share one instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ("dI15Y".charAt((i % 5)));
        }
        return new String(chars).intern();
    }
}
