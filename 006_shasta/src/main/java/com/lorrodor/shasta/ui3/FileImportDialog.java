/*
 * Lets the user pick a file, then lists its pages with a preview so that getSelectedPages can
 * return the ControlFlags behind the selected rows. chooseFile runs a file chooser, rejects
 * unknown file types, fills the path field and calls loadFile. For project documents, loadFile
 * loads into a fresh Document2, checks its activation data and requires the movie's width and
 * height to match the current document before listing the movie's elements. Other formats go to a
 * registered handler through a FileSaveTask. Both branches queue their task on the event thread,
 * open a ProgressDialog and then check hasFailed.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.FilteredFileChooser;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.db.PreviewPanel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.document.FileResolver;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.layout.LayoutMetrics;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.model.ProductInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.BaseApplication;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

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

public class FileImportDialog extends TwoButtonDialog
{
	/**
	 * The logger name is a constant restored by decodeChars and decodeString when the class loads.
	 */
	private static Logger log = DebugLog.getLogger(decodeString(decodeChars("")));
	/**
	 * Resource keys filled in by the static block. Index 0 is used when no visible handler exists,
	 * 1 when a load task fails, 2 for the chooser's text, and 3 when the chosen file's type is
	 * unknown.
	 */
	private static final String[] strings;


	public FileImportDialog(Frame parent, boolean modal)
    {
        // dialogTitle is static, so class initialisation has already set it before this
        // constructor runs.
        super(parent, dialogTitle, modal);
		addComponentListener(new FocusOnShowAdapter2(this));
		buildDialog();
	}


	public List<ControlFlags> getSelectedPages()
	{
        // Rows come back in index order, and each one is the ListItem that loadFile built around a
        // page. With no selection the result is an empty list.
        Object[] objects = fileList.getSelectedValues();
        List<ControlFlags> pages = new ArrayList<ControlFlags>(objects.length);
        for (int i = 0; i < objects.length; i++)
        {
            ListItem item = (ListItem) objects[i];
            pages.add(item.getPage());
        }

		return pages;
	}


    @Override
    protected JComponent buildContentPane()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0d;
		c.weighty = 0.0d;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(createPathPanel(), c);

		c.gridy++;
		c.weighty = 1.0d;
		c.fill = GridBagConstraints.BOTH;
		// The vertical gap uses the height of the panel gap; createListPanel uses its width for
		// the horizontal gap.
		c.insets.top = metrics.getPanelGap().height;
		mainPanel.add(createListPanel(), c);

		return mainPanel;
	}


	private Component createPathPanel()
	{
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.fill = GridBagConstraints.NONE;
		pathPanel.add(new JLabel(pathLabelText), c);

		c.gridx++;
		c.weightx = 1.0d;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = metrics.getComponentGap().width;
		pathField = new JTextField();
		pathPanel.add(pathField, c);

		c.gridx++;
		c.weightx = 0.0d;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = metrics.getButtonGap();
		JButton chooseButton = new JButton(browseButtonText);
		chooseButton.addActionListener(new BrowseButtonListener(this));
		pathPanel.add(chooseButton, c);

		return pathPanel;
	}


	private Component createListPanel()
	{
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0d;
		c.weighty = 1.0d;
		c.fill = GridBagConstraints.BOTH;

		fileList = new JList();
		fileList.addListSelectionListener(new PageSelectionListener(this));
		JScrollPane scrollPane = new JScrollPane(fileList);
		listPanel.add(scrollPane, c);

		c.gridx++;
		c.weightx = 0.0d;
		// The preview fills only vertically and takes no extra width, so extra width goes to the
		// list.
		c.fill = GridBagConstraints.VERTICAL;
		c.insets.left = metrics.getPanelGap().width;
		previewPanel = new PreviewPanel(null);
		previewPanel.setEnabled(false);
		listPanel.add(previewPanel, c);

		return listPanel;
	}


	private void chooseFile()
	{
        String importText = QResourceManager.getInstance().getString(strings[2]);
		JFileChooser chooser = new FilteredFileChooser(importText);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Only CANCEL_OPTION stops here; any other return value goes on to getSelectedFile.
		if (chooser.showOpenDialog(Application.getInstance().getMainFrame()) ==
			JFileChooser.CANCEL_OPTION)
		{
			return;
		}

		File file = chooser.getSelectedFile();
        // A null file type means no registered type matched. An error is shown and the path field
        // keeps its old text.
        if (DocumentManager.getInstance().findFileType(file) == null)
        {
			Dialogs.showError(
                QResourceManager.getInstance().getString(strings[3]));
            return;
        }

		// The path field is updated only after the type check passes, just before loading.
		pathField.setText(file.getAbsolutePath());
		loadFile(file);
	}


	private void loadFile(File file)
	{
		// Every load creates a new project document and replaces the previous one held in the
		// document field.
		document = (Document2) BaseApplication.getInstance2().getViewletProjectDocumentType().createDocument();
		// Project documents are opened directly; other formats go through their registered handler.
        if (document.accepts(file))
		{
			PageLoadTask createTask = new PageLoadTask(document, file);
			// The load is queued with invokeLater, so it runs after the current event. hasFailed
			// is read only once open() on the progress dialog returns.
			SwingUtilities.invokeLater(
				new PageLoadRunnable(this, createTask));
			new ProgressDialog(Application.getInstance().getMainFrame(), loadingMessage).open();
            if (createTask.hasFailed())
			{
				Dialogs.showError(
					QResourceManager.getInstance().getString(strings[1]));
                return;
            }

			ProductInfo productInfo = document.getAnnotations();
			boolean activated = productInfo.isActivated();
			String code = productInfo.getActivationCode();
			String errorText = ActivationManager.getInstance().getValidationError(
				activated, code);
			// A non-null validation message means the activation data is rejected. The warning is
			// shown and no pages are listed.
			if (errorText != null)
			{
				Dialogs.showWarning(errorText);
                return;
            }

			// A document that did not finish loading ends the import silently, with no message.
			if (!document.isLoaded())
			{
				return;
			}

			MovieContainer movie = document.getMovie();
			Document2 thisDocument = getCurrentDocument();
			MovieContainer thisMovie = thisDocument.getMovie();
			// The movie's size must match the open document exactly. For example, a 640x480
			// current movie and an 800x600 file produce the format arguments file name, 640, 480,
			// 800, 600.
			if ((movie.getWidth() != thisMovie.getWidth()) ||
				(movie.getHeight() != thisMovie.getHeight()))
			{
				String messageText = QResourceManager.getInstance().getFormattedString(
					mismatchFormat,
					new Object[]
						{
							file.getName(),
							new Integer(thisMovie.getWidth()), new Integer(thisMovie.getHeight()),
							new Integer(movie.getWidth()), new Integer(movie.getHeight())
						});
				Dialogs.showError(messageText, this);
                return;
			}

            // Each movie element is cast to ControlFlags and wrapped in a ListItem. setListData
            // then replaces any earlier list contents.
            Vector items = new Vector(movie.getElementCount());
            Iterator iter = movie.getElements().iterator();
			while (iter.hasNext())
            {
                ControlFlags page = (ControlFlags) iter.next();
                items.add(new ListItem(page));
            }
			fileList.setListData(items);

			// Selecting row 0 fires a selection event to the PageSelectionListener added in
			// createListPanel. An empty movie leaves nothing selected.
			if (movie.getElementCount() != 0)
			{
				fileList.setSelectedIndex(0);
			}
		}
		else
		{
            FileInfo loader = DocumentManager.getInstance().findHandler(file);
			// A handler must exist and be visible. A visible but disabled handler is reported
			// through its own comment text.
			if (loader != null && loader.isVisible())
			{
				FileResolver resolver = loader.getResolver();
				if (!loader.isEnabled())
				{
					Dialogs.showWarning(loader.getComment());
                    return;
				}

				// The task receives this dialog and the handler's resolver. Here only its failure
				// flag is checked after the progress dialog.
				FileSaveTask createTask = new FileSaveTask(this, file, resolver);
				SwingUtilities.invokeLater(
					new ScheduledTask(this, createTask));
				new ProgressDialog(Application.getInstance().getMainFrame(), previewMessage).open();
                if (createTask.hasFailed())
				{
					Dialogs.showError(
						QResourceManager.getInstance().getString(strings[1]));
                    return;
                }
			}
            else
            {
				// Key 0 covers both a missing handler and one that isn't visible.
				Dialogs.showError(
					QResourceManager.getInstance().getString(strings[0]));
                return;
            }
		}
	}


	private Document2 getCurrentDocument()
	{
        // Any node that isn't a Document2 gives null, and so does a null node, since instanceof is
        // false for null.
        Node document = DocumentManager.getInstance().getDocument();
		if (document instanceof Document2)
		{
			return (Document2) document;
		}
        else
        {
            return null;
        }
	}


	// Package-level access for the dialog's listeners and tasks.
	static JTextField getPathField(FileImportDialog dialog)
	{
		return dialog.pathField;
	}


	static void browseForFile(FileImportDialog dialog)
	{
		dialog.chooseFile();
	}


	static JList getFileList(FileImportDialog dialog)
	{
		return dialog.fileList;
	}


	static PreviewPanel getPreviewPanel(FileImportDialog dialog)
	{
		return dialog.previewPanel;
	}


	static Logger getLogger()
	{
		return log;
	}


	static void loadFileInto(FileImportDialog dialog, File file)
	{
		dialog.loadFile(file);
	}


	private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

	private static final String pathLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

	private static final String browseButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String loadingMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String previewMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * Unlike the texts above, this key is not looked up here. It is passed as the key to
     * getFormattedString when a size mismatch is reported.
     */
    private static final String mismatchFormat = decodeString(decodeChars(""));

    /**
     * Metrics are captured once at class load and shared by every dialog instance.
     */
    private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

	private JTextField pathField;

	private JList fileList;

	private PreviewPanel previewPanel;

    /**
     * Holds the document created by the latest loadFile call.
     */
    private Document2 document;


    static {
        // Static initialisers run in source order, so this block runs after the fields above. It
        // finishes before any constructor or loadFile call can read strings.
        String[] temp = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
		strings = temp;
	}


    // Restores a string constant stored in scrambled form (first step).
    private static char[] decodeChars(String input) {
        // Only a one-character input gets this extra XOR with 57; other lengths pass through
        // unchanged. decodeString then changes the same array in place.
        char[] buffer = input.toCharArray();

        if (buffer.length == 1) {
           buffer[0] = (char) (buffer[0] ^ 57);
        }

        return buffer;
    }


    // Restores a string constant stored in scrambled form (second step).
    private static String decodeString(char[] buffer) {
        char[] working = buffer;
        int phase = 0;
        int control = working.length;
        // Each char is XORed with a key picked by its position modulo 5, repeating 13, 118, 38, 7,
        // 57, so position 6 uses 118. A one-char input ends up XORed with 57 and then with 13.
        do {
            int index = phase;
            control = working.length;
            if (!(index < control)) {
                break;
            }

            switch (phase % 5) {

                case 0:
                    working[phase] = (char) (working[phase] ^ 13);
                    break;

                case 1:
                    working[phase] = (char) (working[phase] ^ 118);
                    break;

                case 2:
                    working[phase] = (char) (working[phase] ^ 38);
                    break;

                case 3:
                    working[phase] = (char) (working[phase] ^ 7);
                    break;

                default:
                    working[phase] = (char) (working[phase] ^ 57);
                    break;
            }

            phase++;
        } while (true);

        // intern makes equal results share one String instance.
        return new String(working).intern();
    }
}
