/*
 * Builds a settings page for choosing a project from a combo box, managing project files, and
 * listing, editing and reordering the selected project's items, with a detail pane that previews
 * the selected item. onAttach fills the combo through reloadLibraries, which calls refreshItems
 * and then updateButtons; every item edit ends by marking the selected Project loaded and
 * refreshing the table. Button clicks arrive in actionPerformed and are dispatched by comparing
 * the event source. The package-level static helpers near the end let the separate listener and
 * action classes reach the private methods. The combo's current selection is the shared state that
 * every operation reads through selectedLibrary.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DefaultDocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.TextDocument;
import com.lorrodor.shasta.document.PlaceholderImage;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.project.ProjectType;
import com.lorrodor.shasta.project.NewProjectDialog;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * loadFrom can only select a project that is already in the combo model, so onAttach's reload must
 * run before it.
 */
public final class LibraryPanel extends JPanel implements SettingsPage, ActionListener
{
	private JComboBox libraryCombo;
	private JButton importButton;
	private JButton copyButton;
	private JButton deleteButton;
	private ContextPopupMenu popupMenu;

	private SortableTable itemTable;
	/**
	 * Row indexes in the table map directly to indexes in this model, so getItem(row) and
	 * removeItem(row) use itemTable.getSelectedRow() as is.
	 */
	private ItemTableModel itemModel;
	private ButtonPanel toolbar;

	/**
	 * Switches detailPanel among three cards, registered under listCardName, textCardName and
	 * noteCardName.
	 */
	private QCardLayout cardLayout;
	private JPanel detailPanel;
	private JTextArea textArea;
	private ImagePanel imagePanel;
	/**
	 * Created lazily on the first importItem call and reused afterwards, so later imports open in
	 * the last directory the chooser used.
	 */
	private ExtensionFileChooser fileChooser;

