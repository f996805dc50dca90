package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;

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

public class SelectionDialog extends TwoButtonDialog2 implements NameMapperSource {
	private static final String title;
	private static final String nameHeader;
	private static final String valueHeader;

	private static final Dimension dialogSize;
	private static final int firstColumn = 0;
	private static final int secondColumn = 1;

	private KeyValuePair selected;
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
		if (e.getSource() == r()) {
			selectCurrentRow();
			if (Property.mode == 0) {
				return;
			}
		}
		selected = null;
		setVisible(false);
	}


	// --- NameMapperSource ---
	@Override
	public String translate(String key) { return "" + key +""; }

	@Override
	protected JComponent createMainComponent() {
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
		table.setModel(tableModel);
		table.setColumnModel(headerModel);
		table.addMouseListener(new RowClickListener(this));

		JScrollPane tableHolder = new JScrollPane(table);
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


	private Vector<KeyValuePair> buildChoices() {
		Vector<KeyValuePair> rows = new Vector<KeyValuePair>();

		rows.add(new KeyValuePair(this, translate(labels[2]), CHOICE_1));
		rows.add(new KeyValuePair(this, translate(labels[33]), CHOICE_2));
		rows.add(new KeyValuePair(this, translate(labels[27]), CHOICE_3));
		rows.add(new KeyValuePair(this, translate(labels[34]), CHOICE_4));
		rows.add(new KeyValuePair(this, translate(labels[13]), CHOICE_5));
		rows.add(new KeyValuePair(this, translate(labels[39]), CHOICE_6));
		rows.add(new KeyValuePair(this, translate(labels[9]), CHOICE_7));
		rows.add(new KeyValuePair(this, translate(labels[21]), CHOICE_8));
		rows.add(new KeyValuePair(this, translate(labels[4]), CHOICE_9));
		rows.add(new KeyValuePair(this, translate(labels[35]), CHOICE_10));
		rows.add(new KeyValuePair(this, translate(labels[41]), CHOICE_11));
		rows.add(new KeyValuePair(this, translate(labels[29]), CHOICE_12));
		rows.add(new KeyValuePair(this, translate(labels[26]), CHOICE_13));
		rows.add(new KeyValuePair(this, translate(labels[10]), CHOICE_14));
		rows.add(new KeyValuePair(this, translate(labels[20]), CHOICE_15));
		rows.add(new KeyValuePair(this, translate(labels[46]), CHOICE_16));
		rows.add(new KeyValuePair(this, translate(labels[11]), CHOICE_17));
		rows.add(new KeyValuePair(this, translate(labels[18]), CHOICE_18));
		rows.add(new KeyValuePair(this, translate(labels[16]), CHOICE_19));
		rows.add(new KeyValuePair(this, translate(labels[1]), CHOICE_20));
		rows.add(new KeyValuePair(this, translate(labels[19]), CHOICE_21));
		rows.add(new KeyValuePair(this, translate(labels[40]), CHOICE_22));
		rows.add(new KeyValuePair(this, translate(labels[23]), CHOICE_23));
		rows.add(new KeyValuePair(this, translate(labels[30]), CHOICE_24));
		rows.add(new KeyValuePair(this, translate(labels[12]), CHOICE_25));
		rows.add(new KeyValuePair(this, translate(labels[31]), CHOICE_26));
		rows.add(new KeyValuePair(this, translate(labels[45]), CHOICE_27));
		rows.add(new KeyValuePair(this, translate(labels[24]), CHOICE_28));
		rows.add(new KeyValuePair(this, translate(labels[47]), CHOICE_29));
		rows.add(new KeyValuePair(this, translate(labels[32]), CHOICE_30));
		rows.add(new KeyValuePair(this, translate(labels[3]), CHOICE_31));
		rows.add(new KeyValuePair(this, translate(labels[6]), CHOICE_32));
		rows.add(new KeyValuePair(this, translate(labels[28]), CHOICE_33));
		rows.add(new KeyValuePair(this, translate(labels[22]), CHOICE_34));
		rows.add(new KeyValuePair(this, translate(labels[8]), CHOICE_35));
		rows.add(new KeyValuePair(this, translate(labels[44]), CHOICE_36));
		rows.add(new KeyValuePair(this, translate(labels[17]), CHOICE_37));
		rows.add(new KeyValuePair(this, translate(labels[36]), CHOICE_38));
		rows.add(new KeyValuePair(this, translate(labels[0]), CHOICE_39));
		rows.add(new KeyValuePair(this, translate(labels[43]), CHOICE_40));
		rows.add(new KeyValuePair(this, translate(labels[15]), CHOICE_41));
		rows.add(new KeyValuePair(this, translate(labels[7]), CHOICE_42));
		rows.add(new KeyValuePair(this, translate(labels[5]), CHOICE_43));
		rows.add(new KeyValuePair(this, translate(labels[38]), CHOICE_44));
		rows.add(new KeyValuePair(this, translate(labels[42]), CHOICE_45));
		rows.add(new KeyValuePair(this, translate(labels[14]), CHOICE_46));
		rows.add(new KeyValuePair(this, translate(labels[25]), CHOICE_47));
		rows.add(new KeyValuePair(this, translate(labels[37]), CHOICE_48));

		return rows;
	}

	private void selectCurrentRow() {
		int selectedIndex = table.getSelectedRow();
		selected = ((EntryTableModel)table.getModel()).getRow(selectedIndex);
		setVisible(false);
	}

	public String getSelection() {
		if (selected == null) {
			return "";
		}
		return selected.getName();
	}


	static void onConfirm(SelectionDialog dlg) {
		dlg.selectCurrentRow();
	}


	private static char[] xorChars(String raw) {
		char[] keyChars = raw.toCharArray();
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
