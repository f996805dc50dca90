/*
 * Edits a diagram node's name, position, size and layout constraint in a dialog that subclasses
 * extend. createMainComponent stacks the panels returned by buildPanels, and those builders create
 * the widgets held in the fields. setSettings copies a node into those widgets, bounds the four
 * spinners by the current PageDocument's size and, for nodes directly under a Page, fills the
 * constraint chooser through refreshItems and populateOptions. saveSettings writes the edited
 * values back into a node. The panels must be built before setSettings or saveSettings is called;
 * both skip any field whose panel was never built.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.layout.ChildLayoutBehavior;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.ContainerConstraint;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.MinDurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.OffsetSettingsPanel;
import com.lorrodor.shasta.layout.RelativeCopyBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.widgets.SpinnerChangeListener;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Abstract base that adds the node editor to ButtonDialog; subclasses can add a panel above the
 * constraint chooser through buildExtraPanel and change the chooser's label text through
 * getOrientationLabel.
 */
public abstract class PageSetupDialog extends ButtonDialog {
    protected static final String titleKey;
    protected static final String headerKey;
    protected static final String leftLabelKey;
    protected static final String rightLabelKey;
    protected static final String topLabelKey;
    protected static final String bottomLabelKey;
    protected static final String orientationKey;
    protected static final String marginsBorderKey;
    protected static final String layoutBorderKey;
    protected static final String sizeBorderKey;
    private static final String comboCardName;
    private static final String buttonCardName;
    protected JTextField nameField;
    protected JTextField typeField;
    protected JTextField indexField;
    protected JTextField heightField;
    protected JTextField widthField;
    protected JSpinner leftSpinner;
    protected JSpinner topSpinner;
    protected JSpinner rightSpinner;
    protected JSpinner bottomSpinner;
    protected JPanel comboPanel;
    protected JPanel buttonPanel;
    protected JPanel itemPanel;
    protected QCardLayout itemLayout;
    protected JComboBox choiceBox;
    protected QCardLayout cardLayout;
    protected JPanel cardPanel;
    protected JPanel detailPanel;
    protected HtmlTextPane actionButton;
    /**
     * Maps each constraint type name to the Constraint offered for the current node.
     * populateOptions rebuilds it, and saveSettings and getSelectedType resolve the combo's
     * selected name through it.
     */
    protected Map<String, Constraint> itemMap;
    /**
     * Node last passed to setSettings, which applyToItem reads; it stays null until setSettings
     * has run.
     */
    private Node currentSettings;
    /**
     * Sixteen texts read by position: index 5 is the type text for a node without a document, 0 to
     * 4 label the info panel, and 6 to 15 name the constraint cards.
     */
    private static final String[] labels;

    // Decodes the embedded strings, then resolves the localized texts.
    static {
        buttonCardName = unmerge(merge(""));
        comboCardName = unmerge(merge(""));
        titleKey = unmerge(merge(""));
        // Filled slot by slot so that each index keeps the fixed meaning the panel builders and
        // setSettings rely on.
        String[] strings = new String[16];
        strings[0] = unmerge(merge(""));
        strings[1] = unmerge(merge(""));
        strings[2] = unmerge(merge(""));
        strings[3] = unmerge(merge(""));
        strings[4] = unmerge(merge(""));
        strings[5] = unmerge(merge(""));
        strings[6] = unmerge(merge(""));
        strings[7] = unmerge(merge(""));
        strings[8] = unmerge(merge(""));
        strings[9] = unmerge(merge(""));
        strings[10] = unmerge(merge(""));
        strings[11] = unmerge(merge(""));
        strings[12] = unmerge(merge(""));
        strings[13] = unmerge(merge(""));
        strings[14] = unmerge(merge(""));
        strings[15] = unmerge(merge(""));
        labels = strings;
        // Unlike the names in labels, these fields hold the resource manager's lookup result
        // rather than the lookup key, so they are used directly as border and label texts.
        layoutBorderKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        sizeBorderKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        headerKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        marginsBorderKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        leftLabelKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        rightLabelKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        topLabelKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        bottomLabelKey = QResourceManager.getInstance().getString(unmerge(merge("")));
        orientationKey = QResourceManager.getInstance().getString(unmerge(merge("")));
    }

