/*
 * Lets the user pick a new pixel size for an image and an output mode, optionally keeping the
 * original aspect ratio. Callers are expected to call showSize and setSizeLimits, since
 * stateChanged and approve read the originalSize and minSize fields those calls set. Edits to the
 * width and height spinners flow through stateChanged, which updates the shared scale field and,
 * while the link box is checked, sets the other spinner to match. SizeLinkListener reaches the
 * private state through the static accessors to re-apply the scale when the box is toggled.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui3.ModeSelectPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public final class ImageSizeDialog extends DoubleButtonDialog implements ChangeListener {
    /**
     * The logger and the UI texts below are resolved once, at class initialisation, from keys
     * built by the two private helpers at the end of the class.
     */
    private static final Logger log = LoggerFactory.getLogger(unscrambleToString(toScrambledChars("")));
    private static final String title = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String sizeBorderTitle = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String scaleBorderTitle = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String widthLabelText = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String heightLabelText = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String keepRatioText = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String chooserBorderTitle = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    /**
     * Re-entry guard. stateChanged sets the other spinner's value, which fires stateChanged again,
     * and setSizeLimits replaces models. While this is true those events are ignored.
     */
    private transient boolean updating = false;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JCheckBox linkBox;
    private ModeSelectPanel sizeChooser;
    /**
     * Size passed to showSize. stateChanged divides by its width and height to get scale.
     */
    private Dimension originalSize;
    /**
     * Set by setSizeLimits and read by approve. It must be set before approve runs with a mode
     * other than DEFAULT.
     */
    private Dimension minSize;
    /**
     * Ratio of the edited spinner value to the matching original dimension. For example, 200 over
     * an original width of 400 gives 0.5.
     */
    private double scale;
    /**
     * Index 0 is the prefix of the debug log line, 1 is the number pattern for the spinner
     * editors, and 2 is the resource key of the minimum-size error, formatted with the minimum
     * width and height.
     */
    private static final String[] messages = {
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars(""))};

    public ImageSizeDialog(Dialog dialog) {
        super(dialog, title);
    }

    public ImageSizeDialog(Frame frame) {
        super(frame, title);
    }

    /**
     * Shows the original size as text, stores it and resets scale to 1.0. The ratio box is then
     * enabled and checked only when both dimensions are non-zero, unless RichTextDialog.flags is
     * non-zero.
     */
    public void showSize(Dimension size) {
        widthLabel.setText(Integer.toString(size.width));
        heightLabel.setText(Integer.toString(size.height));
        originalSize = size;
        scale = 1.0;
        if (originalSize.width == 0 || originalSize.height == 0) {
            linkBox.setEnabled(false);
            if (RichTextDialog.flags != 0) {
                linkBox.setEnabled(true);
            }
        } else {
            linkBox.setEnabled(true);
        }
        // The box's checked state follows its enabled state. For a 0x300 image with flags zero,
        // the box ends up disabled and unchecked.
        linkBox.setSelected(linkBox.isEnabled());
    }

    /**
     * Replaces both spinner models with ranges of 1 to 2000 in steps of 1, and resets the mode to
     * DEFAULT. SpinnerNumberModel throws IllegalArgumentException if size.width or size.height
     * lies outside that range.
     */
    public void setSizeLimits(Dimension min, Dimension size) {
        minSize = min;
        // Raised so the change events from setModel and setValue below do not recompute scale or
        // link the spinners.
        updating = true;
        widthSpinner.setModel(new SpinnerNumberModel(size.width, 1, 2000, 1));
        heightSpinner.setModel(new SpinnerNumberModel(size.height, 1, 2000, 1));
        // The new editors use the default number pattern, so the messages[1] pattern set when the
        // panel was built no longer applies.
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));
        widthSpinner.setValue(size.width);
        heightSpinner.setValue(size.height);
        sizeChooser.setSelectedType(DisplayMode.DEFAULT);
        updating = false;
    }

    /**
     * Builds the result from the current spinner values. The models limit each side to 1 to 2000
     * once setSizeLimits has run.
     */
    public Dimension getChosenSize() {
        return new Dimension(((Number)widthSpinner.getValue()).intValue(), ((Number)heightSpinner.getValue())
                .intValue());
    }

    public void setUnit(DisplayMode unit) {
        sizeChooser.setSelectedType(unit);
    }

    public DisplayMode getUnit() {
        return sizeChooser.getSelectedType();
    }

    /**
     * Position of the selected DisplayMode constant in its enum declaration.
     */
    public int getUnitIndex() {
        return sizeChooser.getSelectedType().ordinal();
    }

    /**
     * Stacks three full-width rows in one column: the original-size labels, the spinner panel with
     * the ratio box, and the mode chooser. fill 2 is HORIZONTAL.
     */
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = 2;
        panel.add(createWidthPanel(), c);
        c.gridy++;
        // The constraints object is reused, so this top inset also applies to the mode chooser
        // row.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createHeightPanel(), c);
        c.gridy++;
        sizeChooser = new ModeSelectPanel();
        sizeChooser.setBorder(DialogFactory.createTitledBorder(chooserBorderTitle));
        panel.add(sizeChooser, c);
        return panel;
    }

    /**
     * Builds the read-only row that shows the original width and height as labels. Glue in column
     * 4 takes up the extra width and keeps the labels to the left.
     */
    protected JPanel createWidthPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        panel.setBorder(DialogFactory.createTitledBorder(sizeBorderTitle));
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = 0;
        panel.add(new JLabel(widthLabelText), c);
        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        widthLabel = new JLabel();
        panel.add(widthLabel, c);
        c.gridx = 2;
        // The wider left inset separates the height pair from the width pair. The next column
        // resets it to the smaller gap.
        c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(heightLabelText), c);
        c.gridx = 3;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightLabel = new JLabel();
        panel.add(heightLabel, c);
        c.gridx = 4;
        c.insets.right = 0;
        c.weightx = 1.0;
        c.fill = 2;
        panel.add(Box.createGlue(), c);
        return panel;
    }

    /**
     * Builds the editable row of width and height spinners, plus the ratio check box on a second
     * row. anchor 17 is WEST, and gridwidth 0 (REMAINDER) makes the box span the whole row.
     */
    protected JPanel createHeightPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        panel.setBorder(DialogFactory.createTitledBorder(scaleBorderTitle));
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = 0;
        c.anchor = 17;
        panel.add(new JLabel(widthLabelText), c);
        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // Placeholder model of 0 to 2000. setSizeLimits later replaces it with one whose minimum
        // is 1.
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, messages[1]));
        // Both spinners report to stateChanged, which tells them apart by event source.
        widthSpinner.addChangeListener(this);
        panel.add(widthSpinner, c);
        c.gridx = 2;
        c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(heightLabelText), c);
        c.gridx = 3;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, messages[1]));
        heightSpinner.addChangeListener(this);
        panel.add(heightSpinner, c);
        c.gridx = 4;
        c.insets.right = 0;
        c.weightx = 1.0;
        c.fill = 2;
        panel.add(Box.createGlue(), c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 0;
        c.insets.top = 6;
        c.insets.left = 0;
        linkBox = new JCheckBox(keepRatioText);
        // Toggling the box re-applies the current scale to both spinners through SizeLinkListener.
        linkBox.addActionListener(new SizeLinkListener(this));
        panel.add(linkBox, c);
        return panel;
    }

    /**
     * With flags zero, a width edit sets scale to newWidth / originalWidth. If the box is checked,
     * height becomes max(1, round(originalHeight * scale)). Height edits work the same way in
     * reverse. For example, with an original of 400x300, typing 200 for the width gives scale 0.5
     * and a height of 150.
     */
    public void stateChanged(ChangeEvent e) {
        int flags = RichTextDialog.flags;
        if (updating) {
            return;
        }
        // Without this flag, the setValue calls below would re-enter and recompute scale from the
        // rounded value of the other spinner.
        updating = true;
        do {
            if (e.getSource() == widthSpinner) {
                scale = ((Number)widthSpinner.getValue()).doubleValue() / originalSize.width;
                if (flags == 0) {
                    break;
                }
            }
            if (e.getSource() != heightSpinner) {
                return;
            }
            scale = ((Number)heightSpinner.getValue()).doubleValue() / originalSize.height;
            if (flags != 0) {
                return;
            }
        } while (false);
        do {
            if (linkBox.isSelected()) {
                if (e.getSource() == widthSpinner) {
                    // Math.max keeps the result at least 1, which matches the model minimum set by
                    // setSizeLimits even for tiny scales.
                    heightSpinner.setValue((int) Math.max(1L, Math.round(originalSize.height * scale)));
                    if (flags == 0) {
                        break;
                    }
                }
                if (e.getSource() == heightSpinner) {
                    widthSpinner.setValue((int) Math.max(1L, Math.round(originalSize.width * scale)));
                }
            }
        } while (false);
        updating = false;
        // Logs the scale as a whole percentage, so 0.5 logs 50.
        log.debug(messages[0] + Math.round(scale * 100.0));
    }

    /**
     * When a mode other than DEFAULT is chosen, a size below minSize on either side shows an error
     * and keeps the dialog open. Otherwise it closes normally. The || short-circuits, so minSize
     * is read only for modes other than DEFAULT.
     */
    @Override
    public void approve() {
        Dimension chosenSize = getChosenSize();
        if (getUnit() != DisplayMode.DEFAULT &&
                (chosenSize.width < minSize.width || chosenSize.height < minSize.height)) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(
                    messages[2],
                    new Object[]{Integer.valueOf(minSize.width), Integer.valueOf(minSize.height)}), this);
            return;
        }
        super.approve();
    }

    /**
     * These static accessors let SizeLinkListener read the private fields.
     */
    static JCheckBox getLinkBox(ImageSizeDialog dialog) {
        return dialog.linkBox;
    }

    static Dimension getOriginalSize(ImageSizeDialog dialog) {
        return dialog.originalSize;
    }

    static double getScale(ImageSizeDialog dialog) {
        return dialog.scale;
    }

    static JSpinner getWidthSpinner(ImageSizeDialog dialog) {
        return dialog.widthSpinner;
    }

    static JSpinner getHeightSpinner(ImageSizeDialog dialog) {
        return dialog.heightSpinner;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        // Only input of length one is changed here. Any other length passes through as it is.
        if (chars.length == 1) {
            chars[0] ^= 'c';
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String unscrambleToString(char[] chars) {
        int quantity = chars.length;
        // Each char is XORed with the key value chosen by its position modulo 5, so the five
        // values repeat every five characters.
        for (int i = 0; i < quantity; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 17);
                    break;
                case 1:
                    c = (char)(c ^ 98);
                    break;
                case 2:
                    c = (char)(c ^ 40);
                    break;
                case 3:
                    c = (char)(c ^ 31);
                    break;
                default:
                    c = (char)(c ^ 'c');
                    break;
            }
            chars[i] = c;
        }
        // intern() returns the canonical pooled instance of the result.
        return new String(chars).intern();
    }
}
