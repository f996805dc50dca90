/*
 * Shows an ordered list of capture settings in a scrolling single-selection list, with a button
 * bar and a right-click menu for adding, editing, duplicating, deleting, reordering and resetting
 * entries. Every button and menu item reports to actionPerformed, which dispatches to a private
 * handler. Each handler reads the list's current selection, changes the list model and then
 * reselects the affected entry. The list, model and button bar are created by createListPanel
 * during construction, and the other methods rely on those fields being set. Static package
 * methods give helper classes access to the list, the menu, the icons and the edit action.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.menu.CapturePopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel for managing a list of {@link QCaptureSettings}
 */

public class CaptureSettingsPanel2 extends JPanel implements ActionListener {
	
	private JList settingsList;
	private CaptureSettingsListModel settingsModel;
	private ButtonPanel actionBar;
	private CapturePopupMenu contextMenu;
	
	/**
	 * Dialog title and message texts are looked up once, when the class loads, using keys produced
	 * by decodeString.
	 */
	private static final String panelTitle = QResourceManager
	    .getInstance().getString(decodeString(encodeChars("")));
	
	private static final String confirmDeleteMessage = QResourceManager
	    .getInstance().getString(decodeString(encodeChars("")));
	
	private static final String confirmResetMessage = QResourceManager
	    .getInstance().getString(decodeString(encodeChars("")));
	
	private static final String copySuffix = QResourceManager
	    .getInstance().getString(decodeString(encodeChars("")));
	
	// resource key of the numbered copy name format
	private static final String copyNameFormat = 
	    decodeString(encodeChars(""));

	/**
	 * Index 0 is the resource key of the confirmation dialog title, index 1 is placed between a
	 * setting's name and its copy suffix, and index 2 is the image key of the title icon.
	 */
	private static final String[] strings = new String[] {
		decodeString(encodeChars("")), //$NON-NLS-1$
		decodeString(encodeChars("")), //$NON-NLS-1$
		decodeString(encodeChars("")), //$NON-NLS-1$
	};
	
	/**
	 * These icons are handed to the renderer through getDefaultIcon and getManualIcon.
	 */
	private static final Icon defaultIcon = QResourceManager.getInstance().
	    getImage(decodeString(encodeChars("")));
	private static final Icon manualIcon = QResourceManager.getInstance().
	    getImage(decodeString(encodeChars("")));
	
	private static final UiMetrics registry = UiMetrics.getInstance();
	
	/**
	 * Creates a new panel for viewing and editing the list of settings.
	 * @param owner The owner dialog (not used)
	 * @param manager Not used
	 */
	
	public CaptureSettingsPanel2(TwoButtonDialog2 owner, int manager) {
	
		// create title bar icon
		ImageIcon titleIcon = QResourceManager.getInstance().getImage(strings[2]);
		
		// create outer panel
		LabeledPanel outerPanel;
		// createListPanel runs here as a constructor argument, so the list, model and button bar
		// fields are assigned before the rest of the constructor. The owner and manager parameters
		// are never read.
		outerPanel = new LabeledPanel(panelTitle, titleIcon,
		    createListPanel(), true);
	
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		
		// A single cell with both weights at 1 and BOTH fill makes the labeled panel grow with
		// this panel in both directions.
		this.add(outerPanel, constraints);
		
		// create the context menu
		this.contextMenu = new CapturePopupMenu(this);
		// Only the edit item is made bold; the other menu items keep their default font.
		JMenuItem em = this.contextMenu.getEditItem();
		Font font = em.getFont();
		font = font.deriveFont(Font.BOLD);
		em.setFont(font);
	}

	/**
	 * Sets the list of capture settings.
	 * @param settings The list of settings.
	 */
	
	public void setSettings(LinkedList<QCaptureSettings> settings) {
		
		// Buttons are refreshed after the items are replaced, so they match whatever index the
		// list reports afterwards.
		this.settingsModel.setItems(settings);
		this.updateButtons();
	}
	
	/**
	 * Retrieves the list of capture settings. 
	 * @return The list of settings.
	 */
	
