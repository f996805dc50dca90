/*
 * Lets the user pick a file and checks it against a new document of the application's project
 * document type. If the file is compatible, it is loaded and the document's pages are listed for
 * selection. chooseFile checks the pick through DocumentManager and passes it to loadFile.
 * loadFile runs either a DownloadTask or a FileLoadTask behind a ProgressDialog. Only a compatible
 * load that passes the activation and read-only checks fills fileList with PageStatus wrappers.
 * getSelectedItems reads fileList and getDialogSize reads projectType, so both depend on state
 * that createMainComponent and loadFile set up.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.filechooser2.FilterFileChooser;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.selection.PageWidget;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ProductInfo;
import com.lorrodor.shasta.view.Page;

import java.awt.Component;
import java.awt.Dimension;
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

public class FileImportDialog extends TwoButtonDialog2 {

	private static Logger logger;
	private static final String title;
	private static final String pathLabelText;
	private static final String browseText;
	private static final String compatibleMessage;
	private static final String convertingMessage;
	/**
	 * Resource keys, each built through fromXorChars. Index 3 is looked up for the
	 * FilterFileChooser, 2 when no handler matches, 0 when no checked format is found, and 1 after
	 * a task reports finished.
	 */
	private static final String[] messages = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars(""))
	};
	private static final UiMetrics metrics;

	static {
		// Runs once when the class loads, so every text is fetched from the resources active at
		// that moment.
		logger  = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
		title = QResourceManager.getInstance()
				.getString(fromXorChars(toXorChars("")));
		pathLabelText = QResourceManager.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		browseText = QResourceManager.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		compatibleMessage = QResourceManager.getInstance()
				.getString(fromXorChars(toXorChars("")));
		convertingMessage = QResourceManager.getInstance()
				.getString(fromXorChars(toXorChars("")));
		metrics = UiMetrics.getInstance();
	}

	private JTextField pathField;

	private JList fileList;

	private PageWidget preview;

	/**
	 * Set only by loadFile, to a new document on each load, and null until then, so getDialogSize
	 * needs a prior load.
	 */
	private Document2 projectType;

	public FileImportDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
		this.addComponentListener(new FocusOnShowListener2(this));
		centerDialog();
	}

	/**
	 * Unwraps each selected PageStatus into its Page, in increasing index order. The cast holds
	 * because loadFile fills the list only with PageStatus entries. A nonzero
	 * LoggerFactory.stopFlag exits the loop before anything is added, giving an empty list.
	 */
	public List<Page> getSelectedItems() {
		boolean debug = (LoggerFactory.stopFlag != 0);
		Object[] objects = fileList.getSelectedValues();
		List<Page> selection = new ArrayList<Page>(objects.length);
		int i = 0;
		while (i < objects.length) {
			if (debug) {
				break;
			}
			selection.add(((PageStatus) objects[i]).getItem());
			i++;
			if (debug) {
				break;
			}
		}
		return selection;
	}

	/**
	 * Reports the size of the loaded document, so a file must have been loaded first.
	 */
	public Dimension getDialogSize() {
		return new Dimension(projectType.getWidth(), projectType.getHeight());
	}

	/**
	 * Stacks the path row over the list row in one column. The path row keeps its height (weighty
	 * 0), while the list row takes all spare vertical space and fills both ways.
	 */
	@Override
	protected JComponent createMainComponent() {
		JPanel contentPanel = new JPanel();

		contentPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(createPathPanel(), constraints);

		// GridBagLayout copies the constraints at each add, so these changes affect only the list
		// row, which also gets the theme's title gap above it.
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		contentPanel.add(createListPanel(), constraints);

		return contentPanel;
	}

	/**
	 * Puts the label, path field and Browse button in one row. Only the field has weightx, so it
	 * alone widens with the dialog.
	 */
	private Component createPathPanel() {
		JPanel pathPanel = new JPanel();

		pathPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		pathPanel.add(new JLabel(pathLabelText), constraints);

		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		pathField = new JTextField();
		pathPanel.add(pathField, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// Insets carry over on the shared constraints object, so the button's left gap replaces
		// the one set for the field.
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		JButton browseButton = new JButton(browseText);
		browseButton
				.addActionListener(e -> openChooser(this));
		pathPanel.add(browseButton, constraints);

		return pathPanel;
	}

	/**
	 * The scrolled list takes all spare width and height, while the preview column stretches only
	 * vertically.
	 */
	private Component createListPanel() {
		JPanel listPanel = new JPanel();

		listPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		fileList = new JList();
		fileList.addListSelectionListener(new ItemSelectionListener(this));
		listPanel.add(new JScrollPane(fileList), constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		// The preview starts with no page and disabled. ItemSelectionListener on fileList is given
		// this dialog, and getPreview exposes the widget within the package.
		preview = new PageWidget(null);
		preview.setEnabled(false);
		listPanel.add(preview, constraints);

		return listPanel;
	}

	/**
	 * Accepts files or directories. Only a pick that DocumentManager has a handler for reaches
	 * pathField and loadFile. Otherwise messages[2] is shown and the field keeps its old text.
	 */
	private void chooseFile() {
		JFileChooser fc = new FilterFileChooser(QResourceManager.getInstance()
				.getString(messages[3]));
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = fc.showOpenDialog(BaseApplication.getInstance()
				.getFrame());
		if (returnVal == JFileChooser.CANCEL_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();

		if (DocumentManager.getInstance().findHandler(file) == null) {
			Dialogs.showInfo(QResourceManager.getInstance().getString(
					messages[2]));
			return;
		}

		pathField.setText(file.getAbsolutePath());
		loadFile(file);
	}

	/**
	 * Builds a new project-type document and checks the file against it. An incompatible file
	 * takes the format path and always returns without touching fileList. A compatible file is
	 * loaded, then gated by the activation message and isReadOnly before its pages are listed.
	 */
	private void loadFile(File file) {
		boolean debug = (LoggerFactory.stopFlag != 0);
		projectType = (Document2) MainApplication.getApplication()
				.getViewletProjectDocumentType().createDocument();
		Compatibility compatibility = projectType.checkCompatibility(file);
		// A null or unchecked format from AppController ends with messages[0]. A format whose
		// isHidden is false shows its tooltip instead, and only a hidden one runs DownloadTask.
		if (compatibility != Compatibility.COMPATIBLE) {
			DocumentInfo descriptor = AppController.getInstance()
					.findFormat(file);
			if ((descriptor == null) || !descriptor.isChecked()) {
				Dialogs.showInfo(QResourceManager.getInstance().getString(
						messages[0]));
			}
			else {
				FileHandler format = descriptor.getHandler();
				if (!descriptor.isHidden()) {
					Dialogs.showNotice(descriptor.getTooltip());
					return;
				}
				DownloadTask downloadTask = new DownloadTask(this, file, format);
				// The task is queued rather than run inline, so the progress dialog below is put
				// up before it starts. A finished flag read afterwards brings messages[1].
				SwingUtilities.invokeLater(new InvokeTask(this, downloadTask));
				new ProgressDialog(BaseApplication.getInstance().getFrame(),
						convertingMessage).showModal();
				if (downloadTask.isFinished()) {
					Dialogs.showInfo(QResourceManager.getInstance()
							.getString(messages[1]));
				}
			}
			return;
		}
		else {
			FileLoadTask projectLoadTask = new FileLoadTask(projectType,
					file);
			// Same pattern as the conversion path: start2 is queued and the compatible-load
			// progress dialog opens. A finished flag afterwards ends the method with messages[1].
			SwingUtilities.invokeLater(projectLoadTask::start2);
			new ProgressDialog(BaseApplication.getInstance().getFrame(),
					compatibleMessage).showModal();
			if (projectLoadTask.isFinished()) {
				Dialogs.showInfo(QResourceManager.getInstance().getString(
						messages[1]));
				return;
			}
		}

		// A non-null message for the document's activation state and license type stops the
		// listing.
		ProductInfo manifestWriter = projectType.getVersionInfo();
		String message = ActivationManager.getInstance().getActivationMessage(
				manifestWriter.isActivated(), manifestWriter.getLicenseType());
		if (message != null) {
			Dialogs.showNotice(message);
			return;
		}
		// Only a read-only document goes on to have its pages listed; otherwise fileList keeps its
		// previous contents.
		if (!projectType.isReadOnly()) {
			return;
		}
		ItemGroup group = projectType.getItems3();

		// Each child of the item group is cast to Page and wrapped in PageStatus, the type
		// getSelectedItems expects. A nonzero stopFlag exits before any child is added.
		Vector list = new Vector(group.getChildCount());
		Iterator iter = group.getChildren().iterator();
		while (iter.hasNext()) {
			if (debug) {
				break;
			}
			com.lorrodor.shasta.view.Node item = (com.lorrodor.shasta.view.Node) iter.next();
			list.add(new PageStatus((Page) item));
			if (debug) {
				break;
			}
		}
		fileList.setListData(list);

		// The first page is selected only when the group has children, which notifies the list's
		// selection listeners.
		if (group.getChildCount() == 0) { // nop
		}
		else {
			fileList.setSelectedIndex(0);
		}
	}

	/**
	 * Returns DocumentManager's current document when it is a Document2, and null for any other
	 * type or for no document.
	 */
	private Document2 getCurrentProject() {
		DocumentItem node = DocumentManager.getInstance().getDocument();
		if (node instanceof Document2) {
			return (Document2) node;
		}
		return null;
	}

	/**
	 * These package-level static accessors give other classes in the package this dialog's
	 * widgets, logger and private actions.
	 */
	static JTextField getPathField(FileImportDialog fileImportDialog) {
		return fileImportDialog.pathField;
	}

	static void openChooser(FileImportDialog fileImportDialog) {
		fileImportDialog.chooseFile();
	}

	static JList getFileList(FileImportDialog fileImportDialog) {
		return fileImportDialog.fileList;
	}

	static PageWidget getPreview(FileImportDialog fileImportDialog) {
		return fileImportDialog.preview;
	}

	static Logger getLogger() {
		return logger;
	}



	static void loadFileFor(FileImportDialog fileImportDialog, File file) {
		fileImportDialog.loadFile(file);
	}

	/**
	 * Only a one-character string is changed, its single char XORed with 'z'. Any other length
	 * comes back as an unchanged copy of its chars.
	 */
	private static char[] toXorChars(String s) {
		char[] cs;
		if ((cs = s.toCharArray()).length == 1) {
			cs[0] ^= 'z';
		}
		return cs;
	}

	/**
	 * XORs the array in place with the key 21, 20, 104, 10, 122, chosen by index modulo 5 (index 7
	 * uses 104), then interns the result. The caller's array is altered.
	 */
	private static String fromXorChars(char[] cs) {
		int length;
		char[] source = cs;
		cs = source;
		for (int i = 0, l1 = length = source.length; i < l1; i++) {
			cs[i] ^= (i % 5 == 0) ? 21
					: (i % 5 == 1) ? 20
							: (i % 5 == 2) ? 104 : (i % 5 == 3) ? 10
									: (i % 5 == 4) ? 122 : 122;
		}
		return new String(cs).intern();
	}
}
