/*
 * Edits a one-column table of QKeyStroke values, with a side button panel, and records new strokes
 * by capturing a key. setKeyStrokes and getKeyStrokes move clones in and out through the table
 * model, and the buttons capture, remove and reorder rows. startCapture routes keys to the glass
 * pane, turns off focus traversal keys and the default button, starts a ClearStateThread and
 * disables the controls. keyReleased, cancel or accept call stopCapture, which stops and joins the
 * thread and undoes those steps; the released key and its extended modifiers become a new selected
 * row.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Iterator;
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

public final class KeyStrokeDialog extends TwoButtonDialog2 implements KeyListener {
    private static final long serialVersionUID = -3842786547072511269L;
    public static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String headerText = QResourceManager.getInstance().getString(decode(""));
    private static final String hintText = QResourceManager.getInstance().getString(decode(""));
    private static final int defaultRow = 0;
    private SortableTable keyTable;
    private KeyStrokeTableModel keyStrokeModel;
    private ButtonPanel buttonPanel;
    private JButton savedDefaultButton;
    /**
     * Components whose focus traversal keys were switched off by a capture; stopCapture turns them
     * back on.
     */
    private HashSet<Component> focusableComponents;
    private JLabel statusLabel;
    /**
     * Non-null while a capture is running; cancel, accept and updateControls test it to decide
     * what to do.
     */
    private ClearStateThread captureThread;

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Works like CaptureSettingsDialog.decode but with this class's own five key values.
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public KeyStrokeDialog(Dialog dialog) {
        super(dialog, title);
    }
    
    public void setKeyStrokes(LinkedList<QKeyStroke> list) {
        boolean loop = CaptureSettingsPanel.interactive;
        LinkedList<QKeyStroke> list2 = new LinkedList<>();
        Iterator<QKeyStroke> itr = list.iterator();        
        while (true) {
            if (itr.hasNext()) {
                QKeyStroke kStroke = itr.next();
                Object clone = kStroke.clone();
                list2.add((QKeyStroke) clone);
                if (loop) break;
                continue;
            }
            keyStrokeModel.setKeyStrokes(list2);
            break;
        }
        // Any earlier selection is dropped, and the first row is selected when the table has rows;
        // an empty list leaves nothing selected.
        ListSelectionModel selectionModel = keyTable.getSelectionModel();
        selectionModel.clearSelection();
        if (keyTable.getRowCount() > 0) {
            selectionModel.setSelectionInterval(0, 0);
        }
    }

    public LinkedList<QKeyStroke> getKeyStrokes() {
        boolean loop = CaptureSettingsPanel.interactive;
        LinkedList<QKeyStroke> list = new LinkedList<>();
        QKeyStroke[] keyStrokes = keyStrokeModel.getKeyStrokes();
        for (QKeyStroke key: keyStrokes) {
            if (loop) return list;
            list.add((QKeyStroke) key.clone());
            if(loop) break;
        }
        return list;
    }

	@Override
	protected JComponent createMainComponent() {
		final String blankSpace = "";
		TableColumn column = new TableColumn(0);
		column.setPreferredWidth(100);
		column.setHeaderValue(headerText);
		JTextField textField = new JTextField();
		textField.setBorder(new EmptyBorder(0, 0, 0, 0));
		column.setCellEditor(new DefaultCellEditor(textField));
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column);
		keyStrokeModel = new KeyStrokeTableModel(this);
		keyTable = new SortableTable(keyStrokeModel, columnModel);
		keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		keyTable.setShowHorizontalLines(false);
		keyTable.setShowVerticalLines(false);
		// AUTO_RESIZE_OFF replaces the AUTO_RESIZE_ALL_COLUMNS set above, so the column keeps its
		// 100 pixel preferred width instead of being stretched.
		keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		keyTable.setColumnSelectionAllowed(false);
		keyTable.setIntercellSpacing(new Dimension(0, 1));
		keyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel selectionModel = keyTable.getSelectionModel();
		selectionModel
				.addListSelectionListener(new SettingsListSelectionListener2(
						this));
		JScrollPane scrollPane = new JScrollPane(keyTable);
		scrollPane.setPreferredSize(new Dimension(120, 100));
		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		// In row 0 the scroll pane takes all spare width and height, and the button panel sits to
		// its right at its natural size, centred, 10 pixels away.
		contentPane.add(scrollPane, gbc);
		gbc.gridx++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets.left = 10;
		buttonPanel = new ButtonPanel(this, 27);
		contentPane.add(buttonPanel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets.top = UiMetrics.getSectionGap().height;
		gbc.insets.left = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// Size the label for the hint text, then leave it empty until a capture runs.
		statusLabel = new JLabel(hintText);
		// Fixing the preferred and minimum size keeps the label's space steady whenever its text
		// changes.
		Dimension size = statusLabel.getPreferredSize();
		statusLabel.setPreferredSize(size);
		statusLabel.setMinimumSize(size);
		statusLabel.setText(blankSpace);
		contentPane.add(statusLabel, gbc);
		return contentPane;
	}

    @Override
    public void cancel() {
        // A running capture is stopped first, so the thread is joined and the glass pane, focus
        // keys and default button are restored before the base class handles the close; accept
        // does the same.
        if (captureThread != null) {
            stopCapture();
        }
        super.cancel();
    }

    @Override
    public void accept() {
        if (captureThread != null) {
            stopCapture();
        }
        super.accept();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean loop = CaptureSettingsPanel.interactive; 
        // Buttons are matched by source: second starts a capture, fourth removes the selected
        // rows, first moves up, fifth moves down. When CaptureSettingsPanel.interactive is false a
        // match returns here, and any other source reaches the superclass.
        if (e.getSource() == buttonPanel.getSecondButton()) {
            startCapture();
            if(!loop) return;
        }
        if (e.getSource() == buttonPanel.getFourthButton()) {
            keyStrokeModel.removeSelectedRows();
            if(!loop) return;
        }
        if (e.getSource() == buttonPanel.getFirstButton()) {
            keyStrokeModel.moveUp();
            if(!loop) return;
        }
        if (e.getSource() == buttonPanel.getFifthButton()) {
            keyStrokeModel.moveDown();
            if(!loop) return;
        }
        super.actionPerformed(e);
    }

    /**
     * The body is empty, so this dialog installs no Escape binding of its own and the base class's
     * version is not run.
     */
    @Override
    protected void registerEscapeKey() {
    }

    private void startCapture() {
        Component glassPane = getGlassPane();
        updateControls();
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The glass pane is shown, given focus and given this listener, so the captured key
        // reaches keyReleased.
        glassPane.addKeyListener(this);
        glassPane.requestFocus();
        focusableComponents = new HashSet<Component>();
        // Turning off focus traversal keys lets Tab and Shift+Tab arrive as key events instead of
        // moving focus.
        disableFocusTraversal(this, focusableComponents);
        savedDefaultButton = getRootPane().getDefaultButton();
        // With no default button, Enter cannot activate one during a capture, so Enter can be
        // recorded as a stroke.
        getRootPane().setDefaultButton(null);
        captureThread = new ClearStateThread(this);
        // The first updateControls ran while captureThread was still null; this second call, made
        // after the thread exists, disables the table, buttons, OK and Cancel.
        updateControls();
        captureThread.start();
    }

    private void disableFocusTraversal(Component component, HashSet<Component> storageSet) {
    	boolean loop = CaptureSettingsPanel.interactive;
    	do{
        // Only components whose traversal keys were enabled are changed and recorded, so
        // components that were already disabled stay that way after stopCapture.
        if (component.getFocusTraversalKeysEnabled()) {
            component.setFocusTraversalKeysEnabled(false);
            storageSet.add(component);
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            for (int i = 0; i < container.getComponentCount(); i++)  {
                Component child = container.getComponent(i);
                if (child instanceof JComponent) {
                    disableFocusTraversal(child, storageSet);
                }
                if(loop) break;;
            }
        }
        break;
    	}while(!loop);
    }

    private void stopCapture() {
    	boolean loop = CaptureSettingsPanel.interactive;
        // captureThread must be non-null here. The thread is asked to stop and then joined so it
        // has finished before the UI is restored; any exception from join is swallowed.
        captureThread.requestStop();
        do{			
	        try {
	            captureThread.join();
	        } catch (Exception e) {
	        }
	        captureThread = null;
	        Component glassPane = getGlassPane();
	        glassPane.setVisible(false);
	        // Removing the listener ends key delivery from the glass pane to keyReleased, which
	        // calls stopCapture without checking captureThread.
	        glassPane.removeKeyListener(this);
	        getRootPane().setDefaultButton(savedDefaultButton);
	        for (Iterator<Component> itr = focusableComponents.iterator(); itr.hasNext(); ) {
	            Component c = (Component) itr.next();
	            c.setFocusTraversalKeysEnabled(true);
	            if(loop) return;
	        }
	        updateControls();
	        statusLabel.setText("");
	        break;
        }while(!loop);
    }

    private void updateControls() {
        // During a capture the table, button panel, OK and Cancel are disabled. Otherwise they are
        // enabled and the panel buttons are set from the selected row and the row count, where
        // getSelectedRow gives -1 when nothing is selected.
        if (captureThread != null) {
            keyTable.setEnabled(false);
            buttonPanel.setEnabled(false);
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            if (!CaptureSettingsPanel.interactive) {
                return;
            }
        }
        keyTable.setEnabled(true);
        int rowCount = keyTable.getRowCount();
        int selectedRow = keyTable.getSelectedRow();
        buttonPanel.setEnabled(true);
        buttonPanel.updateButtonStates(selectedRow, rowCount);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Capture acts on key release only; press and typed events are ignored.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        stopCapture();
        // The stroke pairs the released key's code with the extended modifiers active at release;
        // for example, holding Ctrl and releasing S gives the code for S with the Ctrl-down bit
        // set.
        QKeyStroke keyStroke = new QKeyStroke(e.getKeyCode(), e.getModifiersEx());
        int n = keyStrokeModel.addKeyStroke(keyStroke);
        keyTable.changeSelection(n, n, false, false);
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
    }
}
