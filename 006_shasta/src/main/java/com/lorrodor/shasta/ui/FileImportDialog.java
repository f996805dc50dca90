/*
 * A two-button dialog for importing a file. A path field with an icon button is followed by name,
 * multi-line description and value fields, all in one GridBag column. Captions, the tooltip and
 * the button icon are loaded from the resource manager when the class loads. Picking a file
 * through the FilteredFileChooser, created on first use, writes its absolute path and clears the
 * name and description. It then tries to read metadata from the file to prefill those two fields.
 * The getters return whatever the fields hold at the time of the call.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.knowledge.Metadata;
import com.lorrodor.shasta.knowledge.MetadataStore;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.dialog2.FilteredFileChooser;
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

    private static final String title;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        title = resources.getString(key);
    }

    private static final String pathLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        pathLabel = resources.getString(key);
    }

    private static final String nameLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        nameLabel = resources.getString(key);
    }

    private static final String descriptionLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        descriptionLabel = resources.getString(key);
    }

    private static final String valueLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        valueLabel = resources.getString(key);
    }

    private static final String browseTooltip;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        browseTooltip = resources.getString(key);
    }

    private static final Icon browseIcon;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        browseIcon = resources.getImage(key);
    }

    private static final String chooserTitle;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        chooserTitle = resources.getString(key);
    }

    /**
     * These are created in createContent and createPathPanel. The getters below dereference them,
     * so they need the content built first.
     */
    private JTextField pathField;
    private JTextField nameField;
    private JTextArea descriptionArea;
    private JTextField valueField;

    private JButton browseButton;
    /**
     * Built on the first Browse click, behind a wait cursor, and reused after that.
     */
    private FilteredFileChooser fileChooser;

    public FileImportDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the mask chosen by its index modulo 5, so index 5 reuses
        // the case-0 mask. The routine is its own inverse, and interning makes equal keys share
        // one String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Reads the field as typed; nothing checks that the file exists.
     */
    public File getPathFile() {
        return new File(pathField.getText());
    }

    public String getNameText() {
        return nameField.getText();
    }

    public String getDescriptionText() {
        return descriptionArea.getText();
    }

    public String getValueText() {
        return valueField.getText();
    }

    @Override
    protected JComponent createContent() {
        // Each label gets its own row with the group gap above it, and its field takes the next
        // row with the smaller label gap. The column therefore alternates label, field, label,
        // field.
        final int flag = RuntimeFlags.flag;

        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Anchor stays NORTHWEST for every row; only fill, weights and the top inset change as
        // rows are added.
        c.anchor = GridBagConstraints.NORTHWEST;

        result.add(new JLabel(pathLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = LayoutMetrics.getLabelGap().height;

        result.add(createPathPanel(), c);

        c.gridy++;
        // Weight and fill are reset for each label, so labels keep their preferred width at the
        // left.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = LayoutMetrics.getGroupGap().height;

        result.add(new JLabel(nameLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = LayoutMetrics.getLabelGap().height;

        nameField = new JTextField();
        result.add(nameField, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = LayoutMetrics.getGroupGap().height;

        result.add(new JLabel(descriptionLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        // The description is the only row with weighty 1, so it alone absorbs extra height when
        // the dialog grows.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = LayoutMetrics.getLabelGap().height;

        // Five rows by forty columns sets the preferred size, and line wrapping inside the scroll
        // pane keeps long text within the visible width.
        descriptionArea = new JTextArea(5, 40);
        descriptionArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        descriptionArea.setLineWrap(true);

        result.add(new JScrollPane(descriptionArea), c);

        c.gridy++;
        c.weightx = 0.0;
        // weighty has to be reset here, or the value row would share the extra height with the
        // description.
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = LayoutMetrics.getGroupGap().height;

        result.add(new JLabel(valueLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = LayoutMetrics.getLabelGap().height;

        valueField = new JTextField();
        result.add(valueField, c);

        if (flag != 0) {
            Node.counter++;
        }

        return result;
    }

    protected JPanel createPathPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The path field takes all the extra width. The button keeps its preferred size to the
        // right, after the horizontal gap.
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        pathField = new JTextField();
        result.add(pathField, c);

        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = LayoutMetrics.getHorizontalGap();

        // The button is created from the resource icon; the tooltip carries the resource caption.
        browseButton = new StatefulButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        browseButton.addActionListener(this);
        result.add(browseButton, c);

        return result;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final int flag = RuntimeFlags.flag;

        if (e.getSource() == browseButton) {
            if (fileChooser == null) {
                // The wait cursor covers only the first construction; later clicks reuse the
                // chooser without it.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                fileChooser = new FilteredFileChooser(chooserTitle);

                setCursor(Cursor.getDefaultCursor());
            }

            int option = fileChooser
                .showOpenDialog(Application.getInstance().getMainFrame());
            // Cancel returns at once, so neither the fields nor the base handler are touched.
            if (option != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File file = fileChooser.getSelectedFile();
            if (file != null) {
                // The path is set and the name and description are cleared before the read. A file
                // without readable metadata therefore leaves those two empty instead of showing
                // the previous file's values.
                pathField.setText(file.getAbsolutePath());
                nameField.setText("");
                descriptionArea.setText("");

                // Any exception while opening or parsing is printed and swallowed, and the path
                // field stays filled.
                try {
                    FileInputStream is = new FileInputStream(file);
                    Metadata metadata = MetadataStore.readMetadata(is);
                    is.close();

                    // A null result leaves the name and description blank. Otherwise both are
                    // filled from the metadata's localized strings, requested with a null Locale.
                    if (metadata != null) {
                        nameField.setText(
                            metadata.getLocalizedDescription((Locale) null));
                        descriptionArea.setText(
                            metadata.getLocalizedName((Locale) null));
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                }
            }


            // With the flag at zero, a browse click that selected something stops here and never
            // reaches the base handler.
            if (flag == 0) {
                return;
            }
        }

        // Events from any other source go to the base dialog's handler.
        super.actionPerformed(e);
    }
}
