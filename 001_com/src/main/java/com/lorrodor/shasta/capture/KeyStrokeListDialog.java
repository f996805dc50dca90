/*
 * Edits a list of QKeyStroke values in a single-column sortable table backed by
 * KeyStrokeTableModel, with side buttons to capture, remove and reorder entries. The list passed
 * in and the list read back both hold the clone() of each entry rather than the entries
 * themselves. Capturing a keystroke puts the dialog into a capture state. startCapture covers the
 * dialog with the glass pane, routes keys to this dialog as a KeyListener, turns off focus
 * traversal keys and the default button, and starts a KeyPollingThread. The next key release,
 * approve or cancel calls stopCapture, which stops and joins the thread and restores everything; a
 * non-null captureThread marks that state for updateButtons.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import com.lorrodor.shasta.dialog.DoubleButtonDialog;

/**
 * This dialog allows the user to configure the list of key strokes.
 */

public final class KeyStrokeListDialog extends DoubleButtonDialog implements KeyListener {
	
	/**
	 * Title, column header and status text are resolved once in the static initializer.
	 */
	public final static String TITLE;
	
	private final static String columnHeader;
	private final static String labelText;
	private final static int defaultFlag = 0;
	private SortableTable keyTable;
	private KeyStrokeTableModel tableModel;
	private ButtonPanel buttonPanel;
	/**
	 * The root pane's default button, removed by startCapture and put back by stopCapture.
	 */
	private JButton savedDefaultButton;
	/**
	 * Holds the components whose focus traversal keys startCapture switched off. Only these are
	 * switched back on, so a component that already had them off stays that way.
	 */
	private HashSet<Component> focusableComponents;
	private JLabel statusLabel;
	/**
	 * Non-null exactly while a capture is running; approve, cancel and updateButtons test it.
	 */
	private KeyPollingThread captureThread;
	
	/**
	 * @param parent The parent of this window.
	 */
	
	public KeyStrokeListDialog(Dialog parent) {
		
		super(parent, TITLE);
		
	}
	
	/**
	 * Populate this dialog with the given list of key strokes.
	 * 
	 * @param ksl The list of key strokes to be displayed.
	 */
	
	public void setKeyStrokes(LinkedList<QKeyStroke> ksl) {
		
		// The model receives the clone() of each entry, not the caller's objects. After loading,
		// the first row is selected when the table has rows, so an empty list leaves nothing
		// selected.
		LinkedList<QKeyStroke> ll = new LinkedList<QKeyStroke> ();
		
		//clone the contents of the supplied keystroke list
		for (QKeyStroke k: ksl) {
			
			ll .add ((QKeyStroke) k .clone ());
			
		}
		tableModel .setKeyStrokes (ll);
		
		//clear the selection
		ListSelectionModel sm = keyTable .getSelectionModel();
		sm .clearSelection();
		
		if (keyTable .getRowCount() > 0) {
			
			sm .setSelectionInterval (0, 0);
			
		}
		
	}
	
	/**
	 * @return The list of key strokes.
	 */
	
	public LinkedList<QKeyStroke> getKeyStrokes() {
		
		// Returns a new list holding the clone() of each model entry, in model order, so changing
		// the returned list does not change the table's list.
		LinkedList<QKeyStroke> ll = new LinkedList<QKeyStroke> ();
		
		for (QKeyStroke k: tableModel .getKeyStrokes ()) {
			
			ll .add ((QKeyStroke) k .clone ());
			
		}
		return ll;
		
	}
	