    public PageSetupDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    public PageSetupDialog(Frame frame, String title, boolean modal, boolean addCopyButton) {
        super(frame, title, modal, addCopyButton);
    }

    /**
     * Copies the node into every widget that exists, bounds the spinners and refreshes the
     * constraint chooser, then packs the dialog. Call it after the panels are built, and again
     * each time another node is shown.
     */
    public void setSettings(Node n) {
        currentSettings = n;
        // typeField shows the name of the node's document, or labels[5] when the node has no
        // document.
        if (typeField != null) {
            if (n.getDocument() == null) {
                typeField.setText(labels[5]);
                if ((LoggerFactory.stopFlag != 0)) {
                    typeField.setText(n.getDocument().getName());
                }
            } else {
                typeField.setText(n.getDocument().getName());
            }
        }
        if (indexField != null) {
            indexField.setText(Integer.toString(n.getId()));
        }
        if (nameField != null) {
            nameField.setText(n.getName());
        }
        // Start and end are divided by 1000.0 before display, so a start of 2500 is shown as
        // "2.5".
        if (widthField != null) {
            widthField.setText(Double.toString(n.getStart() / 1000.0));
        }
        if (heightField != null) {
            heightField.setText(Double.toString(n.getEnd() / 1000.0));
        }
        // The cast assumes the node's document is a PageDocument; its width and height set the
        // spinner limits below.
        PageDocument doc = (PageDocument) n.getDocument();
        if (leftSpinner != null) {
            // Each maximum is set before its value so the new bounds are in place when the value
            // arrives. For a document 800 wide holding a node 200 wide, the left spinner may reach
            // 600, and at x = 650 the right spinner may reach 150.
            updateMaximum(leftSpinner, doc.getWidth() - n.getWidth());
            leftSpinner.setValue(n.getX());
        }
        if (topSpinner != null) {
            updateMaximum(topSpinner, doc.getHeight() - n.getHeight());
            topSpinner.setValue(n.getY());
        }
        if (rightSpinner != null) {
            updateMaximum(rightSpinner, doc.getWidth() - n.getX());
            rightSpinner.setValue(n.getWidth());
        }
        if (bottomSpinner != null) {
            updateMaximum(bottomSpinner, doc.getHeight() - n.getY());
            bottomSpinner.setValue(n.getHeight());
        }
        // The layout section is shown only for nodes whose parent is a Page, and the chooser is
        // filled only when that section is visible.
        if (detailPanel != null) {
            detailPanel.setVisible(n.getParent() instanceof Page);
        }
        if (choiceBox != null && detailPanel.isVisible()) {
            refreshItems(n);
        }
        // pack resizes the dialog because showing or hiding the layout section changes its
        // preferred size.
        pack();
    }

    /**
     * Passes the node's constraint list, its current constraint, its start and end values, and
     * whether it uses the combo to populateOptions.
     */
    protected void refreshItems(Node n) {
        populateOptions(n.createItems(), n.getConstraint(), n.getStart(), n.getEnd(), supportsSelection(n));
    }

    /**
     * Refills the combo and itemMap from the given constraints, passes startMillis and endMillis
     * to every OffsetSettingsPanel card, then shows either the combo card or the button card. With
     * the stop flag at zero, every constraint is added; when the flag is nonzero, the first loop
     * stops after one item.
     */
    protected void populateOptions(List<Constraint> constrains, Constraint current, int startMillis, int endMillis, boolean supportsSelection) {
        boolean altMode = (LoggerFactory.stopFlag != 0);

        // Both the combo and the map are cleared first so that constraints from the previously
        // shown node do not remain.
        choiceBox.removeAllItems();
        itemMap.clear();

        for (Constraint item : constrains) {
            itemMap.put(item.getTypeName(), item);
            choiceBox.addItem(item.getTypeName());
            if (altMode) {
                break;
            }
        }
        // The loop visits each card in itemLayout in turn. Once c reaches the card count, the
        // selection step below runs once.
        int c = 0;
        while (true) {
            updateCards: {
                if (c < itemLayout.getCount()) {
                    OffsetSettingsPanel osp = (OffsetSettingsPanel) itemLayout.getComponentAt(c);
                    osp.setStartMillis(startMillis);
                    osp.setEndMillis(endMillis);
                    c++;
                    if (altMode) {
                        break updateCards;
                    }
                    if (!altMode) {
                        continue;
                    }
                }
                // When the node uses the combo, the current constraint's name is selected and the
                // option panel is shown. Otherwise, that constraint's card is shown and the option
                // panel is then hidden.
                if (supportsSelection) {
                    choiceBox.setSelectedItem(current.getTypeName());
                    itemPanel.setVisible(true);
                    if (!altMode) {
                        break;
                    }
                }
                itemLayout.show(itemPanel, current.getTypeName());
            }
            itemPanel.setVisible(false);
            break;
        }
        // The card choice follows the same test: comboCardName holds the combo, and buttonCardName
        // holds the HTML pane.
        String cn = supportsSelection ? comboCardName : buttonCardName;
        cardLayout.show(cardPanel, cn);
    }

