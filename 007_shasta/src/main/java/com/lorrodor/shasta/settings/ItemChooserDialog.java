/*
 * Modal, resizable dialog that lists 48 labelled choices in a two-column sortable table and
 * records the row the user picks. createMainComponent fills the table from buildEntries, which
 * pairs each labelKeys entry with one CHOICE constant. Pressing OK or double-clicking a row runs
 * acceptSelection, which stores that row's NameValueEntry and hides the dialog; an action from any
 * other source clears the entry. Callers read the outcome through getSelectedText after the dialog
 * closes.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public final class ItemChooserDialog extends TwoButtonDialog2 implements ChoiceListener
{
	private static final long serialVersionUID = 3035347540586439872L;
	/**
	 * The title and the two column headers are looked up once, in the static block, from the
	 * QResourceManager singleton.
	 */
	private static final String dialogTitle;
	private static final String firstColumnHeader;
	private static final String secondColumnHeader;
	/**
	 * 450 by 330 is applied by both constructors; the preferred column widths of 220 and 180 add
	 * up to 400, which fits inside it.
	 */
	private static final Dimension preferredSize;
	private static final int LEFT_COLUMN = 0;
	private static final int RIGHT_COLUMN = 1;
	/**
	 * Set by acceptSelection and cleared by any action that is not OK. Null means no choice was
	 * made, and getSelectedText then returns an empty string.
	 */
	private NameValueEntry selectedEntry;
	private SortableTable table;
	/**
	 * Holds 48 labels, built during class initialisation before the static block runs, since
	 * static initialisers execute in textual order. buildEntries uses each index from 0 to 47
	 * exactly once, in its own order.
	 */
	private static final String[] labelKeys = new String[] {
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))
	};

	static
	{
		// Each lookup runs in sequence, and the result is assigned to a final static field before
		// the next lookup reuses the local variable.
		String value = QResourceManager.getInstance().getString(charsToString(stringToChars(
			"")));
		dialogTitle = value;
		value = QResourceManager.getInstance().getString(charsToString(stringToChars(
			"")));
		firstColumnHeader = value;
		value = QResourceManager.getInstance().getString(charsToString(stringToChars(
			"")));
		secondColumnHeader = value;
		preferredSize = new Dimension(450, 330);
	}


	public ItemChooserDialog(Dialog dialog)
	{
		// The true flag makes the dialog modal, so a caller showing it blocks until it is hidden.
		super(dialog, dialogTitle, true);
		setSize(preferredSize);
		setResizable(true);
	}


	public ItemChooserDialog(Frame frame)
	{
		super(frame, dialogTitle, true);
		setSize(preferredSize);
		setResizable(true);
	}


	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == getOkButton())
		{
			// acceptSelection stores the chosen row and hides the dialog itself.
			acceptSelection();
			if (!Setting.stopFlag) return;
		}
		// Reached for any source other than OK. Clearing the entry here makes a dismissed dialog
		// report no choice.
		this.selectedEntry = null;
		setVisible(false);
	}


	@Override
	protected JComponent createMainComponent()
	{
		// Model index 0 ties this column to the model's first field; the second column below uses
		// index 1.
		TableColumn firstColumn = new TableColumn(0);
		firstColumn.setPreferredWidth(220);
		firstColumn.setHeaderValue(firstColumnHeader);

		TableColumn secondColumn = new TableColumn(1);
		secondColumn.setPreferredWidth(180);
		secondColumn.setHeaderValue(secondColumnHeader);

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(firstColumn);
		columnModel.addColumn(secondColumn);

		RowTableModel model = new RowTableModel();
		model.setRows(buildEntries());

		this.table = new SortableTable();
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);
		this.table.setAutoResizeMode(4);
		this.table.setAutoResizeMode(0);
		this.table.setColumnSelectionAllowed(false);
		this.table.setIntercellSpacing(new Dimension(0, 1));
		// A selection mode of 0 is single selection, so acceptSelection only ever has one row to
		// read.
		this.table.setSelectionMode(0);
		this.table.setModel(model);
		// Must follow setModel: a JTable with default settings rebuilds its columns from the model
		// inside setModel, which would drop these headers and widths.
		this.table.setColumnModel(columnModel);
		// A double-click confirms a row without going through the OK button; see confirmFrom.
		this.table.addMouseListener(new TableDoubleClickListener( this));

		JScrollPane pane = new JScrollPane(this.table);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Fill 1 (BOTH) with weights of 1.0 lets the scroll pane take all of the panel's space
		// when the dialog is resized.
		constraints.fill = 1;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		panel.add(pane, constraints);

		return panel;
	}


	public String wrap(String text)
	{
		return "" + text + "";
	}


	private Vector<NameValueEntry> buildEntries()
	{
		// Rows are added in CHOICE_1 to CHOICE_48 order, and that is the table's order until the
		// user sorts it.
		Vector<NameValueEntry> vector = new Vector<NameValueEntry>();

		vector.add(new NameValueEntry(this, wrap(labelKeys[40]), CHOICE_1));
		vector.add(new NameValueEntry(this, wrap(labelKeys[29]), CHOICE_2));
		vector.add(new NameValueEntry(this, wrap(labelKeys[45]), CHOICE_3));
		vector.add(new NameValueEntry(this, wrap(labelKeys[33]), CHOICE_4));
		vector.add(new NameValueEntry(this, wrap(labelKeys[7]), CHOICE_5));
		vector.add(new NameValueEntry(this, wrap(labelKeys[0]), CHOICE_6));
		vector.add(new NameValueEntry(this, wrap(labelKeys[47]), CHOICE_7));
		vector.add(new NameValueEntry(this, wrap(labelKeys[31]), CHOICE_8));
		vector.add(new NameValueEntry(this, wrap(labelKeys[39]), CHOICE_9));
		vector.add(new NameValueEntry(this, wrap(labelKeys[22]), CHOICE_10));
		vector.add(new NameValueEntry(this, wrap(labelKeys[4]), CHOICE_11));
		vector.add(new NameValueEntry(this, wrap(labelKeys[30]), CHOICE_12));
		vector.add(new NameValueEntry(this, wrap(labelKeys[27]), CHOICE_13));
		vector.add(new NameValueEntry(this, wrap(labelKeys[28]), CHOICE_14));
		vector.add(new NameValueEntry(this, wrap(labelKeys[35]), CHOICE_15));
		vector.add(new NameValueEntry(this, wrap(labelKeys[19]), CHOICE_16));
		vector.add(new NameValueEntry(this, wrap(labelKeys[41]), CHOICE_17));
		vector.add(new NameValueEntry(this, wrap(labelKeys[23]), CHOICE_18));
		vector.add(new NameValueEntry(this, wrap(labelKeys[46]), CHOICE_19));
		vector.add(new NameValueEntry(this, wrap(labelKeys[8]), CHOICE_20));
		vector.add(new NameValueEntry(this, wrap(labelKeys[14]), CHOICE_21));
		vector.add(new NameValueEntry(this, wrap(labelKeys[10]), CHOICE_22));
		vector.add(new NameValueEntry(this, wrap(labelKeys[13]), CHOICE_23));
		vector.add(new NameValueEntry(this, wrap(labelKeys[20]), CHOICE_24));
		vector.add(new NameValueEntry(this, wrap(labelKeys[5]), CHOICE_25));
		vector.add(new NameValueEntry(this, wrap(labelKeys[42]), CHOICE_26));
		vector.add(new NameValueEntry(this, wrap(labelKeys[34]), CHOICE_27));
		vector.add(new NameValueEntry(this, wrap(labelKeys[36]), CHOICE_28));
		vector.add(new NameValueEntry(this, wrap(labelKeys[38]), CHOICE_29));
		vector.add(new NameValueEntry(this, wrap(labelKeys[12]), CHOICE_30));
		vector.add(new NameValueEntry(this, wrap(labelKeys[6]), CHOICE_31));
		vector.add(new NameValueEntry(this, wrap(labelKeys[18]), CHOICE_32));
		vector.add(new NameValueEntry(this, wrap(labelKeys[9]), CHOICE_33));
		vector.add(new NameValueEntry(this, wrap(labelKeys[24]), CHOICE_34));
		vector.add(new NameValueEntry(this, wrap(labelKeys[1]), CHOICE_35));
		vector.add(new NameValueEntry(this, wrap(labelKeys[26]), CHOICE_36));
		vector.add(new NameValueEntry(this, wrap(labelKeys[32]), CHOICE_37));
		vector.add(new NameValueEntry(this, wrap(labelKeys[2]), CHOICE_38));
		vector.add(new NameValueEntry(this, wrap(labelKeys[37]), CHOICE_39));
		vector.add(new NameValueEntry(this, wrap(labelKeys[25]), CHOICE_40));
		vector.add(new NameValueEntry(this, wrap(labelKeys[17]), CHOICE_41));
		vector.add(new NameValueEntry(this, wrap(labelKeys[16]), CHOICE_42));
		vector.add(new NameValueEntry(this, wrap(labelKeys[15]), CHOICE_43));
		vector.add(new NameValueEntry(this, wrap(labelKeys[44]), CHOICE_44));
		vector.add(new NameValueEntry(this, wrap(labelKeys[11]), CHOICE_45));
		vector.add(new NameValueEntry(this, wrap(labelKeys[3]), CHOICE_46));
		vector.add(new NameValueEntry(this, wrap(labelKeys[21]), CHOICE_47));
		vector.add(new NameValueEntry(this, wrap(labelKeys[43]), CHOICE_48));
		return vector;
	}


	private void acceptSelection()
	{
		// getSelectedRow returns the index of the single selected row, or -1 when none is
		// selected.
		int row = this.table.getSelectedRow();
		this.selectedEntry = ((RowTableModel)this.table.getModel()).getRow(row);
		// Hides the dialog on both paths, so a double-click closes it just as OK does.
		setVisible(false);
	}


	public String getSelectedText()
	{
		// Returns an empty string rather than null when no choice is stored, so callers need no
		// null check.
		if (this.selectedEntry == null) return "";
		return this.selectedEntry.getName();
	}


	/**
	 * Package-level entry point for TableDoubleClickListener. It calls acceptSelection directly,
	 * skipping actionPerformed, so the stored entry is kept rather than cleared.
	 */
	static void confirmFrom(ItemChooserDialog dialog)
	{
		dialog.acceptSelection();
	}


	/**
	 * Converts the text to a char array. A one-character input also has that character XORed with
	 * 0x2e, before charsToString applies its own key to index 0.
	 */
	private static char[] stringToChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}


	// Decodes an XOR-obfuscated string constant.
	private static String charsToString(char[] chars)
	{
		// The key for each position is chosen by index modulo 5, so the same five keys repeat
		// every five characters. The result is interned, so equal results share one String
		// instance.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 76;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
