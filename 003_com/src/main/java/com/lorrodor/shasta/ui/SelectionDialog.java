/*
 * Shows a resizable dialog that lists a fixed set of label and flavor pairs in a single-selection
 * sortable table, and records which one the user confirms. The title, the two column headers and
 * the 48 row labels are built once at class load by the private XOR helpers: the labels directly,
 * the others as keys looked up in QResourceManager. createMainComponent builds the table from
 * buildChoices and attaches a RowClickListener that holds this dialog. The OK button or onConfirm
 * copy the selected row into the selected field through selectCurrentRow, and getSelection reads
 * its name back afterwards.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.SelectionSource;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class SelectionDialog extends TwoButtonDialog2 implements SelectionSource {
	private static final String title;
	private static final String nameHeader;
	private static final String valueHeader;

	/**
	 * Initial size applied by both constructors; setResizable(true) still lets the user change it.
	 */
	private static final Dimension dialogSize;
	/**
	 * Model column indexes; each TableColumn below uses one of them to pick which model column it
	 * shows.
	 */
	private static final int firstColumn = 0;
	private static final int secondColumn = 1;

	/**
	 * The row the user confirmed, or null when nothing has been chosen or actionPerformed cleared
	 * it; getSelection reads it.
	 */
	private KeyValuePair selected;
	/**
	 * Created in createMainComponent and read by selectCurrentRow, which fails on a null table if
	 * it runs before the main component exists.
	 */
	private SortableTable table;

	// Decoded row labels
	private static final String[] labels = new String[] {
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
		xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")) };

	// Title and column headers are looked up by decoded resource keys
	static {
		// Each key goes through xorChars and then xorToString and is resolved through
		// QResourceManager; title has to be set here because both constructors pass it to the
		// superclass.
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorToString(xorChars("")));

		resources = QResourceManager.getInstance();
		nameHeader = resources.getString(xorToString(xorChars("")));

		resources = QResourceManager.getInstance();
		valueHeader = resources.getString(xorToString(xorChars("")));

		dialogSize = new Dimension(450, 330);
	}

	public SelectionDialog(Dialog parentDialog) {
		super(parentDialog, title, true);
		setSize(dialogSize);
		setResizable(true);
	}

	public SelectionDialog(Frame parentFrame) {
		super(parentFrame, title, true);
		setSize(dialogSize);
		setResizable(true);
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// On OK the current table row is stored first; selectCurrentRow also hides the dialog.
		if (e.getSource() == getOkButton()) {
			selectCurrentRow();
			// With Property.mode at 0 the stored row is kept and the method returns; for any other
			// mode, and for every other event source, selected is cleared before hiding, so
			// getSelection then returns an empty string.
			if (Property.mode == 0) {
				return;
			}
		}
		selected = null;
		setVisible(false);
	}


	// --- NameMapperSource ---
	@Override
	public String localize(String key) { return "" + key +""; }

	@Override
	protected JComponent createMainComponent() {
		// View column 0 shows model column 0 under the name header at 220 pixels preferred width,
		// and view column 1 shows model column 1 under the value header at 180.
		TableColumn nameColumn = new TableColumn(firstColumn);
		nameColumn.setPreferredWidth(220);
		nameColumn.setHeaderValue(nameHeader);

		TableColumn valueColumn = new TableColumn(secondColumn);
		valueColumn.setPreferredWidth(180);
		valueColumn.setHeaderValue(valueHeader);

		DefaultTableColumnModel headerModel = new DefaultTableColumnModel();
		headerModel.addColumn(nameColumn);
		headerModel.addColumn(valueColumn);

		EntryTableModel tableModel = new EntryTableModel();
		tableModel.setRows(buildChoices());

		table = new SortableTable();
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		// setModel can create columns from the model automatically, so setColumnModel comes after
		// it to make the two hand-built columns the ones displayed.
		table.setModel(tableModel);
		table.setColumnModel(headerModel);
		table.addMouseListener(new RowClickListener(this));

		JScrollPane tableHolder = new JScrollPane(table);
		// GridBag with both weights at 1.0 and fill BOTH gives the scroll pane all the space of
		// the content panel, so the table grows when the dialog is resized.
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		content.add(tableHolder, gbc);

		return content;
	}


	/**
	 * Adds 48 rows in a fixed order, each pairing a label passed through localize with a flavor
	 * constant. The label indexes run out of sequence but use every entry of labels, 0 through 47,
	 * exactly once: the first row takes labels[2] and the last takes labels[37]. Editing the array
	 * or this list therefore means matching the indexes by hand.
	 */
	private Vector<KeyValuePair> buildChoices() {
		Vector<KeyValuePair> rows = new Vector<KeyValuePair>();

		rows.add(new KeyValuePair(this, localize(labels[2]), NODE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[33]), XML_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[27]), ATTR_NAME_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[34]), ATTR_STRING_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[13]), ATTR_CLASS_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[39]), ATTR_MIN_VALUE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[9]), ATTR_MAX_VALUE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[21]), ATTR_NUM_COLOR_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[4]), ATTR_BOOL_COLOR_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[35]), ATTR_ENUM_COLOR_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[41]), ATTR_DISPLAY_UNIT_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[29]), ATTR_DISPLAY_PRECISION_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[26]), ATTR_DISPLAY_FORMAT_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[10]), ATTR_DIMENSION_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[20]), ATTR_ANIMATION_PLAYBACK_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[46]), ATTR_DISPLAY_CLIP_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[11]), ATTR_DISPLAY_FILL_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[18]), ATTR_CELL_PADDING_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[16]), ATTR_DISPLAY_STYLE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[1]), ATTR_ASPECT_RATIO_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[19]), ATTR_ROTATION_DEGREES_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[40]), ATTR_ALPHA_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[23]), ATTR_CAMERA_ROTATE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[30]), ATTR_MESUREMENT_UNITS_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[12]), ATTR_CHARACTERISTIC_CREATOR_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[31]), ATTR_FILE_NAME_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[45]), ATTR_FILE_SIZE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[24]), ATTR_ALIAS_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[47]), ATTR_FILE_TYPE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[32]), ATTR_BACKGROUND_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[3]), ALL_PROPERTIES_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[6]), LINK_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[28]), ATTR_TIME_SLICE_DURATION_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[22]), ATTR_GAUGE_MARKS_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[8]), ATTR_CHECK_INTERVAL_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[44]), ATTR_DIGITAL_CLOCK_FORMAT_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[17]), ATTR_ATTACHMENT_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[36]), ATTR_FOREGROUND_COLOR_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[0]), ATTR_SHOW_NAME_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[43]), ATTR_SELECTION_NAME_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[15]), ATTR_SLIDER_ORIENTATION_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[7]), ATTR_DISPLAY_SCALE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[5]), ATTR_ANIMATION_JUMP_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[38]), ATTR_TIME_SLICE_MODE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[42]), ATTR_DISPLAY_ROTATE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[14]), ATTR_TIME_SLICE_PREDICATE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[25]), ATTR_BOOL_IMAGE_FLAVOR));
		rows.add(new KeyValuePair(this, localize(labels[37]), ATTR_BOUNDING_FLAVOR));

		return rows;
	}

	private void selectCurrentRow() {
		// JTable.getSelectedRow returns -1 when no row is selected, and that value goes to getRow
		// unchanged, so what selected becomes in that case depends on EntryTableModel.
		int selectedIndex = table.getSelectedRow();
		selected = ((EntryTableModel)table.getModel()).getRow(selectedIndex);
		setVisible(false);
	}

	public String getSelection() {
		// A null selection gives an empty string rather than null; otherwise the chosen pair's
		// name is returned.
		if (selected == null) {
			return "";
		}
		return selected.getName();
	}


	/**
	 * Package-level hook that runs the same store-and-hide step as the OK button, without the
	 * Property.mode check or the clearing that actionPerformed applies.
	 */
	static void onConfirm(SelectionDialog dlg) {
		dlg.selectCurrentRow();
	}


	private static char[] xorChars(String raw) {
		char[] keyChars = raw.toCharArray();
		// Works on a fresh copy from toCharArray; a one-char input is XORed here and again at
		// index 0 by xorToString, a net mask of 0x6D ^ 0x14 = 0x79.
		if (keyChars.length == 1) {
			// Strings shorter than two chars get an extra XOR on the first char
			int first = (int) keyChars[0];
			keyChars[0] = (char) (first ^ 0x6D);
		}
		return keyChars;
	}

	// Undoes the string obfuscation with a repeating five-key XOR
	private static String xorToString(char[] s) {
		char[] dataChars = s;
		for (int i = 0, n = dataChars.length; i < n; ++i) {
			char ch = dataChars[i];
			int mask;
			// The mask depends on position modulo 5, so index 6 gives 6 % 5 = 1 and mask 0x66;
			// intern makes equal results share one String instance.
			switch (i % 5) {
				case 0: mask = 0x14; break;
				case 1: mask = 0x66; break;
				case 2: mask = 0x5B; break;
				case 3: mask = 0x67; break;
				default: mask = 0x6D; break;
			}
			dataChars[i] = (char) (ch ^ mask);
		}
		String resultVal = new String(dataChars).intern();
		return resultVal;
	}


}
