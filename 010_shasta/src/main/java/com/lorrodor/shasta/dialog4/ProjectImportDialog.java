/*
 * Lets the user pick a file, loads it into a new page document behind a modal progress dialog and
 * lists that document's pages for selection. openFileChooser checks that a format is known, fills
 * the path field and calls importFile, which either runs a conversion task or loads the file
 * directly, then refuses it if its page size differs from the current document's. The pages become
 * PageItemLabel rows in itemList; getSelectedItems unwraps the selected rows and updatePreview
 * shows a single selection. Listener and task classes reach the path field, chooser and import
 * through the static accessors.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.dialog3.ConfiguredFileChooser;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ProductInfo;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.db.ItemTile;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ProjectImportDialog extends TwoButtonDialog2
{
	private static Logger log = LogConfig.getLogger(unmask(toMaskedChars("")));

	/** The dialog's logger, for its helper tasks (FileLoadTask, FileMoveTask). */
	static Logger getLog() {
		return log;
	}

	private static final String dialogTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String pathLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String browseButtonText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	private static final String importProgressTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String convertProgressTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	private static final String sizeMismatchMessage = unmask(toMaskedChars(""));

	private static final UiMetrics layoutSizes = UiMetrics.getInstance();

	private JTextField pathField;
	private JList itemList;
	private ItemTile previewPanel;

	/**
	 * Document made by the latest importFile call; each import replaces it, and its pages are what
	 * itemList shows.
	 */
	private PageDocument documentType;

	/**
	 * Resource keys: index 3 titles the chooser, 2 reports a file with no known format, 0 a file
	 * whose format info is missing or unchecked, and 1 a task that reports isFinished.
	 */
	private static final String[] messageKeys = new String[]
		{
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars("")),
			unmask(toMaskedChars(""))
		};

	public ProjectImportDialog(Frame frame, boolean b)
	{
		super(frame, dialogTitle, b);
		addComponentListener(new ImportDialogListener(this));

		layoutComponents();
	}

	// actions

	public List<Page> getSelectedItems()
	{
		// getSelectedValues lists values in ascending index order, so the pages come back in list
		// order; with nothing selected the result is empty.
		Object[] objects = itemList.getSelectedValues();
		List<Page> list = new ArrayList<Page>(objects.length);
		for (int i = 0; i < objects.length; i++)
		{
			list.add(((PageItemLabel)objects[i]).getItem());
		}
		return list;
	}

	/** Shows the single selected page in the preview tile, and none for no or several selected pages. */
	void updatePreview()
	{
		Object[] objects = itemList.getSelectedValues();
		previewPanel.setItem(objects.length == 1 ? ((PageItemLabel)objects[0]).getItem() : null);
	}

	// components

	@Override
	protected JComponent createMainComponent()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();

		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 1;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createPathPanel(), constr);

		constr.gridy++;
		// Only the list row has weighty 1, so extra height goes to the page list while the path
		// row keeps its preferred height.
		constr.weighty = 1;
		constr.fill = GridBagConstraints.BOTH;
		constr.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createListPanel(), constr);

		return panel;
	}

	private Component createPathPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();

		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.NONE;

		JLabel label = new JLabel(pathLabelText);
		panel.add(label, constr);

		constr.gridx++;
		constr.weightx = 1;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

		pathField = new JTextField();
		panel.add(pathField, constr);

		constr.gridx++;
		constr.weightx = 0;
		constr.fill = GridBagConstraints.NONE;
		constr.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;

		JButton button = new JButton(browseButtonText);
		button.addActionListener(new BrowseButtonListener(this));
		panel.add(button, constr);
		return panel;
	}

	private Component createListPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();

		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.fill = GridBagConstraints.BOTH;

		itemList = new JList();
		itemList.addListSelectionListener(new PageListSelectionListener(this));
		panel.add(new JScrollPane(itemList), constr);

		// The preview column has weightx 0 and fills only vertically, so it keeps its width while
		// the list takes extra width.
		constr.gridx = constr.gridx + 1;
		constr.weightx = 0;
		constr.fill = GridBagConstraints.VERTICAL;
		constr.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

		previewPanel = new ItemTile(null);
		previewPanel.setEnabled(false);
		panel.add(previewPanel, constr);
		return panel;
	}

	// file chooser

	private void openFileChooser()
	{
		JFileChooser chooser =
			new ConfiguredFileChooser(QResourceManager.getInstance().getString(messageKeys[3]));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = chooser.showOpenDialog(Application.getInstance().getFrame());
		// Only a cancel stops here; the chosen file is then checked against the known formats
		// before any import.
		if (returnVal == JFileChooser.CANCEL_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();

		if (DocumentController.getInstance().findFormat(file) == null)
		{
			DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(messageKeys[2]));
			return;
		}

		// The path field is set only for a file with a known format, right before importing.
		pathField.setText(file.getAbsolutePath());
		importFile(file);
	}

	// import

	private void importFile(File file)
	{
		// Each import starts from a newly created document, so a load never adds to pages from an
		// earlier import.
		documentType = (PageDocument)ApplicationLauncher.getInstance2().getViewletProjectDocumentType().createDocument();

		// An incompatible file goes through format detection: missing or unchecked info ends with
		// an alert, info that is not hidden shows its label and ends, and only hidden info has its
		// handler run by a conversion task.
		if (documentType.checkCompatibility(file) != Compatibility.COMPATIBLE)
		{
			DocumentInfo info =
				DocumentController.getInstance().detectFormatInfo(file);
			if (info == null || !info.isChecked())
			{
				DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(messageKeys[0]));
				return;
			}
			FileHandler factory =
				info.getHandler();

			if (!info.isHidden())
			{
				DialogUtils.showCurrentDialog(info.getLabel());
				return;
			}
			FileMoveTask task = new FileMoveTask(this, file, factory);
			// The task is queued on the event thread rather than run at once, and isFinished is
			// read only after showModal returns.
			SwingUtilities.invokeLater(new ConvertTaskLauncher(this, task));

			ProgressDialog dialog =
				new ProgressDialog(Application.getInstance().getFrame(), convertProgressTitle);
			dialog.showModal();

			if (task.isFinished())
			{
				DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(messageKeys[1]));
			}
			// This branch always returns, so a converted file never reaches the size check or the
			// page list.
			return;
		}
		else
		{
			FileLoadTask task = new FileLoadTask(documentType, file);
			SwingUtilities.invokeLater(new ResolutionFlags(this, task));

			ProgressDialog dialog =
				new ProgressDialog(Application.getInstance().getFrame(), importProgressTitle);
			dialog.showModal();

			if (task.isFinished())
			{
				DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(messageKeys[1]));
				return;
			}

			// After a load, a non-null activation message built from the product info is shown and
			// ends the import before any pages are listed.
			ProductInfo info = documentType.getBookmarks();
			String message = ActivationManager.getInstance().getActivationMessage(info.isActivated(), info.getExpiry());
			if (message != null)
			{
				DialogUtils.showCurrentDialog(message);
				return;
			}
		}
		// A document that did not load ends the import silently, with no alert.
		if (!documentType.isLoaded())
		{
			return;
		}

		ItemContainer importRoot = documentType.getPages();
		ItemContainer exportRoot = getCurrentDocument().getPages();

		// Width and height must both match; an imported 800 by 600 page set against a current 1024
		// by 768 one is refused, the message arguments being file name, current width and height,
		// then imported width and height.
		if (importRoot.getWidth() != exportRoot.getWidth() || importRoot.getHeight() != exportRoot.getHeight())
		{
			DialogUtils.showAlert(QResourceManager.getInstance().getFormattedString(sizeMismatchMessage,
				new Object[] {file.getName(), new Integer(exportRoot.getWidth()), new Integer(exportRoot.getHeight()),
					new Integer(importRoot.getWidth()), new Integer(importRoot.getHeight())}), this);
			return;
		}

		Vector v = new Vector(importRoot.getChildCount());
		Iterator iter = importRoot.getChildren().iterator();
		while (iter.hasNext())
		{
			v.add(new PageItemLabel((Page)iter.next()));
		}
		// setListData replaces any rows left from an earlier import.
		itemList.setListData(v);
		// With at least one page the first row is selected at once; an empty import leaves nothing
		// selected.
		if (importRoot.getChildCount() != 0)
		{
			itemList.setSelectedIndex(0);
		}
	}

	// accessors for the helper classes
	static JTextField getPathField(ProjectImportDialog dialog)
	{
		return dialog.pathField;
	}

	static void chooseFileFrom(ProjectImportDialog dialog)
	{
		dialog.openFileChooser();
	}

	static void importFileFor(ProjectImportDialog dialog, File file)
	{
		dialog.importFile(file);
	}

	private PageDocument getCurrentDocument()
	{
		DocumentItem document = DocumentController.getInstance().getDocument();
		// Yields null when the open document is not a PageDocument.
		return document instanceof PageDocument ? (PageDocument)document : null;
	}

	// string constants are stored masked and decoded on class load
	private static char[] toMaskedChars(String text)
	{
		char[] chars = text.toCharArray();
		// One-character arrays get their character XORed with this class's own constant; longer
		// arrays pass through.
		if (chars.length == 1)
		{
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	private static String unmask(char[] chars)
	{
		// XORs in place with a five-key cycle picked by index modulo 5, so index 3 uses 112 and
		// index 9 uses 44; the result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