    /**
     * Writes the name and the four spinner values back to the node as a Rectangle. When the layout
     * section is visible and the node uses the combo, it also stores the selected constraint and
     * lets its card save its options into the node.
     */
    public void saveSettings(Node n) {
        if (nameField != null) {
            n.setName(nameField.getText());
        }
        // The node's current bounds are the starting point, so any coordinate without a spinner
        // keeps its old value.
        Rectangle ext = n.getBounds();
        if (leftSpinner != null) {
            ext.x = (Integer) leftSpinner.getValue();
        }
        if (topSpinner != null) {
            ext.y = (Integer) topSpinner.getValue();
        }
        if (rightSpinner != null) {
            ext.width = (Integer) rightSpinner.getValue();
        }
        if (bottomSpinner != null) {
            ext.height = (Integer) bottomSpinner.getValue();
        }
        n.setBounds(ext);
        // The check on detailPanel relies on it being built together with choiceBox, which happens
        // in buildLayoutPanel.
        if (choiceBox != null && detailPanel.isVisible() && supportsSelection(n)) {
            Constraint constraint = itemMap.get(choiceBox.getSelectedItem());
            n.setConstraint(constraint);
            // Finds the card registered under the selected constraint's type name; saveToRule then
            // copies that card's settings into the node.
            OffsetSettingsPanel osp = (OffsetSettingsPanel) itemLayout.getComponentByName(constraint.getTypeName());
            osp.saveToRule(n);
        }
    }

    /**
     * Resolves the combo's selected name through itemMap. If nothing is selected, or the name was
     * never added, the result is null.
     */
    public Constraint getSelectedType() {
        return itemMap.get(choiceBox.getSelectedItem());
    }

    /**
     * Returns the start value held by the card for the selected constraint, which populateOptions
     * last set from the node's start.
     */
    public int getSelectedWidth() {
        Constraint selection = getSelectedType();
        OffsetSettingsPanel osp = (OffsetSettingsPanel) itemLayout.getComponentByName(selection.getTypeName());
        int s = osp.getStartMillis();
        return s;
    }

    /**
     * Returns the end value held by the card for the selected constraint, the counterpart of
     * getSelectedWidth.
     */
    public int getSelectedHeight() {
        Constraint selection = getSelectedType();
        OffsetSettingsPanel osp = (OffsetSettingsPanel) itemLayout.getComponentByName(selection.getTypeName());
        int s = osp.getEndMillis();
        return s;
    }

    /**
     * A null node counts as supporting selection. Otherwise, only a node whose constraint is a
     * ResetOriginBehavior gets the button card in place of the combo.
     */
    private boolean supportsSelection(Node node) {
        if (node == null) {
            return true;
        }
        boolean useCombo = !(node.getConstraint() instanceof ResetOriginBehavior);
        return useCombo;
    }

    /**
     * Builds the sections in display order: info (only when the application's system flag is set),
     * name, margins, then layout. The layout section is kept in detailPanel so setSettings can
     * show or hide it.
     */
    protected List<JPanel> buildPanels() {
        List<JPanel> result = new ArrayList<JPanel>();
        if (Application.getInstance().hasSystemFlag()) {
            JPanel infoPanel = buildInfoPanel();
            result.add(infoPanel);
        }
        JPanel sizePanel = buildSizePanel();
        result.add(sizePanel);
        JPanel marginPanel = buildMarginPanel();
        result.add(marginPanel);
        detailPanel = buildLayoutPanel();
        result.add(detailPanel);
        return result;
    }

