/*
 * Runs a modal Swing print setup dialog that edits print settings for an ItemContainer and shows a
 * live page preview. showDialog clones the caller's PrintSettings into pageSettings, fills the
 * controls from the caller's settings, refreshes the preview, and blocks while the dialog is
 * shown. Each preview refresh writes the controls into the clone, builds a PagePrintable, counts
 * its pages and passes a Book to the PrintPreviewPanel. When the dialog closes with isAccepted()
 * false, the controls are written into the caller's settings, orientation attributes are added and
 * preferences are saved. Static accessors expose pageIndex, pageCount and the range spinners to
 * the helper listener classes.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtils;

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

/**
 * Listens to two kinds of events: the dialog itself handles the three toolbar buttons through
 * actionPerformed and every spinner through stateChanged, while checkboxes and radios report to
 * the separate actionHandler.
 */
public class PrintSetupDialog extends BaseDialog implements ActionListener, ChangeListener {
    /**
     * Prefix and separator are joined in refreshPreview into the page label, as prefix, current
     * page, separator and page count.
     */
    private static final String pageLabelPrefix;

    private static final String pageLabelSeparator;

    /**
     * Texts for the two labels beside the across and down page spinners in the layout group.
     */
    private static final String horizontalLabelText;

    private static final String verticalLabelText;

    /**
     * Forty entries used by fixed position: most are passed to getString or getImage as resource
     * keys, and labels[17] also serves as the BorderLayout constraint for each group's inner
     * panel.
     */
    private static final String[] labels;

