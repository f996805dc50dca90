/*
 * Builds and runs a modal print options dialog with a left column of controls bound to a
 * PrintSettings object and a right column holding a page preview, four navigation buttons, a
 * status line and a page range section. showDialog clones the caller's settings, copies them into
 * the controls, renders the first preview page and blocks while the dialog is visible. Only when
 * the dialog is not cancelled are the control values written back to the caller's settings and
 * persisted, and the page orientation added to the print attribute set. Spinner changes reach
 * refreshPreview through stateChanged, which writes the controls into the working clone and
 * rebuilds the preview. The other controls register refreshListener instead. All keys passed to
 * QResourceManager come from the static labels table, which xorChars and xorToString build when
 * the class loads.
 */
package com.lorrodor.shasta.preview;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintOptionsDialog extends BaseDialog implements ActionListener, ChangeListener {

    /**
     * Loaded once by the static block; refreshPreview joins this and ofLabel with the one-based
     * page number and the page count to form the status text.
     */
    private static final String pageLabel;

    private static final String ofLabel;

    /**
     * Loaded once by the static block and shown as the plain labels beside the two spinners in the
     * pages panel.
     */
    private static final String pagesLabel;

    private static final String totalLabel;

    /**
     * Working clone of the caller's settings, replaced on each showDialog call; the preview is
     * built from it, so the caller's object stays untouched until the dialog is confirmed.
     */
    private PrintSettings settings;

    /**
     * Item group whose children are the pages to print; its child count also sets the upper bound
     * of both page range spinners.
     */
    private ItemGroup pageSource;

    /**
     * Zero-based preview page; the navigation accessors may push it out of range, and
     * refreshPreview clamps it back into 0 to pageCount - 1.
     */
    private int pageIndex = 0;

    /**
     * Page count reported by the PagePrintable on the last refresh.
     */
    private int pageCount = 0;

    /**
     * Bound to the showPreview setting in loadSettings and saveSettings, whatever its name says.
     */
    private JCheckBox headerCheckBox;

    private JTextField headerField;

    /**
     * Bound to the printHeader setting.
     */
    private JCheckBox footerCheckBox;

    /**
     * Bound to the printFooter setting.
     */
    private JCheckBox dateCheckBox;

    /**
     * This button and portraitButton share one ButtonGroup and are selected from the page format
     * orientation.
     */
    private JRadioButton landscapeButton;

    private JRadioButton portraitButton;

    /**
     * The first three option boxes map, in order, to the printBorder, printGrid and printWatermark
     * settings.
     */
    private JCheckBox firstOptionCheckBox;

    private JCheckBox secondOptionCheckBox;

    private JCheckBox thirdOptionCheckBox;

    /**
     * Stays null unless createOptionsPanel takes its label branch, so every use of this field and
     * the next one checks for null first; it maps to printBackground, and the fifth maps to
     * fitToPage.
     */
    private JCheckBox fourthOptionCheckBox;

    private JCheckBox fifthOptionCheckBox;

    /**
     * The three range buttons stand for alignment values 0, 1 and 2, in declaration order.
     */
    private JRadioButton firstRangeButton;

    private JRadioButton secondRangeButton;

    /**
     * Start and end spinners show the topMargin and bottomMargin settings as one-based values;
     * they are stored zero-based.
     */
    private JSpinner startPageSpinner;

    private JSpinner endPageSpinner;

    private JRadioButton rangeButton;

    /**
     * Bound to the columns setting; its value multiplied by marginSpinner's gives the pages
     * setting.
     */
    private JSpinner copiesSpinner;

    /**
     * Bound to the rows setting.
     */
    private JSpinner marginSpinner;

    /**
     * Bound to the printTime setting.
     */
    private JCheckBox fitCheckBox;

    private PrintPreviewPanel preview;

    private JLabel statusLabel;

    /**
     * One shared listener instance, created in createContent before any builder registers it on a
     * control.
     */
    private ActionListener refreshListener;

    private JButton okButton;

    private JButton cancelButton;

    private JButton helpButton;

    /**
     * Reset to false by showDialog and set to true only by the help button branch of
     * actionPerformed.
     */
    private boolean confirmed;

    public static int flag;

    /**
     * Holds 41 strings, indices 0 to 40, used as resource keys, image keys and as the BorderLayout
     * constraint at index 1. Each entry is produced at class load by xorChars followed by
     * xorToString.
     */
    private static final String[] labels = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars(""))
    };

    static {
        // Runs at class load and resolves the four page and status strings through the resource
        // manager, so the manager must be available before the class is first used.
        pageLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        ofLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        pagesLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        totalLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    }

    /**
     * Creates a modal dialog whose title is resolved from labels[40].
     */
    public PrintOptionsDialog(Frame owner) {
        super(owner,
                QResourceManager.getInstance().getString(labels[40]),
                true);
    }

    @Override
    public void setVisible(boolean show) {
        // The focus request has to come before super.setVisible, because showing a modal dialog
        // blocks here until it closes. It relies on createButtonPanel having already assigned
        // okButton.
        if (show) {
            okButton.requestFocus();
        }

        super.setVisible(show);
    }

    @Override
    protected JComponent createButtonPanel() {
        // createButtonRow fills this array in the order of the label array, so index 0 becomes
        // help, index 1 OK and index 2 cancel; changing that order changes which button each field
        // refers to.
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel buttonPanel = ComponentFactory.createButtonRow(new String[]{
                labels[35],
                labels[34],
                labels[33]},
                this,
                buttons);

        helpButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];
        // Making OK the default button lets Enter confirm the dialog from any control.
        getRootPane().setDefaultButton(okButton);

        return buttonPanel;
    }

    @Override
    protected JComponent createContent() {
        // Must be created before the panel builders below run, because they read this field when
        // registering it on their check boxes and radio buttons.
        refreshListener = new RefreshListener(this);
        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        // Controls sit in column 0 and the preview panel in column 1; both cells fill their area
        // and share vertical weight, and neither takes extra width.
        constraints.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        root.add(createLeftPanel(), constraints);

        constraints.gridx = 1;
        // Only the right column gets a top inset, which pushes the preview down by one section
        // spacing relative to the left column.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        root.add(createRightPanel(), constraints);

        return root;
    }

    protected JPanel createLeftPanel() {
        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        // The left column stacks four titled sections in rows 0 to 3: header and footer, pages,
        // options, and date.
        root.add(createHeaderFooterPanel(), constraints);

        constraints.gridy = 1;
        // This insets object is reused for rows 2 and 3, so every section after the first gets the
        // same top gap.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
        root.add(createPagesPanel(), constraints);

        constraints.gridy = 2;
        root.add(createOptionsPanel(), constraints);

        constraints.gridy = 3;
        root.add(createDatePanel(), constraints);

        return root;
    }

    protected JPanel createRightPanel() {
        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        // The preview takes all spare space in both directions, while the range panel below it
        // only stretches horizontally.
        root.add(createPreviewPanel(), constraints);

        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        root.add(createRangePanel(), constraints);

        return root;
    }

    protected JPanel createHeaderFooterPanel() {
        JPanel root = new JPanel(new GridBagLayout());
        root.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;

        headerCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[38]));
        headerCheckBox.addActionListener(refreshListener);
        // Field on the right of the check box takes all extra width through weightx 1.
        constraints.insets = new Insets(0, 0, 0, 0);
        root.add(headerCheckBox, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
        headerField = new JTextField();
        // The header text field has no action listener; it registers a FocusLostListener built
        // with this dialog instead.
        headerField.addFocusListener(new FocusLostListener(this));
        root.add(headerField, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0;
        // The second check box spans both columns, and the third is indented by the vertical gap
        // on its left.
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        footerCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[39]));

        footerCheckBox.addActionListener(refreshListener);
        root.add(footerCheckBox, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        dateCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[36]));
        dateCheckBox.addActionListener(refreshListener);
        root.add(dateCheckBox, constraints);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[37])));

        // Each section wraps its grid in a BorderLayout panel with a titled border, passing
        // labels[1] as the layout constraint.
        panel.add(root, labels[1]);
        return panel;
    }

    protected JPanel createPagesPanel() {
        int flag1 = flag;

        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        // The grid has four columns: two icons in column 0, the two orientation buttons in column
        // 1, the two plain labels in column 2 and the two spinners in column 3. The ButtonGroup
        // keeps the orientation buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();

        constraints.gridx = 0;
        constraints.gridy = 0;

        ImageIcon icon = QResourceManager.getInstance().getImage(labels[18]);

        root.add(new JLabel(icon), constraints);

        constraints.gridy++;
        // GridBagLayout copies the constraints on each add, so changing the shared insets
        // afterwards affects only the components added later.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        icon = QResourceManager.getInstance().getImage(labels[15]);
        root.add(new JLabel(icon), constraints);
        constraints.gridx++;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        landscapeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[14]));

        landscapeButton.addActionListener(refreshListener);
        group.add(landscapeButton);
        root.add(landscapeButton, constraints);

        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        portraitButton = new JRadioButton(QResourceManager.getInstance().getString(labels[16]));

        portraitButton.addActionListener(refreshListener);
        group.add(portraitButton);
        root.add(portraitButton, constraints);

        constraints.gridx++;
        constraints.gridy = 0;
        constraints.insets.top = 0;

        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        root.add(new JLabel(pagesLabel), constraints);

        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        root.add(new JLabel(totalLabel), constraints);
        constraints.gridx++;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        copiesSpinner = ComponentFactory.createSpinner();
        // Both spinners start at 1 and allow 1 to 10 in steps of 1. They notify stateChanged
        // rather than refreshListener.
        copiesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        copiesSpinner.addChangeListener(this);
        root.add(copiesSpinner, constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        marginSpinner = ComponentFactory.createSpinner();
        marginSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        marginSpinner.addChangeListener(this);
        root.add(marginSpinner, constraints);
        root.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[17])));

        panel.add(root, labels[1]);
        if (flag1 != 0) {
            int counter = Node.globalCounter;
            counter++;
            Node.globalCounter = counter;
        }

        return panel;
    }

    protected JPanel createOptionsPanel() {
        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;

        // Options fill column 0 top to bottom, with every row after the first spaced by the
        // vertical gap through the shared insets.
        firstOptionCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[3]));

        firstOptionCheckBox.addActionListener(refreshListener);
        root.add(firstOptionCheckBox, constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        secondOptionCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[4]));

        secondOptionCheckBox.addActionListener(refreshListener);
        root.add(secondOptionCheckBox, constraints);
        constraints.gridy++;

        thirdOptionCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[0]));

        thirdOptionCheckBox.addActionListener(refreshListener);
        root.add(thirdOptionCheckBox, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;

        // The fourth and fifth option boxes are created only when the application label equals
        // labels[6]; otherwise they stay null and column 1 holds just the glue.
        if (!Application.getInstance().getLabel().equals(labels[6])) {
        } else {
            constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

            fourthOptionCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[7]));

            fourthOptionCheckBox.addActionListener(refreshListener);
            root.add(fourthOptionCheckBox, constraints);

            constraints.gridy++;

            fifthOptionCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[2]));

            fifthOptionCheckBox.addActionListener(refreshListener);
            root.add(fifthOptionCheckBox, constraints);

            constraints.gridy++;
        }

        // Glue with weightx 1 absorbs extra width so the check boxes stay packed on the left.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        root.add(Box.createGlue(), constraints);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[5])));

        panel.add(root, labels[1]);
        return panel;
    }

    protected JPanel createDatePanel() {
        JPanel root = new JPanel(new GridBagLayout());
        root.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 0;
        constraints.gridy = 0;

        fitCheckBox = new JCheckBox(QResourceManager.getInstance().getString(labels[20]));

        fitCheckBox.addActionListener(refreshListener);
        root.add(fitCheckBox, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;

        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Glue in column 1 keeps the single check box left-aligned when the section widens.
        root.add(Box.createGlue(), constraints);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[19])));

        panel.add(root, labels[1]);
        return panel;
    }

    protected JPanel createRangePanel() {
        int flag1 = flag;

        JPanel root = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        ButtonGroup group = new ButtonGroup();

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The first and third range buttons span all four columns; the second shares its row with
        // the start spinner, a label and the end spinner.
        constraints.gridwidth = 4;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        firstRangeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[9]));

        firstRangeButton.addActionListener(refreshListener);
        // Besides refreshing, each range button gets an extra listener built with this dialog:
        // DisableOptionsListener here, EnableOptionsListener on the second button and
        // DisableAltOptionsListener on the third. They can reach the spinners through the static
        // accessors.
        firstRangeButton.addActionListener(new DisableOptionsListener(this));
        root.add(firstRangeButton, constraints);
        group.add(firstRangeButton);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        secondRangeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[12]));

        secondRangeButton.addActionListener(refreshListener);
        secondRangeButton.addActionListener(new EnableOptionsListener(this));
        root.add(secondRangeButton, constraints);
        group.add(secondRangeButton);

        constraints.gridx++;

        startPageSpinner = ComponentFactory.createSpinner();
        // The model starts with minimum and maximum both at 1; showDialog raises the maximum to
        // the export's child count. A three-column editor keeps the field narrow.
        startPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
        ((JSpinner.DefaultEditor) startPageSpinner.getEditor()).getTextField().setColumns(3);
        startPageSpinner.addChangeListener(this);
        root.add(startPageSpinner, constraints);

        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        root.add(new JLabel(QResourceManager.getInstance().getString(labels[13])), constraints);
        constraints.gridx++;
        // The end spinner takes the row's extra width.
        constraints.weightx = 1;
        endPageSpinner = ComponentFactory.createSpinner();
        endPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
        ((JSpinner.DefaultEditor) endPageSpinner.getEditor()).getTextField().setColumns(3);
        endPageSpinner.addChangeListener(this);
        root.add(endPageSpinner, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 4;

        constraints.weightx = 0;

        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        // Resetting gridx to 0 and the span to 4 puts the third range button on its own full-width
        // row.
        rangeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[10]));

        rangeButton.addActionListener(refreshListener);
        rangeButton.addActionListener(new DisableAltOptionsListener(this));
        root.add(rangeButton, constraints);
        group.add(rangeButton);
        root.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[11])));

        panel.add(root, labels[1]);
        if (Node.globalCounter != 0) {
            flag1++;
            flag = flag1;
        }

        return panel;
    }

    protected JPanel createPreviewPanel() {
        // Load resource images.
        QResourceManager resMan = QResourceManager.getInstance();
        // Each navigation button is built from two images and given a tooltip, all looked up
        // through resource keys from labels.
        ToolbarButton toFirstButton = new ToolbarButton(resMan.getImage(labels[25]),
                resMan.getImage(labels[24]));
        toFirstButton.setToolTipText(resMan.getString(labels[30]));

        ToolbarButton toPreviousButton = new ToolbarButton(resMan.getImage(labels[32]),
                resMan.getImage(labels[29]));
        toPreviousButton.setToolTipText(resMan.getString(labels[23]));

        ToolbarButton toNextButton = new ToolbarButton(resMan.getImage(labels[21]),
                resMan.getImage(labels[26]));
        toNextButton.setToolTipText(resMan.getString(labels[31]));

        ToolbarButton toLastButton = new ToolbarButton(resMan.getImage(labels[27]),
                resMan.getImage(labels[22]));
        toLastButton.setToolTipText(resMan.getString(labels[28]));

        // Build the print preview navigation panel.
        JPanel navPanel = new JPanel(new GridBagLayout());
        {
            GridBagConstraints constraints = new GridBagConstraints();

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weightx = 0;
            constraints.weighty = 0;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.NONE;
            // Buttons sit side by side in columns 0 to 3 with 10 pixels on each side; each has a
            // listener built with this dialog.
            constraints.insets = new Insets(0, 10, 0, 10);

            toFirstButton.addActionListener(new ResetSelectionListener(this));
            navPanel.add(toFirstButton, constraints);

            constraints.gridx = 1;
            toPreviousButton.addActionListener(new ApplyListener(this));
            navPanel.add(toPreviousButton, constraints);

            constraints.gridx = 2;
            toNextButton.addActionListener(new ClearListener(this));
            navPanel.add(toNextButton, constraints);

            constraints.gridx = 3;
            toLastButton.addActionListener(new DecrementListener(this));
            navPanel.add(toLastButton, constraints);
        }

        // Build the print preview panel.
        JPanel panel = new JPanel(new GridBagLayout());
        {
            GridBagConstraints constraints = new GridBagConstraints();

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
            // The preview is created with a 200 by 200 size and the value 5 and fills the cell,
            // with the navigation row and status label beneath it at their natural size.
            preview = new PrintPreviewPanel(new Dimension(200, 200), 5);
            panel.add(preview, constraints);

            constraints.gridy = 1;
            constraints.weightx = 0;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.NONE;
            panel.add(navPanel, constraints);

            constraints.gridy = 2;
            statusLabel = new JLabel("");
            // The bold status font keeps the current font's name and size.
            Font font = statusLabel.getFont();
            font = new Font(font.getFontName(), Font.BOLD, font.getSize());
            statusLabel.setFont(font);
            panel.add(statusLabel, constraints);
        }

        return panel;
    }

    /**
     * Shows the print dialog. Builds preview pages, loads and saves print settings.
     *
     * @param printSettings settings used to create each preview page.
     * @param attributes    receives the chosen page orientation.
     * @param export        holds the pages to print.
     * @return <i>true</i> if the dialog was not cancelled, <i>false</i> otherwise.
     */
    public boolean showDialog(PrintSettings printSettings,
                              PrintRequestAttributeSet attributes,
                              ItemGroup export) {
        // An empty export shows a warning and returns false without opening the dialog or touching
        // the settings or attributes.
        if (export.getChildCount() < 1) {
            MessageDialogs.showWarning(QResourceManager.getInstance().getString(labels[8]), this);
            return false;
        }

        confirmed = false;
        // The clone must be assigned before loadSettings runs. Setting spinner values fires
        // stateChanged, which goes through refreshPreview and reads settings and pageSource.
        this.settings = (PrintSettings) printSettings.clone();
        pageSource = export;

        // Relocate the dialog.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();

        // Centers the dialog on the screen; for example, a 1920-pixel wide screen and a 600-pixel
        // wide dialog give x = 960 - 300 = 660.
        setLocation((screenDim.width / 2) - (bounds.width / 2),
                (screenDim.height / 2) - (bounds.height / 2));

        // Set spinner models.
        SpinnerNumberModel numStart = (SpinnerNumberModel) startPageSpinner.getModel();
        SpinnerNumberModel numEnd = (SpinnerNumberModel) endPageSpinner.getModel();

        // Both range spinners get the child count as their maximum; with 12 pages each allows 1 to
        // 12. Next, the controls are loaded from the caller's settings and the preview is
        // refreshed, and only then is the dialog shown.
        numStart.setMaximum(export.getChildCount());
        numEnd.setMaximum(export.getChildCount());

        // Load the print settings.
        loadSettings(printSettings);

        // Build the first print preview page.
        refreshPreview();

        // Show the print options dialog.
        setVisible(true);
        // The modal setVisible call has returned by now, so the controls hold the user's final
        // choices.
        if (!isCancelled()) {
            saveSettings(printSettings);

            // The orientation attribute is taken from the settings just written back, so it
            // matches the orientation radio buttons.
            if (printSettings.getPageFormat().getOrientation() == PageFormat.PORTRAIT) {
                attributes.add(OrientationRequested.PORTRAIT);
                if (flag != 0) {
                    attributes.add(OrientationRequested.LANDSCAPE);
                }
            } else {
                attributes.add(OrientationRequested.LANDSCAPE);
            }
            // Persists the caller's settings only on this path; a cancelled dialog leaves both the
            // settings and the attribute set unchanged.
            printSettings.saveSettings();
        }

        // The same check as above, so the result is true exactly when the settings were saved.
        return !isCancelled();
    }

    /**
     * True only when the dialog was closed with the help button since the last showDialog call.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Applies print settings to dialog.
     *
     * @param printSettings settings used to create each preview page.
     */
    private void loadSettings(PrintSettings printSettings) {
        // Check boxes and the header field are set from the settings named in their field
        // comments; these names differ from the control names.
        headerCheckBox.setSelected(printSettings.isShowPreview());
        headerField.setText(printSettings.getHeaderText());
        footerCheckBox.setSelected(printSettings.isPrintHeader());
        dateCheckBox.setSelected(printSettings.isPrintFooter());

        // Columns feed copiesSpinner and rows feed marginSpinner; both values are wrapped as
        // Integer to match the spinner number models.
        copiesSpinner.setValue(new Integer(printSettings.getColumns()));
        marginSpinner.setValue(new Integer(printSettings.getRows()));

        // Exactly one orientation button is selected for a LANDSCAPE or PORTRAIT page format; for
        // any other orientation neither is selected.
        landscapeButton.setSelected(printSettings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);
        portraitButton.setSelected(printSettings.getPageFormat().getOrientation() == PageFormat.PORTRAIT);

        firstOptionCheckBox.setSelected(printSettings.isPrintBorder());
        secondOptionCheckBox.setSelected(printSettings.isPrintGrid());
        thirdOptionCheckBox.setSelected(printSettings.isPrintWatermark());
        // Optional boxes are loaded only when createOptionsPanel created them.
        if (fourthOptionCheckBox != null) {
            fourthOptionCheckBox.setSelected(printSettings.isPrintBackground());
        }
        if (fifthOptionCheckBox != null) {
            fifthOptionCheckBox.setSelected(printSettings.isFitToPage());
        }

        // Alignment 0, 1 or 2 selects the matching range button; any other value leaves all three
        // unselected.
        firstRangeButton.setSelected(printSettings.getAlignment() == 0);
        secondRangeButton.setSelected(printSettings.getAlignment() == 1);
        rangeButton.setSelected(printSettings.getAlignment() == 2);

        // Stored margins are zero-based and shown one-based, so a stored 0 appears as 1. Both
        // spinners are editable only for alignment 1.
        startPageSpinner.setValue(new Integer(printSettings.getTopMargin() + 1));
        startPageSpinner.setEnabled(printSettings.getAlignment() == 1);

        endPageSpinner.setValue(new Integer(printSettings.getBottomMargin() + 1));
        endPageSpinner.setEnabled(printSettings.getAlignment() == 1);

        // Sets the date section's check box from the printTime setting.
        fitCheckBox.setSelected(printSettings.isPrintTime());
    }

    private void saveSettings(PrintSettings printSettings) {
        int flag1 = flag;

        // Writes the controls into the given settings using the same pairing as loadSettings; it
        // serves both the working clone during previews and the caller's object on confirmation.
        printSettings.setShowPreview(headerCheckBox.isSelected());
        printSettings.setHeaderText(headerField.getText());
        printSettings.setPrintHeader(footerCheckBox.isSelected());
        printSettings.setPrintFooter(dateCheckBox.isSelected());

        // The pages value is derived from the two spinners; for example 2 columns and 3 rows give
        // 6.
        printSettings.setRows(((Integer) marginSpinner.getValue()).intValue());
        printSettings.setColumns(((Integer) copiesSpinner.getValue()).intValue());
        printSettings.setPages(printSettings.getColumns() * printSettings.getRows());
        if (portraitButton.isSelected()) {
            printSettings.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            if (flag1 != 0) {
                printSettings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
            }
        } else {
            printSettings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        }
        printSettings.setPrintBorder(firstOptionCheckBox.isSelected());
        printSettings.setPrintGrid(secondOptionCheckBox.isSelected());
        printSettings.setPrintWatermark(thirdOptionCheckBox.isSelected());
        if (fourthOptionCheckBox != null) {
            printSettings.setPrintBackground(fourthOptionCheckBox.isSelected());
        }
        if (fifthOptionCheckBox != null) {
            printSettings.setFitToPage(fifthOptionCheckBox.isSelected());
        }

        // The selected range button sets alignment 0, 1 or 2. Every path then writes the two
        // spinner values minus one as the top and bottom margins and stores the date check box as
        // printTime.
        if (firstRangeButton.isSelected()) {
            printSettings.setAlignment(0);
            if (flag1 == 0) {
                printSettings.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
                printSettings.setBottomMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
                printSettings.setPrintTime(fitCheckBox.isSelected());
                return;
            }
        }
        if (secondRangeButton.isSelected()) {
            printSettings.setAlignment(1);
            if (flag1 == 0) {
                printSettings.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
                printSettings.setBottomMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
                printSettings.setPrintTime(fitCheckBox.isSelected());
                return;
            }
        }

        if (rangeButton.isSelected()) {
            printSettings.setAlignment(2);
        }
        // Turns the one-based spinner values back into zero-based margins, so a start of 3 becomes
        // 2.
        printSettings.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
        printSettings.setBottomMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
        printSettings.setPrintTime(fitCheckBox.isSelected());
    }

    /**
     * Rebuilds print preview pages.
     */
    public void refreshPreview() {
        // Store settings changes temporarily.
        saveSettings(settings);

        // Build all print pages and display them.
        Book book = new Book();
        // Control values are first copied into the working clone. The printable is then built from
        // that clone and the item group, and its page count drives the clamping below.
        PagePrintable printable = new PagePrintable(settings, pageSource);
        pageCount = printable.getPageCount();
        // The lower clamp runs first, so for an empty page count the index ends at -1 and the
        // status reads page 0 of 0. For example, index 7 with 5 pages becomes 4, shown as page 5.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
        }

        // The status is built from pageLabel, the one-based index, ofLabel and the count,
        // separated by single spaces.
        statusLabel.setText(pageLabel + " " + (pageIndex + 1)
                + " " + ofLabel + " " + pageCount);

        // Every page uses the same printable and the clone's page format; the preview shows the
        // clamped index after repaint.
        book.append(printable, settings.getPageFormat(), pageCount);
        preview.setBook(book);
        preview.setPageIndex(pageIndex);
        preview.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag1 = flag;

        Object button = e.getSource();

        // OK and help both call approve; only help sets confirmed first. Cancel calls the dialog's
        // cancel.
        if (button == okButton) {
            approve();
            if (flag1 == 0) {
                return;
            }
        }
        if (button == cancelButton) {
            cancel();
            if (flag1 == 0) {
                return;
            }
        } else if (button == helpButton) {
            confirmed = true;
            approve();
        }
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        // Copies rows and columns from the spinners and derives pages the same way saveSettings
        // does, then rebuilds the preview; it also fires while loadSettings sets spinner values.
        settings.setRows(((Integer) marginSpinner.getValue()).intValue());
        settings.setColumns(((Integer) copiesSpinner.getValue()).intValue());
        settings.setPages(settings.getColumns() * settings.getRows());
        refreshPreview();
    }

    // Accessors used by the listener classes.
    static JSpinner getEndPageSpinner(PrintOptionsDialog dialog) {
        return dialog.endPageSpinner;
    }

    static JSpinner getStartPageSpinner(PrintOptionsDialog dialog) {
        return dialog.startPageSpinner;
    }

    /**
     * Stores the index without clamping and returns it; the next refreshPreview brings it into
     * range.
     */
    static int setPageIndex(PrintOptionsDialog dialog, int index) {
        dialog.pageIndex = index;
        return index;
    }

    /**
     * Post-decrement: returns the old value, so index 3 returns 3 and leaves the field at 2.
     */
    static int decrementPageIndex(PrintOptionsDialog dialog) {
        return dialog.pageIndex--;
    }

    /**
     * Post-increment: returns the old value, so index 3 returns 3 and leaves the field at 4.
     */
    static int incrementPageIndex(PrintOptionsDialog dialog) {
        return dialog.pageIndex++;
    }

    /**
     * Returns the count from the most recent refreshPreview, or 0 before the first one.
     */
    static int getPageCount(PrintOptionsDialog dialog) {
        return dialog.pageCount;
    }

    /**
     * Returns the XOR key for the given character position.
     */
    private static int changeKey(int pos) {
        // The key repeats every five positions: positions 0 to 4 give 90, 53, 83, 27 and 44, and
        // position 7 gives 7 % 5 = 2, so 83.
        switch (pos % 5) {
            case 0:
                return 90;
            case 1:
                return 53;
            case 2:
                return 83;
            case 3:
                return 27;
            default:
                return 44;
        }
    }

    /**
     * Converts a string into a character array. A string shorter than 2
     * characters has its first character masked with a fixed key.
     */
    private static char[] xorChars(String source) {
        char[] array;

        array = source.toCharArray();

        // Only a one-character array is changed here; xorToString later XORs that same character
        // again with the key for position 0.
        if (array.length == 1) {
            array[0] ^= 44;
        }

        return array;
    }

    /**
     * XORs each character with its position key and returns the interned string.
     */
    private static String xorToString(char[] array) {
        // XORs the array in place, so the caller's array is altered; each character uses the key
        // for its own index.
        for (int c = 0, len = array.length; c < len; c++) {
            array[c] ^= changeKey(c);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(array).intern();
    }
}
