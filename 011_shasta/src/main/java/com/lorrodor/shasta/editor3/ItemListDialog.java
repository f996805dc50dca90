/*
 * Edits a PageDocument through a list of SettingsPage cards. load keeps the original and gives
 * every card a copy to edit. approve saves and validates the cards, applies them, and writes the
 * copy back with source.save. The cards are built in createContent and the four buttons in
 * createButtonPanel, and load, setVisible and the button handling all rely on both having run.
 * actionPerformed sends each button to approve or cancel, and records in accepted and discarded
 * whether confirm or skip triggered it. Static package accessors expose the current card, the
 * edited copy and the selected card to other classes in the package.
 */
package com.lorrodor.shasta.editor3;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

/**
 * Dialog editing a document through a list of settings pages
 * 
 */
public class ItemListDialog extends BaseDialog implements ActionListener {

	//Card list of settings pages
	private ListCardPanel list;

	//Original document
	private PageDocument source;

	//Edited document
	private PageDocument target;

	//Currently selected card
	private SettingsPage current;

	//Confirm button was pressed
	private boolean accepted;

	//Skip button was pressed
	private boolean discarded;

	private JButton confirmButton;

	private JButton skipButton;

	private JButton saveButton;

	private JButton cancelButton;

	/**
	 * There are four labels at indexes 0 to 3. createButtonPanel passes them reordered as 1, 2, 3,
	 * 0.
	 */
	private static String[] buttonLabels = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), };
	private static final String title = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String emptyText = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String addLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String editLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String removeLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String moveUpLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String moveDownLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String duplicateLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String clearLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String exportLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String importLabel = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));

	private static final Icon newIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon openIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon saveIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon deleteIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon upIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon downIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon copyIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon pasteIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon renameIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));
	private static final Icon refreshIcon = ResourceManager.getInstance().loadIcon(
			xorDecode(toXorChars("")));

	private static final String errorTitle = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	private static final String errorMessage = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));
	/**
	 * Every card gets this width. createContent also derives the list's height from it: 400 / 4 =
	 * 100.
	 */
	private static final int editorWidth = 400;
	private static final int listWidth = 145;

	/**
	 * Construct dialog
	 * 
	 * @param frame
	 * @param dialogOnly
	 */
	public ItemListDialog(Frame frame, boolean dialogOnly) {
		super(frame, title, dialogOnly);
	}

	/**
	 * Load document
	 * 
	 * @param doc
	 */
	public void load(PageDocument doc) {

		//Keep original document
		source = doc;

		//Edit a copy of the document
		target = doc.copy();

		//Not yet accepted
		accepted = false;
		// Both flags are reset, so a reused dialog reports only the buttons pressed since this
		// load.
		discarded = false;

		//No card selected yet
		current = null;

		// Each card gets onEnter and then loadSettings with the copy, so cards fill their fields
		// from target and never from the original.
		for (int i = 0; i < list.getItemCount(); i++) {
			SettingsPage card = (SettingsPage) list.getCardAt(i);
			card.onEnter(target);
			card.loadSettings(target);
		}

		//Show first page
		list.setSelectedName(emptyText);
	}

	/**
	 * Whether the confirm button was pressed
	 */
	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Whether the skip button was pressed
	 */
	public boolean isDiscarded() {
		return discarded;
	}

	/**
	 * Set visible
	 */
	@Override
	public void setVisible(boolean b) {

		//Focus the confirm button when shown
		if (b) {
			// Focus is requested before the superclass shows the dialog.
			confirmButton.requestFocus();
		}
		super.setVisible(b);
	}

	/**
	 * @see BaseDialog#createButtonPanel()
	 */
	@Override
	protected JComponent createButtonPanel() {

		//Get all buttons
		AbstractButton[] buttons = new AbstractButton[4];
		// createButtonRow receives this dialog as its listener and fills the four-slot array. The
		// slots are then split by position into the named fields that actionPerformed compares
		// event sources against.
		JPanel panel = ComponentFactory.createButtonRow(
				new String[] { buttonLabels[1], buttonLabels[2], buttonLabels[3],
						buttonLabels[0] }, this, buttons);
		confirmButton = (JButton) buttons[0];
		skipButton = (JButton) buttons[1];
		saveButton = (JButton) buttons[2];
		cancelButton = (JButton) buttons[3];

		// Pressing Enter triggers the save button, which runs approve without setting accepted or
		// discarded.
		getRootPane().setDefaultButton(saveButton);
		return panel;
	}

	/**
	 * @see BaseDialog#createContent()
	 */
	@Override
	protected JComponent createContent() {

		//Create all sub panels
		list = new OwnedListCardPanel(this);
		// Cards keep the order they are added in. Index 0 is the EditorPanel, which load selects
		// by its name, emptyText, and approve validates the cards in this same order.
		list.addCard(newIcon, emptyText, new EditorPanel(editorWidth));
		list.addCard(openIcon, addLabel, new ModePanel(editorWidth));
		list.addCard(saveIcon, editLabel, new SaveItemPanel(editorWidth));
		list.addCard(deleteIcon, removeLabel, new LimitPanel(editorWidth));
		list.addCard(upIcon, moveUpLabel, new MoveUpPanel(editorWidth));
		list.addCard(copyIcon, duplicateLabel, new AddressFormPanel(editorWidth));
		list.addCard(pasteIcon, clearLabel, new ImageOptionsPanel(editorWidth));
		list.addCard(renameIcon, exportLabel, new SettingsPanel(editorWidth));
		list.addCard(refreshIcon, importLabel, new SnippetPanel(editorWidth));
		JScrollPane scroll = list.getListScroll();
		// Minimum and preferred sizes are equal, which holds the list at 145 wide and 100 high
		// wherever the layout honors them.
		scroll.setMinimumSize(new Dimension(listWidth, editorWidth / 4));
		scroll.setPreferredSize(new Dimension(listWidth, editorWidth / 4));
		return list;
	}

	/**
	 * Get selected page
	 */
	private SettingsPage getSelectedItem() {

		int i = list.getSelectedIndex();
		// -1 means nothing is selected. A card that is not a SettingsPage also yields null, so
		// callers must handle null.
		if (i != -1) {
			Component card = list.getCardAt(i);
			if (card != null && card instanceof SettingsPage) {
				return (SettingsPage) card;
			}
		}
		return null;
	}

	private void showError() {

		//Show warning message
		JOptionPane.showMessageDialog(this, errorMessage, errorTitle,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * @see BaseDialog#save()
	 */
	@Override
	public void approve() {

		//Get current panel
		SettingsPage item = getSelectedItem();
		// The visible card first writes its fields into target, so edits not yet saved are
		// included. If it is invalid, the dialog stays open and nothing is applied.
		if (item != null) {

			//Save changes first
			item.saveSettings(target);

			//Fail if not valid
			if (!item.isValid(target)) {
				showError();
				return;
			}
		}

		//Validate from beginning
		for (int i = 0; i < list.getItemCount(); i++) {

			//Fail if not valid
			//Select failed item
			SettingsPage card = (SettingsPage) list.getCardAt(i);
			// The first invalid card in list order is selected and the method returns, so only one
			// error shows even when several cards fail. The visible card is checked a second time
			// here.
			if (!card.isValid(target)) {
				list.setSelectedIndex(i);
				showError();
				return;
			}
		}

		//Apply changes of all pages
		for (int i = 0; i < list.getItemCount(); i++) {
			SettingsPage card = (SettingsPage) list.getCardAt(i);
			// onLeave runs only after every card has passed, so no card applies its changes while
			// any card is invalid.
			card.onLeave(target);
		}

		//Write edited copy back to the original document
		source.save(target);
		// The superclass approve runs only after source.save has put the edited copy into the
		// original.
		super.approve();
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// This local hides the source field; here it is the button that fired.
		Object source = event.getSource();

		//Confirm changes
		if (source == confirmButton) {
			// The flag is set before approve and is not reset there, so it records the press
			// whether or not validation then succeeds.
			accepted = true;
			approve();
		}

		//Skip changes
		if (source == skipButton) {
			discarded = true;
			approve();
		}

		//Discard changes
		if (source == cancelButton)
			cancel();

		//Save changes
		if (source == saveButton)
			approve();
	}

	/**
	 * Each static accessor takes the dialog explicitly, which gives package classes read and write
	 * access to current, target and the selected card.
	 */
	static SettingsPage getCurrent(ItemListDialog ld) {
		return ld.current;
	}

	static PageDocument getTarget(ItemListDialog ld) {
		return ld.target;
	}

	static SettingsPage getSelectedItemOf(ItemListDialog ld) {
		return ld.getSelectedItem();
	}

	/**
	 * It returns the value just stored, so a caller can assign the card and use it in one
	 * expression.
	 */
	static SettingsPage setCurrent(ItemListDialog ld, SettingsPage item) {
		return (ld.current = item);
	}

	/**
	 * Only a one-character input is changed, by XOR with 0x1A; any other length comes back as its
	 * plain char array.
	 */
	private static char[] toXorChars(String punyCode) {
		char[] result = punyCode.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x1A;
		}
		return result;
	}

	/**
	 * Each char is XORed in place with the key for its index mod 5; for example, index 6 takes the
	 * key for 1, which is 0x62. The result is interned.
	 */
	private static String xorDecode(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; ++i) {
			xorChars[i] ^= i % 5 == 0 ? 0x5D : i % 5 == 1 ? 0x62 : i % 5 == 2 ? 0x27
					: i % 5 == 3 ? 0x35 : 0x1A;
		}
		return new String(xorChars).intern();
	}
}