	/**
	 * Builds a one-column table with a borderless text-field editor, places the button panel to
	 * its right and a status label below.
	 */
	@Override
	protected JComponent createContent() {
		
		TableColumn column;
		JTextField textfield;
		DefaultTableColumnModel columnModel;
		JScrollPane scrollPane;
		JPanel panel;
		GridBagConstraints gbc;
		Dimension dim;
		//--
		
		column = new TableColumn(0);
		column .setPreferredWidth (100);
		column .setHeaderValue (columnHeader);
		textfield = new JTextField();
		textfield .setBorder (new EmptyBorder (0, 0, 0, 0));
		column .setCellEditor (new DefaultCellEditor (textfield));
		
		columnModel = new DefaultTableColumnModel();
		columnModel .addColumn (column);
		tableModel = new KeyStrokeTableModel(this);
		keyTable = new SortableTable(tableModel, columnModel);
		
		keyTable .setAutoResizeMode (JTable .AUTO_RESIZE_ALL_COLUMNS);
		keyTable .setShowHorizontalLines (defaultFlag == 1);
		keyTable .setShowVerticalLines (false);
		keyTable .setAutoResizeMode (JTable .AUTO_RESIZE_OFF);
		keyTable .setColumnSelectionAllowed (false);
		keyTable .setIntercellSpacing (new Dimension (0, 1));
		keyTable .setSelectionMode (ListSelectionModel .SINGLE_SELECTION);
		keyTable .getSelectionModel() .addListSelectionListener(new KeyTableSelectionListener(this));
		
		scrollPane = DialogFactory .createTableScrollPane (keyTable);
		scrollPane .setPreferredSize (new Dimension (120, 100));
		
		panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc .gridx = 0;
		gbc .gridy = 0;
		gbc .weightx = 1;
		gbc .weighty = 1;
		gbc .anchor = GridBagConstraints .WEST;
		gbc .fill = GridBagConstraints .BOTH;
		panel .add (scrollPane, gbc);
		gbc .gridx ++;
		// The button column has no weight and no fill, so only the table grows when the dialog is
		// resized.
		gbc .weightx = 0;
		gbc .weighty = 0;
		gbc .fill = GridBagConstraints .NONE;
		gbc .anchor = GridBagConstraints .CENTER;
		gbc .insets .left = 10;
		buttonPanel = new ButtonPanel(this, 27);
		panel .add (buttonPanel, gbc);
		gbc .gridx = 0;
		gbc .gridy = 1;
		gbc .gridwidth = 2;
		gbc .weightx = 0;
		gbc .weighty = 0;
		gbc .insets .top = com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getSectionSpacing().height;
		gbc .insets .left = 0;
		gbc .anchor = GridBagConstraints .WEST;
		gbc .fill = GridBagConstraints .NONE;
		statusLabel = new JLabel(labelText);
		
		// The label is sized to fit labelText and then emptied. This reserves its space, so the
		// layout does not shift when the text is shown later.
		dim = statusLabel .getPreferredSize();
		statusLabel .setPreferredSize (dim);
		statusLabel .setMinimumSize (dim);
		statusLabel .setText ("");
		panel .add (statusLabel, gbc);
		
		return panel;
		
	}
	
	/*========================================================================*/
	
	@Override
	public void approve() {
		
		// Any running capture is ended before closing, so the thread is stopped and the glass
		// pane, default button and focus keys are restored first; cancel below does the same.
		if (captureThread != null) {
			
			stopCapture();
			
		}
		super .approve();
		
	}
	
	@Override
	public void cancel() {
		
		if (captureThread != null) {
			
			stopCapture();
			
		}
		super .cancel();
		
	}
	
	/*========================================================================*/
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		// The second button starts a capture, the fourth removes the selected rows, and the first
		// and fifth move the selection up or down. Events from any other source go to the
		// superclass.
		if (ae .getSource() == buttonPanel .getSecondButton()) {
			
			startCapture();
			return;
			
		}
		
		if (ae .getSource() == buttonPanel .getFourthButton()) {
			
			tableModel .removeSelectedRows();
			return;
			
		}
		
		if (ae .getSource() == buttonPanel .getFirstButton()) {
			
			tableModel .moveUp();
			return;
			
		}
		