    /**
     * Stacks the panels from buildPanels in one GridBag column, one row per panel, each stretched
     * to the full width.
     */
    @Override
    protected JComponent createMainComponent() {
        boolean altMode = (LoggerFactory.stopFlag != 0);
        final JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        List<JPanel> panelList = buildPanels();
        for (JPanel panel : panelList) {
            if (altMode) {
                return centerPanel;
            }
            centerPanel.add(panel, constraints);
            ++constraints.gridy;
            // The top inset is changed only after the first panel has been added, so the first
            // panel sits flush and each later one is spaced by the theme's section spacing.
            // Reusing the constraints object is possible because GridBagLayout stores a copy on
            // each add.
            constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            if (altMode) {
                break;
            }
        }
        return centerPanel;
    }

    /**
     * Builds four rows of label plus read-only field: index, type, the start value (widthField)
     * and the end value (heightField). Only setSettings fills these fields.
     */
    protected JPanel buildInfoPanel() {
        JPanel sizePanel = new JPanel(new GridBagLayout());
        sizePanel.setBorder(ComponentFactory.createTitledBorder(labels[1]));
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.gridx = 0;
        constraint.gridy = 0;
        constraint.anchor = GridBagConstraints.LINE_START;
        sizePanel.add(new JLabel(labels[0]), constraint);
        constraint.gridx = constraint.gridx + 1;
        constraint.weightx = 1.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        // The label column has weight 0 and the field column weight 1, so extra width goes to the
        // fields. The left inset is reset to 0 at the start of each row so labels stay aligned.
        constraint.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        indexField = new JTextField();
        indexField.setEditable(false);
        sizePanel.add(indexField, constraint);
        constraint.gridx = 0;
        constraint.gridy = constraint.gridy + 1;
        constraint.weightx = 0.0;
        constraint.fill = GridBagConstraints.NONE;
        constraint.insets.left = 0;
        constraint.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        sizePanel.add(new JLabel(labels[4]), constraint);
        constraint.gridx = constraint.gridx + 1;
        constraint.weightx = 1.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        typeField = new JTextField();
        typeField.setEditable(false);
        sizePanel.add(typeField, constraint);

        constraint.gridx = 0;
        constraint.gridy = constraint.gridy + 1;
        constraint.weightx = 0.0;
        constraint.fill = GridBagConstraints.NONE;
        constraint.insets.left = 0;
        constraint.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        sizePanel.add(new JLabel(labels[2]), constraint);
        constraint.gridx = constraint.gridx + 1;
        constraint.weightx = 1.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        widthField = new JTextField();
        widthField.setEditable(false);
        sizePanel.add(widthField, constraint);

        constraint.gridx = 0;
        constraint.gridy = constraint.gridy + 1;
        constraint.weightx = 0.0;
        constraint.fill = GridBagConstraints.NONE;
        constraint.insets.left = 0;
        constraint.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        sizePanel.add(new JLabel(labels[3]), constraint);
        constraint.gridx = constraint.gridx + 1;
        constraint.weightx = 1.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightField = new JTextField();
        heightField.setEditable(false);

        sizePanel.add(heightField, constraint);
        return sizePanel;
    }

    /**
     * A single 30-column field for the node name, read by saveSettings.
     */
    protected JPanel buildSizePanel() {
        JPanel sizePanel = new JPanel(new GridBagLayout());
        sizePanel.setBorder(ComponentFactory.createTitledBorder(sizeBorderKey));
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.gridx = 0;
        constraint.gridy = 0;
        constraint.weightx = 1.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.anchor = GridBagConstraints.LINE_START;
        nameField = new JTextField(30);
        sizePanel.add(nameField, constraint);
        return sizePanel;
    }