	public LinkedList<QCaptureSettings> getSettings() {
	
		return this.settingsModel.getItems();
	}

	/**
	 * Selects the item at the given index.
	 * @param index Index to select
	 */
	
	public void selectIndex(int index) {
		
		this.settingsList.setSelectedIndex(index);
		this.updateButtons();
	}
	
	/**
	 * Retrieves the index of the currently selected setting.
	 * @return The selected index
	 */
	
	public int getSelectedIndex() {
	
		// JList returns -1 when nothing is selected.
		return this.settingsList.getSelectedIndex();
	}
	
	/**
	 * Retrieves the currently selected capture settings
	 * or null if no settings are selected.
	 * @return The selected settings
	 */
	
	public QCaptureSettings getSelectedSettings() {
	
		return (QCaptureSettings) this.settingsList.getSelectedValue();
	}
	
	/**
	 * Creates a panel for viewing the list of settings.
	 * @return The panel
	 */
	
	protected JPanel createListPanel() {

		JPanel inner = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		
		// The model must exist before setModel below and before any handler runs.
		this.settingsModel = new CaptureSettingsListModel();
		
		this.settingsList = new JList();
		this.settingsList.setCellRenderer(new CaptureSettingsRenderer());
		this.settingsList.setModel(this.settingsModel);
		this.settingsList.setSelectionMode(
		    ListSelectionModel.SINGLE_SELECTION);
		
		// The mouse adapter receives this panel so that it can use the static package accessors at
		// the bottom of this class.
		this.settingsList.
		    addMouseListener(new ListMouseAdapter(this));
		// This listener keeps the buttons in step with every selection change, including the ones
		// the handlers make.
		this.settingsList.
		    addListSelectionListener(e -> updateButtons());
		
		JScrollPane scrollPane = new JScrollPane(this.settingsList);
		inner.add(scrollPane, constraints);
		// The second column holds the button bar. Its weights are 0 so the scroll pane takes all
		// extra space, and a 10-pixel inset separates it from the list.
		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets.left = 10;
		this.actionBar = new ButtonPanel(this);
		inner.add(this.actionBar, constraints);
		
		return inner;
	}
	
	/**
	 * Processes button and menu actions.
	 */

	public void actionPerformed(ActionEvent evt) {
		
		// When the flag is false, the method returns after the first source that matches. When it
		// is true, the remaining sources are still compared.
		boolean b = AbstractSettingsPanel.enabledGlobally;

		// Sources are matched by identity. The menu items repeat the button actions and also offer
		// duplicate and restore-defaults, which have no button.
		if(evt.getSource() == actionBar.getSecondButton()) {
	
			this.addSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == actionBar.getFourthButton()) {
	
			this.deleteSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == actionBar.getThirdButton()) {
	
			this.editSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == actionBar.getFirstButton()) {
	
			this.moveSettingsUp();
			if (!b) return;
		}
		
		if(evt.getSource() == actionBar.getFifthButton()) {
	
			this.moveSettingsDown();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getEditItem()) {
	
			this.editSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getAddItem()) {
	
			this.addSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getDuplicateItem()) {
	
			this.duplicateSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getDeleteItem()) {
	
			this.deleteSettings();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getRestoreDefaultsItem()) {
	
			this.restoreDefaults();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getMoveUpItem()) {
	
			this.moveSettingsUp();
			if (!b) return;
		}
		
		if(evt.getSource() == this.contextMenu.getMoveDownItem()) {
	
			this.moveSettingsDown();
			if (!b) return;
		}
	}
	
	/**
	 * Handles the addition of new capture settings.
	 */
	
