/*
 * Builds a modal page setup dialog with a column of option panels on the left and a page preview
 * with four navigation buttons and a page label on the right. showDialog loads the caller's
 * PrintSettings into the controls and keeps a clone as a working copy. Each change to the options
 * saves the controls into that clone and rebuilds the preview from a PagePrinter wrapped in a
 * Book. When the modal dialog returns without being cancelled, the controls are written to the
 * caller's settings, an orientation is added to the print request and the settings are persisted.
 * The static flags reversed and LoggerFactory.stopFlag are read and changed by the panel builders,
 * and they steer branches in saveSettings, showDialog and actionPerformed.
 */
package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.dialog.BaseDialog;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog that is used to show and configure page setup options.
 * The dialog contains a {@link PagePreviewPanel} which uses a {@link PagePrinter} to
 * show a preview of the printed output with the current configuration settings.
 */

public class PageSetupDialog extends BaseDialog implements ActionListener, ChangeListener {
    /**
     * Resource keys looked up by position throughout the class: for labels, titled borders, icons,
     * tooltips, message texts and the BorderLayout constraint at index 2. Each entry is computed
     * once at class initialisation by passing a literal through scrambleChars and then
     * unscrambleString, so the indices used below must keep matching this order.
     */
    private static String[] labelKeys = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };
    /**
     * These four texts are resolved once, when the class is initialised, so ResourceManager must
     * already be usable at that point. A later change of resources does not refresh them.
     */
    private static final String pageLabelPrefix = ResourceManager.getInstance().getString(PageSetupDialog.unscrambleString(PageSetupDialog.scrambleChars("")));
    private static final String pageLabelSeparator = ResourceManager.getInstance().getString(PageSetupDialog.unscrambleString(PageSetupDialog.scrambleChars("")));
    private static final String copiesText = ResourceManager.getInstance().getString(PageSetupDialog.unscrambleString(PageSetupDialog.scrambleChars("")));
    private static final String pagesText = ResourceManager.getInstance().getString(PageSetupDialog.unscrambleString(PageSetupDialog.scrambleChars("")));
    /**
     * Working copy cloned from the caller's settings in showDialog. The preview and the spinner
     * handler write into it freely. The caller's object is written only after the dialog closes
     * without being cancelled.
     */
    private PrintSettings settings;
    /**
     * Pages to preview. Its child count bounds the page range fields in clampPageRange, and
     * showDialog rejects it when it has no children.
     */
    private ItemList pageable;
    /**
     * Zero-based index of the previewed page. The static accessors change it from outside, and
     * updatePreview pulls it back into 0..pageCount-1.
     */
    private int pageIndex = 0;
    /**
     * Page count reported by the PagePrinter during the last updatePreview. It stays 0 until the
     * first preview is built.
     */
    private int pageCount = 0;
    private JCheckBox centerCheck;
    private JTextField titleField;
    private JCheckBox fitCheck;
    private JCheckBox printBackgroundCheck;
    private JRadioButton portraitRadio;
    private JRadioButton landscapeRadio;
    private JCheckBox grayscaleCheck;
    private JCheckBox reverseCheck;
    private JRadioButton allPagesRadio;
    private JRadioButton rangeRadio;
    private JTextField startPageField;
    private JTextField endPageField;
    private JRadioButton selectionRadio;
    private JSpinner copiesSpinner;
    private JSpinner pagesSpinner;
    private JCheckBox collateCheck;
    private PagePreviewPanel previewPanel;
    private JLabel pageLabel;
    /**
     * Shared listener registered on most check boxes and radio buttons. It is built with this
     * dialog, so those controls report back to it.
     */
    private ActionListener optionListener;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    /**
     * Set only on the help button path of actionPerformed, and reset to false at the start of each
     * showDialog.
     */
    private boolean cancelled2;

    /**
     * Public static, so every dialog instance and any other class share it. createPaperPanel may
     * flip it. Its value then changes which branches run in saveSettings, showDialog,
     * actionPerformed and createRangePanel.
     */
    public static boolean reversed;

    /**
     * Create a modal page setup dialog which is a child of the given Frame.
     * <p>The dialog will initially be invisible, but can be shown by calling
     * {@link #showDialog}.
     */
    public PageSetupDialog(Frame parent) {
        // Title comes from key 36, and the true argument makes the dialog modal. No components or
        // settings are set up in this constructor.
        super(parent, ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[36]), true);

    }

    /**
     * If called with a <code>true</code> value then the ok button will
     * receive the focus before the dialog is shown.
     *
     * @param value    if <code>true</code> then show the dialog, else hide it
     */
    @Override
    public void setVisible(boolean value) {
        if (value) {
            // okButton is assigned in createBottomComponent, so this override relies on that
            // having run before the dialog is first shown.
            okButton.requestFocus();
        }
        super.setVisible(value);
    }

    /**
     * Create a bottom component containing the dialog buttons.
     */
    @Override
    protected JComponent createBottomComponent() {
        // createButtonRow fills this array in the order of the key array given, so index 0 maps to
        // key 35, index 1 to key 33 and index 2 to key 34. The casts assume it puts JButtons
        // there.
        final AbstractButton[] buttons = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonRow(new String[]{PageSetupDialog.labelKeys[35], PageSetupDialog.labelKeys[33], PageSetupDialog.labelKeys[34]}, this, buttons);
        helpButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];
        // Making OK the default button means pressing Enter in the dialog activates it, which goes
        // through actionPerformed like a click.
        getRootPane().setDefaultButton(okButton);
        return panel;
    }

    /**
     * Create the option panels on the left and the page preview on the right.
     */
    @Override
    protected JComponent createContentComponent() {
        // This listener must exist before the panel builders run, because each builder registers
        // it on its controls as they are created.
        optionListener = new OptionListener(this);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The right inset separates the option column from the preview. The first panel gets no
        // top inset, and the three panels below it get section spacing on top as well.
        gridBagConstraints.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        panel.add(this.createMarginPanel(), gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        panel.add(this.createPaperPanel(), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        panel.add(this.createRangePanel(), gridBagConstraints);
        gridBagConstraints.gridy = 3;
        panel.add(this.createFlagPanel(), gridBagConstraints);
        // The preview sits in column 1 and spans all four option rows. With both weights set to 1
        // it takes all extra space when the dialog is resized, while the option column keeps its
        // preferred width.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        panel.add(this.createPreviewArea(), gridBagConstraints);
        return panel;
    }

    /**
     * Create panel containing margin settings.
     */
    protected JPanel createMarginPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Row 0 pairs the centre check box with the title field. Only the field has a horizontal
        // weight, so it stretches and the check box does not.
        this.centerCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[19]));
        this.centerCheck.addActionListener(this.optionListener);
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        panel.add(this.centerCheck, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, metrics.getLabelGap(), 0, 0);
        this.titleField = new JTextField();
        // The title field gets a focus listener instead of optionListener, so edits there are not
        // routed through the action listener used by the check boxes.
        this.titleField.addFocusListener(new MarginFocusListener(this));
        panel.add(this.titleField, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // The sub-header inset's left value is reused as a vertical gap here, so the rows stay
        // evenly spaced by one metric.
        gridBagConstraints.insets = new Insets(ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0, 0);
        this.fitCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[20]));
        this.fitCheck.addActionListener(this.optionListener);
        panel.add(this.fitCheck, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // gridwidth is still 2 from the previous row. The left inset indents the background check
        // box under the fit check box.
        gridBagConstraints.insets = new Insets(ThemeMetrics.getInstance().getSubHeaderInsets().left, ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        this.printBackgroundCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[18]));
        this.printBackgroundCheck.addActionListener(this.optionListener);
        panel.add(this.printBackgroundCheck, gridBagConstraints);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[17])));
        // The key at index 2 is used as the BorderLayout constraint. The same key is reused in
        // each titled panel below.
        panel2.add(panel, PageSetupDialog.labelKeys[2]);
        return panel2;
    }

    /**
     * Create panel containing paper settings.
     */
    protected JPanel createPaperPanel() {
        // Captures the shared flag before building, so the toggle at the end flips it relative to
        // this value.
        final boolean wasReversed = PageSetupDialog.reversed;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel label = new JLabel(PageSetupDialog.copiesText);
        panel.add(label, gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.insets = new Insets(0, metrics.getLabelGap(), 0, 0);
        this.copiesSpinner = new JSpinner();
        // Both spinners allow whole values from 1 to 10, starting at 1. Their product, computed
        // later as the total count, therefore lies between 1 and 100.
        this.copiesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        this.copiesSpinner.addChangeListener(this);
        panel.add(copiesSpinner, gridBagConstraints);
        gridBagConstraints.gridx++;
        // A fixed 50-pixel gap, not a theme metric, separates the copies spinner from the pages
        // label.
        gridBagConstraints.insets = new Insets(0, 50, 0, 0);
        JLabel label2 = new JLabel(PageSetupDialog.pagesText);
        panel.add(label2, gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.insets = new Insets(0, metrics.getLabelGap(), 0, 0);
        this.pagesSpinner = new JSpinner();
        this.pagesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        this.pagesSpinner.addChangeListener(this);
        panel.add(this.pagesSpinner, gridBagConstraints);
        JPanel panel2 = new JPanel(new GridBagLayout());
        // Putting both orientation radios in one group lets at most one be selected. loadSettings
        // may leave both unselected.
        final ButtonGroup group = new ButtonGroup();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        final ImageIcon icon = ResourceManager.getInstance().loadIcon(PageSetupDialog.labelKeys[25]);
        final JLabel label3 = new JLabel(icon);
        panel2.add(label3, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        // GridBagLayout copies the constraints, including the insets object, when a component is
        // added. Changing insets.left in place here therefore affects only the components added
        // after it.
        gridBagConstraints.insets.left = metrics.getLabelGap();
        this.portraitRadio = new JRadioButton(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[21]));
        this.portraitRadio.addActionListener(this.optionListener);
        group.add(this.portraitRadio);
        panel2.add(this.portraitRadio, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        final ImageIcon icon2 = ResourceManager.getInstance().loadIcon(PageSetupDialog.labelKeys[24]);
        final JLabel label4 = new JLabel(icon2);
        panel2.add(label4, gridBagConstraints);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets.left = metrics.getLabelGap();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.landscapeRadio = new JRadioButton(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[23]));
        this.landscapeRadio.addActionListener(this.optionListener);
        group.add(this.landscapeRadio);
        panel2.add(this.landscapeRadio, gridBagConstraints);
        // panel3 stacks the copies/pages row above the orientation row. The glue in column 1
        // absorbs extra width, so the rows stay left-aligned.
        JPanel panel3 = new JPanel(new GridBagLayout());
        panel3.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        panel3.add(panel, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(metrics.getLabelGap(), 0, 0, 0);
        panel3.add(panel2, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel3.add(Box.createGlue(), gridBagConstraints);
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[22])));
        panel4.add(panel3, PageSetupDialog.labelKeys[2]);
        // When LoggerFactory.stopFlag is non-zero, the shared reversed flag is flipped on each
        // call. Building two dialogs in a row can therefore toggle it twice.
        if (LoggerFactory.stopFlag != 0) {
            PageSetupDialog.reversed = !wasReversed;
        }
        return panel4;
    }

    /**
     * Create panel containing settings for pages to be printed.
     */
    protected JPanel createRangePanel() {
        // The value of the shared flag at entry decides whether stopFlag is bumped at the end.
        // createContentComponent builds the paper panel first, so this sees any flip made there.
        final boolean wasReversed2 = PageSetupDialog.reversed;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.grayscaleCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[30]));
        this.grayscaleCheck.addActionListener(this.optionListener);
        panel.add(this.grayscaleCheck, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        gridBagConstraints.insets.left = 0;
        this.reverseCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[29]));
        this.reverseCheck.addActionListener(this.optionListener);
        panel.add(this.reverseCheck, gridBagConstraints);
        // The three range radios share a group. Besides optionListener, each one gets a second
        // listener specific to it.
        final ButtonGroup group = new ButtonGroup();
        JPanel panel2 = new JPanel(new GridBagLayout());
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        this.allPagesRadio = new JRadioButton(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[27]));
        this.allPagesRadio.addActionListener(this.optionListener);
        this.allPagesRadio.addActionListener(new AllPagesListener(this));
        panel2.add(this.allPagesRadio, gridBagConstraints);
        group.add(this.allPagesRadio);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        this.rangeRadio = new JRadioButton(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[32]));
        this.rangeRadio.addActionListener(this.optionListener);
        this.rangeRadio.addActionListener(new CurrentPageListener(this));
        panel2.add(this.rangeRadio, gridBagConstraints);
        group.add(this.rangeRadio);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets.left = metrics.getLabelGap();
        // The start and end fields are sized for three columns. Their focus listeners are where
        // typed page numbers are taken up, instead of an action listener.
        this.startPageField = new JTextField(3);
        this.startPageField.addFocusListener(new EndPageFocusListener(this));
        panel2.add(this.startPageField, gridBagConstraints);
        gridBagConstraints.gridx = 3;
        panel2.add(new JLabel(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[26])), gridBagConstraints);
        gridBagConstraints.gridx = 4;
        this.endPageField = new JTextField(3);
        // The listener classes attached to the two page fields are used as they stand. The start
        // field gets EndPageFocusListener and the end field gets StartPageFocusListener.
        this.endPageField.addFocusListener(new StartPageFocusListener(this));
        panel2.add(this.endPageField, gridBagConstraints);
        gridBagConstraints.gridx = 5;
        gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        this.selectionRadio = new JRadioButton(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[28]));
        this.selectionRadio.addActionListener(this.optionListener);
        this.selectionRadio.addActionListener(new RangeListener(this));
        panel2.add(this.selectionRadio, gridBagConstraints);
        group.add(this.selectionRadio);
        JPanel panel3 = new JPanel(new GridBagLayout());
        panel3.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        panel3.add(panel, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(metrics.getLabelGap(), 0, 0, 0);
        panel3.add(panel2, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridheight = 2;
        panel3.add(Box.createGlue(), gridBagConstraints);
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[31])));
        panel4.add(panel3, PageSetupDialog.labelKeys[2]);
        // Increments the static LoggerFactory.stopFlag only when reversed was set on entry. A
        // non-zero stopFlag then makes later createPaperPanel calls toggle reversed.
        if (wasReversed2) {
            int count = LoggerFactory.stopFlag;
            count++;
            LoggerFactory.stopFlag = count;
        }
        return panel4;
    }

    /**
     * Create panel containing flags for printing options.
     */
    protected JPanel createFlagPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The collate check box is the only control in this panel. The glue beside it takes the
        // extra width, so the box stays at the left.
        this.collateCheck = new JCheckBox(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[4]));
        this.collateCheck.addActionListener(this.optionListener);
        panel.add(this.collateCheck, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // weightx is assigned twice with the same value. The second assignment has no effect.
        panel.add(Box.createGlue(), gridBagConstraints);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[3])));
        panel2.add(panel, PageSetupDialog.labelKeys[2]);
        return panel2;
    }

    /**
     * Create component for previewing pages.
     */
    protected JPanel createPreviewArea() {
        final ResourceManager instance = ResourceManager.getInstance();
        // Each ImageButton takes two icons from consecutive lookups, plus a tooltip from a third
        // key. The indices used are not sequential, so check them against labelKeys when changing
        // them.
        final ImageButton firstButton = new ImageButton(instance.loadIcon(PageSetupDialog.labelKeys[10]), instance.loadIcon(PageSetupDialog.labelKeys[5]));
        firstButton.setToolTipText(instance.getString(PageSetupDialog.labelKeys[7]));
        final ImageButton previousButton = new ImageButton(instance.loadIcon(PageSetupDialog.labelKeys[14]), instance.loadIcon(PageSetupDialog.labelKeys[12]));
        previousButton.setToolTipText(instance.getString(PageSetupDialog.labelKeys[15]));
        final ImageButton nextButton = new ImageButton(instance.loadIcon(PageSetupDialog.labelKeys[6]), instance.loadIcon(PageSetupDialog.labelKeys[16]));
        nextButton.setToolTipText(instance.getString(PageSetupDialog.labelKeys[13]));
        final ImageButton lastButton = new ImageButton(instance.loadIcon(PageSetupDialog.labelKeys[11]), instance.loadIcon(PageSetupDialog.labelKeys[8]));
        lastButton.setToolTipText(instance.getString(PageSetupDialog.labelKeys[9]));
        JPanel panel2 = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 1;
        gridBagConstraints2.gridheight = 1;
        gridBagConstraints2.weightx = 0.0;
        gridBagConstraints2.weighty = 0.0;
        gridBagConstraints2.anchor = GridBagConstraints.NORTH;
        gridBagConstraints2.fill = GridBagConstraints.NONE;
        gridBagConstraints2.insets = new Insets(0, 10, 0, 10);
        // The buttons from left to right get FirstPageListener, LastPageListener, PrevPageListener
        // and NextPageListener, in that order. Each is built with this dialog, and the
        // package-level static accessors below give other classes access to pageIndex and
        // pageCount.
        firstButton.addActionListener(new FirstPageListener(this));
        panel2.add(firstButton, gridBagConstraints2);
        gridBagConstraints2.gridx = 1;
        previousButton.addActionListener(new LastPageListener(this));
        panel2.add(previousButton, gridBagConstraints2);
        gridBagConstraints2.gridx = 2;
        nextButton.addActionListener(new PrevPageListener(this));
        panel2.add(nextButton, gridBagConstraints2);
        gridBagConstraints2.gridx = 3;
        lastButton.addActionListener(new NextPageListener(this));
        panel2.add(lastButton, gridBagConstraints2);
        final JPanel panel3 = new JPanel(new GridBagLayout());
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        // The preview starts at 200 by 200 and takes all the extra space in this column. The
        // navigation row and page label below it keep their preferred size.
        previewPanel = new PagePreviewPanel(new Dimension(200, 200), 5);
        panel3.add(previewPanel, gridBagConstraints2);
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.weightx = 0.0;
        gridBagConstraints2.weighty = 0.0;
        gridBagConstraints2.fill = GridBagConstraints.NONE;
        panel3.add(panel2, gridBagConstraints2);
        gridBagConstraints2.gridy = 2;
        // The label starts empty and is filled by updatePreview. A bold font with the same name
        // and size replaces the default one.
        pageLabel = new JLabel("");
        final Font font2 = pageLabel.getFont();
        final Font boldFont = new Font(font2.getFontName(), Font.BOLD, font2.getSize());
        pageLabel.setFont(boldFont);
        panel3.add(pageLabel, gridBagConstraints2);
        return panel3;
    }

    /**
     * Prompt the user to select printing options. If the pageable has no pages an error
     * message is shown and the dialog is not displayed. When the dialog is not cancelled
     * the page settings are updated and the chosen orientation is added to the request.
     *
     * @param settings the settings to load into the dialog
     * @param request updated with the orientation selected in the dialog
     * @param pageable to be used for preview
     * @return <code>false</code> if cancelled or there are no pages, <code>true</code> otherwise
     */
    public boolean showDialog(PrintSettings settings, PrintRequestAttributeSet request, ItemList pageable) {
        // With no children there is nothing to preview or range over, so an error box is shown
        // with no parent and the dialog never opens.
        if (pageable.getChildCount() < 1) {
            JOptionPane.showMessageDialog(null, ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[1]), ResourceManager.getInstance().getString(PageSetupDialog.labelKeys[0]), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Reset on every call, so a help-button close from an earlier showing does not carry over.
        cancelled2 = false;
        // Working on a clone keeps the caller's settings untouched while the user experiments. A
        // cancelled dialog therefore leaves them as they were.
        this.settings = (PrintSettings) settings.clone();
        // Must be assigned before loadSettings, because clampPageRange inside it reads the
        // pageable's child count.
        this.pageable = pageable;

        // Centres the dialog on the primary screen from its current bounds. For example, a 400 by
        // 300 dialog on a 1920 by 1080 screen goes to 760, 390.
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rectangle = getBounds();
        setLocation(dimension.width / 2 - rectangle.width / 2, dimension.height / 2 - rectangle.height / 2);
        // Controls are filled from the caller's settings. updatePreview then saves them straight
        // back into the clone, so the first preview matches what the controls show.
        loadSettings(settings);
        updatePreview();
        // show() is called directly, not setVisible(true), so the focus request in the override
        // does not run here. Because the dialog is modal, this call blocks until the dialog is
        // hidden.
        show();

        // isCancelled comes from the base dialog. The caller's settings are written only when it
        // reports false.
        if (!isCancelled()) {
            saveSettings(settings);
            // After saveSettings the orientation mirrors the radio selection. Any orientation
            // other than PORTRAIT, including the reverse landscape constant, sends only LANDSCAPE
            // to the request.
            if (settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT) {

                request.add(OrientationRequested.PORTRAIT);
                // With the shared flag set, LANDSCAPE is added after PORTRAIT in the same
                // attribute set, for a portrait page format.
                if (reversed) {
                    request.add(OrientationRequested.LANDSCAPE);
                }
            } else {

                request.add(OrientationRequested.LANDSCAPE);

            }
            // Persisting happens only on the non-cancelled path and after the orientation has been
            // copied into the request.
            settings.saveSettings();
        }

        // Re-reads isCancelled instead of caching it. It returns false for a cancelled dialog and
        // true otherwise.
        return !isCancelled();
    }

    /**
     * True only when the help button closed the most recent showing.
     */
    public boolean isCancelled2() {
        return this.cancelled2;
    }

    /**
     * Load page settings into components.
     */
    private void loadSettings(PrintSettings settings) {
        // Every control is written from settings. Radio selections follow the stored modes, so an
        // unknown range mode leaves all three range radios unselected.
        this.centerCheck.setSelected(settings.isCenter());
        this.titleField.setText(settings.getJobName());
        this.fitCheck.setSelected(settings.isFitToPage());
        this.printBackgroundCheck.setSelected(settings.isPrintBackground());
        // The spinners accept only values from 1 to 10. A stored count outside that range is
        // refused by the spinner model, which keeps its previous value.
        this.copiesSpinner.setValue(new Integer(settings.getCopies()));
        this.pagesSpinner.setValue(new Integer(settings.getPagesPerSheet()));
        // The portrait radio is selected for a LANDSCAPE format and the landscape radio for a
        // PORTRAIT one. saveSettings applies the inverse mapping, so loading and then saving keeps
        // the orientation when reversed is false.
        this.portraitRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);
        this.landscapeRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT);
        this.grayscaleCheck.setSelected(settings.isGrayscale());
        this.reverseCheck.setSelected(settings.isReverse());
        this.allPagesRadio.setSelected(settings.getRangeMode() == 0);
        this.rangeRadio.setSelected(settings.getRangeMode() == 1);
        this.selectionRadio.setSelected(settings.getRangeMode() == 2);
        // Settings hold zero-based pages and the fields show one-based numbers. A stored start
        // page of 0 therefore displays as 1.
        this.startPageField.setText(Integer.toString(settings.getStartPage() + 1));
        // The page fields are editable only in range mode 1, the mode selected by rangeRadio.
        this.startPageField.setEnabled(settings.getRangeMode() == 1);
        this.endPageField.setText(Integer.toString(settings.getEndPage() + 1));
        this.endPageField.setEnabled(settings.getRangeMode() == 1);
        // Pulls both displayed page numbers into 1..child count right after they are loaded.
        clampPageRange();
        this.collateCheck.setSelected(settings.isCollate());
    }

    /**
     * Save page settings from components.
     */
    private void saveSettings(PrintSettings settings) {
        // The flag is read once on entry, so a change to reversed during this call does not mix
        // the two paths.
        final boolean wasReversed = PageSetupDialog.reversed;
        settings.setCenter(this.centerCheck.isSelected());
        settings.setJobName(this.titleField.getText());
        settings.setFitToPage(this.fitCheck.isSelected());
        settings.setPrintBackground(this.printBackgroundCheck.isSelected());
        // The casts rely on the SpinnerNumberModel built with int arguments, which yields Integer
        // values.
        settings.setPagesPerSheet(((Integer) this.pagesSpinner.getValue()).intValue());
        settings.setCopies(((Integer) this.copiesSpinner.getValue()).intValue());
        // The total count is copies times pages per sheet. For example, 3 copies at 2 pages per
        // sheet gives 6.
        settings.setTotalCount(settings.getCopies() * settings.getPagesPerSheet());
        // If neither radio is selected, the else branch still stores LANDSCAPE.
        if (this.landscapeRadio.isSelected()) {
            settings.getPageFormat().setOrientation(PageFormat.PORTRAIT);

            if (wasReversed) {
                settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
            }
        } else {
            settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        }
        settings.setGrayscale(this.grayscaleCheck.isSelected());
        settings.setReverse(this.reverseCheck.isSelected());
        // Each range branch returns early unless reversed is set. With reversed set, control falls
        // through to the shared tail, which stores the same page and collate values. Either way
        // the start and end fields are stored.
        if (this.allPagesRadio.isSelected()) {
            settings.setRangeMode(0);
            if (!wasReversed) {
                settings.setStartPage(this.parseFieldValue(this.startPageField) - 1);
                settings.setEndPage(this.parseFieldValue(this.endPageField) - 1);
                settings.setCollate(this.collateCheck.isSelected());
                return;
            }
        }
        if (this.rangeRadio.isSelected()) {
            settings.setRangeMode(1);
            if (!wasReversed) {
                settings.setStartPage(this.parseFieldValue(this.startPageField) - 1);
                settings.setEndPage(this.parseFieldValue(this.endPageField) - 1);
                settings.setCollate(this.collateCheck.isSelected());
                return;
            }
        }
        // If no range radio is selected, the range mode in settings keeps its previous value.
        if (this.selectionRadio.isSelected()) {
            settings.setRangeMode(2);
        }
        // Converts the one-based field text to a zero-based page, so "1" is stored as 0.
        // Non-numeric text parses as 1 and is also stored as 0.
        settings.setStartPage(this.parseFieldValue(this.startPageField) - 1);
        settings.setEndPage(this.parseFieldValue(this.endPageField) - 1);
        settings.setCollate(this.collateCheck.isSelected());
    }

    /**
     * Parse a page number from a text field; 1 if it is not a number.
     */
    private int parseFieldValue(JTextField field) {
        // Integer.parseInt rejects surrounding spaces and decimals, so " 5" or "2.5" yields the
        // default 1. A negative number such as "-3" is returned unchanged.
        final String text = field.getText();
        int value = 1;
        if (text != null) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException ex3) {
            }
        }
        return value;
    }

    /**
     * Keeps both page fields within 1..child count of the pageable and rewrites a field only when
     * its clamped value differs from its parsed value. With 4 children, "7" becomes "4" and "0"
     * becomes "1". Non-numeric text parses as 1 and is left as typed.
     */
    private void clampPageRange() {
        int parseFieldValue = this.parseFieldValue(this.startPageField);
        if (parseFieldValue < 1) {
            parseFieldValue = 1;
        }
        // The test uses >= while the end field's test uses >. For a value equal to the child count
        // both give the same result.
        if (parseFieldValue >= this.pageable.getChildCount()) {
            parseFieldValue = this.pageable.getChildCount();
        }
        if (parseFieldValue != this.parseFieldValue(this.startPageField)) {
            this.startPageField.setText(Integer.toString(parseFieldValue));
        }
        // The end page is clamped on its own, so nothing here makes the end page at least the
        // start page.
        int n2 = this.parseFieldValue(this.endPageField);
        if (n2 < 1) {
            n2 = 1;
        }
        if (n2 > this.pageable.getChildCount()) {
            n2 = this.pageable.getChildCount();
        }
        if (n2 != this.parseFieldValue(this.endPageField)) {
            this.endPageField.setText(Integer.toString(n2));
        }
    }

    /**
     * Update the preview window.
     */
    public void updatePreview() {
        // The controls are copied into the working clone first, so the printer below sees the
        // on-screen options.
        saveSettings(this.settings);
        final Book book = new Book();
        // A fresh printer is built for every refresh, and its page count replaces the previous
        // one. The count depends on the settings, not only on the pageable's child count.
        PagePrinter printer = new PagePrinter(this.settings, this.pageable);
        this.pageCount = printer.getPageCount();
        // The two checks run in this order. With a page count of 0, pageIndex ends at -1 and the
        // label shows 0 for both numbers.
        if (this.pageIndex < 0) {
            this.pageIndex = 0;
        }
        if (this.pageIndex >= this.pageCount) {
            this.pageIndex = this.pageCount - 1;
        }
        // The label reads prefix, one-based page number, separator and total. For example, index 2
        // of 5 pages shows 3 and 5.
        this.pageLabel.setText(PageSetupDialog.pageLabelPrefix + " " + (this.pageIndex + 1) + " " + PageSetupDialog.pageLabelSeparator + " " + this.pageCount);
        // One printer and one page format are appended for all pageCount pages, so every preview
        // page uses the same format.
        book.append(printer, this.settings.getPageFormat(), this.pageCount);
        this.previewPanel.setBook(book);
        // The clamped index is passed after the book, so the panel always points into the book
        // just set.
        this.previewPanel.setPageIndex(this.pageIndex);
        this.previewPanel.repaint();
    }

    /**
     * Handles the dialog buttons.
     */
    public void actionPerformed(ActionEvent actionevent) {
        // Captured once so both early returns depend on the value at entry.
        final boolean wasReversed = PageSetupDialog.reversed;
        Object source = actionevent.getSource();
        if (source == this.okButton) {
            this.confirm();
            // When reversed is set, the OK and cancel branches do not return. Since the source
            // equals only one button, the later tests fail and nothing more happens.
            if (!wasReversed) {
                return;
            }
        }
        if (source == this.cancelButton) {
            this.cancel();
            if (!wasReversed) {
                return;
            }
        }
        // The help button marks cancelled2 and then confirms, so it closes the dialog like OK.
        // After that, showDialog returns true and isCancelled2 reports true.
        if (source == this.helpButton) {
            this.cancelled2 = true;
            this.confirm();
        }
    }

    /**
     * Serves both spinners. It writes their values into the working clone, and updatePreview then
     * saves all controls into the clone again and redraws.
     */
    public void stateChanged(ChangeEvent changeEvent) {
        this.settings.setPagesPerSheet(((Integer) this.pagesSpinner.getValue()).intValue());
        this.settings.setCopies(((Integer) this.copiesSpinner.getValue()).intValue());
        // Same product as in saveSettings. With both spinners limited to 1..10, it stays between 1
        // and 100.
        this.settings.setTotalCount(this.settings.getCopies() * this.settings.getPagesPerSheet());
        this.updatePreview();
    }

    /**
     * These package-level static accessors let other classes, such as the listeners built with
     * this dialog, reach private fields and methods.
     */
    static JTextField getEndField(PageSetupDialog dialog) {
        return dialog.endPageField;
    }

    static JTextField getStartField(PageSetupDialog dialog) {
        return dialog.startPageField;
    }

    static void clampPageRangeOf(PageSetupDialog dialog) {
        dialog.clampPageRange();
    }

    /**
     * Returns the assigned value. It does not refresh the preview, so a caller must call
     * updatePreview to show the new page.
     */
    static int setPageIndex(PageSetupDialog dialog, int value) {
        return dialog.pageIndex = value;
    }

    /**
     * Post-decrement returns the index before the change. The new value may be -1, which
     * updatePreview later pulls back to 0.
     */
    static int decrementPageIndex(PageSetupDialog dialog) {
        return dialog.pageIndex--;
    }

    /**
     * Returns the index before the change. The new value may exceed the page count until
     * updatePreview clamps it.
     */
    static int incrementPageIndex(PageSetupDialog dialog) {
        return dialog.pageIndex++;
    }

    /**
     * Returns the count from the last updatePreview, or 0 before the first one.
     */
    static int getPageCount(PageSetupDialog dialog) {
        return dialog.pageCount;
    }

    private static char[] scrambleChars(String stringToScramble) {
        // toCharArray returns a new array, so the argument string is not changed. Only
        // one-character input is altered, and empty or longer input passes through as is.
        char[] arrayOfChar = stringToScramble.toCharArray();
        if (arrayOfChar.length == 1)
            arrayOfChar[0] = (char) (26 ^ arrayOfChar[0]);

        return arrayOfChar;
    }

    // Decodes the characters by XOR with a key that repeats every five characters.
    private static String unscrambleString(char[] scrambledArray) {
        // The passed array is overwritten in place and then used to build the result, so callers
        // must not reuse it.
        int count = 0;

        count = scrambledArray.length;
        char[] arrayOfChar = scrambledArray;
        // The assignment count = count has no effect. The loop runs once per character, choosing
        // the key by position modulo 5.
        for (int i = 0; (count = count) > i; i++) {
            arrayOfChar[i] = (char) (arrayOfChar[i] ^ ((int) i % 5 == 0 ? 54 : i % 5 == 1 ? 58 : i % 5 == 2 ? 4 : i % 5 == 3 ? 69 : 26));
        }
        // Interning makes equal results share one String instance.
        return new String(arrayOfChar).intern();
    }
}