    /**
     * Builds the layout section: an optional subclass panel, the combo/button card panel, and
     * itemPanel, which holds one OffsetSettingsPanel card per constraint kind.
     */
    protected JPanel buildLayoutPanel() {
        JPanel optionPanel = buildExtraPanel();
        cardPanel = buildComboPanel();
        itemLayout = new QCardLayout();
        itemPanel = new JPanel(itemLayout);
        // Each card wraps a different behaviour and is registered under a labels entry.
        // saveSettings and the getSelected methods later find a card by the constraint's type
        // name, so those names must match.
        itemPanel.add(new OffsetSettingsPanel(new NoOpBehavior()), labels[13]);
        itemPanel.add(new OffsetSettingsPanel(new MinDurationRule()), labels[11]);
        itemPanel.add(new OffsetSettingsPanel(new DurationRule()), labels[14]);
        itemPanel.add(new OffsetSettingsPanel(new ResetOriginBehavior()), labels[12]);
        itemPanel.add(new OffsetSettingsPanel(new CopyParentBehavior()), labels[7]);
        itemPanel.add(new OffsetSettingsPanel(new RelativeCopyBehavior()), labels[6]);
        itemPanel.add(new OffsetSettingsPanel(new ContainerConstraint()), labels[15]);
        itemPanel.add(new OffsetSettingsPanel(new ChildLayoutBehavior()), labels[9]);
        itemPanel.add(new OffsetSettingsPanel(new ZeroSizeBehavior()), labels[10]);
        itemPanel.add(new OffsetSettingsPanel(new ZeroExtentBehavior()), labels[8]);
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(ComponentFactory.createTitledBorder(layoutBorderKey));
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.gridx = 0;
        constraint.gridy = 0;
        constraint.anchor = GridBagConstraints.NORTHWEST;
        // The extra panel takes any spare vertical space, and the 12-pixel top gap separates it
        // from the chooser. Without the extra panel, the chooser starts at the top with no gap.
        if (optionPanel != null) {
            constraint.weighty = 1.0;
            constraint.fill = GridBagConstraints.BOTH;
            result.add(optionPanel, constraint);
            ++constraint.gridy;
            constraint.insets.top = 12;
        }
        constraint.weightx = 1.0;
        constraint.weighty = 0.0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        result.add(cardPanel, constraint);
        ++constraint.gridy;
        constraint.insets.top = 0;
        constraint.fill = GridBagConstraints.NONE;
        result.add(itemPanel, constraint);
        return result;
    }

    /**
     * Hook for subclasses; returning null leaves the extra panel out of the layout section.
     */
    protected JPanel buildExtraPanel() {
        return null;
    }

    /**
     * Creates itemMap, the two-card panel and the combo with its renderer and action listener. The
     * local cardPanel is returned, and buildLayoutPanel stores it in the field of the same name.
     */
    private JPanel buildComboPanel() {
        GridBagConstraints constraints;
        itemMap = new HashMap<String, Constraint>();
        cardLayout = new QCardLayout();
        JPanel cardPanel = new JPanel(cardLayout);
        comboPanel = new JPanel(new GridBagLayout());

        choiceBox = new JComboBox();
        // Both helpers receive the dialog itself, so they can reach its fields while drawing items
        // and reacting to selection.
        choiceBox.setRenderer(new ConstraintNameRenderer(this));
        choiceBox.addActionListener(new CardSwitchActionListener(this));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        comboPanel.add(choiceBox, constraints);

        buttonPanel = new JPanel(new GridBagLayout());
        actionButton = ComponentFactory.createHtmlPane(getOrientationLabel(), 250);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(actionButton);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        buttonPanel.add(Box.createGlue(), constraints);

        // The card names used here are the same ones populateOptions passes to cardLayout.show.
        cardPanel.add(comboPanel, comboCardName);
        cardPanel.add(buttonPanel, buttonCardName);
        return cardPanel;
    }

    /**
     * Loads the given card from the node stored by setSettings.
     */
    protected void applyToItem(OffsetSettingsPanel panel) {
        panel.loadFromRule(currentSettings);
    }