	private void addSettings() {
	
		// The cast requires the panel's window to be a JDialog; any other window type throws
		// ClassCastException.
		JDialog owner = (JDialog) SwingUtilities.getWindowAncestor(this);
		CaptureSettingsDialog dialog = new CaptureSettingsDialog(owner);
		
		// A fresh settings object seeds the dialog. It is added only when showModal returns true,
		// so cancelling leaves the list unchanged.
		QCaptureSettings settings = new QCaptureSettings();
		dialog.applySettings(settings);
		if (dialog.showModal()) {
			
			dialog.storeSettings(settings);
			this.settingsModel.addItem(settings);
			// Selecting the new entry scrolls it into view and, through the selection listener,
			// refreshes the buttons.
			this.settingsList.setSelectedValue(settings, true);
		}
	}
	
	/**
	 * Duplicates the currently selected capture settings.
	 */
	
	private void duplicateSettings() {
	
		QCaptureSettings settings = this.getSelectedSettings();
		// With no selection there is nothing to copy.
		if (settings == null) return;
	
		// determine copy name
		String copyName = settings.getName() + strings[1] + copySuffix;
		// Example: if the plain copy name is taken, count becomes 2 and the formatted name with 2
		// is tried. If that is also taken, 3 is tried, and so on.
		int count = 1;
		
		boolean found;
		do {
			found = false;
			for (int i=0; i<this.settingsModel.getSize(); i++) {
				QCaptureSettings setting;
				setting = (QCaptureSettings) this.settingsModel.getElementAt(i);
				
				// The match uses equals, so it is exact and case-sensitive.
				if (setting.getName().equals(copyName)) {
					
					// name taken: try the next number and scan again
					found = true;
					count++;
					copyName = settings.getName() + strings[1] + QResourceManager.
					    getInstance().getFormattedString(copyNameFormat,
					    Integer.valueOf(count));
					// Breaking restarts the scan from the first entry, because the new candidate
					// may match an entry that was already passed.
					break;
				}
			}
			
		} while (found);
		
		// perform copy
		settings = (QCaptureSettings) settings.clone();
		// The clone is renamed, so the original keeps its name.
		settings.setName(copyName);
		
		int index = this.settingsList.getSelectedIndex();
		// Example: an original at index 2 gets its copy at index 3, directly below it.
		this.settingsModel.insertItem(index + 1, settings);
		this.settingsList.setSelectedValue(settings, true);
	}

	/**
	 * Restores the default list of capture settings.
	 */
	
	private void restoreDefaults() {
	
		int response = JOptionPane.showConfirmDialog(
		    SwingUtilities.getWindowAncestor(this),
		    confirmResetMessage,
		    QResourceManager.getInstance().
		    getString(strings[0]), JOptionPane.YES_NO_OPTION, 
		    JOptionPane.QUESTION_MESSAGE);
		
		// Any answer other than Yes, including closing the dialog, leaves the list unchanged.
		if (response != JOptionPane.YES_OPTION) return;
		
	    // setSettings replaces the whole model contents and refreshes the buttons.
	    setSettings(QCaptureSettings.createDefaultList());
	}
	
	/**
	 * Deletes the currently selected capture settings.
	 */
	
	private void deleteSettings() {

		QCaptureSettings settings = this.getSelectedSettings();
		if (settings == null) return;
		
		int response = JOptionPane.showConfirmDialog(
		    SwingUtilities.getWindowAncestor(this),
		    confirmDeleteMessage,
		    QResourceManager.getInstance().
		    getString(strings[0]), JOptionPane.YES_NO_OPTION, 
		    JOptionPane.QUESTION_MESSAGE);
		
		if (response != JOptionPane.YES_OPTION) return;
		
		// The index is read before removal so that a neighbouring entry can be selected
		// afterwards.
		int index = this.settingsList.getSelectedIndex();
		this.settingsModel.removeItem(settings);
		// Example: with 3 entries, deleting index 2 leaves size 2, so index becomes 1. Deleting
		// index 0 keeps 0, which selects the former second entry. Deleting the only entry gives
		// -1.
		if (index >= (this.settingsModel.getSize() - 1))
			index = this.settingsModel.getSize() - 1;
		
		// At -1 the list is empty and nothing is selected.
		if (index >= 0) {
			
			this.settingsList.setSelectedIndex(index);
			this.settingsList.ensureIndexIsVisible(index);
		}
		
		// Buttons are refreshed even when nothing can be selected, as after deleting the only
		// entry.
		this.updateButtons();
	}

