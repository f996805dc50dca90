/*
 * A two-button dialog that asks the user for a directory, with a wrapped message above a row
 * holding a text field and a Browse button. The captions and the chooser's start directory are
 * loaded from the resource manager in static initializers. The text field is the one place the
 * path lives: setPathFile writes it, getPathFile reads it, and the Browse action fills it from a
 * JFileChooser built on first use. Events from other sources are passed to the base dialog's
 * handler.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.FileChooserView;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooserDialog extends TwoButtonDialog {

    private static final String title;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        title = resources.getString(key);
    }

    private static final String messageText;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        messageText = resources.getString(key);
    }

    private static final String pathLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        pathLabel = resources.getString(key);
    }

    private static final String browseButtonText;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        browseButtonText = resources.getString(key);
    }

    /**
     * The initial directory handed to the JFileChooser the first time Browse is clicked.
     */
    private static final String startDirectory;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        startDirectory = resources.getString(key);
    }

    /**
     * Width limit handed to LabelFactory for the message label.
     */
    private static final int maxWidth = 400;

    /**
     * Both are created in createPathPanel and stay null until then, so the path accessors and the
     * action handler need the content built first.
     */
    private JTextField pathField;
    private JButton browseButton;

    /**
     * Built on the first Browse click and reused after that, so later clicks get the same chooser.
     */
    private JFileChooser fileChooser;

    public FileChooserDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Wraps the text as typed. An empty field gives a File with an empty path, and nothing here
     * checks that it exists.
     */
    public File getPathFile() {
        return new File(pathField.getText());
    }

    public void setPathFile(File rootFile) {
        // A null file clears the field. With the flag at zero it then returns without touching the
        // path.
        if (rootFile == null) {
            pathField.setText("");
            if (RuntimeFlags.flag == 0) {
                return;
            }
        }
        pathField.setText(rootFile.getAbsolutePath());
    }

    @Override
    protected JComponent createContent() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;

        // Row 0 holds the message, stretched across the full width.
        result.add(LabelFactory.createMessageLabel(messageText, maxWidth), c);

        c.gridy++;
        // The theme's section gap sits above row 1. Because the constraints object is reused, any
        // rows added later would inherit this top inset.
        c.insets.top = LayoutMetrics.getSectionGap().height;

        result.add(createPathPanel(), c);

        return result;
    }

    protected JPanel createPathPanel() {
        // Two rows: the caption alone at its preferred size, then the text field and Browse button
        // side by side. The field takes all the extra width (weightx 1), while the button keeps
        // its preferred size.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        result.add(new JLabel(pathLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = LayoutMetrics.getLabelGap().height;

        pathField = new JTextField();
        result.add(pathField, c);

        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // Only the button gets this left gap. It keeps the label-gap top inset from the field's
        // row, so the two stay aligned.
        c.insets.left = LayoutMetrics.getHorizontalGap();

        browseButton = new JButton(browseButtonText);
        // The dialog itself listens, so clicks arrive at actionPerformed below.
        browseButton.addActionListener(this);
        result.add(browseButton, c);

        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final int flag = RuntimeFlags.flag;

        if (e.getSource() == browseButton) {
            // The chooser accepts only directories and uses a custom file view. Both are set once,
            // when it is created.
            if (fileChooser == null) {
                fileChooser = new JFileChooser(startDirectory);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setFileView(new FileChooserView());
            }

            // Browsing starts at the typed path when it exists. Otherwise the chooser keeps its
            // previous or start directory.
            File curDir = getPathFile();
            if (curDir.exists()) {
                fileChooser.setCurrentDirectory(curDir);
            }

            // The chooser is parented to the application's main frame, not to this dialog.
            int option =
                fileChooser.showOpenDialog(Application.getInstance().getMainFrame());
            // Cancelling or closing the chooser leaves the field unchanged.
            if (option == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                if (file != null) {
                    pathField.setText(file.getAbsolutePath());
                }
            }

            // With the flag at zero, the browse click is fully handled here and never reaches the
            // base handler.
            if (flag == 0) {
                return;
            }
        }

        // Events from any other source go to the base dialog's handler.
        super.actionPerformed(e);
    }
}