    // Decodes the obfuscated resource keys, then looks up the label texts.
    static {
        // Runs once per class load, before any constructor, which matters because the constructor
        // already reads labels[21] in its super call.
        String[] decoded = new String[40];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = xorDecode(unwrap(""));
        }
        labels = decoded;
        // The four label texts are looked up once here, so they do not follow later changes to the
        // resource manager.
        pageLabelPrefix = QResourceManager.getInstance().getString(xorDecode(unwrap("")));
        pageLabelSeparator = QResourceManager.getInstance().getString(xorDecode(unwrap("")));
        horizontalLabelText = QResourceManager.getInstance().getString(xorDecode(unwrap("")));
        verticalLabelText = QResourceManager.getInstance().getString(xorDecode(unwrap("")));
    }

    /**
     * Working clone of the caller's settings: the preview edits only this copy, and the caller's
     * object is written only after the dialog closes.
     */
    private PrintSettings pageSettings;

    /**
     * Container being previewed, assigned in showDialog and read by refreshPreview each time it
     * builds a PagePrintable.
     */
    private ItemContainer document;

    /**
     * Zero-based preview page; the accessors can push it out of range and refreshPreview pulls it
     * back into 0 to pageCount - 1.
     */
    private int pageIndex = 0;
    /**
     * Page count from the last refreshPreview, read by the navigation accessor getPageCount.
     */
    private int pageCount = 0;

    private JCheckBox fitToPageBox;

    private JTextField titleField;

    private JCheckBox headerBox;

    private JCheckBox footerBox;

    private JRadioButton portraitButton;

    private JRadioButton landscapeButton;

    private JCheckBox grayscaleBox;

    private JCheckBox reverseOrderBox;

    private JCheckBox collateBox;

    private JCheckBox shrinkBox;

    /**
     * Stays null unless the running Application is a QViewletBuilderApp, like shrinkBox, so each
     * read of these two is null-checked.
     */
    private JCheckBox marginsBox;

    /**
     * The three mode radios are mutually exclusive through one ButtonGroup and stand for modes 0,
     * 1 and 2 in populateFields and saveSettings.
     */
    private JRadioButton singleSheetRadio;

    private JRadioButton multiPageRadio;

    /**
     * Shows a one-based page number stored as a zero-based start page; its maximum is raised to
     * the document's child count in showDialog.
     */
    private JSpinner columnsSpinner;

    /**
     * Shows a one-based page number stored as a zero-based end page, with the same maximum as
     * columnsSpinner.
     */
    private JSpinner rowsSpinner;

    private JRadioButton booksRadio;

    /**
     * Range 1 to 10; saved as the column count, and columns times rows becomes the copy count.
     */
    private JSpinner horizontalPagesSpinner;

    private JSpinner verticalPagesSpinner;

    private JCheckBox drawBorderBox;

    private PrintPreviewPanel previewPanel;

    private JLabel pageLabel;

    /**
     * Shared listener for checkboxes and radios; created in createContent before any group builder
     * registers it.
     */
    private ActionListener actionHandler;

    private JButton okButton;

    private JButton cancelButton;

    private JButton printButton;

    /**
     * True only after the print button closed the dialog; showDialog resets it on each call.
     */
    private boolean accepted2 = false;

    public PrintSetupDialog(Frame frame) {
        // The third argument makes the dialog modal, which is what lets showDialog read the
        // results right after setVisible returns.
        super(frame, QResourceManager.getInstance().getString(labels[21]), true);
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // okButton is assigned in createToolbar, so the toolbar must exist before the dialog
            // is shown.
            okButton.requestFocus();
        }
        super.setVisible(b);
    }

    @Override
    protected JComponent createToolbar() {
        AbstractButton[] bb = new AbstractButton[3];
        // The casts below take bb to be filled in the order of the keys, so bb[0] pairs with
        // labels[23], bb[1] with labels[24] and bb[2] with labels[22]; passing this routes their
        // clicks to actionPerformed.
        JPanel toolbar = ComponentFactory.createButtonRow(new String[] {
                labels[23], labels[24], labels[22] }, this, bb);
        printButton = (JButton) bb[0];
        okButton = (JButton) bb[1];
        cancelButton = (JButton) bb[2];
        // Enter in the dialog triggers the OK button.
        getRootPane().setDefaultButton(okButton);
        return toolbar;
    }

    @Override
    protected JComponent createContent() {
        // Must precede createLeftColumn and createRightColumn; AbstractButton silently ignores a
        // null listener, so later ordering would leave every option control without its handler.
        actionHandler = new OptionListener(this);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth = 1;
        con.gridheight = 1;
        con.weightx = 0;
        // Both columns stretch vertically but take no extra width.
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.gridx = 0;
        con.gridy = 0;
        // settings is the gap provider inherited from BaseDialog; only the right column also gets
        // a top inset of the section gap height.
        con.insets = new Insets(0, 0, 0, settings.getSectionGap().width);
        panel.add(createLeftColumn(), con);
        con.gridx = 1;
        con.insets = new Insets(settings.getSectionGap().height, 0, 0, settings.getSectionGap().width);
        panel.add(createRightColumn(), con);

        return panel;
    }

    protected JPanel createLeftColumn() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth = 1;
        con.gridheight = 1;
        con.weightx = 0;
        con.weighty = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.gridx = 0;
        con.gridy = 0;
        con.insets = new Insets(0, 0, 0, settings.getSectionGap().width);
        // Four groups are stacked in rows 0 to 3; the insets set for row 1 are reused unchanged
        // for rows 2 and 3 because con is shared.
        panel.add(createPageGroup(), con);
        con.gridy = 1;
        con.insets = new Insets(settings.getSectionGap().height, 0, 0, settings.getSectionGap().width);
        panel.add(createLayoutPanel(), con);
        con.gridy = 2;
        panel.add(createOptionsGroup(), con);
        con.gridy = 3;
        panel.add(createBorderPanel(), con);
        return panel;
    }

    protected JPanel createRightColumn() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.anchor = GridBagConstraints.NORTHWEST;

        // The preview area takes all spare space, while the range panel below keeps its natural
        // height and only stretches sideways.
        con.weightx = 1.0;
        con.weighty = 1.0;
        con.fill = GridBagConstraints.BOTH;

        con.insets = new Insets(0, 0, 0, 0);
        panel.add(createPreviewArea(), con);
        con.gridy = 1;
        con.weightx = 0;
        con.weighty = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createCopiesPanel(), con);
        return panel;
    }

    protected JPanel createPageGroup() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(settings.getPanelInsets()));
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth = 1;
        con.gridheight = 1;

        con.anchor = GridBagConstraints.WEST;
        con.gridx = 0;
        con.gridy = 0;
        con.weightx = 0;
        con.fill = GridBagConstraints.NONE;

        QResourceManager rm = QResourceManager.getInstance();
        // Row 0 holds this checkbox and the title field; the field alone gets weightx 1 so it
        // absorbs the extra width.
        fitToPageBox = new JCheckBox(rm.getString(labels[25]));
        fitToPageBox.addActionListener(actionHandler);
        con.insets = new Insets(0, 0, 0, 0);
        panel.add(fitToPageBox, con);
        con.gridx = 1;
        con.gridy = 0;
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets(0, settings.getLabelGap().width, 0, 0);
        titleField = new JTextField();
        titleField.addFocusListener(new FieldFocusListener(this));
        panel.add(titleField, con);
        con.gridx = 0;
        con.gridy = 1;
        con.weightx = 0;
        // Header spans both columns; gridwidth 2 carries over to the footer row, which is indented
        // by the option gap width.
        con.gridwidth = 2;
        con.fill = GridBagConstraints.NONE;
        con.insets = new Insets(settings.getOptionGap().height, 0, 0, 0);
        headerBox = new JCheckBox((rm.getString(labels[27])));
        headerBox.addActionListener(actionHandler);
        panel.add(headerBox, con);
        con.gridx = 0;
        con.gridy = 2;
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets(settings.getOptionGap().height, settings.getOptionGap().width, 0, 0);
        footerBox = new JCheckBox((rm.getString(labels[28])));
        footerBox.addActionListener(actionHandler);
        panel.add(footerBox, con);
        // Each group builder ends the same way: the grid panel is wrapped in a BorderLayout panel
        // carrying a titled border.
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(rm.getString(labels[26])));
        borderPanel.add(panel, labels[17]);
        return borderPanel;
    }

    protected JPanel createLayoutPanel() {
        boolean landscape = allowLandscape;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        // Makes the portrait and landscape radios mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        con.gridx = 0;
        con.gridy = 0;
        // Four columns are laid out left to right: orientation icons, orientation radios, axis
        // labels and page spinners, each column restarting at gridy 0.
        ImageIcon portraitIcon = QResourceManager.getInstance().getImage(labels[37]);
        panel.add(new JLabel(portraitIcon), con);
        con.gridy++;
        con.insets.top = settings.getRowGap().height;
        ImageIcon landscapeIcon = QResourceManager.getInstance().getImage(labels[38]);
        panel.add(new JLabel(landscapeIcon), con);
        con.gridx++;
        con.gridy = 0;
        con.anchor = GridBagConstraints.WEST;
        con.insets.top = 0;
        con.insets.left = settings.getLabelGap().width;
        QResourceManager rm = QResourceManager.getInstance();
        portraitButton = new JRadioButton(rm.getString(labels[36]));
        portraitButton.addActionListener(actionHandler);
        group.add(portraitButton);
        panel.add(portraitButton, con);
        con.gridy++;
        con.insets.top = settings.getRowGap().height;
        landscapeButton = new JRadioButton(rm.getString(labels[35]));
        landscapeButton.addActionListener(actionHandler);
        group.add(landscapeButton);
        panel.add(landscapeButton, con);
        con.gridx++;
        con.gridy = 0;
        con.insets.top = 0;
        con.insets.left = settings.getColumnGap().width;
        panel.add(new JLabel(horizontalLabelText), con);
        con.gridy++;
        con.insets.top = settings.getRowGap().height;
        panel.add(new JLabel(verticalLabelText), con);
        con.gridx++;
        con.gridy = 0;
        con.weightx = 1;
        con.insets.top = 0;
        con.insets.left = settings.getLabelGap().width;
        horizontalPagesSpinner = ComponentFactory.createSpinner();
        // Model arguments are initial value 1, minimum 1, maximum 10 and step 1, so 1 to 10 pages
        // across.
        horizontalPagesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        // Registering the dialog itself means every change recomputes rows, columns and copies and
        // refreshes the preview.
        horizontalPagesSpinner.addChangeListener(this);
        panel.add(horizontalPagesSpinner, con);
        con.gridy++;
        con.insets.top = settings.getRowGap().height;
        verticalPagesSpinner = ComponentFactory.createSpinner();
        verticalPagesSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        verticalPagesSpinner.addChangeListener(this);
        panel.add(verticalPagesSpinner, con);

        panel.setBorder(new EmptyBorder(settings.getPanelInsets()));
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance()
                .getString(labels[39])));
        borderPanel.add(panel, labels[17]);
        if (landscape) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
        return borderPanel;
    }

    protected JPanel createOptionsGroup() {
        JPanel group = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.anchor = GridBagConstraints.WEST;
        con.gridx = 0;
        con.gridy = 0;
        QResourceManager rm = QResourceManager.getInstance();
        grayscaleBox = new JCheckBox(rm.getString(labels[29]));
        grayscaleBox.addActionListener(actionHandler);
        group.add(grayscaleBox, con);
        con.gridy++;
        // The top inset set here also applies to the collate row, because con is reused without
        // resetting it.
        con.insets.top = settings.getOptionGap().height;

        reverseOrderBox = new JCheckBox(rm.getString(labels[32]));
        reverseOrderBox.addActionListener(actionHandler);
        group.add(reverseOrderBox, con);
        con.gridy++;

        collateBox = new JCheckBox(rm.getString(labels[31]));
        collateBox.addActionListener(actionHandler);
        group.add(collateBox, con);
        con.gridx = 1;

        con.gridy = 0;
        Application app = Application.getInstance();
        // The shrink and margins boxes are built only for this application type; elsewhere the
        // fields stay null.
        if (app instanceof QViewletBuilderApp) {
            con.insets.left = settings.getOptionGap().width;
            shrinkBox = new JCheckBox(rm.getString(labels[33]));
            shrinkBox.addActionListener(actionHandler);
            group.add(shrinkBox, con);
            con.gridy++;

            marginsBox = new JCheckBox(rm.getString(labels[34]));
            marginsBox.addActionListener(actionHandler);
            group.add(marginsBox, con);
            con.gridy++;
        }

        // Glue after the last entry of the second column takes the extra width so the checkboxes
        // stay packed to the left.
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        group.add(Box.createGlue(), con);

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(rm.getString(labels[30])));
        borderPanel.add(group, labels[17]);
        return borderPanel;
    }

    protected JPanel createBorderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(settings.getPanelInsets()));
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth = 1;
        con.gridheight = 1;

        con.anchor = GridBagConstraints.WEST;
        con.gridx = 0;
        con.gridy = 0;
        QResourceManager rm = QResourceManager.getInstance();
        drawBorderBox = new JCheckBox(rm.getString(labels[20]));
        drawBorderBox.addActionListener(actionHandler);
        panel.add(drawBorderBox, con);
        con.gridx = 1;
        // Glue beside the single checkbox keeps it at the left edge when the group is wider than
        // the checkbox.
        con.weightx = 1;
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), con);
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(rm.getString(labels[19])));
        borderPanel.add(panel, labels[17]);
        return borderPanel;
    }

    protected JPanel createCopiesPanel() {
        boolean landscape = allowLandscape;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        ButtonGroup group = new ButtonGroup();

        con.anchor = GridBagConstraints.WEST;
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 4;
        con.insets.left = settings.getLabelGap().width;
        QResourceManager rm = QResourceManager.getInstance();
        singleSheetRadio = new JRadioButton(rm.getString(labels[14]));
        singleSheetRadio.addActionListener(actionHandler);
        // Each mode radio gets both the shared actionHandler and its own mode listener.
        singleSheetRadio.addActionListener(new SingleSheetListener(this));
        panel.add(singleSheetRadio, con);
        group.add(singleSheetRadio);

        con.gridy++;
        con.gridwidth = 1;
        con.insets.top = settings.getRowGap().height;
        multiPageRadio = new JRadioButton(rm.getString(labels[15]));
        multiPageRadio.addActionListener(actionHandler);
        multiPageRadio.addActionListener(new MultiPageListener(this));
        panel.add(multiPageRadio, con);
        group.add(multiPageRadio);
        con.gridx++;
        columnsSpinner = ComponentFactory.createSpinner();
        // Maximum 1 until showDialog raises it to the document's child count, for example 1 to 5
        // for five children.
        columnsSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
        JTextField field = ((JSpinner.DefaultEditor) columnsSpinner.getEditor()).getTextField();
        // Widens the spinner's text field to about three characters so multi-digit page numbers
        // fit.
        field.setColumns(3);
        columnsSpinner.addChangeListener(this);
        panel.add(columnsSpinner, con);
        con.gridx++;
        con.insets.left = settings.getLabelGap().width;
        panel.add(new JLabel(rm.getString(labels[13])), con);
        con.gridx++;
        con.weightx = 1;
        rowsSpinner = ComponentFactory.createSpinner();
        rowsSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
        field = ((JSpinner.DefaultEditor) rowsSpinner.getEditor()).getTextField();
        field.setColumns(3);
        rowsSpinner.addChangeListener(this);
        panel.add(rowsSpinner, con);

        con.gridx = 0;
        con.gridy++;
        con.gridwidth = 4;
        con.weightx = 0;
        con.insets.left = settings.getLabelGap().width;
        booksRadio = new JRadioButton(rm.getString(labels[16]));
        booksRadio.addActionListener(actionHandler);
        booksRadio.addActionListener(new BooksListener(this));
        panel.add(booksRadio, con);
        group.add(booksRadio);

        panel.setBorder(new EmptyBorder(settings.getPanelInsets()));
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance()
                .getString(labels[18])));
        borderPanel.add(panel, labels[17]);
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            allowLandscape = !landscape;
        }
        return borderPanel;
    }

    protected JPanel createPreviewArea() {
        QResourceManager rm = QResourceManager.getInstance();
        // Four navigation buttons, each built from two images and a tooltip, are placed in one row
        // with 10-pixel side insets.
        IconButton2 button0 = new IconButton2(rm.getImage(labels[11]), rm
                .getImage(labels[3]));
        button0.setToolTipText(rm.getString(labels[2]));
        IconButton2 button1 = new IconButton2(rm.getImage(labels[9]), rm
                .getImage(labels[6]));
        button1.setToolTipText(rm.getString(labels[10]));
        IconButton2 button2 = new IconButton2(rm.getImage(labels[0]), rm
                .getImage(labels[7]));
        button2.setToolTipText(rm.getString(labels[8]));
        IconButton2 button3 = new IconButton2(rm.getImage(labels[4]), rm
                .getImage(labels[1]));
        button3.setToolTipText(rm.getString(labels[5]));

        JPanel controlsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 1;
        con.gridheight = 1;
        con.weightx = 0;
        con.weighty = 0;
        con.anchor = GridBagConstraints.NORTH;
        con.fill = GridBagConstraints.NONE;
        con.insets = new Insets(0, 10, 0, 10);
        // The four actions receive the dialog and move the preview page through the static
        // accessors at the end of this class.
        button0.addActionListener(new FirstPageAction(this));
        controlsPanel.add(button0, con);
        con.gridx = 1;
        button1.addActionListener(new PreviousPageAction(this));
        controlsPanel.add(button1, con);
        con.gridx = 2;
        button2.addActionListener(new NextPageAction(this));
        controlsPanel.add(button2, con);
        con.gridx = 3;
        button3.addActionListener(new LastPageAction(this));
        controlsPanel.add(button3, con);

        JPanel panel = new JPanel(new GridBagLayout());
        con.gridx = 0;
        con.gridy = 0;
        con.insets = new Insets(5, 5, 5, 5);
        con.weightx = 1;
        con.weighty = 1;
        con.fill = GridBagConstraints.BOTH;
        previewPanel = new PrintPreviewPanel(new Dimension(200, 200), 5);
        panel.add(previewPanel, con);
        con.gridy = 1;
        con.weightx = 0;
        con.weighty = 0;
        con.fill = GridBagConstraints.NONE;
        panel.add(controlsPanel, con);
        con.gridy = 2;

        // Empty until the first refreshPreview sets the page text; the bold font keeps the
        // original font name and size.
        pageLabel = new JLabel("");
        Font oldFont = pageLabel.getFont();
        Font bold = new Font(oldFont.getFontName(), Font.BOLD, oldFont.getSize());
        pageLabel.setFont(bold);
        panel.add(pageLabel, con);

        return panel;
    }

    public boolean showDialog(PrintSettings settings, PrintRequestAttributeSet attrs,
            ItemContainer doc) {
        // Precondition: the container must have at least one child; otherwise an alert is shown
        // and false is returned with no settings touched.
        if (doc.getChildCount() < 1) {
            DialogUtils.showAlert(QResourceManager.getInstance().getString(labels[12]), this);
            return false;
        }
        accepted2 = false;
        // Cloning first lets spinner events during populateFields write into a copy instead of the
        // caller's settings.
        pageSettings = (PrintSettings) settings.clone();
        document = doc;
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // Centers the dialog using its current bounds: a 1920 by 1080 screen and a 600 by 400
        // dialog give position 660, 340.
        setLocation((size.width / 2 - bounds.width / 2), (size.height / 2 - bounds.height / 2));

        ((SpinnerNumberModel) columnsSpinner.getModel()).setMaximum(doc.getChildCount());
        ((SpinnerNumberModel) rowsSpinner.getModel()).setMaximum(doc.getChildCount());

        // setValue on a spinner whose value changes fires stateChanged, which calls
        // refreshPreview, so pageSettings and document must already be set at this point.
        populateFields(settings);
        refreshPreview();
        // Blocks until the modal dialog is hidden.
        setVisible(true);
        // The settings are copied back, orientation attributes added and preferences saved only
        // when isAccepted() is false, and the same condition decides the return value.
        if (!isAccepted()) {
            saveSettings(settings);
            if (settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT) {
                attrs.add(OrientationRequested.PORTRAIT);
                if (allowLandscape) {
                    attrs.add(OrientationRequested.LANDSCAPE);
                }
            } else {
                attrs.add(OrientationRequested.LANDSCAPE);
            }
            settings.savePreferences();
        }
        return !isAccepted();
    }

    /**
     * Reports whether the last close came from the print button.
     */
    public boolean isAccepted2() {
        return accepted2;
    }

    private void populateFields(PrintSettings s) {
        fitToPageBox.setSelected(s.getCollate());
        titleField.setText(s.getJobName());
        headerBox.setSelected(s.getPrintHeader());
        footerBox.setSelected(s.getPrintFooter());
        horizontalPagesSpinner.setValue(new Integer(s.getColumns()));
        verticalPagesSpinner.setValue(new Integer(s.getRows()));
        portraitButton.setSelected(s.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);
        landscapeButton.setSelected(s.getPageFormat().getOrientation() == PageFormat.PORTRAIT);
        grayscaleBox.setSelected(s.getPrintGrid());
        reverseOrderBox.setSelected(s.getPrintAllPages());
        collateBox.setSelected(s.getReverseOrder());
        // The null checks match createOptionsGroup, which builds these two boxes for only one
        // application type.
        if (shrinkBox != null) {
            shrinkBox.setSelected(s.getFitToPage());
        }
        if (marginsBox != null) {
            marginsBox.setSelected(s.getPrintColor());
        }
        // Exactly one radio ends up selected for modes 0, 1 and 2; any other mode leaves all three
        // unselected.
        singleSheetRadio.setSelected(s.getMode() == 0);
        multiPageRadio.setSelected(s.getMode() == 1);
        booksRadio.setSelected(s.getMode() == 2);
        // Stored pages are zero-based and the spinners are one-based, so a start page of 0 shows
        // as 1.
        columnsSpinner.setValue(new Integer(s.getStartPage() + 1));
        // The range spinners can be edited only in mode 1.
        columnsSpinner.setEnabled(s.getMode() == 1);
        rowsSpinner.setValue(new Integer(s.getEndPage() + 1));
        rowsSpinner.setEnabled(s.getMode() == 1);
        drawBorderBox.setSelected(s.getPrintSelection());
    }

    private void saveSettings(PrintSettings s) {
        boolean landscape = allowLandscape;
        s.setCollate(fitToPageBox.isSelected());
        s.setJobName(titleField.getText());
        s.setPrintHeader(headerBox.isSelected());
        s.setPrintFooter(footerBox.isSelected());
        s.setRows(((Integer) verticalPagesSpinner.getValue()).intValue());
        s.setColumns(((Integer) horizontalPagesSpinner.getValue()).intValue());
        // Copies are the product of the two layout spinners, for example 3 across and 2 down give
        // 6.
        s.setCopies(s.getColumns() * s.getRows());
        if (landscapeButton.isSelected()) {
            s.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            if (landscape) {
                s.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
            }
        } else {
            s.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        }
        s.setPrintGrid(grayscaleBox.isSelected());
        s.setPrintAllPages(reverseOrderBox.isSelected());
        s.setReverseOrder(collateBox.isSelected());
        if (shrinkBox != null) {
            s.setFitToPage(shrinkBox.isSelected());
        }
        if (marginsBox != null) {
            s.setPrintColor(marginsBox.isSelected());
        }
        if (singleSheetRadio.isSelected()) {
            s.setMode(0);
            if (!landscape) {
                // Spinner values are converted back to zero-based pages, for example 1 and 4
                // become start 0 and end 3.
                int col = ((Integer) columnsSpinner.getValue()).intValue();
                s.setStartPage(col - 1);
                col = ((Integer) rowsSpinner.getValue()).intValue();
                s.setEndPage(col - 1);
                s.setPrintSelectionOnly(drawBorderBox.isSelected());
                return;
            }
        }
        if (multiPageRadio.isSelected()) {
            s.setMode(1);
            if (!landscape) {
                int col = ((Integer) columnsSpinner.getValue()).intValue();
                s.setStartPage(col - 1);
                col = ((Integer) rowsSpinner.getValue()).intValue();
                s.setEndPage(col - 1);
                s.setPrintSelectionOnly(drawBorderBox.isSelected());
                return;
            }
        }
        if (booksRadio.isSelected()) {
            s.setMode(2);
        }
        // Reached when neither earlier branch returned, including mode 2 and the case of no
        // selected radio, which leaves the mode unchanged; the range and selection flag are
        // written in every case.
        int col = ((Integer) columnsSpinner.getValue()).intValue();
        s.setStartPage(col - 1);
        col = ((Integer) rowsSpinner.getValue()).intValue();
        s.setEndPage(col - 1);
        s.setPrintSelectionOnly(drawBorderBox.isSelected());
    }

    /**
     * Rebuilds the preview from the current controls; it also writes them into pageSettings, so it
     * needs showDialog to have set pageSettings and document.
     */
    public void refreshPreview() {
        saveSettings(pageSettings);
        PagePrintable printable = new PagePrintable(pageSettings, document);
        pageCount = printable.countPages();
        // Clamps the index after the page count changes: with index 7 and 5 pages it becomes 4,
        // and a negative index becomes 0.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        // With zero pages this check runs after the first one and leaves the index at -1, so the
        // label shows page 0 of 0.
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
        }

        pageLabel.setText(pageLabelPrefix + " " + (pageIndex + 1) + " " + pageLabelSeparator + " " + pageCount);

        // A single PageFormat is used for all pageCount pages of the Book.
        Book book = new Book();
        book.append(printable, pageSettings.getPageFormat(), pageCount);
        previewPanel.setBook(book);
        previewPanel.setPageIndex(pageIndex);
        previewPanel.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean landscape = allowLandscape;
        Object source = e.getSource();
        if (source == okButton) {
            cancel();
            if (!landscape) {
                return;
            }
        }
        if (source == cancelButton) {
            accept();
            if (!landscape) {
                return;
            }
        }
        // accepted2 is set before cancel() closes the dialog, so isAccepted2() returns true when
        // read after showDialog returns.
        if (source == printButton) {
            accepted2 = true;
            cancel();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Fires for every spinner, including the range spinners; rows, columns and copies go into
        // pageSettings before the full refresh.
        pageSettings.setRows(((Integer) verticalPagesSpinner.getValue()).intValue());
        pageSettings.setColumns(((Integer) horizontalPagesSpinner.getValue()).intValue());
        pageSettings.setCopies(pageSettings.getColumns() * pageSettings.getRows());
        refreshPreview();
    }

    // Accessors used by the page navigation and range listeners.
    static JSpinner getRowsSpinner(PrintSetupDialog dialog) {
        return dialog.rowsSpinner;
    }

    static JSpinner getColumnsSpinner(PrintSetupDialog dialog) {
        return dialog.columnsSpinner;
    }

    /**
     * Stores the index without bounds checks and returns it; refreshPreview does the clamping.
     */
    static int setPageIndex(PrintSetupDialog dialog, int index) {
        dialog.pageIndex = index;
        return index;
    }

    /**
     * Post-decrement returns the old value: from index 0 it returns 0 and leaves -1, which the
     * next refreshPreview raises back to 0.
     */
    static int decrementPageIndex(PrintSetupDialog dialog) {
        return dialog.pageIndex--;
    }

    /**
     * Post-increment returns the old value; an index past the last page is lowered by the next
     * refreshPreview.
     */
    static int incrementPageIndex(PrintSetupDialog dialog) {
        return dialog.pageIndex++;
    }

    static int getPageCount(PrintSetupDialog dialog) {
        return dialog.pageCount;
    }

    /**
     * Returns the string's characters; only a one-character input is changed, by XOR with 0x73.
     */
    private static char[] unwrap(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5, then
     * returns the interned result so equal strings share one instance.
     */
    private static final String xorDecode(char[] src) {
        for (int i = 0; i < src.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 0x18;
                break;
            case 1:
                key = 0x1b;
                break;
            case 2:
                key = 0x72;
                break;
            case 3:
                key = 0x46;
                break;
            default:
                key = 0x73;
                break;
            }
            src[i] = (char) (src[i] ^ key);
        }
        return new String(src).intern();
    }

    /**
     * Public static flag shared by every dialog instance, read in the layout, range, save and
     * action code.
     */
    public static boolean allowLandscape = false;

}
