/*
 * Lets the user pick a file or directory, loads it into a new project document, and lists that
 * document's pages so some can be selected. chooseFile checks that a handler exists and then calls
 * loadFile. loadFile sends files that are not directly compatible to a conversion path, and
 * otherwise runs a FileLoadTask behind a modal progress dialog. After activation and size checks
 * against the open project, each page goes into fileList as a TaskProgressLabel, and
 * getSelectedItems reads the pages back. Static helpers give other classes in the package access
 * to private members.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.gallery.DraggableLabel;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ProductInfo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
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

public class ImportDialog extends TwoButtonDialog
{
	// Keys and messages are stored XOR-encoded and decoded when the class is loaded.
	private static final String mismatchMessage = decodeString(decodeChars("")); //$NON-NLS-1$

	/**
	 * Used by position: 3 is the chooser key, 2 the no-handler warning, 0 the unreadable-file
	 * warning and 1 the warning after a task reports finished.
	 */
	private static final String[] strings = {
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")) //$NON-NLS-1$
	};

	private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final String pathLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final String browseButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final String compatibleMessage = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final String convertMessage = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

	private JTextField pathField;

	private JList fileList;

	private DraggableLabel previewPanel;

	/**
	 * Set by the most recent loadFile call, which replaces it even when it stops early.
	 */
	private Document2 project;

	public ImportDialog(Frame owner, boolean modal)
	{
		super(owner, title, modal);
		addComponentListener(new FocusOnShowListener3(this));
		centerOnScreen();
	}

	/**
	 * Returns the Page behind each selected TaskProgressLabel in list index order. No selection
	 * gives an empty list.
	 */
	public List<Page> getSelectedItems()
	{
		Object[] selectedValues = fileList.getSelectedValues();
		List<Page> items = new ArrayList<Page>(selectedValues.length);

		for (Object templateObject:selectedValues)
			items.add(((TaskProgressLabel) templateObject).getTask());

		return items;
	}

	/**
	 * Only the list row has weighty 1, so it takes all extra height when the dialog grows. Its top
	 * inset puts a border-height gap under the path row.
	 */
	@Override
	protected JComponent createContent()
	{
		JPanel contentPanel=new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();

		constraints.gridx=0;
		constraints.gridy=0;
		constraints.weightx=1;
		constraints.weighty=0;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		contentPanel.add(createPathRow(),constraints);

		constraints.gridy++;
		constraints.weighty=1;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.insets.top=metrics.getBorderSize().height;
		contentPanel.add(createListPanel(),constraints);

		return contentPanel;
	}

	/**
	 * Only the text field has weightx 1 and stretches. insets.left is set again before each later
	 * cell because one constraints object is reused for all three.
	 */
	private Component createPathRow()
	{
		JPanel rowPanel=new JPanel();
		rowPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();

		constraints.gridx=0;
		constraints.gridy=0;
		constraints.weightx=0;
		constraints.weighty=0;
		constraints.fill=GridBagConstraints.NONE;
		rowPanel.add(new JLabel(pathLabelText),constraints);

		constraints.gridx++;
		constraints.weightx=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets.left=metrics.getCheckBoxSpacing().width;
		pathField=new JTextField();
		rowPanel.add(pathField,constraints);

		constraints.gridx++;
		constraints.weightx=0;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets.left=metrics.getCheckIconGap();
		JButton browseButton=new JButton(browseButtonText);
		browseButton.addActionListener(new ActionDelegate(this));
		rowPanel.add(browseButton,constraints);

		return rowPanel;
	}

	/**
	 * The scrolled list takes all spare space. The preview beside it fills only vertically and
	 * starts disabled.
	 */
	private Component createListPanel()
	{
		JPanel rowPanel=new JPanel();
		rowPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();

		constraints.gridx=0;
		constraints.gridy=0;
		constraints.weightx=1;
		constraints.weighty=1;
		constraints.fill=GridBagConstraints.BOTH;
		fileList=new JList();
		fileList.addListSelectionListener(new SelectionHandler(this));
		rowPanel.add(new JScrollPane(fileList),constraints);

		constraints.gridx++;
		constraints.weightx=0;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.insets.left=metrics.getBorderSize().width;
		previewPanel=new DraggableLabel(null);
		previewPanel.setEnabled(false);
		rowPanel.add(previewPanel,constraints);

		return rowPanel;
	}

	/**
	 * Only CANCEL_OPTION aborts. If no handler is found, a warning is shown and the path field and
	 * list stay unchanged. Otherwise the absolute path is shown and the file is loaded.
	 */
	private void chooseFile()
	{
		JFileChooser chooser=new FilteredFileChooser(QResourceManager.getInstance().getString(strings[3]));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int choice=chooser.showOpenDialog(Application.getInstance().getFrame());
		if (choice==JFileChooser.CANCEL_OPTION) return;
		File file=chooser.getSelectedFile();
		if (DocumentManager.getInstance().findHandler(file)==null)
		{
			MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[2]));
			return;
		}
		pathField.setText(file.getAbsolutePath());
		loadFile(file);
	}

	private void loadFile(File file)
	{
		project=(Document2)ApplicationBase.getInstance3().getViewletProjectDocumentType().createDocument();

		DocumentInfo fileInfo=null;
		// If there is no loader, no description, or the description is not checked, a warning ends
		// the call. Every path through this branch returns, so these files never fill the page
		// list.
		if (project.checkCompatibility(file)!=Compatibility.COMPATIBLE)
		{
			FileHandler loader=DocumentManager.getInstance().findLoader(file);
			fileInfo=loader==null?null:loader.describe(file);
			if (fileInfo==null||!fileInfo.isChecked())
			{
				MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[0]));
				return;
			}

			FileHandler importFormat=fileInfo.getHandler();
			// A hidden description starts an import with the described handler. Any other
			// description only shows its tooltip.
			if (fileInfo.isHidden())
			{
				FileImportTask fileImportTask=new FileImportTask(this,file,importFormat);
				// The task is queued before the modal progress dialog is shown, so it starts from
				// the event queue rather than before the dialog appears. The load branch below
				// uses the same order.
				SwingUtilities.invokeLater(new DialogDisplayTask(this,fileImportTask));

				ProgressDialog progressDialog=new ProgressDialog(
					Application.getInstance().getFrame(),
					convertMessage);
				progressDialog.showModal();
				// If isFinished is true once the progress dialog closes, the strings[1] warning is
				// shown.
				if (fileImportTask.isFinished())
				{
					MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[1]));
				}
			}
			else
			{
				MessageDialogs.showNotice(fileInfo.getTooltip());
			}
			return;
		}

		FileLoadTask fileLoadTask=new FileLoadTask(project,file);
		SwingUtilities.invokeLater(new DeferredCall(this,fileLoadTask));

		ProgressDialog progressDialog=new ProgressDialog(Application.getInstance().getFrame(),compatibleMessage);
		progressDialog.showModal();
		if (fileLoadTask.isFinished())
		{
			MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[1]));
			return;
		}

		// A non-null message, built from the loaded file's activation flag and license type, is
		// shown and ends the load.
		ProductInfo annotations=project.getVersionInfo();
		String message=ActivationManager.getInstance().getActivationMessage(
			annotations.isActivated(),
			annotations.getLicenseType());

		if (message!=null)
		{
			MessageDialogs.showNotice(message);
			return;
		}

		// Only read-only projects go on to the size check and the list. Any other project returns
		// here and leaves the list unchanged.
		if (!project.isReadOnly()) return;

		ItemGroup oldSetup=project.getItems3();
		ItemGroup newSetup=getCurrentProject().getItems3();
		// The format arguments give the open project's size first: a loaded 800x600 file against a
		// 1024x768 project passes name, 1024, 768, 800, 600.
		if (oldSetup.getWidth()!=newSetup.getWidth()||oldSetup.getHeight()!=newSetup.getHeight())
		{
			MessageDialogs.showWarning(
				QResourceManager.getInstance().getFormattedString(
					mismatchMessage,
					new Object[]{
						file.getName(),
						new Integer(newSetup.getWidth()),
						new Integer(newSetup.getHeight()),
						new Integer(oldSetup.getWidth()),
						new Integer(oldSetup.getHeight())}),
				this);
			return;
		}

		// Each child is cast to Page, so every child of the item group must be one.
		Vector<TaskProgressLabel> templates=new Vector<TaskProgressLabel>(oldSetup.getChildCount());
		for (Node page1 : oldSetup.getChildren())
		{
			Page page=(Page)page1;
			templates.add(new TaskProgressLabel(page));
		}
		fileList.setListData(templates);

		// Selecting the first entry notifies SelectionHandler. With no pages the list is emptied
		// and nothing is selected.
		if (oldSetup.getChildCount()==0) return;
		fileList.setSelectedIndex(0);
	}

	private Document2 getCurrentProject()
	{
		DocumentItem noteBook=DocumentManager.getInstance().getDocument();
		return (noteBook instanceof Document2)?((Document2)noteBook):null;
	}

	/**
	 * These helpers do no checks. The field getters return null until the content has been built.
	 */
	static JTextField getPathField(ImportDialog dialog)
	{
		return dialog.pathField;
	}

	static void showFileChooser(ImportDialog dialog)
	{
		dialog.chooseFile();
	}

	static JList getFileList(ImportDialog dialog)
	{
		return dialog.fileList;
	}

	static DraggableLabel getPreviewPanel(ImportDialog dialog)
	{
		return dialog.previewPanel;
	}

	static Logger getLogger()
	{
		return logger;
	}

	static void openFile(ImportDialog dialog, File file)
	{
		dialog.loadFile(file);
	}

	/**
	 * XORs the given array in place with a key chosen by index modulo 5: remainder 0 uses '@', 1
	 * uses 1, 2 uses 'Q', 3 uses 'W', and 4 falls to the default '/'. Index 7, for example, gives
	 * 7 % 5 = 2 and so 'Q'. The result is interned.
	 */
	private static String decodeString(char chars[]) {
		int length = chars.length;

		int index = 0;
		while (length > index) {
			switch(index%5) {
			default: chars[index] ^= '/'; break;
			case 1: chars[index] ^= 1; break;
			case 2: chars[index] ^= 'Q'; break;
			case 3: chars[index] ^= 'W'; break;
			case 0: chars[index] ^= '@'; break;
			}
			index += 1;
	    }

		String decoded = new String(chars);
		return decoded.intern();
	}

	/**
	 * A one-character input is XORed with '/' here, and decodeString then XORs it again with '@'
	 * at index 0.
	 */
	private static char[] decodeChars(String encoded) {
		char chars[] = encoded.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= '/';
		}
	    return chars;
	}
}
