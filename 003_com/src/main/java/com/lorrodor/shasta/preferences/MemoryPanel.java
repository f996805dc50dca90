package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Panel displaying Java heap memory information.
 * 
 */
public class MemoryPanel extends JPanel {

	// decoded at class load
	private static final String[] stringTable = { decodeXorString(toCharArrayXor("")),
	        decodeXorString(toCharArrayXor("")), decodeXorString(toCharArrayXor("")),
	        decodeXorString(toCharArrayXor("")) };

	/** title */
	private static final String title = QResourceManager.getInstance()
	        .getString(decodeXorString(toCharArrayXor("")));

	/** description */
	private static final String description = QResourceManager.getInstance()
	        .getString(decodeXorString(toCharArrayXor("")));

	/** initial heap */
	private static final String initHeapCaption = QResourceManager.getInstance()
	        .getString(decodeXorString(toCharArrayXor("")));

	/** maximum heap */
	private static final String maxHeapCaption = QResourceManager.getInstance()
	        .getString(decodeXorString(toCharArrayXor("")));

	/** unit label */
	private static final String unitLabel = QResourceManager.getInstance().getString(
	        decodeXorString(toCharArrayXor("")));

	/** garbage collection button text */
	private static final String gcButtonText = QResourceManager.getInstance()
	        .getString(decodeXorString(toCharArrayXor("")));

	/** logger */
	private static final Logger logger = DebugLog
	        .getLogger(decodeXorString(toCharArrayXor("")));

	// layout metrics instance
	private static final LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

	// width of nowrap elements
	private int textWidth;

	// current initheap value
	private JLabel initHeapValue;

	// current maxheap value
	private JLabel maxHeapValue;

	public MemoryPanel(int width) {

		// set parameters
		this.textWidth = width;

		// force layout
		buildLayout();

		// refresh the data
		refresh();
	}

	/**
	 * Builds the panel layout.
	 */
	private void buildLayout() {

		// set location helper constraints
		GridBagConstraints gridBagConstraints = null;

		// set panel layout
		setLayout(new GridBagLayout());

		// set the border
		setBorder(new EmptyBorder(layoutMetrics.getTableInsets()));

		gridBagConstraints = new GridBagConstraints();

		// add the memory panel
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(new LabeledPanel(title, QResourceManager.getInstance().getImage(
		        stringTable[3]), createMemoryPanel()), gridBagConstraints);

		// add vertical glue
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gridBagConstraints);
	}

	/**
	 * Creates a labeled panel with specified elements.
	 * 
	 * @return labeled panel
	 */
	private JPanel createMemoryPanel() {

		// panel to be returned
		JPanel panel = null;

		// set location helper constraints
		GridBagConstraints gridBagConstraints = null;

		// create the panel
		panel = new JPanel(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();

		// add the label
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 4;

		// make the description wrap
		panel.add(ComponentFactory.createTextArea(description, textWidth),
		        gridBagConstraints);

		// add the initheap caption
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets.top = layoutMetrics.getPopupGapSize().height;
		panel.add(new JLabel(initHeapCaption), gridBagConstraints);

		// add the initheap value
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets.left = layoutMetrics.getPopupGapSize().width;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		initHeapValue = new JLabel(stringTable[2]);
		panel.add(initHeapValue, gridBagConstraints);

		// add the units label
		gridBagConstraints.gridx = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets.left = layoutMetrics.getIconTextGapSize().width;
		panel.add(new JLabel(unitLabel), gridBagConstraints);

		// add the maxheap caption
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.top = layoutMetrics.getIconTextGapSize().height;
		panel.add(new JLabel(maxHeapCaption), gridBagConstraints);

		// add the maxheap value
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets.left = layoutMetrics.getPopupGapSize().width;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		maxHeapValue = new JLabel(stringTable[0]);
		panel.add(maxHeapValue, gridBagConstraints);

		// add the units label
		gridBagConstraints.gridx = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets.left = layoutMetrics.getIconTextGapSize().width;
		panel.add(new JLabel(unitLabel), gridBagConstraints);

		// add the garbage collection button
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.top = layoutMetrics.getTightSpacerSize().height;
		gridBagConstraints.fill = GridBagConstraints.NONE;

		gridBagConstraints.gridwidth = 4;

		final JButton gcButton = new JButton(gcButtonText);

		if (QSystemUtilities.isIrix()) {
			gcButton.setIcon(QResourceManager.getInstance().getImage(
			        stringTable[1]));
		}

		// add action listener
		gcButton.addActionListener(new JavaLaunchListener(this));

		panel.add(gcButton, gridBagConstraints);

		return panel;
	}

	/**
	 * Refreshes all panel elements.
	 */
	public void refresh() {

		NumberFormat numberFormat = NumberFormat.getInstance();

		numberFormat.setGroupingUsed(true);

		int initHeap = getInitHeapMb();
		int maxHeap = getMaxHeapMb();

		initHeapValue.setText(numberFormat.format(initHeap));
		maxHeapValue.setText(numberFormat.format(maxHeap));
	}

	/**
	 * Does nothing.
	 */
	public void onShown() {

	}

	/**
	 * Returns the initial heap size.
	 * 
	 * @return initheap in MB
	 */
	private int getInitHeapMb() {

		// get the memory bean
		MemoryMXBean bean = ManagementFactory.getMemoryMXBean();

		// get initheap in MB
		long heapBytes = bean.getHeapMemoryUsage().getInit() / (1024 * 1024);

		return (int) heapBytes;
	}

	/**
	 * Returns the maximum heap size.
	 * 
	 * @return maxheap in MB
	 */
	private int getMaxHeapMb() {

		// get the memory bean
		MemoryMXBean bean = ManagementFactory.getMemoryMXBean();

		// get maxheap in MB
		long heapBytes = bean.getHeapMemoryUsage().getMax() / (1024 * 1024);

		return (int) heapBytes;
	}

	private static char[] toCharArrayXor(String str) {
		char[] cArray = str.toCharArray();
		if (cArray.length == 1) {
			cArray[0] = (char) (cArray[0] ^ 0x25);
		}
		return cArray;
	}

	private static String decodeXorString(char[] cArray) {
		int len = cArray.length;
		for (int i = 0; i < len; ++i) {
			switch (i % 5) {
			case 0: {
				cArray[i] = (char) (cArray[i] ^ 32);
				break;
			}
			case 1: {
				cArray[i] = (char) (cArray[i] ^ 127);
				break;
			}
			case 2: {
				cArray[i] = (char) (cArray[i] ^ 126);
				break;
			}
			case 3: {
				cArray[i] = (char) (cArray[i] ^ 88);
				break;
			}
			case 4: {
				cArray[i] = (char) (cArray[i] ^ 37);
				break;
			}
			default: {
				break;
			}
			}
		}
		return new String(cArray).intern();
	}

	static int initHeapMbOf(MemoryPanel dialog) {
		return dialog.getInitHeapMb();
	}

	static int maxHeapMbOf(MemoryPanel dialog) {
		return dialog.getMaxHeapMb();
	}

	static Logger getLogger() {
		return logger;
	}

}