    /**
     * Builds a 2x2 grid of label plus spinner. The left and top spinners hold a position starting
     * at 0, and the right and bottom spinners hold a size starting at 1; setSettings and
     * saveSettings map them to x, y, width and height.
     */
    protected JPanel buildMarginPanel() {
        boolean altMode = (LoggerFactory.stopFlag != 0);

        JPanel marginPanel = new JPanel(new GridBagLayout());
        marginPanel.setBorder(ComponentFactory.createTitledBorder(marginsBorderKey));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        marginPanel.add(new JLabel(leftLabelKey), constraints);
        leftSpinner = ComponentFactory.createSpinner();
        // Each spinner gets its own SpinnerNumberModel, because updateMaximum changes that model's
        // maximum independently of the others.
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 9999, 1);
        leftSpinner.setModel(model);
        SpinnerChangeListener listener = new SpinnerChangeListener(new ChangeForwarder(this), leftSpinner);
        leftSpinner.addChangeListener(listener);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        marginPanel.add(leftSpinner, constraints);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        marginPanel.add(new JLabel(rightLabelKey), constraints);
        topSpinner = ComponentFactory.createSpinner();
        model = new SpinnerNumberModel(0, 0, 9999, 1);
        topSpinner.setModel(model);
        listener = new SpinnerChangeListener(new ChangeForwarder(this), topSpinner);
        topSpinner.addChangeListener(listener);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        marginPanel.add(topSpinner, constraints);
        constraints.gridx = 0;
        constraints.gridy = constraints.gridy + 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        marginPanel.add(new JLabel(topLabelKey), constraints);
        rightSpinner = ComponentFactory.createSpinner();
        // The size spinners start at 1, so a width or height of 0 cannot be entered, and
        // updateMaximum never lowers their maximum below 1.
        model = new SpinnerNumberModel(1, 1, 9999, 1);
        rightSpinner.setModel(model);
        listener = new SpinnerChangeListener(new ChangeForwarder2(this), rightSpinner);
        rightSpinner.addChangeListener(listener);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        marginPanel.add(rightSpinner, constraints);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        marginPanel.add(new JLabel(bottomLabelKey), constraints);
        bottomSpinner = ComponentFactory.createSpinner();
        model = new SpinnerNumberModel(1, 1, 9999, 1);
        bottomSpinner.setModel(model);
        listener = new SpinnerChangeListener(new ForwardingChangeListener(this), bottomSpinner);
        bottomSpinner.addChangeListener(listener);
        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        marginPanel.add(bottomSpinner, constraints);
        if (altMode) {
            Node.flag = !Node.flag;
        }
        return marginPanel;
    }

    /**
     * Keeps each position and size pair inside the document currently held by DocumentManager:
     * changing one spinner bounds its partner to the document size minus the new value.
     */
    protected void onSpinnerChanged(ChangeEvent e) {
        final boolean altMode = (LoggerFactory.stopFlag != 0);
        PageDocument document = (PageDocument) DocumentManager.getInstance().getDocument();
        final JSpinner s = (JSpinner) e.getSource();
        int value = (Integer) s.getValue();
        // With the stop flag at zero, only the branch for the spinner that changed runs before
        // returning. For a document 800 wide, setting left to 650 caps the right spinner at 150.
        if (s == leftSpinner) {
            updateMaximum(rightSpinner, document.getWidth() - value);
            if (!altMode) {
                return;
            }
        }
        if (s == topSpinner) {
            updateMaximum(bottomSpinner, document.getHeight() - value);
            if (!altMode) {
                return;
            }
        }
        // The reverse direction: a width of 300 in an 800-wide document caps the left spinner at
        // 500.
        if (s == rightSpinner) {
            updateMaximum(leftSpinner, document.getWidth() - value);
            if (!altMode) {
                return;
            }
        }
        if (s == bottomSpinner) {
            updateMaximum(topSpinner, document.getHeight() - value);
        }
    }

    /**
     * Text for the HTML pane on the button card; subclasses may override it. buildComboPanel calls
     * it while the panels are built.
     */
    protected String getOrientationLabel() {
        return orientationKey;
    }

    /**
     * Sets the spinner's maximum to the given value, but never below the model's own minimum. For
     * example, a result of -50 becomes 0 on a position spinner and 1 on a size spinner.
     */
    private void updateMaximum(JSpinner spinner, int value) {
        SpinnerNumberModel leftModel = (SpinnerNumberModel) spinner.getModel();
        leftModel.setMaximum(Math.max((Integer) leftModel.getMinimum(), value));
    }

    /**
     * Turns the source into a new char array. Only a one-character input is changed, by an XOR
     * with a fixed constant; longer and empty inputs are returned as they are.
     */
    private static char[] merge(String source) {
        char[] p = source.toCharArray();
        if (p.length == 1) {
            p[0] ^= 0x35;
        }
        return p;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result so equal texts share one String instance.
     */
    private static String unmerge(char[] p) {
        int l = p.length;
        for (int i = 0; i < l; i++) {
            p[i] ^= ((i % 5 == 0) ? 24 : ((i % 5 == 1) ? 27 : ((i % 5 == 2) ? 25 : ((i % 5 == 3) ? 117 : 53))));
        }
        return new String(p).intern();
    }
}
