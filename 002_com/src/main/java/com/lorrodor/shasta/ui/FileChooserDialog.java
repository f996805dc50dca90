/*
 * Lets the user type or browse for a directory path in a two-button dialog. The path lives only in
 * the text field, so getFile and setFile just read and write that field. createContent builds the
 * layout and, through createChooserPanel, creates the field and the browse button, so it must run
 * before the accessors are used. The dialog listens to its own browse button: actionPerformed
 * builds one JFileChooser on first use, seeds it from the current field text and writes the
 * approved selection back, while other action events go to the superclass.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.AppFileView;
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

    /**
     * Caption strings are resolved once at class load through the resource manager; the title is
     * passed to the superclass constructor.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(""));

    private static final String label = QResourceManager.getInstance().getString(decode(""));

    private static final String fileLabelText = QResourceManager.getInstance().getString(decode(""));

    private static final String browseButtonText = QResourceManager.getInstance().getString(decode(""));

    /**
     * Starting directory given to the chooser when it is first built; later openings start where
     * the reused chooser last was, unless the field names an existing path.
     */
    private static final String initialDirectory = QResourceManager.getInstance().getString(decode(""));

    /**
     * Wrap width handed to ComponentFactory for the explanatory text at the top of the dialog.
     */
    private static final int width = 400;

    private JTextField pathField;
    private JButton browseButton;
    private JFileChooser fileChooser;

    public FileChooserDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String masked) {
        // Each character is XORed with one of five fixed masks picked by its index modulo 5, so
        // indexes 0, 5 and 10 share a mask; XOR undoes itself, and the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Never returns null: an empty or hand-typed field still yields a File, so callers must check
     * existence themselves. It throws NullPointerException if createChooserPanel has not yet
     * assigned pathField.
     */
    public File getFile() {
        return new File(this.pathField.getText());
    }

    /**
     * A null file clears the field; otherwise the absolute path is stored, so a relative File is
     * resolved against the working directory here.
     */
    public void setFile(File file) {
        if (file == null) {
            this.pathField.setText("");
            return;
        }

        this.pathField.setText(file.getAbsolutePath());
    }

    @Override
    protected JComponent createContent() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Label
        javax.swing.JTextArea tl = ComponentFactory.createTextArea(label, width);
        panel.add(tl, constraints);

        // Chooser Panel
        constraints.gridy++;
        // GridBagLayout copies the constraints on add, so this inset applies only to the chooser
        // row and the label row above keeps zero insets.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // The row keeps weighty 0 and horizontal fill, so the chooser panel widens with the dialog
        // but gets no extra height.
        panel.add(createChooserPanel(), constraints);

        return panel;
    }

    protected JPanel createChooserPanel() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        // Label
        JLabel label = new JLabel(this.fileLabelText);
        panel.add(label, constraints);

        // Field
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The top gap stays set when the button is added to the same row, so field and button sit
        // at the same offset below the label.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.pathField = new JTextField();
        panel.add(this.pathField, constraints);

        // Button
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        this.browseButton = new JButton(browseButtonText);
        // The dialog itself is the listener; actionPerformed tells this button apart from the
        // others by the event source.
        this.browseButton.addActionListener(this);
        panel.add(this.browseButton, constraints);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.browseButton) {
            // Built once and then reused, so later openings keep the directory and view state of
            // the previous browse.
            if (this.fileChooser == null) {
                this.fileChooser = new JFileChooser(initialDirectory);
                // Only directories can be picked, so an approved selection written back is always
                // a directory chosen in the chooser.
                this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                this.fileChooser.setFileView(new AppFileView());
            }

            File currentFile = getFile();
            // Seeds the chooser with the typed path when it exists; JFileChooser falls back to the
            // parent when it is given a plain file.
            if (currentFile.exists())
                this.fileChooser.setCurrentDirectory(currentFile);

            if (this.fileChooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = this.fileChooser.getSelectedFile();
                if (file != null)
                    this.pathField.setText(file.getAbsolutePath());
            }

            // Browse clicks end here and never reach the superclass handler.
            return;
        }

        super.actionPerformed(e);
    }

}