	/**
	 * Edits the currently selected capture settings.
	 */
	
	private void editSettings() {
	
		// The same object is shown in the dialog and written back to, so editing happens in place.
		// It is written only when showModal returns true.
		QCaptureSettings settings = this.getSelectedSettings();
		if (settings == null) return;

		JDialog owner = (JDialog) SwingUtilities.getWindowAncestor(this);
		CaptureSettingsDialog dialog = new CaptureSettingsDialog(owner);
		dialog.applySettings(settings);
		
		if (dialog.showModal()) {
			
			dialog.storeSettings(settings);
			this.settingsModel.updateItem(settings);
		}
	}
	
	/**
	 * Moves the currently selected capture settings up by one position.
	 */
	
	private void moveSettingsUp() {
	
		QCaptureSettings settings = this.getSelectedSettings();
		if (settings == null) return;
		
		// move settings
		int index = this.settingsList.getSelectedIndex();
		this.settingsModel.removeItem(settings);
		
		// Example: an entry at index 3 is removed and reinserted at 2. The first entry clamps to 0
		// and stays where it is.
		index--;
		if (index < 0) index = 0;
		
		this.settingsModel.insertItem(index, settings);
		
		// update selection
		this.settingsList.setSelectedValue(settings, true);
	}

	/**
	 * Moves the currently selected capture settings down by one position.
	 */
	
	private void moveSettingsDown() {
	
		QCaptureSettings settings = this.getSelectedSettings();
		if (settings == null) return;
		
		// move settings
		int index = this.settingsList.getSelectedIndex();
		this.settingsModel.removeItem(settings);
		
		// Removal shrinks the model by one. Example: with 3 entries the last, at 2, leaves size 2.
		// Index 3 is clamped to 2, which is again the end of the list.
		index++;
		if (index > this.settingsModel.getSize()) 
			index = this.settingsModel.getSize();
		
		this.settingsModel.insertItem(index, settings);
		
		// update selection
		this.settingsList.setSelectedValue(settings, true);
	}
	
	/**
	 * Updates the button states for the current selection.
	 */
	
	private void updateButtons() {
	
		// The index is -1 when nothing is selected. The button bar receives it together with the
		// count.
		int index = this.settingsList.getSelectedIndex();
		int count = this.settingsModel.getSize();
		
		this.actionBar.updateEnabled(index, count);
	}
	
	/**
	 * Static access to private members for helper classes in this package.
	 */
	
	static void editSelectedSettings(CaptureSettingsPanel2 panel) {
		
		panel.editSettings();
	}
	
	/**
	 * These accessors let helper classes in this package reach private state without adding public
	 * methods.
	 */
	static JList getSettingsList(CaptureSettingsPanel2 panel) {
		
		return panel.settingsList;
	}
	
	static void refreshButtons(CaptureSettingsPanel2 panel) {
		
		panel.updateButtons();
	}
	
	static Icon getDefaultIcon() {
		
		return defaultIcon;
	}

	static Icon getManualIcon() {
		
		return manualIcon;
	}
	
	static CapturePopupMenu getContextMenu(CaptureSettingsPanel2 panel) {
		
		return panel.contextMenu;
	}
	
	/**
	 * Converts the string to a char array. A one-character array also has its char XORed with 21
	 * before decodeString applies its own key.
	 */
	private static char[] encodeChars(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) c[0] ^= 21;
    	return c;
    }
	
	/**
	 * XORs each char in place with a key that repeats every five positions, so the passed array is
	 * changed. The interned String is returned.
	 */
	private static String decodeString(char[] c) {
    	int length = c.length;
    	for (int i = 0; length > i; i++) {
    		c[i] ^= i % 5 == 0 ? 6 : i % 5 == 1 ? 6 :
    		    i % 5 == 2 ? 115 : i % 5 == 3 ? 115 : 21;
    		}
    	return new String(c).intern();
    }

}
