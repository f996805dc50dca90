/*
 * Swing panel for choosing and ordering fonts. A left table lists the font families reported by
 * the local graphics environment, and a right table shows the fonts held in the FontSelection
 * store. A button panel between the tables adds, removes and reorders fonts. Each action changes
 * the store first and then calls refresh, which rebuilds the right table's model from the store,
 * so the right table always shows the store's order. The store only persists its changes when
 * apply is called.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.fonts.FontSelection;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class FontSelectionPanel extends JPanel implements ActionListener {

	private static Logger logger = LoggerFactory.getLogger(unscramble(toScrambledChars("")));
	
	private static final String titleLabel = QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String familyColumnName = QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String selectedColumnName = QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	private static final int PADDING = 12;
	
	private static final Dimension viewportSize = new Dimension(200, 300);
	private static final UiMetrics metrics = UiMetrics.getInstance();
	
	private int mode;
	private FontSelection store;
	private SortableTable familyTable, selectedTable;
	private StringListModel familyModel, selectedModel;
	private ButtonPanel buttons;
	
	/**
	 * Create a new font selection panel in the specified mode
	 * 
	 * @param mode
	 */
	public FontSelectionPanel(int mode) {
		this.mode = mode;
		store = FontSelection.getInstance();
		buildLayout();
		// refresh uses selectedModel, which exists only after buildLayout, so this order must
		// stay.
		refresh();
	}
	
	public void buildLayout() {
		
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(metrics.getMenuInsets()));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(titleLabel), constraints);
		
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = metrics.getArrowSize().height;
		add(createListPanel(), constraints);
	}
	
	private JPanel createListPanel() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// A weightx of 0.5 on each table column splits extra width evenly between the two lists,
		// while the button column gets none.
		constraints.weightx = 0.5;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// The family names are read once, when the panel is built; fonts installed later do not
		// appear until a new panel is created.
		Vector fontFamilies = new Vector(Arrays.<String> asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getAvailableFontFamilyNames()));
		
		familyTable = createTable(familyColumnName, fontFamilies);
		familyModel = (StringListModel) familyTable.getModel();

		// These seed the right table; the constructor's refresh then clears and reloads the same
		// items from the store.
		Vector selectedFonts = store.getSelectedFonts();	
		
		JScrollPane pane = new JScrollPane(familyTable);
		pane.setOpaque(true);
		pane.getViewport().setOpaque(true);
		// Painting the viewport in the window color makes the empty area below the last row match
		// the rows.
		pane.getViewport().setBackground(SystemColor.window);
		pane.getViewport().setPreferredSize(viewportSize);
		
		panel.add(pane, constraints);
		
		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets.left = metrics.getArrowSize().width;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		// This panel listens to the button panel's buttons; actionPerformed tells the buttons
		// apart by object identity.
		buttons = new ButtonPanel(this, 27);
		panel.add(buttons, constraints);
		
		constraints.gridx++;
		constraints.weightx = 0.5;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		selectedTable = createTable(selectedColumnName, selectedFonts);
		selectedModel = (StringListModel) selectedTable.getModel();

		pane = new JScrollPane(selectedTable);
		pane.setOpaque(true);
		pane.getViewport().setOpaque(true);
		pane.getViewport().setBackground(SystemColor.window);
		pane.getViewport().setPreferredSize(viewportSize);
		
		panel.add(pane, constraints);
		return panel;
	}
	
	/**
	 * Builds a one-column table drawn with FontCellRenderer over a StringListModel, which callers
	 * get back by casting getModel.
	 */
	private SortableTable createTable(String header, Vector<String> items) {
		
		TableColumn column = new TableColumn(0);
		column.setHeaderValue(header);
		column.setCellRenderer(new FontCellRenderer(this));
		DefaultTableColumnModel model = new DefaultTableColumnModel();
		model.addColumn(column);
		
		StringListModel listModel = new StringListModel(this, items);
		
		SortableTable table = new SortableTable(listModel, model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		
		return table;
	}
	
	public void refresh() {
		// The model is emptied first, so names removed from the store also leave the table.
		selectedModel.clear();
		selectedModel.addItems(store.getSelectedFonts());
	}
	
	// implementation of the ActionListener interface
	
	public void actionPerformed(ActionEvent e) {
		
		// Only the first, second, fourth and fifth buttons are handled; events from any other
		// source do nothing.
		if (e.getSource() == buttons.getSecondButton()) {
			addItems();
		}
		else if (e.getSource() == buttons.getFourthButton()) {
			removeItems();
		}
		else if (e.getSource() == buttons.getFirstButton()) {
			moveItemsUp();
		}
		else if (e.getSource() == buttons.getFifthButton()) {
			moveItemsDown();
		}
	}
	
	private void addItems() {
		int[] list = familyTable.getSelectedRows();
		
		// Names are passed one at a time to the store, and refresh redraws the right table once
		// after the loop.
		for (int i = 0; i < list.length; i++) {
			int index = list[i];
			String fontName = (String) familyTable.getValueAt(index, 0);
			store.addFont(fontName);
		}
		refresh();
	}
	
	private void removeItems() {
		int[] list = selectedTable.getSelectedRows();
		
		for (int i = 0; i < list.length; i++) {
			int index = list[i];
			String fontName = (String) selectedTable.getValueAt(index, 0);
			store.removeFont(fontName);
		}
		refresh();
	}
	
	private void moveItemsUp() {
		int[] list = selectedTable.getSelectedRows();

		// With no selection, or with the top row selected, the whole move is skipped, so the
		// selected block keeps its spacing.
		if (list.length == 0) return;
		
		// Sorting puts the topmost row first for the boundary check and moves names top-down; e.g.
		// rows 2 and 3 move up to 1 and 2 without swapping with each other.
		Arrays.sort(list);
		if (list[0] == 0) return;
		
		for (int i = 0; i < list.length; i++ ) {
			int index = list[i];
			String fontName = (String) selectedTable.getValueAt(index, 0);
			store.moveUp(fontName);
		}
		refresh();
		
		// refresh drops the selection, so it is rebuilt one row higher; the toggle flag adds each
		// row instead of replacing the selection.
		selectedTable.clearSelection();
		for (int i = 0; i < list.length; i++) {
			selectedTable.changeSelection(list[i] - 1, 0, true, false);
		}
	}
	
	private void moveItemsDown() {
		int[] list = selectedTable.getSelectedRows();

		if (list.length == 0) return;
		
		Arrays.sort(list);
		// Skipped when the bottom row is selected, mirroring the top-row check in moveItemsUp.
		if (list[list.length - 1] == (selectedTable.getRowCount() - 1)) return;
		
		// Names move bottom-up so a lower row moves before the row above it; e.g. rows 1 and 2
		// move down to 2 and 3.
		for (int i = list.length - 1; i >= 0; i--) {
			int index = list[i];
			String fontName = (String) selectedTable.getValueAt(index, 0);
			store.moveDown(fontName);
		}
		refresh();
		
		selectedTable.clearSelection();
		for (int i = 0; i < list.length; i++) {
			selectedTable.changeSelection(list[i] + 1, 0, true, false);
		}
	}
	
	public void apply() {
		// Store changes made by the buttons are only persisted here.
		store.store();
	}
	
	// XOR-decodes a scrambled string
	private static String unscramble(char[] acarray) {
		// Each character is XORed in place with one of five key characters chosen by its position
		// modulo 5.
		for (int i = 0, length = acarray.length; i < length; i++) {
			acarray[i] ^= switch(i % 5) {
				case 0 -> '%';
				case 1 -> '[';
				case 2 -> '{';
				case 3 -> 'B';
				default -> '3';
			};
		}
		return new String(acarray).intern();
	}
	
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input gets this extra XOR with a fixed constant before unscramble.
		if (chars.length == 1) {
			chars[0] ^= '\u0033';
		}
		return chars;
	}
}