		if (ae .getSource() == buttonPanel .getFifthButton()) {
			
			tableModel .moveDown();
			return;
			
		}
		super .actionPerformed(ae);
		
	}
	
	protected void onInit() {
		
	}
	
	private void startCapture() {
		
		// The glass pane is shown so mouse input to the dialog is blocked, and it takes focus with
		// this dialog as its key listener so the next key reaches keyReleased. Focus traversal
		// keys are turned off so Tab can be captured as a keystroke. The default button is removed
		// so Enter is not taken as approve.
		Component glasspane = getGlassPane();
		
		updateButtons();
		
		glasspane .setVisible (true);
		glasspane .setCursor (Cursor .getPredefinedCursor(Cursor .WAIT_CURSOR));
		glasspane .addKeyListener (this);
		glasspane .requestFocus();
		focusableComponents = new HashSet<Component> ();
		disableFocusTraversal (this, focusableComponents);
		savedDefaultButton = getRootPane() .getDefaultButton();
		getRootPane() .setDefaultButton (null);
		// captureThread is set before the second updateButtons call, so all controls are disabled
		// while the thread runs.
		captureThread = new KeyPollingThread(this);
		updateButtons();
		captureThread .start();
		
	}
	
	/**
	 * Walks the component tree depth first and records each component whose traversal keys it
	 * turns off. Only JComponent children are descended into; the dialog itself is handled as the
	 * root.
	 */
	private void disableFocusTraversal(Component c, HashSet<Component> set) {
		
		Container cont;
		
		if (c .getFocusTraversalKeysEnabled()) {
			
			c .setFocusTraversalKeysEnabled (false);
			set .add (c);
			
		}
		
		if (c instanceof Container) {
			
			cont = (Container) c;
			
			for (int i = defaultFlag; i < cont .getComponentCount(); i ++) {
				
				c = cont .getComponent (i);
				
				if (c instanceof JComponent) {
					
					disableFocusTraversal (c, set);
					
				}
				
			}
			
		}
		
	}
	
	private void stopCapture() {
		
		Component glasspane;
		
		// requestStop followed by join waits for the thread to end before the field is cleared and
		// the UI restored.
		captureThread .requestStop();
		
		try {
			
			captureThread .join();
			
		} catch (Exception ex) {
			
			
		}
		// Clearing the field before updateButtons makes it re-enable the controls.
		captureThread = null;
		glasspane = getGlassPane();
		glasspane .setVisible (false);
		glasspane .removeKeyListener (this);
		getRootPane() .setDefaultButton (savedDefaultButton);
		
		for (Component c: focusableComponents) {
			
			c .setFocusTraversalKeysEnabled (true);
			
		}
		updateButtons();
		// The status label is emptied again, since the helper classes can reach it through
		// getStatusLabel during a capture.
		statusLabel .setText ("");
		
	}
	
	/*========================================================================*/
	
	private void updateButtons() {
		
		// During a capture the table, the button panel and both dialog buttons are disabled.
		// Otherwise the button panel enables its buttons from the selected row and the row count,
		// and getSelectedRow gives -1 when nothing is selected.
		int rows;
		int index;
		
		//--
		
		if (captureThread != null) {
			
			//disable all
			keyTable .setEnabled (false);
			buttonPanel .setEnabled (false);
			primaryButton .setEnabled (false);
			secondaryButton .setEnabled (false);
			
		} else {
			
			keyTable .setEnabled (true);
			rows = keyTable .getRowCount();
			index = keyTable .getSelectedRow();
			buttonPanel .setEnabled (true);
			buttonPanel .updateEnabled (index, rows);
			primaryButton .setEnabled (true);
			secondaryButton .setEnabled (true);
			
		}
		
	}
	
	/*========================================================================*/
	
	public void keyPressed(KeyEvent ke) {
		
		
	}
	
	/**
	 * Only reached during a capture, because the listener sits on the glass pane from startCapture
	 * until stopCapture removes it. The capture is stopped first. The key code and extended
	 * modifiers then form the new keystroke, and the row the model returns for it is selected.
	 */
	public void keyReleased(KeyEvent ke) {
		
		QKeyStroke ks;
		int row;
		
		//--
		
		stopCapture();
		
		ks = new QKeyStroke(ke .getKeyCode(), ke .getModifiersEx());
		row = tableModel .addKeyStroke (ks);
		keyTable .changeSelection (row, row, false, false);
		
	}
	
	public void keyTyped(KeyEvent ke) {
		
		
	}
	
	/*========================================================================*/
	
	// Access for the helper classes of this dialog
	
	static void refreshButtons(KeyStrokeListDialog dialog) {
		
		// Package-level static accessors that give the dialog's helper classes, which receive the
		// dialog instance, its button refresh, table and status label.
		dialog .updateButtons();
		
	}
	
	static SortableTable getKeyTable(KeyStrokeListDialog dialog) {
		
		return dialog .keyTable;
		
	}
	
	static String getLabelText() {
		
		return labelText;
		
	}
	
	static JLabel getStatusLabel(KeyStrokeListDialog dialog) {
		
		return dialog .statusLabel;
		
	}
    
    static
    {
	// Each resource key passes through unmask before the lookup, so the three values are fixed
	// when the class loads.
	QResourceManager resource = QResourceManager.getInstance ();
	TITLE = resource.getString ( unmask ("") );
	columnHeader = resource.getString ( unmask ("") );
	labelText = resource.getString ( unmask ("") );
    }
    
    // resource keys are stored masked
    private static String unmask(String s)
    {
	// Each character is XORed with a mask chosen by its index modulo 5, with a different set of
	// five masks from the settings dialog, and the result is interned.
	char[] cs = s.toCharArray ();
	for (int i = 0; i < cs.length; i ++)
	{
	    int mask;
	    switch (i % 5)
	    {
		case 0:
		    mask = 80;
		    break;
		case 1:
		    mask = 121;
		    break;
		case 2:
		    mask = 37;
		    break;
		case 3:
		    mask = 7;
		    break;
		default:
		    mask = 88;
		    break;
	    }
	    cs[i] = (char) (cs[i] ^ mask);
	}
	return new String (cs).intern ();
    }

}
