/*
 * Shows an ordered, single-selection list of project items next to a five-button toolbar, so the
 * user can add, edit, delete and reorder entries. Each edit changes the list model first;
 * reloadList then merges the panel's items back into the shared ProjectList and saves it.
 * knownItems is set only by setItems and is read by reloadList, so setItems must run before any
 * edit that reaches reloadList. Toolbar clicks and popup menu picks all arrive in actionPerformed,
 * which dispatches by comparing the event source.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class ItemListPanel extends JPanel implements ActionListener {

	/**
	 * Caption for the directory chooser in openFile, looked up once in the static block below and
	 * shared by every panel.
	 */
	private static final String chooserTitle;

	/**
	 * Body of the delete confirmation; the title of that dialog comes from strings[8] instead.
	 */
	private static final String removeMessage;
	/**
	 * Message and title of the dialog that asks whether to re-enable a disabled FileItem already
	 * registered for the chosen path.
	 */
	private static final String overwriteMessage;
	private static final String confirmTitle;

	private JList list;
	private ItemListModel model;

	private ButtonPanel toolBar;
	private JPopupMenu popupMenu;
	private JMenuItem openItem, createItem, addItem, insertItem;

	/**
	 * Project items that were not in the list passed to setItems; reloadList keeps such an item
	 * only if the panel now lists it.
	 */
	List<AbstractItem> knownItems;

	/**
	 * When true, choosing a directory whose FileItem exists but is disabled offers to re-enable
	 * it; when false, any existing FileItem for that path is reported as an error.
	 */
	boolean confirmReplace;

    /**
     * Resource keys for the popup menu texts, icons and delete dialog title, read by position in
     * createPopupMenu and deleteItem, so reordering entries changes which label or icon each use
     * gets.
     */
    private static final String[] strings = {
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars(""))
    };

    static {
        chooserTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        removeMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        overwriteMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        confirmTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    public ItemListPanel() {
        this(false);
	}

	public ItemListPanel(boolean confirmReplace) {
		super(new BorderLayout());
        this.confirmReplace = confirmReplace;

		// createPanel builds list, model and toolBar, so it must run before any other method
		// touches them.
		JComponent panel = createPanel();
		add(panel);

		addAncestorListener(new ComponentAncestorListener(this));
	}

	public AbstractItem getSelectedItem() {
		return (AbstractItem) list.getSelectedValue();
	}

	public void selectItem(AbstractItem item) {
		list.setSelectedValue(item, true);
	}

    /**
     * Fills the model, then selects the item whose name matches the label of the current
     * document's history setting; if none matches, the first row is selected, which does nothing
     * on an empty list.
     */
    public void setItems(List<AbstractItem> items) {
		model.setItems(items);

		Document2 document = (Document2) DocumentManager.getInstance().getDocument();
		if (document != null) {
			ViewletSetting setting = document.getHistory().getCurrentSetting();
			if (setting != null) {
				AbstractItem item = ProjectList.getInstance().findItemByName(setting.getLabel());
				if (item != null) {
					selectItem(item);
				}
			}
		}

		if (getSelectedItem() == null) {
			list.setSelectedIndex(0);
		}

		// For example, with five project items of which three are passed in here, the remaining
		// two become knownItems.
		knownItems = new ArrayList<AbstractItem>();
		for (AbstractItem item : ProjectList.getInstance().getItems()) {
			if (!items.contains(item)) {
				knownItems.add(item);
			}
		}
	}

	public List<AbstractItem> getItems() {
		return model.getItems();
	}

	protected JComponent createPanel() {
		model = new ItemListModel(this);

		list = new JList(model);
		list.setCellRenderer(new EntryCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new DoubleClickListener(this));
        list.addListSelectionListener(new SelectionRefreshListener(this));

		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(469, 236));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(scrollPane, gbc);

		// The toolbar goes in the second column with zero weight, so all extra space on resize
		// goes to the list; the 20-pixel left inset separates the two.
		gbc.gridx++;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets.top = 0;
		gbc.insets.left = 20;
		gbc.insets.bottom = 0;

		// The panel reports clicks to this class; actionPerformed tells the buttons apart through
		// the getFirstButton to getFifthButton getters.
		toolBar = new ButtonPanel(this, 31);
		panel.add(toolBar, gbc);

		return panel;
	}

	/**
	 * The option is added only if its editor is confirmed, directly below the selection; with
	 * nothing selected getSelectedIndex is -1, so it goes to index 0.
	 */
	protected void addSkipOption() {
		SkipOption option = new SkipOption();
		if (option.showEditor(SwingUtilities.getWindowAncestor(this))) {
			model.insertItem(list.getSelectedIndex() + 1, option);
			list.setSelectedValue(option, true);
			refresh();
		}
	}

	/**
	 * Same insert-below-selection flow as addSkipOption, for a ConfirmDialogPresenter.
	 */
	protected void addConfirmDialogPresenter() {
		ConfirmDialogPresenter option = new ConfirmDialogPresenter();
		if (option.showEditor(SwingUtilities.getWindowAncestor(this))) {
			model.insertItem(list.getSelectedIndex() + 1, option);
			list.setSelectedValue(option, true);
			refresh();
		}
	}

	/**
	 * Lets the user pick a directory and adds a FileItem for it below the selection. An existing
	 * FileItem whose name matches the absolute path is never duplicated: it is either re-enabled
	 * after confirmation or rejected with an error.
	 */
	protected void openFile() {
		PersistentFileChooser chooser = DirectoryFileChooser.create(chooserTitle);
		int result = chooser.showDialog(this, chooserTitle);
		if (result == JFileChooser.APPROVE_OPTION) {

			File file = chooser.getSelectedFile();
			// A chosen path that does not exist yet is created as a directory before it is stored
			// and used.
			if (!file.exists()) {
				file.mkdirs();
			}

			chooser.storeDirectory(file);

			AbstractItem entry = ProjectList.getInstance().findItemByName(file.getAbsolutePath());
			// An existing item of another type with that name does not block the add; a fresh
			// FileItem is built instead.
			if (entry == null || !(entry instanceof FileItem)) {
				entry = new FileItem();
				entry.setName(file.getName());
				((FileItem) entry).setPath(file.getAbsolutePath());
			} else {
				if (confirmReplace) {
					FileItem item = (FileItem) entry;
					if (!item.isEnabled()) {
						if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
								overwriteMessage, confirmTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
							return;
						}
						// The re-enabled item is the existing object, and it is the one inserted
						// into the model below.
						item.setEnabled(true);
					} else {
						Messages.showError(BaseApplication.getInstance().getFrame()); // already exists
						return ;
					}
				} else {
					Messages.showError(BaseApplication.getInstance().getFrame()); // already exists
					return ;
				}
			}

			model.insertItem(list.getSelectedIndex() + 1, entry);
			list.setSelectedValue(entry, true);
			// Unlike refresh, this passes true as the load flag to replaceItems.
			reloadList(true);
		}
 	}

	protected void addWebPageEntry() {
		WebPageEntry entry = new WebPageEntry();
		if (entry.showEditor(SwingUtilities.getWindowAncestor(this))) {
			model.insertItem(list.getSelectedIndex() + 1, entry);
			list.setSelectedValue(entry, true);
			refresh();
		}
	}

	/**
	 * Removes the item and reinserts it one row higher, clamped at 0 so the top item stays put;
	 * for example, the item at index 2 moves to index 1.
	 */
	protected void moveItemUp() {
		AbstractItem item = getSelectedItem();
		if (item == null)
			return ;

		int index = list.getSelectedIndex();

		list.setSelectedValue(item, true);
		model.removeItem(item);

		index--;
		if (index < 0) index = 0;
		model.insertItem(index, item);

		list.setSelectedValue(item, true);
		refresh();
	}

	protected void editItem() {
		AbstractItem item = getSelectedItem();
		if (item != null)
			if (item.showEditor(SwingUtilities.getWindowAncestor(this))) {
				model.itemChanged(item);
				reloadList(true);
			}
	}

	protected void showPopupMenu() {
		JButton button = toolBar.getSecondButton();

		// The menu is built on first use only, so its items and their listeners are created once
		// per panel.
		if (popupMenu == null) {
			popupMenu = createPopupMenu();
		}

		Dimension dim = button.getSize();
		// The x offset is the button width minus the menu width, which lines up the menu's right
		// edge with the button's; y is the button height, so the menu opens just below it.
		popupMenu.show(button, dim.width - popupMenu.getPreferredSize().width, dim.height);
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		openItem = new JMenuItem(QResourceManager.getInstance().getString(strings[6]),
						QResourceManager.getInstance().getImage(strings[3]));
		createItem = new JMenuItem(QResourceManager.getInstance().getString(strings[5]),
						QResourceManager.getInstance().getImage(strings[2]));
		// addItem and insertItem share the icon named by strings[0].
		addItem = new JMenuItem(QResourceManager.getInstance().getString(strings[1]),
						QResourceManager.getInstance().getImage(strings[0]));
		insertItem = new JMenuItem(QResourceManager.getInstance().getString(strings[4]),
						QResourceManager.getInstance().getImage(strings[0]));
		openItem.addActionListener(this);
		createItem.addActionListener(this);
		addItem.addActionListener(this);
		insertItem.addActionListener(this);
		menu.add(openItem);
		menu.add(createItem);
		menu.add(addItem);
		menu.add(insertItem);
		return menu;
	}

	/**
	 * After a confirmed removal the same index stays selected, clamped to the new last row:
	 * deleting row 4 of 5 leaves 4 rows and selects row 3, while deleting row 1 selects the item
	 * that moved up into row 1.
	 */
	protected void deleteItem() {
		AbstractItem entry = getSelectedItem();
		if (entry == null)
			return ;

		int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
				removeMessage, QResourceManager.getInstance().getString(strings[8]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result != JOptionPane.YES_OPTION)
			return ;

		int index = list.getSelectedIndex();
		model.removeItem(entry);
		if (index >= model.getSize() - 1) {
			index = model.getSize() - 1;
		}
		// When the list has become empty, index is -1 here and nothing is selected.
		if (index >= 0) {
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}

		refresh();
	}

	/**
	 * Reinsertion one row lower is clamped to the size after removal, so the last item stays last;
	 * with 5 items, index 4 becomes 5 and is clamped back to 4.
	 */
	protected void moveItemDown() {
		AbstractItem item = getSelectedItem();
		if (item == null)
			return ;

		int index = list.getSelectedIndex();
		model.removeItem(item);

		index++;
		if (index > model.getSize()) index = model.getSize();
		model.insertItem(index, item);

		list.setSelectedValue(item, true);
		refresh();
	}

	/**
	 * Passes -1 and 0 when nothing is selected, otherwise the selected row and the row count,
	 * which updateEnabled receives.
	 */
	protected void updateToolBar() {
		AbstractItem item = getSelectedItem();
		if (item == null) {
			toolBar.updateEnabled(-1, 0);
			return;
		}

		int index = list.getSelectedIndex();
		int count = model.getSize();

		toolBar.updateEnabled(index, count);
	}

	/**
	 * The checks are separate ifs, but a given source object matches at most one of them.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == toolBar.getSecondButton()) {
			showPopupMenu();
		}
		if (event.getSource() == toolBar.getFourthButton()) {
			deleteItem();
		}
		if (event.getSource() == toolBar.getThirdButton()) {
			editItem();
		}
		if (event.getSource() == toolBar.getFirstButton()) {
			moveItemUp();
		}
		if (event.getSource() == toolBar.getFifthButton()) {
			moveItemDown();
		}
		if (event.getSource() instanceof JMenuItem) {
			if (event.getSource() == openItem) {
				openFile();
			}
			if (event.getSource() == createItem) {
				addWebPageEntry();
			}
			if (event.getSource() == addItem) {
				addSkipOption();
			}
			if (event.getSource() == insertItem) {
				addConfirmDialogPresenter();
			}
		}
	}

	private void refresh() {
        reloadList(false);
	}

	/**
	 * Builds two lists for replaceItems: existing holds the old project items in their old order,
	 * and added holds the panel's current items in list order. For example, with project items A,
	 * B and C, where only B and C were shown and the panel now lists C and D, A is dropped,
	 * existing is B and C, and added is C and D; the project list is then saved.
	 */
	private void reloadList(boolean load) {
        ProjectList projects = ProjectList.getInstance();

        // A copy is taken so the loop below does not iterate over the list that replaceItems
        // changes.
        List<AbstractItem> oldItems = new LinkedList<AbstractItem>();
		oldItems.addAll(projects.getItems());
		List<AbstractItem> items = getItems();

		List<AbstractItem> existing = new ArrayList<AbstractItem>();
		List<AbstractItem> added = new ArrayList<AbstractItem>();
		// items that were hidden from this panel are kept only if the panel now lists them
		for (AbstractItem item : oldItems) {
			if (!knownItems.contains(item)) {
				existing.add(item);
				continue;
			}
			if (items.contains(item)) {
				existing.add(item);
			}
		}
		if (items != null) {
			added.addAll(items);
		}
        projects.replaceItems(existing, added, load);
        projects.save();
    }

	/**
	 * Turns the input into a char array, flipping a lone character with one extra XOR before
	 * decodeString applies its own key.
	 */
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= '\u0065';
		}
		return c;
	}

	/**
	 * XORs each character in place with a five-character key picked by position modulo 5, then
	 * interns the resulting string.
	 */
	private static String decodeString(char[] chars) {
        int j = chars.length;
        for (int k = 0; k < j; k++) {
            chars[k] ^= "\u0021\u0020\u0057\u0030\u0065".charAt(k % 5);
        }

		return new String(chars).intern();
	}
}
