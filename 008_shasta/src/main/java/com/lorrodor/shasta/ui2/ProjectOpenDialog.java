/*
 * Lets the user pick a project file, loads it into a fresh document, and lists its pages so some
 * can be chosen for import into the currently open project. The Browse button calls chooseFile,
 * which passes a file that has a handler to openProject. openProject either routes a file that is
 * not compatible through its recovery info, or loads the file behind a modal progress dialog and
 * then checks activation, dirty state and page size before it fills the list. The project field is
 * replaced on every open, and getSelectedItems reads the user's choice back as Page objects from
 * the list wrappers.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.FormatCompatibility;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.selection.PageWidget;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SystemInfo;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class ProjectOpenDialog extends TwoButtonDialog {
    /**
     * Static fields initialize from top to bottom, each string going through toXorChars and then
     * fromXorChars; errorFormat is the resource key that openProject formats with the file name
     * and both page sizes when the sizes differ.
     */
    private static final String errorFormat = fromXorChars(toXorChars(""));
    /**
     * Keys by index: 0 is the error when no handler accepts the chosen file, 1 is resolved into
     * the FilteredFileChooser argument, 2 is the load failure error, and 3 is the error when no
     * checked recovery info exists.
     */
    private static final String[] decodedStrings = new String[] {
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };
    private static Logger logger = LogHelper.getLogger(fromXorChars(toXorChars("")));
    /**
     * These texts are resolved once, when the class loads, and every dialog built afterwards uses
     * those same values.
     */
    private static final String title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String fileLabelText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String browseButtonText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    /**
     * Despite the Key suffix, these hold resolved text, which is passed directly to
     * ProgressDialog.
     */
    private static final String openingMessageKey = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String loadingMessageKey = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final ThemeMetrics uiMetrics = ThemeMetrics.getInstance();

    private JTextField fileField;
    private JList projectList;
    private PageWidget previewPanel;
    /**
     * A new document is created on each openProject call and stays here even when that load then
     * fails a later check.
     */
    private Document2 project;


    public ProjectOpenDialog(Frame frame, boolean modal) {
        // title is a static value that is already resolved at class load, so it is ready for the
        // super call.
        super(frame, title, modal);
        addComponentListener(new DialogComponentListener(this));
        initDialog();
    }

    public List<Page> getSelectedItems() {
        // Each selected value is cast to ElapsedTimeText and unwrapped to its Page in list order,
        // so every entry must be one of the wrappers that openProject creates. An empty selection
        // gives an empty list.
        Object[] objects = projectList.getSelectedValues();
        List<Page> items = new ArrayList<Page>(objects.length);
        for (int i = 0; i < objects.length; i++)
            items.add(((ElapsedTimeText) objects[i]).getTask());
        return items;
    }

    /// Create UI ___________________________________________________________

    @Override
    protected JComponent createContent() {
        // Stacks two rows in one column: the file row stretches only sideways, while the project
        // panel below takes all the extra height (weighty 1) and sits below a gap of the section
        // spacing.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;


        panel.add(createFileRow(), cons);

        ++cons.gridy;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add(createProjectPanel(), cons);
        return panel;
    }

    private Component createFileRow() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.NONE;

        panel.add(new JLabel(fileLabelText), cons);

        // GridBagLayout copies the constraints on each add, so reusing and changing cons for the
        // next cell does not move the components already added.
        ++cons.gridx;

        // Only the text field has weightx 1, so it takes all the extra width while the label and
        // the button keep their preferred size.
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.left = ThemeMetrics.getInstance().getLineGap();
        fileField = new JTextField();
        panel.add(fileField, cons);

        ++cons.gridx;

        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
		// The shared insets object still holds the previous left gap, so this value replaces it
		// rather than adding to it.
		cons.insets.left=ThemeMetrics.getInstance().getVerticalGap();
        JButton browseButton = new JButton(browseButtonText);
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile();
            }
        });
        panel.add(browseButton, cons);
        return panel;
    }

    private Component createProjectPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;

        // The list starts empty and is filled only by openProject; the selection listener is given
        // this dialog.
        projectList = new JList();
        projectList.addListSelectionListener(new ProjectListSelectionListener(this));
        panel.add(new JScrollPane(projectList), cons);

        ++cons.gridx;


        cons.weightx = 0;
        cons.fill = GridBagConstraints.VERTICAL;
        cons.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

        // The preview starts with no page and disabled; with weightx 0 and vertical fill only, the
        // list beside it gets all the extra width.
        previewPanel = new PageWidget(null);
        previewPanel.setEnabled(false);

        panel.add(previewPanel, cons);
        return panel;
    }

    private void chooseFile() {
		// Accepts files or directories. It returns on cancel and rejects a selection for which
		// DocumentManager finds no handler; only then does it show the path and open the file.
		final JFileChooser chooser = new FilteredFileChooser(QResourceManager.getInstance().getString(decodedStrings[1]));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int rc = chooser.showOpenDialog(AppConfig.getInstance().getFrame());
		if (rc == JFileChooser.CANCEL_OPTION)
			return;

		final File file = chooser.getSelectedFile();
		if (DocumentManager.getInstance().findHandler(file) == null) {
			Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[0]));
			return;
		}

        fileField.setText(file.getAbsolutePath());

        openProject(file);
    }

    private void openProject(File file) {
        // A new empty document of the project type is made on every call, replacing the previous
        // one even if this open then stops early.
        project = (Document2) MainApplication.getApplication().getViewletProjectDocumentType().createDocument();

        // A file that fails the compatibility check falls back to its recovery info. If there is
        // none, or it is unchecked, an error is shown; a hidden entry is transferred through its
        // handler; any other entry shows its tooltip as a notice. Each of these cases returns and
        // leaves the list unchanged.
        if (project.checkCompatibility(file) != FormatCompatibility.COMPATIBLE) {
            final DocumentInfo info = DocumentManager.getInstance().findRecovery(file);
            if (info == null || !info.isChecked()) {
                Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[3]));
            } else {
                FileHandler handler = info.getHandler();
                if (info.isHidden()) {
                    FileTransferTask task = new FileTransferTask(this, file, handler);
                    // The task is queued with invokeLater before the modal progress dialog is
                    // shown, so it starts from the event queue only after this call has reached
                    // showModal.
                    SwingUtilities.invokeLater(new ProjectOpenTask(this, task));
                    new ProgressDialog(AppConfig.getInstance().getFrame(), loadingMessageKey).showModal();
                    if (task.isFinished())
                        Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[2]));
                } else {
                    Dialogs.showNotice(info.getTooltip());
                }
            }
            return;
        }

        FileLoadTask task = new FileLoadTask(project, file);

        // Uses the same queue-then-show order as the transfer path; isFailed is read only after
        // showModal returns.
        SwingUtilities.invokeLater(new ProjectLoadTask(this, task));
        new ProgressDialog(AppConfig.getInstance().getFrame(), openingMessageKey).showModal();
        if (task.isFailed()) {
            Dialogs.showError(QResourceManager.getInstance().getString(decodedStrings[2]));
            return;
        }

        SystemInfo sysData = project.getVersionInfo();
        // A non-null message from the activation check ends the import: it is shown as a notice
        // and nothing is listed.
        String message = ActivationManager.getInstance().validate(sysData.isActivated(), sysData.getLicenseType());
        if (message != null) {
            Dialogs.showNotice(message);
            return;
        }

        // A document that is not dirty after loading is skipped without any message, and the list
        // stays as it was.
        if (!project.isDirty())
            return;

        ItemGroup pagesToImport = project.getItems3();
        ItemGroup pagesCurrent = getCurrentProject().getItems3();
        // Width and height must match the current project exactly. For example, 800x600 against a
        // current 1024x768 formats the error with the file name, 1024, 768, 800 and 600, current
        // size first.
        if (pagesToImport.getWidth() != pagesCurrent.getWidth() || pagesToImport.getHeight() != pagesCurrent.getHeight()) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(errorFormat, new Object[]{
                file.getName(),
                new Integer(pagesCurrent.getWidth()), new Integer(pagesCurrent.getHeight()),
                new Integer(pagesToImport.getWidth()), new Integer(pagesToImport.getHeight()),
            }), this);
            return;
        }

        // Each page is wrapped in ElapsedTimeText, the type that getSelectedItems casts back from.
        Vector<Object> items = new Vector<Object>(pagesToImport.getChildCount());
        Iterator iter = pagesToImport.getChildren().iterator();
        while (iter.hasNext()) {
            items.add(new ElapsedTimeText((Page) (Node) iter.next()));
        }

        projectList.setListData(items);

        // Index 0 is selected only when pages exist, which fires the selection listener for the
        // first page.
        if (pagesToImport.getChildCount() != 0)
            projectList.setSelectedIndex(0);
    }

    private Document2 getCurrentProject() {
        // Returns null when no document is open or when the open document is not a Document2.
        DocumentItem document = DocumentManager.getInstance().getDocument();
        return document instanceof Document2 ? (Document2)document : null;
    }

    // Splits a string into chars; a single char is pre-xored with 6
    private static char[] toXorChars(String s) {
        char[] field = s.toCharArray();
        // Combined with the key 16 that fromXorChars uses at position 0, a one-character string
        // ends up xored with 6 and then with 16.
        if (field.length == 1)
            field[0] ^= 6;
        return field;
    }

    // Xors the chars with a five-value repeating key and interns the result
    private static String fromXorChars(char[] field) {
        // The array is changed in place, and the key repeats by index mod 5: index 7 uses 8 and
        // index 8 uses 122.
        for (int i = 0; i < field.length; i++) {
            char c = field[i];
            int mod = i % 5;
            char codeChar = mod == 0 ? (char)16 : mod == 1 ? (char)117 : mod == 2 ? (char)8 : mod == 3 ? (char)122 : (char)6;
            field[i] = (char)(c ^ codeChar);
        }
        // Interning makes equal results share a single String instance.
        return new String(field).intern();
    }
}
