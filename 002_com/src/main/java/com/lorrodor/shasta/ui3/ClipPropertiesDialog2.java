/*
 * A modal dialog for editing a clip: its source image, loop and mute flags, column and row counts,
 * and a duration in seconds. createContent builds the three titled sections and assigns the widget
 * fields, so it must run before populate or any getter touches them. populate copies a
 * SlideViewlet's values into the widgets, and the getters read them back; getDurationMillis turns
 * seconds into milliseconds. The source image is set by populate or by the static setSource
 * accessor, and approve goes ahead only when a source is present. All texts and the browse icon
 * are fetched from QResourceManager once, when the class is initialized.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class ClipPropertiesDialog2 extends TwoButtonDialog {

    /**
     * Exposed to other classes in the package through getLogger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));

    private static final String title;

    private static final String errorMessage;

    private static final String promptText;

    private static final String nameBorderTitle;

    private static final String optionsBorderTitle;

    private static final String loopLabel;

    private static final String muteLabel;

    private static final String sizeBorderTitle;

    private static final String columnsLabel;

    private static final String rowsLabel;

    private static final String durationLabel;

    private static final String unitsLabel;

    private static final String browseTooltip;

    private static final Icon browseIcon;

    static {
        // These lookups run once during class initialization, so title is already loaded when
        // either constructor passes it to the superclass.
        title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        errorMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        promptText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        nameBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        optionsBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        loopLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        muteLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        sizeBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        columnsLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        rowsLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        durationLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        unitsLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        browseTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        browseIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
    }

    /**
     * Shows the source image's name; other classes in the package reach it through getNameField.
     */
    private JTextField nameField;

    private ToolbarButton browseButton;

    private JCheckBox loopCheckBox;

    private JCheckBox muteCheckBox;

    private JSpinner columnsSpinner;

    private JSpinner rowsSpinner;

    private JSpinner durationSpinner;

    /**
     * Stays null until populate receives a slide or setSource stores an image; while it is null,
     * approve shows a warning instead of completing.
     */
    private CachedImage source;

    /**
     * Opens modal; when owned by a Dialog the window is fixed-size, unlike the Frame-owned variant
     * below.
     */
    public ClipPropertiesDialog2(Dialog dialog) {
        super(dialog, title, true);
        setResizable(false);
    }

    /**
     * Opens modal and resizable when owned by a Frame.
     */
    public ClipPropertiesDialog2(Frame frame) {
        super(frame, title, true);
        setResizable(true);
    }

    public CachedImage getSource() {
        return source;
    }

    public boolean isLooped() {
        return loopCheckBox.isSelected();
    }

    public boolean isMuted() {
        return muteCheckBox.isSelected();
    }

    public int getColumns() {
        // The cast works because createSizePanel installs an integer SpinnerNumberModel.
        return (Integer) columnsSpinner.getValue();
    }

    public int getRows() {
        return (Integer) rowsSpinner.getValue();
    }

    public int getDurationMillis() {
        // The duration model holds Doubles in seconds; the int cast truncates, so 2.5 gives 2500
        // and 1.0006 gives 1000.
        return (int) (1000.0 * ((Double) durationSpinner.getValue()));
    }

    /**
     * With a slide, the widgets take the slide's values: loop from isHidden, mute from isSelected,
     * columns from getPosX, rows from getPosY, and duration from getSpan divided by 1000. A span
     * of 2500 therefore shows as 2.5.
     */
    public void populate(SlideViewlet slide) {
        if (slide == null) {
            nameField.setText(null);
            loopCheckBox.setSelected(true);
            muteCheckBox.setSelected(false);
            columnsSpinner.setValue(0);
            rowsSpinner.setValue(0);
            durationSpinner.setValue(0.0);
            source = null;
            // The reset path returns here only when the shared ShapeEditorDialog.flags value is
            // zero; otherwise control falls through to the slide reads below.
            if (ShapeEditorDialog.flags == 0) {
                invalidate();
                repaint();
                return;
            }
        }
        nameField.setText(slide.getImage().getName());
        loopCheckBox.setSelected(slide.isHidden());
        muteCheckBox.setSelected(slide.isSelected());
        columnsSpinner.setValue(slide.getPosX());
        rowsSpinner.setValue(slide.getPosY());
        // Dividing by 1000.0 rather than 1000 keeps the fractional seconds, which
        // getDurationMillis multiplies back.
        durationSpinner.setValue(slide.getSpan() / 1000.0);
        source = slide.getImage();
        // Marks the layout as stale and schedules a repaint, so the new values and any change in
        // text width are shown.
        invalidate();
        repaint();
    }

    /**
     * When no source is set, hasSource shows its warning and the superclass approve is not called.
     */
    @Override
    public void approve() {
        if (hasSource()) {
            super.approve();
        }
    }

    private boolean hasSource() {
        if (source == null) {
            // The dialog itself is the warning's parent, so the message appears over it.
            MessageDialogs.showWarning(errorMessage, this);
            return false;
        }
        return true;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
 
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createNamePanel(), gc);
 
        gc.gridy++;
        // The constraints object is reused for each row, so this top inset also applies to every
        // later section.
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createOptionsPanel(), gc);
 
        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createSizePanel(), gc);
 
        gc.gridy++;
        // A glue row with all the vertical weight takes any extra height, which keeps the sections
        // packed at the top.
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.VERTICAL;
        panel.add(Box.createGlue(), gc);
 
        return panel;
    }

    private JPanel createNamePanel() {
        // The text field takes all the spare width (weightx 1), and the browse button keeps its
        // preferred size 3 pixels to its right.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField();
        panel.add(nameField, gc);

        gc.gridx++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 3;
        browseButton = new ToolbarButton(browseIcon);
        // The action is given this dialog, so it can reach the dialog's state through the
        // package-level static accessors.
        browseButton.addActionListener(new OpenImageAction(this));
        browseButton.setToolTipText(browseTooltip);
        panel.add(browseButton, gc);

        panel.setBorder(ComponentFactory.createTitledBorder(nameBorderTitle));
        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
 
        loopCheckBox = new JCheckBox(loopLabel);
        panel.add(loopCheckBox, gc);

        muteCheckBox = new JCheckBox(muteLabel);
        gc.gridy++;
        // Only the second checkbox gets a top gap, which separates it from the first.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(muteCheckBox, gc);
 
        panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
        return panel;
    }

    private JPanel createSizePanel() {
        // Builds a two-column grid of labels and spinners for columns, rows and duration; the
        // duration row adds a third column for the units label.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(columnsLabel), gc);

        columnsSpinner = ComponentFactory.createSpinner();
        // Integer bounds of 0 to 9999 with step 1; populate's reset value of 0 is the minimum.
        columnsSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        gc.gridx++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(columnsSpinner, gc);

        gc.gridx = 0;
        gc.gridy++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        // The left inset and fill are reset because the constraints still hold the spinner
        // column's settings from the previous row.
        gc.insets.left = 0;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(rowsLabel), gc);

        rowsSpinner = ComponentFactory.createSpinner();
        rowsSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        gc.gridx++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(rowsSpinner, gc);

        gc.gridx = 0;
        gc.gridy++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(durationLabel), gc);

        durationSpinner = ComponentFactory.createSpinner();
        // Double bounds in seconds, 0.0 to 9999.0, with each arrow click moving by one second.
        durationSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 9999.0, 1.0));
        // The second argument is a DecimalFormat pattern that controls how the seconds value is
        // shown and parsed.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, xorDecode(toXorChars("")));
        durationSpinner.setEditor(editor);
        gc.gridx++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(durationSpinner, gc);
        gc.gridx++;
        // The units label takes the leftover width, which keeps the duration spinner compact.
        gc.weightx = 1.0;
        panel.add(new JLabel(unitsLabel), gc);

        panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));
        return panel;
    }

    public PreviewFileChooser createDialogModel() {
        // Each call builds a new PreviewFileChooser with a title looked up from the resource
        // manager.
        String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        return new PreviewFileChooser(dialogTitle);
    }

    /**
     * Package-level static access to a private field, for classes that only hold a dialog
     * reference.
     */
    static JTextField getNameField(ClipPropertiesDialog2 dialog) {
        return dialog.nameField;
    }

    /**
     * Returns the stored image so a caller can use it directly; storing null clears the source,
     * and approve then warns again.
     */
    static CachedImage setSource(ClipPropertiesDialog2 dialog, CachedImage image) {
        dialog.source = image;
        return image;
    }

    /**
     * Gives package classes the prompt text loaded during class initialization.
     */
    static String getPromptText() {
        return promptText;
    }

    static Logger getLogger() {
        return LOG;
    }

    // First step of the string decoding: a one-character string gets its only character flipped.
    private static char[] toXorChars(String text) {
        // toCharArray returns a new array, so the XOR steps here and in xorDecode never change the
        // caller's string.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Second step: every character is XORed with a five-byte repeating key.
    private static String xorDecode(char[] chars) {
        // The key follows index modulo 5: for example, index 7 gives 7 % 5 = 2, so that character
        // is XORed with 62.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // The array is changed in place, then interned so that equal results share one String
        // instance.
        return new String(chars).intern();
    }

}
