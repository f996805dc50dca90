/*
 * Collects a file to import, plus a title, a description and keywords, in a two-button dialog.
 * createContent stacks labelled rows and, through createFilePanel, creates the path field and an
 * icon browse button; every input widget is created there, so the getters work only after it has
 * run. When the browse button fires, actionPerformed builds a FilteredFileChooser on first use,
 * writes the chosen path into the field and tries to pre-fill the title and description from XMP
 * metadata read from that file. Other action events pass to the superclass.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.metadata.XmpIO;
import com.lorrodor.shasta.metadata.XmpMetadata;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class FileImportDialog extends TwoButtonDialog {

    /**
     * Captions, tooltip, icon and chooser title are looked up once at class load; the icon goes to
     * the toolbar-style browse button and openDialogTitle to the chooser.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(""));

    private static final String fileLabelText = QResourceManager.getInstance().getString(decode(""));

    private static final String pathLabelText = QResourceManager.getInstance().getString(decode(""));

    private static final String titleLabelText = QResourceManager.getInstance().getString(decode(""));

    private static final String descriptionLabelText = QResourceManager.getInstance().getString(decode(""));

    private static final String browseTooltip = QResourceManager.getInstance().getString(decode(""));

    private static final Icon browseIcon = QResourceManager.getInstance().getImage(decode(""));

    private static final String openDialogTitle = QResourceManager.getInstance().getString(decode(""));

    /**
     * These widgets are assigned only in createContent and createFilePanel; the getters below just
     * return their current text.
     */
    private JTextField pathField, titleField;
    private JTextArea descriptionArea;
    private JTextField keywordsField;
    private JButton browseButton;
    /**
     * Created on the first browse click and reused for the rest of the dialog's life.
     */
    private FilteredFileChooser fileChooser;

    public FileImportDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String masked) {
        // Character i is XORed with this class's mask for i modulo 5, using five masks of its own;
        // the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public File getFile() {
        // Wraps the field text even when it is empty or typed by hand; nothing here checks that
        // the file exists.
        return new File(this.pathField.getText());
    }

    public String getTitleText() {
        return this.titleField.getText();
    }

    public String getDescription() {
        return this.descriptionArea.getText();
    }

    public String getKeywords() {
        return this.keywordsField.getText();
    }

    @Override
    protected JComponent createContent() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // gridx stays 0 for every row, so the form is a single column and each block below only
        // increments gridy.
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Label
        panel.add(new JLabel(this.fileLabelText), constraints);

        // File Panel
        constraints.gridy++;
        // Rows alternate between a label and its input. Labels get the larger section spacing
        // above them and no fill; inputs get the small vertical gap and stretch sideways. Each
        // block resets weightx, fill and insets.top because the constraints object is shared.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(createFilePanel(), constraints);

        // Label
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(this.pathLabelText), constraints);

        // Title Field
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.titleField = new JTextField();
        panel.add(this.titleField, constraints);

        // Label
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(this.titleLabelText), constraints);

        // Description Area
        constraints.gridy++;
        constraints.weightx = 1.0;
        // Only this row has weighty 1 and BOTH fill, so any extra height given to the dialog goes
        // to the description area; the next block sets weighty back to 0 so later rows do not
        // share it.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Five rows by forty columns set the preferred size; line wrapping lets long text flow
        // down instead of needing sideways scrolling in the scroll pane.
        this.descriptionArea = new JTextArea(5, 40);
        descriptionArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        descriptionArea.setLineWrap(true);
        panel.add(new JScrollPane(descriptionArea), constraints);

        // Label
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(this.descriptionLabelText), constraints);

        // Keywords Field
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.keywordsField = new JTextField();
        panel.add(this.keywordsField, constraints);

        return panel;
    }

    protected JPanel createFilePanel() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Field
        this.pathField = new JTextField();
        panel.add(this.pathField, constraints);

        // Button
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // Set only after the field was added, so the field keeps a zero left inset and the gap
        // falls between field and button.
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        this.browseButton = new ToolbarButton(browseIcon);
        this.browseButton.setToolTipText(browseTooltip);
        this.browseButton.addActionListener(this);
        panel.add(this.browseButton, constraints);

        return panel;
    }

    @Override
    public void setVisible(boolean visible) {
        // Delegates unchanged to the superclass.
        super.setVisible(visible);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.browseButton) {
            if (this.fileChooser == null) {
                // The wait cursor covers only the chooser's construction and is reset as soon as
                // the constructor returns.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                this.fileChooser = new FilteredFileChooser(openDialogTitle);
                setCursor(Cursor.getDefaultCursor());
            }

            if (this.fileChooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = this.fileChooser.getSelectedFile();
                if (file != null) {
                    // The title and description are cleared before reading, so a file with no
                    // metadata, or one whose read fails, does not keep values from an earlier
                    // pick; the keywords field is left as it was.
                    this.pathField.setText(file.getAbsolutePath());
                    this.titleField.setText("");
                    this.descriptionArea.setText("");
                    FileInputStream fs;
                    try {
                        fs = new FileInputStream(file);
                        // Reads XMP metadata straight from the file's bytes; a null result leaves
                        // the cleared fields empty.
                        XmpMetadata md = XmpIO.readMetadata(fs);
                        fs.close();

                        if (md != null) {
                            // A null Locale is passed to both lookups; the title comes from
                            // getAlternateValue and the description from getLocalizedValue.
                            this.titleField.setText(md.getAlternateValue((Locale) null));
                            this.descriptionArea.setText(md.getLocalizedValue((Locale) null));
                        }
                    } catch (Exception ex) {
                        // Any read error is only printed; the path stays set and the dialog stays
                        // usable with empty title and description.
                        ex.printStackTrace();
                    }
                }
            }

            // Browse clicks are fully handled here and never reach the superclass handler.
            return;
        }

        super.actionPerformed(e);
    }

}