	/**
	 * Each label, tooltip and message below is looked up once, at class load, from a key built by
	 * decodeString(xorChars(...)).
	 */
	private static final String comboLabelText = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	private static final String importTooltip = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	private static final String copyTooltip = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	private static final String deleteTooltip = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	private static final String emptyMessage = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String columnTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String hintText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String confirmTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String confirmMessage = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	private static final String errorTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String defaultItemName = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final Icon fileIcon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));

	/**
	 * These names are used both when the cards are added and in every cardLayout.show call, so the
	 * two uses must stay identical.
	 */
	private static final String textCardName = decodeString(xorChars(""));
	private static final String noteCardName = decodeString(xorChars(""));
	private static final String listCardName = decodeString(xorChars(""));

	private static final LookAndFeelMetrics appearance = LookAndFeelMetrics.getInstance();

	/**
	 * When nonzero, this changes the control flow in several methods: actionPerformed and
	 * showSelectedItem fall through to later checks instead of returning, reloadLibraries forces
	 * index 0, newItem stops after one name probe, and editItem skips the name dialog.
	 */
	public static int debugFlag;

	/**
	 * Lays out the grid: the combo row spans row 0, the toolbar sits in column 1 across rows 1–2,
	 * the table is in row 1, and the detail pane fills row 2.
	 */
	public LibraryPanel(int i)
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JPanel buttonPanel = createButtonPanel();
		add(buttonPanel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridheight = 2;
		gbc.weightx = 0;
		gbc.insets.left = 10;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		// actionPerformed matches clicks against this panel's first through fifth buttons.
		toolbar = new ButtonPanel(this);
		add(toolbar, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.insets.left = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = appearance.getSmallGapSize().height;
		JComponent component = createTablePane();
		// Setting both the preferred and the minimum size to 160 keeps the table row (weighty 0)
		// at a fixed height, so the detail row (weighty 1) takes all the extra vertical space.
		Dimension dimensions = new Dimension(160, 160);
		component.setPreferredSize(dimensions);
		component.setMinimumSize(dimensions);
		add(component, gbc);
		gbc.gridy = 2;
		gbc.insets.top = 5;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(createDetailPane(), gbc);
	}

	/**
	 * Places a label across four columns in row 0, then the combo and the import, copy and delete
	 * buttons in row 1; each button takes a normal and a pressed icon from resourceKeys.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 4;
		JComponent label = new JLabel(comboLabelText);
		panel.add(label, gbc);

		gbc.gridy += 1;
		gbc.gridwidth = 1;
		gbc.insets.top = appearance.getIconTextGapSize().height;
		libraryCombo = new JComboBox();
		libraryCombo.addActionListener(new LibraryComboListener(this));
		libraryCombo.setRenderer(new ProjectCellRenderer());
		panel.add(libraryCombo, gbc);

		QResourceManager manager = QResourceManager.getInstance();

		gbc.gridx += 1;
		gbc.insets.left = 3;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		Icon importIcon = manager.getImage(resourceKeys[5]);
		Icon pressedImportIcon = manager.getImage(resourceKeys[2]);
		importButton = new ToolbarButton(importIcon, pressedImportIcon);
		importButton.addActionListener(this);
		importButton.setToolTipText(importTooltip);
		panel.add(importButton, gbc);

		gbc.gridx += 1;
		Icon copyIcon = manager.getImage(resourceKeys[1]);
		Icon pressedCopyIcon = manager.getImage(resourceKeys[3]);
		copyButton = new ToolbarButton(copyIcon, pressedCopyIcon);
		copyButton.addActionListener(this);
		copyButton.setToolTipText(copyTooltip);
		panel.add(copyButton, gbc);

		gbc.gridx += 1;
		Icon deleteIcon = manager.getImage(resourceKeys[6]);
		Icon pressedDeleteIcon = manager.getImage(resourceKeys[4]);
		deleteButton = new ToolbarButton(deleteIcon, pressedDeleteIcon);
		deleteButton.addActionListener(this);
		deleteButton.setToolTipText(deleteTooltip);
		panel.add(deleteButton, gbc);

		// Holds the new-item and import-item actions; showAddMenu opens it under the toolbar's
		// second button.
		popupMenu = new ContextPopupMenu();
		popupMenu.add(new NewItemAction(this));
		popupMenu.add(new ImportItemAction(this));

		return panel;
	}

	/**
	 * Builds a single-column model bound to model column 0, with a custom renderer for each item
	 * row.
	 */
	private JComponent createTablePane()
	{
		TableColumn mainColumn = new TableColumn(0);
		mainColumn.setPreferredWidth(378);
		mainColumn.setHeaderValue(columnTitle);
		mainColumn.setCellRenderer(new ItemCellRenderer(this));

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(mainColumn);

		itemModel = new ItemTableModel();
		itemTable = new SortableTable(itemModel, columnModel);
		itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		itemTable.setShowHorizontalLines(false);
		itemTable.setShowVerticalLines(false);
		// This call overrides the AUTO_RESIZE_ALL_COLUMNS setting above, so the column keeps its
		// preferred width of 378 and scrolls horizontally.
		itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		itemTable.setColumnSelectionAllowed(false);
		itemTable.setIntercellSpacing(new Dimension(0, 1));
		itemTable.setRowHeight(30);
		// Single selection makes getSelectedRow identify the one item that edit, delete and move
		// act on.
		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemTable.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this));
		itemTable.addMouseListener(new TableMouseAdapter(this));

		JScrollPane scrollPane = DialogFactory.createTableScrollPane(itemTable);
		scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));

		return scrollPane;
	}

	/**
	 * Stacks three cards: a centered hint label (shown first), a read-only text area, and the
	 * bordered imagePanel.
	 */
	private JPanel createDetailPane()
	{
		cardLayout = new QCardLayout();

		detailPanel = new JPanel(cardLayout);
		JPanel hintPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;

		JComponent hintLabel = new JLabel(emptyMessage);
		hintPanel.add(hintLabel, gbc);
		detailPanel.add(new JScrollPane(hintPanel), listCardName);

		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setFocusable(false);
		// The same kind of mouse adapter is attached to the table, the text area and the detail
		// panel, so all three respond to the mouse in the same way.
		textArea.addMouseListener(new TableMouseAdapter(this));

		detailPanel.add(new JScrollPane(textArea), textCardName);
		imagePanel = new ImagePanel();
		imagePanel.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
		detailPanel.add(imagePanel, noteCardName);
		detailPanel.addMouseListener(new TableMouseAdapter(this));

		cardLayout.show(detailPanel, listCardName);
		return detailPanel;
	}

	@Override
	public void onAttach(Document2 doc)
	{
		reloadLibraries();
	}

	/**
	 * JComboBox only selects an item found in its model, so a project missing from the list leaves
	 * the current selection in place.
	 */
	@Override
	public void loadFrom(Document2 doc)
	{
		Project current = doc.getProject();
		libraryCombo.setSelectedItem(current);
	}

	@Override
	public void saveTo(Document2 doc)
	{
		doc.setProject(selectedLibrary());
	}

	/**
	 * Always accepts, since any combo selection is a usable project.
	 */
	@Override
	public boolean isValid(Document2 doc)
	{
		return true;
	}

	@Override
	public void onDetach(Document2 doc)
	{
	}

	/**
	 * Rebuilds the combo model from the manager's project list and tries to keep the previous
	 * selection. The fallbacks to index 0 require at least one project, because
	 * setSelectedIndex(0) on an empty model throws.
	 */
	private void reloadLibraries()
	{
		Project prevLibrary = (Project) libraryCombo.getSelectedItem();
		ProjectManager lm = ProjectManager.getInstance();
		LinkedList libraries = lm.getProjects();
		DefaultComboBoxModel model = new DefaultComboBoxModel(libraries
				.toArray());
		libraryCombo.setModel(model);
		if (prevLibrary != null)
		{
			libraryCombo.setSelectedItem(prevLibrary);
			if (debugFlag != 0)
			{
				libraryCombo.setSelectedIndex(0);
			}
		}
		else
		{
			libraryCombo.setSelectedIndex(0);
		}
		// Guarantees a selection before refreshItems dereferences selectedLibrary().
		if (libraryCombo.getSelectedIndex() == -1)
		{
			libraryCombo.setSelectedIndex(0);
		}
		refreshItems();
	}

	/**
	 * Selecting row 0 when there are rows sets an initial selection after every reload.
	 * updateButtons runs last so that the enabled states reflect the new row count.
	 */
	private void refreshItems()
	{
		Project library = selectedLibrary();
		itemModel.setItems(library.getItems());
		if (itemModel.getRowCount() > 0)
		{
			itemTable.setRowSelectionInterval(0, 0);
		}

		updateButtons();
	}

	/**
	 * TextDocument items show their text with the caret at 0, so the view starts scrolled to the
	 * top. CachedImage items go to the card holding imagePanel. Any other type, or no match, ends
	 * on the hint card.
	 */
	private void showSelectedItem()
	{
		int x = debugFlag;
		int i = itemTable.getSelectedRow();
		if (i == -1)
		{
			return;
		}
		updateButtons();

		DocumentItem item = itemModel.getItem(i);
		if (item instanceof TextDocument)
		{
			String s = ((TextDocument) item).getText();
			textArea.setText(s);
			textArea.setCaretPosition(0);
			cardLayout.show(detailPanel, textCardName);
			// With debugFlag zero this returns; otherwise the item is also tested as a CachedImage
			// and the method ends on the hint card.
			if (x == 0)
			{
				return;
			}
		}
		if (item instanceof CachedImage)
		{
			CachedImage fileItem = (CachedImage) item;
			imagePanel.setImage(fileItem.getImage());
			cardLayout.show(detailPanel, noteCardName);
			if (x == 0)
			{
				return;
			}
		}
		cardLayout.show(detailPanel, listCardName);
	}

	private Project selectedLibrary()
	{
		return (Project) libraryCombo.getSelectedItem();
	}

	/**
	 * Compares the event source by identity against each button in turn. When debugFlag is zero,
	 * the first match runs and returns.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		int x = debugFlag;
		Object source = e.getSource();

		if (source == importButton)
		{
			importLibrary();
			if (x == 0)
			{
				return;
			}
		}
		if (source == copyButton)
		{
			copyLibrary();
			if (x == 0)
			{
				return;
			}
		}
		if (source == deleteButton)
		{
			deleteLibrary();
			if (x == 0)
			{
				return;
			}
		}
		if (source == toolbar.getSecondButton())
		{
			showAddMenu();
			if (x == 0)
			{
				return;
			}
		}
		if (source == toolbar.getFourthButton())
		{
			deleteItem();
			if (x == 0)
			{
				return;
			}
		}
		if (source == toolbar.getThirdButton())
		{
			editItem();
			if (x == 0)
			{
				return;
			}
		}
		if (source == toolbar.getFirstButton())
		{
			moveItemUp();
			if (x == 0)
			{
				return;
			}
		}
		if (source == toolbar.getFifthButton())
		{
			moveItemDown();
		}
	}

	/**
	 * Requires the window ancestor to be a Dialog, or the cast throws. The entered name gets the
	 * project extension appended unless it already ends with it. A failed file copy logs and
	 * returns without adding anything. A failed load is only logged, and the project is still
	 * added.
	 */
	private void importLibrary()
	{
		Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
		NewProjectDialog dialog = new NewProjectDialog(window);
		dialog.setEnteredName("");
		boolean confirm = dialog.showModal();
		if (confirm)
		{
			String libraryName = dialog.getEnteredName().trim();
			String extension = "" + ProjectType.INSTANCE.getExtension2();
			if (!libraryName.endsWith(extension))
			{
				libraryName += extension;
			}
			File prototypeFile = new File(ProjectManager.getInstance().getTempDir(),
					resourceKeys[10] + ProjectType.INSTANCE.getExtension2());
			File sourceFile = new File(ProjectManager.getInstance().getProjectDir(), libraryName);
			try
			{
				// Passes the project-directory file and a temp-directory file built from
				// resourceKeys[10] to FileUtils.copyFile.
				FileUtils.copyFile(sourceFile, prototypeFile);
			}
			catch (Exception err1)
			{
				logger.error(resourceKeys[9] + sourceFile.getAbsolutePath(), err1);
				return;
			}
			Project library = new Project();
			try
			{
				library.loadFile(null, sourceFile);
				library.loadDefault();
			}
			catch (Exception err2)
			{
				logger.error(resourceKeys[8] + sourceFile, err2);
			}
			ProjectManager.getInstance().addProject(library);
			reloadLibraries();
			// reloadLibraries restores the old selection, so the new project is selected
			// explicitly afterwards.
			libraryCombo.setSelectedItem(library);
			if (libraryCombo.getSelectedIndex() == -1)
			{
				libraryCombo.setSelectedIndex(0);
			}
		}
		dialog.dispose();
	}

	/**
	 * Saves the selected project under the entered name in the same directory and then deletes its
	 * old file, so the net effect is a rename. If the save fails, the old file reference is
	 * restored before the error is rethrown wrapped.
	 */
	private void copyLibrary()
	{
		Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
		NewProjectDialog dialog = new NewProjectDialog(window);
		Project library = selectedLibrary();
		dialog.setEnteredName(library.getName());
		boolean confirm = dialog.showModal();
		if (confirm)
		{
			String libraryName = dialog.getEnteredName().trim();
			String extension = "" + ProjectType.INSTANCE.getExtension2();
			if (!libraryName.endsWith(extension))
			{
				libraryName += extension;
			}
			File sourceFile = library.getFile();
			File targetFile = new File(sourceFile.getParentFile(), libraryName);
			try
			{
				library.setFile(targetFile);
				library.save((Task) null);
			}
			catch (Exception err)
			{
				library.setFile(sourceFile);
				logger.error(resourceKeys[0] + targetFile, err);
				throw new WrappedException(err);
			}
			sourceFile.delete();
			reloadLibraries();
		}
		dialog.dispose();
	}

	/**
	 * Runs only after a YES answer. It removes the project from the manager, closes it, deletes
	 * its file and rebuilds the combo. updateButtons disables this button for the manager's
	 * current project.
	 */
	private void deleteLibrary()
	{
		int option = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
				confirmMessage, confirmTitle, JOptionPane.YES_NO_OPTION);
		if (option != JOptionPane.YES_OPTION)
		{
			return;
		}
		Project library = selectedLibrary();
		File sourceFile = library.getFile();
		ProjectManager.getInstance().removeProject(library);
		if (libraryCombo.getSelectedIndex() == -1)
		{
			libraryCombo.setSelectedIndex(0);
		}
		library.close();
		sourceFile.delete();
		reloadLibraries();
	}

	/**
	 * Aligns the popup's right edge with the button's right edge, just below it. For example, a
	 * 24×20 button and a 120-wide menu give the point (-96, 20).
	 */
	private void showAddMenu()
	{
		Dimension d1 = toolbar.getSecondButton().getSize();
		Dimension d2 = popupMenu.getPreferredSize();
		popupMenu.showAt(toolbar.getSecondButton(), new Point(d1.width
				- d2.width, d1.height));
	}

	/**
	 * A cancelled dialog or a nonexistent file does nothing. Files with no registered handler fall
	 * back to DefaultDocumentType. A load failure shows an error and adds nothing. On success the
	 * last row, where the appended item is expected, is selected and scrolled into view.
	 */
	private void importItem()
	{
		if (fileChooser == null)
		{
			fileChooser = ExtensionFileChooser.create();
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		int option = fileChooser.showOpenDialog(window);
		if (option != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = fileChooser.getSelectedFile();
		if (!file.exists())
		{
			return;
		}
		DocumentType type = DocumentManager.getInstance().findHandler(file);
		if (type == null)
		{
			type = DefaultDocumentType.instance;
		}
		DocumentItem item = type.createDocument();
		try
		{
			item.loadFile(null, file);
		}
		catch (Exception err)
		{
			Dialogs.showError(errorTitle, this);
			return;
		}
		Project library = selectedLibrary();
		library.addItem(item);
		library.setLoaded(true);
		refreshItems();
		int rowCount = itemTable.getRowCount();
		itemTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
		Rectangle rect = itemTable.getCellRect(rowCount - 1, 0, false);
		if (rect != null)
		{
			itemTable.scrollRectToVisible(rect);
		}
	}

	/**
	 * Probes names against the library's children map until one is free: first the default name
	 * plus suffix, then the default name with 1, 2 and so on before the suffix. If the first two
	 * are taken, the loop ends on the "2" variant. The item is loaded from an empty byte stream;
	 * if that load fails the stream is closed and the item is still added.
	 */
	private void newItem()
	{
		int x = debugFlag;
		Project library = selectedLibrary();
		String itemName = defaultItemName + resourceKeys[7];
		int id = 1;
		// find a name not yet used in the library
		while (library.getChildren2().get(itemName) != null)
		{
			itemName = defaultItemName + id + resourceKeys[7];
			id += 1;
			if (x != 0)
			{
				break;
			}
		}
		DocumentItem newItem = PlaceholderImage.INSTANCE.createDocument();
		newItem.setName(itemName);
		String fileContent = "";
		ByteArrayInputStream in = new ByteArrayInputStream(fileContent
				.getBytes());
		try
		{
			newItem.loadStream(null, in);
		}
		catch (Exception err)
		{
			StreamUtils.closeQuietly(in);
		}

		library.addItem(newItem);
		library.setLoaded(true);
		refreshItems();

		int rowCount = itemTable.getRowCount();
		itemTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
		Rectangle rect = itemTable.getCellRect(rowCount - 1, 0, false);
		if (rect != null)
		{
			itemTable.scrollRectToVisible(rect);
		}
	}

	/**
	 * Keeps a selection on the nearest remaining row. For example, deleting row 2 of 3 leaves 2
	 * rows, and row is clamped to 1. If the table becomes empty (row -1), refreshItems resets the
	 * buttons.
	 */
	private void deleteItem()
	{
		int row = itemTable.getSelectedRow();
		if (row == -1)
		{
			return;
		}
		itemModel.removeItem(row);
		if (row >= itemModel.getRowCount())
		{
			row = itemModel.getRowCount() - 1;
		}
		if (row >= 0)
		{
			itemTable.setRowSelectionInterval(row, row);
			if (debugFlag != 0)
			{
				refreshItems();
			}
		}
		else
		{
			refreshItems();
		}
		Project library = selectedLibrary();
		library.setLoaded(true);
	}

	/**
	 * Text items open a TextFileDialog prefilled with their content and with its option checked if
	 * the item is the library's selected item; other items get a plain FileNameDialog. The names
	 * of all other items are passed to the dialog. Cancelling leaves the item unchanged.
	 */
	private void editItem()
	{
		int x = debugFlag;
		int i = itemTable.getSelectedRow();
		if (i == -1)
		{
			return;
		}
		DocumentItem item = itemModel.getItem(i);
		FileNameDialog dialog = null;
		Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
		Project library = selectedLibrary();
		if (item instanceof TextDocument)
		{
			dialog = new TextFileDialog(window);
			((TextFileDialog) dialog).setOptionChecked(item == library.getSelected());
			TextDocument textItem = (TextDocument) item;
			((TextFileDialog) dialog).setContent(textItem.getText());
		}
		else
		{
			dialog = new FileNameDialog(window);
		}
		LinkedList<String> directories = new LinkedList<String>();
		Iterator iter = library.getItems().iterator();
		DocumentItem checkedItem = null;
		while (iter.hasNext())
		{
			DocumentItem names = (DocumentItem) iter.next();
			if (x != 0)
			{
				checkedItem = names;
				break;
			}
			if (names != item)
			{
				directories.add(names.getName());
			}
		}
		if (checkedItem == null)
		{
			dialog.setExistingNames(directories);
			dialog.setFileName(item.getName());
			boolean confirm = dialog.showModal();
			if (!confirm)
			{
				return;
			}
			String name = dialog.getFileName();
			item.setName(name);
			checkedItem = item;
		}

		// Writes the edited text back. A checked option makes this item the library's selected
		// item. Leaving the option unchecked clears the selection only if it currently points to
		// this item.
		if (checkedItem instanceof TextDocument)
		{
			TextDocument textItem = (TextDocument) item;
			String content = ((TextFileDialog) dialog).getContent();
			textItem.setText(content);
			updateDefault:
			{
				if (((TextFileDialog) dialog).isOptionChecked())
				{
					library.setSelected(textItem);
					if (x == 0)
					{
						// Leaving the labeled block skips the clearing step just after the item
						// has been made the selected one.
						break updateDefault;
					}
				}
				if (library.getSelected() == textItem)
				{
					library.setSelected((DocumentItem) null);
				}
			}
		}
		library.setLoaded(true);
		refreshItems();

		// refreshItems reselects row 0, so the edited row i is reselected and scrolled into view.
		itemTable.setRowSelectionInterval(i, i);
		Rectangle rect = itemTable.getCellRect(i, 0, false);
		if (rect != null)
		{
			itemTable.scrollRectToVisible(rect);
		}
	}

	/**
	 * Relies on updateButtons disabling the first button at row 0, because i - 1 would otherwise
	 * be -1 and not a valid row.
	 */
	private void moveItemUp()
	{
		int i = itemTable.getSelectedRow();
		if (i == -1)
		{
			return;
		}
		itemModel.moveUp(i);
		i -= 1;
		itemTable.setRowSelectionInterval(i, i);
		Rectangle rect = itemTable.getCellRect(i, 0, false);
		if (rect != null)
		{
			itemTable.scrollRectToVisible(rect);
		}
		Project library = selectedLibrary();
		library.setLoaded(true);
	}

	/**
	 * Relies on updateButtons disabling the fifth button on the last row, so i + 1 stays within
	 * the table.
	 */
	private void moveItemDown()
	{
		int i = itemTable.getSelectedRow();
		if (i == -1)
		{
			return;
		}
		itemModel.moveDown(i);
		i += 1;
		itemTable.setRowSelectionInterval(i, i);
		Rectangle rect = itemTable.getCellRect(i, 0, false);
		if (rect != null)
		{
			itemTable.scrollRectToVisible(rect);
		}
		Project library = selectedLibrary();
		library.setLoaded(true);
	}

	/**
	 * Copy and delete are disabled for the manager's current project. For example, with 3 rows and
	 * row 2 selected, move-up, edit and delete are enabled and move-down is disabled.
	 */
	private void updateButtons()
	{
		Project chosen = (Project) libraryCombo.getSelectedItem();
		ProjectManager lm = ProjectManager.getInstance();
		Project current = lm.getCurrent();
		boolean different = chosen != current;
		copyButton.setEnabled(different);
		deleteButton.setEnabled(different);
		int rc = itemTable.getRowCount();
		int i = itemTable.getSelectedRow();
		toolbar.getFirstButton().setEnabled(rc > 0 && i > 0);
		toolbar.getThirdButton().setEnabled(rc > 0 && i != -1);
		toolbar.getFourthButton().setEnabled(rc > 0 && i != -1);
		toolbar.getFifthButton().setEnabled(rc > 0 && (i > -1) && (i < rc - 1));
	}

	/**
	 * These static helpers give the panel's listener and action classes access to private members.
	 */
	static void refreshItemsFor(LibraryPanel panel)
	{
		panel.refreshItems();
	}

	static void showItemFor(LibraryPanel panel)
	{
		panel.showSelectedItem();
	}

	static void editItemFor(LibraryPanel panel)
	{
		panel.editItem();
	}

	static Project selectedLibraryOf(LibraryPanel panel)
	{
		return panel.selectedLibrary();
	}

	static Icon fileIconOf()
	{
		return fileIcon;
	}

	static void newItemFor(LibraryPanel panel)
	{
		panel.newItem();
	}

	static void importItemFor(LibraryPanel panel)
	{
		panel.importItem();
	}

	/**
	 * Indexes 1–6 are button icon keys, 7 is the item-name suffix, 0, 8 and 9 are log message
	 * prefixes, and 10 is the temp file's base name.
	 */
	private static final String[] resourceKeys = new String[11];
	static
	{
		resourceKeys[0] = decodeString(xorChars(""));
		resourceKeys[1] = decodeString(xorChars(""));
		resourceKeys[2] = decodeString(xorChars(""));
		resourceKeys[3] = decodeString(xorChars(""));
		resourceKeys[4] = decodeString(xorChars(""));
		resourceKeys[5] = decodeString(xorChars(""));
		resourceKeys[6] = decodeString(xorChars(""));
		resourceKeys[7] = decodeString(xorChars(""));
		resourceKeys[8] = decodeString(xorChars(""));
		resourceKeys[9] = decodeString(xorChars(""));
		resourceKeys[10] = decodeString(xorChars(""));
	}

	private static Logger logger = LoggerFactory.getLogger(decodeString(xorChars("")));

	/**
	 * Only a one-character input has its character XORed with 0x23; longer inputs pass through
	 * unchanged. The returned array is then modified in place by decodeString.
	 */
	private static char[] xorChars(String paramStr)
	{
		char[] chars = paramStr.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x23);
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five key characters, chosen by the index modulo 5;
	 * index 7, for example, uses the third key ('|').
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			switch (i % 5)
			{
				case 0:
				{
					chars[i] = (char) (chars[i] ^ '$');
					break;
				}
				case 1:
				{
					chars[i] = (char) (chars[i] ^ 'K');
					break;
				}
				case 2:
				{
					chars[i] = (char) (chars[i] ^ '|');
					break;
				}
				case 3:
				{
					chars[i] = (char) (chars[i] ^ '\r');
					break;
				}
				default:
				{
					chars[i] = (char) (chars[i] ^ '#');
					break;
				}
			}
		}
		// Interning means that equal results share a single String instance.
		return new String(chars).intern();
	}

}
