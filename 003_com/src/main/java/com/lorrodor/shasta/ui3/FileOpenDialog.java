/*
 * Lets the user pick a file, load it into a new page document and then choose pages from it. The
 * browse button leads to chooseFile, which checks that DocumentManager has a handler, shows the
 * path and calls loadDocument. loadDocument either loads a compatible file through FileLoadTask or
 * imports it through FileImportTask, queuing the task on the event thread while a progress dialog
 * is shown. Loaded pages fill fileList as PageInfo entries, and getSelectedItems reads them back;
 * static accessors let helper classes reach the private members.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.gallery.DraggableLabel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser.ConfiguredFileChooser;
import com.lorrodor.shasta.style.LayoutMetrics;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileOpenDialog extends TwoButtonDialog2
{
    /**
     * Format string filled in loadDocument with five arguments in this order: file name, open
     * document width and height, loaded document width and height.
     */
    private static final String sizeMismatchMessage = decode("");
    /**
     * Resource keys by index: 0 is the chooser title, 1 the message for a file with no handler, 2
     * the message when a load or import task reports itself finished, 3 the message when no loader
     * is found.
     */
    private static final String[] messageKeys = new String[]{decode(""), decode(""), decode(""), decode("")};

    private static Logger LOG = com.lorrodor.shasta.util.DebugLog.getLogger(decode(""));

    /**
     * These lookups run once, when the class initialises, so every dialog shares the same resolved
     * text.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String pathLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String browseButtonText = QResourceManager.getInstance().getString(decode(""));
    private static final String viewletMessage = QResourceManager.getInstance().getString(decode(""));
    private static final String loadingMessage = QResourceManager.getInstance().getString(decode(""));
    private static final LayoutMetrics uiMetrics = LayoutMetrics.getInstance();

    private JTextField pathField;
    private JList fileList;
    /**
     * Created disabled beside the list; helper classes reach it through getPreviewPanel.
     */
    private DraggableLabel previewPanel;

    /**
     * Replaced by a newly created document on each loadDocument call; after a successful load its
     * pages are the ones listed in fileList.
     */
    private PageDocument document;

    public FileOpenDialog(Frame owner, boolean modal)
    {
        super(owner, title, modal);
        addComponentListener(new FocusOnShowAdapter2(this));
        centerDialog();
    }

    /**
     * Unwraps each selected PageInfo into its Page in list order; with nothing selected the result
     * is empty. fileList exists only after createMainComponent has run.
     */
    public List<Page> getSelectedItems()
    {
        Object[] selectedValues = fileList.getSelectedValues();
        List items = new ArrayList(selectedValues.length);
        for (int i = 0; i < selectedValues.length; i++)
        {
            PageInfo viewletInfo = (PageInfo) selectedValues[i];
            items.add(viewletInfo.getItem());
        }
        return items;
    }

    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createPathRow(), constraints);
        // GridBagLayout copies constraints when a component is added, so the same object is
        // changed and reused for the next cell; fields not reset here, such as gridx and weightx,
        // carry over.
        constraints.gridy += 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = uiMetrics.getArrowButtonSize().height;
        panel.add(createFileListPanel(), constraints);
        return panel;
    }

    /**
     * Places label, text field and browse button left to right; only the field has weightx, so it
     * alone absorbs extra width.
     */
    private Component createPathRow()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(pathLabelText), constraints);
        constraints.gridx += 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = uiMetrics.getIconTextGapSize().width;
        pathField = new JTextField();
        panel.add(pathField, constraints);
        constraints.gridx += 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // Overwrites the left inset set for the field, giving the button its own gap.
        constraints.insets.left = uiMetrics.getCheckBoxGap();
        JButton button = new JButton(browseButtonText);
        button.addActionListener(new BrowseButtonListener(this));
        panel.add(button, constraints);
        return panel;
    }

    /**
     * The scroll pane takes all extra space, while the preview label to its right fills only
     * vertically and stays at its preferred width.
     */
    private Component createFileListPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        fileList = new JList();
        fileList.addListSelectionListener(new FileSelectionListener(this));
        panel.add(new JScrollPane(fileList), constraints);

        constraints.gridx += 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets.left = uiMetrics.getArrowButtonSize().width;

        previewPanel = new DraggableLabel(null);
        previewPanel.setEnabled(false);
        panel.add(previewPanel, constraints);

        return panel;
    }

    private void chooseFile()
    {
        ConfiguredFileChooser fileChooser = new ConfiguredFileChooser(QResourceManager.getInstance().getString(messageKeys[0]));
        // Files and directories can both be chosen; a cancelled chooser leaves the dialog
        // unchanged.
        fileChooser.setFileSelectionMode(ConfiguredFileChooser.FILES_AND_DIRECTORIES);
        int answer = fileChooser.showOpenDialog(Application.getInstance().getFrame());
        if (answer == ConfiguredFileChooser.CANCEL_OPTION)
        {
            return;
        }

        File file = fileChooser.getSelectedFile();
        DocumentManager docManager = DocumentManager.getInstance();
        // A file DocumentManager has no handler for is rejected here, before the path field or the
        // document are touched.
        if (docManager.findHandler(file) == null)
        {
            Dialogs.showInfo(QResourceManager.getInstance().getString(messageKeys[1]));
            return;
        }

        // The path is shown before loading starts, so it stays visible even if the load below does
        // not complete.
        pathField.setText(file.getAbsolutePath());

        loadDocument(file);
    }

    private void loadDocument(File file)
    {
        // Compatibility is tested by a new document of the application's project type; a
        // COMPATIBLE file is loaded into it, and any other file goes to the import branch.
        document = (PageDocument) MainApplication.getApplication().getViewletProjectDocumentType().createDocument();
        if (document.checkCompatibility(file) == Compatibility.COMPATIBLE)
        {
            FileLoadTask task = new FileLoadTask(document, file);
            // The task is queued on the event thread and the progress dialog is shown after it;
            // the checks that follow read the task's state once showModal returns.
            SwingUtilities.invokeLater(new OwnerTargetRunnable(this, task));
            new ProgressDialog(Application.getInstance().getFrame(), viewletMessage).showModal();

            // When the task reports itself finished, the messageKeys[2] message is shown and the
            // list is left as it was.
            if (task.isFinished())
            {
                Dialogs.showInfo(QResourceManager.getInstance().getString(messageKeys[2]));
                return;
            }

            if (document.isLoaded())
            {
                ItemContainer projectGroup = document.getPages();
                ItemContainer documentGroup = getCurrentDocument().getPages();
                // Pages are listed only when the loaded page container matches the open document's
                // size exactly; a loaded 800x600 against an open 1024x768 shows the mismatch
                // message with name, 1024, 768, 800, 600 and leaves the list untouched.
                if (projectGroup.getWidth() != documentGroup.getWidth() || projectGroup.getHeight() != documentGroup.getHeight())
                {
                    Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(sizeMismatchMessage,
                                                                                new Object[]
                                                                                {
                                                                                        file.getName(),
                                                                                        new Integer(documentGroup.getWidth()),
                                                                                        new Integer(documentGroup.getHeight()),
                                                                                        new Integer(projectGroup.getWidth()),
                                                                                        new Integer(projectGroup.getHeight())
                                                                                }), this);
                    return;
                }
                // Each child is cast to Page and wrapped in PageInfo, whose page getSelectedItems
                // later returns; the list is built as a Vector to match the setListData overload
                // used below.
                List viewletInfoList = new Vector(projectGroup.getChildCount());
                for (Iterator iterator = projectGroup.getChildren().iterator(); iterator.hasNext();)
                {
                    Node item = (Node) iterator.next();
                    viewletInfoList.add(new PageInfo((Page)item));
                }
                fileList.setListData((Vector) viewletInfoList);

                // A non-empty result opens with its first page selected, which also notifies the
                // list's selection listener; an empty one leaves no selection.
                if (projectGroup.getChildCount() != 0)
                {
                    fileList.setSelectedIndex(0);
                }
            }
        }
        else
        {
            // Files the project document cannot load are passed to whatever loader DocumentManager
            // finds; without one, the messageKeys[3] message is shown.
            FileHandler handler = DocumentManager.getInstance().findLoader(file);
            if (handler == null)
            {
                Dialogs.showInfo(QResourceManager.getInstance().getString(messageKeys[3]));
                return;
            }
            // Unlike the load branch, the task receives the dialog itself, and nothing here fills
            // the list after the import.
            FileImportTask task = new FileImportTask(this, file, handler);
            SwingUtilities.invokeLater(new ParentTargetRunnable(this, task));
            new ProgressDialog(Application.getInstance().getFrame(), loadingMessage).showModal();

            if (task.isFinished())
            {
                Dialogs.showInfo(QResourceManager.getInstance().getString(messageKeys[2]));
                return;
            }
        }
    }
    
    /**
     * Returns null when no document is open or the open one is not a PageDocument, since
     * instanceof is false for null.
     */
    private PageDocument getCurrentDocument()
    {
        DocumentItem applicationDocument = DocumentManager.getInstance().getDocument();
        if (applicationDocument instanceof PageDocument)
        {
            return (PageDocument) applicationDocument;
        }
        return null;
    }

    /**
     * These static accessors give the helper classes in this package access to the dialog's
     * private fields and methods.
     */
    static JTextField getPathField(FileOpenDialog dialog)
    {
        return dialog.pathField;
    }

    static void chooseFileFrom(FileOpenDialog dialog)
    {
        dialog.chooseFile();
    }

    static JList getFileList(FileOpenDialog dialog)
    {
        return dialog.fileList;
    }

    static DraggableLabel getPreviewPanel(FileOpenDialog dialog)
    {
        return dialog.previewPanel;
    }

    static Logger getLog()
    {
        return LOG;
    }

    static void loadDocumentFrom(FileOpenDialog dialog, File file)
    {
        dialog.loadDocument(file);
    }

    // Unmasks a string constant stored XOR-encoded in the class file
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        // A one-character string is first XORed with 0x28 and then, as position 0, with key 94 in
        // the loop below.
        if (chars.length == 1)
        {
            chars[0] ^= 0x28;
        }
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Keys repeat every five characters: position 8 uses 8 % 5 = 3, key 10.
            switch (i % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
