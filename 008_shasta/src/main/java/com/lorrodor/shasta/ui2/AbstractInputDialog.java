/*
 * Edits one Node in a dialog with a name field, position and size spinners, an optional read-only
 * info section in development mode, and a section for choosing a SpacingRule with one TrimPanel
 * card per rule kind. createContent stacks the panels returned by createSections, and those create
 * methods assign the widget fields that showObject and saveObject later read. showObject copies
 * node values into whichever widgets exist and bounds the spinners by the host document's size.
 * saveObject writes values back, sets the chosen behavior, unlinks layout items RuleManager
 * reports as illegal, and lets the chosen TrimPanel write its own values. Spinner listeners keep x
 * plus width and y plus height within the current document.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.layout.BoostTask;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.TrimPanel;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.FlowRule;
import com.lorrodor.shasta.arrange.DistributeAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui.SpinnerValueListener;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public abstract class AbstractInputDialog extends ThreeButtonDialog {

    /**
     * Filled once by the static block below. Indexes 0 to 9 name the TrimPanel cards, 10 to 16 are
     * the info panel's titles and labels, and 17 and 18 are fallback texts for rank and host name.
     */
    private static final String[] LABELS = new String[19];
    static {
        LABELS[0] = decode(prepare(""));
        LABELS[1] = decode(prepare(""));
        LABELS[2] = decode(prepare(""));
        LABELS[3] = decode(prepare(""));
        LABELS[4] = decode(prepare(""));
        LABELS[5] = decode(prepare(""));
        LABELS[6] = decode(prepare(""));
        LABELS[7] = decode(prepare(""));
        LABELS[8] = decode(prepare(""));
        LABELS[9] = decode(prepare(""));
        LABELS[10] = decode(prepare(""));
        LABELS[11] = decode(prepare(""));
        LABELS[12] = decode(prepare(""));
        LABELS[13] = decode(prepare(""));
        LABELS[14] = decode(prepare(""));
        LABELS[15] = decode(prepare(""));
        LABELS[16] = decode(prepare(""));
        LABELS[17] = decode(prepare(""));
        LABELS[18] = decode(prepare(""));
    }

    /**
     * Assigned in the second static block from QResourceManager lookups and used as section border
     * titles and field labels. Java runs static initializers in source order, so the LABELS block
     * runs first.
     */
    protected static final String groupBorderKey;
    protected static final String sizeGroupKey;
    protected static final String positionGroupKey;
    protected static final String xLabelKey;
    protected static final String yLabelKey;
    protected static final String widthLabelKey;
    protected static final String heightLabelKey;
    protected static final String comboLabelKey;
    protected static final String closeButtonKey = decode(prepare(""));
    protected static final String nameGroupKey;
    /**
     * Card names under which comboPanel holds the plain label and the combo selector;
     * updateTypeChoices shows one of them depending on whether the node's rule may be changed.
     */
    private static final String labelCardKey = decode(prepare(""));
    private static final String comboCardKey = decode(prepare(""));

    /**
     * Node last passed to showObject; applyCurrent reads from it, so calling applyCurrent before
     * any showObject passes null to the panel.
     */
    private Node currentObject;
    public static int reentryGuard;

    /**
     * Each widget stays null until its create method runs, which is why showObject and saveObject
     * test every one before use, so a subclass may leave sections out.
     */
    protected JTextField nameField;
    protected JTextField indexField;
    protected JTextField titleField;
    protected JTextField widthField;
    protected JTextField heightField;
    protected JTextField rankField;
    protected JTextField countField;
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner widthSpinner;
    protected JSpinner heightSpinner;
    protected JPanel extraPanel;
    protected JPanel comboPanel;
    protected QCardLayout comboLayout;
    protected JPanel selectorPanel;
    protected JComboBox typeCombo;
    protected JPanel comboGluePanel;
    protected HtmlPane typeLabel;
    /**
     * Maps a rule's name, which is what the combo holds, to the SpacingRule itself; created in
     * createComboPanel and rebuilt on each updateTypeChoices.
     */
    protected Map<String, SpacingRule> itemsByName;
    /**
     * Holds one TrimPanel per rule kind, keyed by name; lookups use SpacingRule.getName, so card
     * names must match the names the rules report.
     */
    protected QCardLayout itemLayout;
    protected JPanel itemPanel;

    static {
        // Resolves the shared labels once per class load; every dialog instance reuses these
        // values.
        QResourceManager rm = QResourceManager.getInstance();
        groupBorderKey = rm.getString(decode(prepare("")));
        nameGroupKey = rm.getString(decode(prepare("")));
        sizeGroupKey = rm.getString(decode(prepare("")));
        positionGroupKey = rm.getString(decode(prepare("")));
        xLabelKey = rm.getString(decode(prepare("")));
        yLabelKey = rm.getString(decode(prepare("")));
        widthLabelKey = rm.getString(decode(prepare("")));
        heightLabelKey = rm.getString(decode(prepare("")));
        comboLabelKey = rm.getString(decode(prepare("")));
    }

    /**
     * Passes straight through to ThreeButtonDialog; content is built by createContent.
     */
    public AbstractInputDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Same as the three-argument form, with the initialize flag handed to ThreeButtonDialog
     * unchanged.
     */
    public AbstractInputDialog(Frame parent, String title, boolean modal, boolean initialize) {
        super(parent, title, modal, initialize);
    }

    /**
     * Fills every existing widget from the node, then packs, because the type section may appear
     * or disappear and change the dialog's preferred size.
     */
    public void showObject(Node object) {
        currentObject = object;

        if (nameField != null) {
            // A node with no host panel shows a fallback text instead of the host's name.
            if (object.getHostPanel() == null) {
                nameField.setText(LABELS[18]);
                if (reentryGuard != 0) {
                    nameField.setText(object.getHostPanel().getName());
                }
            } else {
                nameField.setText(object.getHostPanel().getName());
            }
        }
        if (indexField != null) {
            indexField.setText(Integer.toString(object.getNodeId()));
        }

        if (titleField != null) {
            titleField.setText(object.getName());
        }
        if (widthField != null) {
            // Shows the start offset divided by 1000, so 2500 appears as "2.5".
            double width = (double) object.getStartOffset() / 1000.0f;
            widthField.setText(Double.toString(width));
        }
        if (heightField != null) {
            // Same scaling for the span: 750 appears as "0.75".
            double height = (double) object.getSpan() / 1000.0f;
            heightField.setText(Double.toString(height));
        }
        if (rankField != null) {
            // Rank is the node's index among its parent's children; a node with no parent shows
            // the fallback text instead.
            String rank = object.getParent() == null ? LABELS[17] : Integer.toString(object.getParent().indexOfChild(object));
            rankField.setText(rank);
        }
        if (countField != null) {
            countField.setText(Integer.toString(object.getZOrder()));
        }
        // The spinner bounds below read this document without a null check, so a node shown in a
        // dialog that has spinners needs a host panel.
        Document2 document = object.getHostPanel();

        if (xSpinner != null) {
            // Caps x so the node still fits: document width 800 and node width 200 give a maximum
            // of 600. A negative result is raised to the spinner's minimum by setSpinnerMaximum.
            setSpinnerMaximum(xSpinner, document.getWidth() - object.getWidth());
            // Setting the value fires the spinner's change listener, so onSpinnerChanged also
            // recomputes the partner spinner's maximum from this value.
            xSpinner.setValue(object.getPosX());
        }
        if (ySpinner != null) {
            setSpinnerMaximum(ySpinner, document.getHeight() - object.getHeight());
            ySpinner.setValue(object.getPosY());
        }
        if (widthSpinner != null) {
            // Caps width so x plus width stays within the document: width 800 and x 300 give a
            // maximum of 500.
            setSpinnerMaximum(widthSpinner, document.getWidth() - object.getPosX());
            widthSpinner.setValue(object.getWidth());
        }
        if (heightSpinner != null) {
            // Caps height by the node's y position in the same way as width.
            setSpinnerMaximum(heightSpinner, document.getHeight() - object.getPosY());
            heightSpinner.setValue(object.getHeight());
        }

        if (extraPanel != null) {
            // The rule section applies only to nodes whose direct parent is a Page.
            extraPanel.setVisible(object.getParent() instanceof Page);
        }
        // extraPanel is read without a null check here, so a dialog that creates typeCombo must
        // also have set extraPanel, which createSections does.
        if (typeCombo != null && extraPanel.isVisible()) {
            refreshTypes(object);
        }
        pack();
    }

    /**
     * Feeds the node's offered rules, its current rule, its start offset and span, and whether the
     * rule may be changed into updateTypeChoices.
     */
    protected void refreshTypes(Node object) {
        updateTypeChoices(object.getDefaultBehaviors(),
                object.getBehavior(),
                object.getStartOffset(),
                object.getSpan(),
                isSupported(object));
    }

    /**
     * Rebuilds the combo from the offered rules, gives every TrimPanel card the start and end
     * values, then either selects the current rule in the combo or shows its card hidden, and
     * finally switches comboPanel to the selector card or the label card.
     */
    protected void updateTypeChoices(List<SpacingRule> list, SpacingRule persistent,
                                     int x, int y, boolean isRuleSupported) {
        int loop = reentryGuard;
        typeCombo.removeAllItems();
        itemsByName.clear();
        // Names are the map keys, so two rules with the same name leave two combo entries that
        // both resolve to the later rule.
        for (SpacingRule type : list) {
            itemsByName.put(type.getName(), type);
            typeCombo.addItem(type.getName());
            if (loop != 0) {
                break;
            }
        }
        int index = 0;
        boolean interrupted = false;
        while (true) {
            boolean test = index < itemLayout.getCount();
            if (!test) {
                break;
            }
            // Every card in itemLayout must be a TrimPanel, or this cast fails.
            TrimPanel panel = (TrimPanel) itemLayout.getComponentAt(index);
            panel.setStart(x);
            panel.setEnd(y);
            ++index;
            if (loop != 0) {
                interrupted = true;
                break;
            }
        }
        if (interrupted) {
            itemPanel.setVisible(false);
        } else if (isRuleSupported) {
            // Selecting the name fires ProfileSelectionListener, which shows the matching card;
            // persistent must be non-null and have a card of the same name.
            typeCombo.setSelectedItem(persistent.getName());
            itemPanel.setVisible(true);
            if (loop != 0) {
                itemLayout.show(itemPanel, persistent.getName());
                itemPanel.setVisible(false);
            }
        } else {
            // When the rule may not be changed, its card is still chosen but hidden, and the plain
            // label card replaces the combo.
            itemLayout.show(itemPanel, persistent.getName());
            itemPanel.setVisible(false);
        }
        comboLayout.show(comboPanel,
                isRuleSupported ? comboCardKey : labelCardKey);
    }

    /**
     * Writes the name first, then the bounds, and then the rule, so the illegal-item check below
     * sees the node's new bounds.
     */
    public void saveObject(Node object) {
        int loop = reentryGuard;

        if (titleField != null) {
            object.setName(titleField.getText());
        }

        // Only coordinates with an existing spinner are replaced, and the bounds go back to the
        // node in one setBounds call.
        Rectangle bounds = object.getBounds();

        if (xSpinner != null) {
            // The spinner models hold Integers, so the cast unboxes the current value.
            bounds.x = (int) xSpinner.getValue();
        }
        if (ySpinner != null) {
            bounds.y = (int) ySpinner.getValue();
        }
        if (widthSpinner != null) {
            bounds.width = (int) widthSpinner.getValue();
        }
        if (heightSpinner != null) {
            bounds.height = (int) heightSpinner.getValue();
        }
        object.setBounds(bounds);

        // Same conditions as showObject uses, plus the support check, so a node whose behavior is
        // a ResetPositionAction keeps it.
        if (typeCombo != null && extraPanel.isVisible() && isSupported(object)) {
            Object item = typeCombo.getSelectedItem();
            // The combo holds names; the map turns the selected name back into the rule object.
            SpacingRule type = itemsByName.get(item);
            object.setBehavior(type);

            // Check for items that became illegal after the change
            List<LayoutItem> items = RuleManager.getInstance().findIllegalRules(object);
            if (items != null && items.size() > 0) {

                // Remove any illegal items
                for (LayoutItem test : items) {
                    // Each reported item is unlinked from its own track.
                    test.getTrack().removeLink(test);
                    if (loop != 0) {
                        return;
                    }
                }
            }
            // The chosen rule's card writes its fields into the node only after the behavior is
            // set and illegal items are removed.
            TrimPanel panel = (TrimPanel) itemLayout.getComponentByName(type.getName());
            panel.writeTo(object);
        }
    }

    public SpacingRule getSelectedType() {
        // Returns null when nothing is selected or the selected name is not in the map.
        return itemsByName.get(typeCombo.getSelectedItem());
    }

    /**
     * Returns the getX value of the TrimPanel card for the selected rule; getSelectedOffset below
     * returns the same card's getY value.
     */
    public int getSelectedCount() {
        SpacingRule type = getSelectedType();
        TrimPanel panel = (TrimPanel) itemLayout.getComponentByName(type.getName());
        return panel.getX();
    }

    public int getSelectedOffset() {
        SpacingRule type = getSelectedType();
        TrimPanel panel = (TrimPanel) itemLayout.getComponentByName(type.getName());
        return panel.getY();
    }

    /**
     * A null node counts as supported; otherwise only a ResetPositionAction behavior blocks
     * changing the rule.
     */
    private boolean isSupported(Node object) {
        if (object == null) {
            return true;
        }
        return !(object.getBehavior() instanceof ResetPositionAction);
    }

    /**
     * Sections appear in list order: info (development mode only), name, size, then the rule
     * section. extraPanel is assigned here, and showObject and saveObject depend on it whenever
     * typeCombo exists.
     */
    protected List<JPanel> createSections() {
        List<JPanel> panels = new ArrayList<>();

        if ((AppConfig.getInstance().isDevelopmentMode())) {
            panels.add(createInfoPanel());
        }
        panels.add(createNamePanel());
        panels.add(createSizePanel());
        extraPanel = createTypeSection();
        panels.add(extraPanel);

        return panels;
    }

    /**
     * Places each section in its own row of a single full-width column, anchored at the leading
     * edge.
     */
    @Override
    protected JComponent createContent() {
        int counter = reentryGuard;

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0f;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;

        for (JPanel sectionPanel : createSections()) {
            if (counter != 0) {
                return panel;
            }
            panel.add(sectionPanel, gbc);
            ++gbc.gridy;
            // The top inset is set after a section is added, so the first section has no gap above
            // it and each later one gets the theme's section spacing.
            gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            if (counter != 0) {
                break;
            }
        }
        return panel;
    }

    /**
     * Builds six label and read-only field rows: node id, host name, start offset, span, rank and
     * z-order. Each row resets the column, moves down one row, gives the label no weight or fill,
     * and lets the field take the spare width after a left gap.
     */
    protected JPanel createInfoPanel() {
        int guard = reentryGuard;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(LABELS[13]));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.LINE_START;

        JLabel label = new JLabel(LABELS[16]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        indexField = new JTextField();
        indexField.setEditable(false);
        panel.add(indexField, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(LABELS[12]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        // nameField is created only here, so outside development mode it stays null and showObject
        // skips it.
        nameField = new JTextField();
        nameField.setEditable(false);
        panel.add(nameField, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(LABELS[11]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        widthField = new JTextField();
        widthField.setEditable(false);
        panel.add(widthField, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(LABELS[10]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        heightField = new JTextField();
        heightField.setEditable(false);
        panel.add(heightField, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(LABELS[14]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        rankField = new JTextField();
        rankField.setEditable(false);
        panel.add(rankField, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(LABELS[15]);
        panel.add(label, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        countField = new JTextField();
        countField.setEditable(false);
        panel.add(countField, constraints);

        if (guard != 0) {
            Node.globalCounter++;
        }
        return panel;
    }

    /**
     * A single 30-column text field holds the node's name, which showObject fills and saveObject
     * writes back.
     */
    protected JPanel createNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(nameGroupKey));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        titleField = new JTextField(30);
        panel.add(titleField, constraints);

        return panel;
    }

    /**
     * Builds the optional header, the combo panel and a card panel with ten TrimPanels, each
     * wrapping a fresh rule instance, then stacks them in one column.
     */
    protected JPanel createTypeSection() {
        JPanel headerPanel = createHeaderPanel();

        comboPanel = createComboPanel();
        itemLayout = new QCardLayout();
        itemPanel = new JPanel(itemLayout);

        // Each card name must equal the name its rule reports, since saveObject, getSelectedCount
        // and updateTypeChoices find cards by SpacingRule.getName.
        itemPanel.add(new TrimPanel(new ValueOnlyAction()), LABELS[2]);
        itemPanel.add(new TrimPanel(new BoostTask()), LABELS[1]);
        itemPanel.add(new TrimPanel(new BasicTool()), LABELS[8]);
        itemPanel.add(new TrimPanel(new ResetPositionAction()), LABELS[7]);
        itemPanel.add(new TrimPanel(new SetToCurrentAction()), LABELS[6]);
        itemPanel.add(new TrimPanel(new SetToCurrentLockedAction()), LABELS[5]);
        itemPanel.add(new TrimPanel(new FlowRule()), LABELS[9]);
        itemPanel.add(new TrimPanel(new DistributeAction()), LABELS[3]);
        itemPanel.add(new TrimPanel(new ClearMarginAction()), LABELS[0]);
        itemPanel.add(new TrimPanel(new ClearOffsetAction()), LABELS[4]);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(groupBorderKey));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // A header row takes all vertical weight and fills both ways, and a 12-pixel gap separates
        // it from the combo below.
        if (headerPanel != null) {
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
            panel.add(headerPanel, constraints);
            ++constraints.gridy;
            constraints.insets.top = 12;
        }
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(comboPanel, constraints);
        ++constraints.gridy;
        // The card panel sits directly below the combo with no gap and at its preferred size.
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(itemPanel, constraints);

        return panel;
    }

    /**
     * Hook for subclasses; returning null leaves out the header row.
     */
    protected JPanel createHeaderPanel() {
        return null;
    }

    /**
     * Also creates itemsByName, so the map exists once the type section is built and before
     * updateTypeChoices runs.
     */
    private JPanel createComboPanel() {

        itemsByName = new HashMap<>();

        comboLayout = new QCardLayout();
        JPanel panel = new JPanel(comboLayout);

        selectorPanel = new JPanel(new GridBagLayout());
        typeCombo = new JComboBox();
        // The renderer shows each rule's label while the combo items stay names.
        typeCombo.setRenderer(new DialogListRenderer());
        // A selection change shows the card for the chosen name and makes the card panel visible.
        typeCombo.addActionListener((new ProfileSelectionListener(this)));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0f;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        selectorPanel.add(typeCombo, constraints);

        comboGluePanel = new JPanel(new GridBagLayout());
        // The plain label shown instead of the combo when the node's rule may not be changed,
        // wrapped at a width of 250.
        typeLabel =
                ComponentFactory.createHtmlPane(getComboLabel(), 250);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0f;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Added with default constraints; the glue in column 1 takes the spare width, so the label
        // keeps its preferred size at the left.
        comboGluePanel.add(typeLabel);

        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        comboGluePanel.add(Box.createGlue(), constraints);

        panel.add(selectorPanel, comboCardKey);
        panel.add(comboGluePanel, labelCardKey);

        return panel;
    }

    /**
     * Lets a TrimPanel load its values from the node last shown.
     */
    protected void applyCurrent(TrimPanel panel) {
        panel.readFrom(currentObject);
    }

    /**
     * Builds two rows: x and y, then width and height. Positions range from 0 to 9999 and sizes
     * from 1 to 9999, in steps of 1. Every spinner's change goes through a SpinnerValueListener to
     * onSpinnerChanged.
     */
    protected JPanel createSizePanel() {
        int guard = reentryGuard;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(positionGroupKey));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0f;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        JLabel label = new JLabel(xLabelKey);
        panel.add(label, constraints);

        xSpinner = ComponentFactory.createSpinner();
        xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        SpinnerValueListener listener = new SpinnerValueListener(
                new SpinnerValueListener.SpinnerHandler() {
                    @Override
                    public void handleChange(ChangeEvent event) {
                        onSpinnerChanged(event);
                    }
                }, xSpinner);
        xSpinner.addChangeListener(listener);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(xSpinner, constraints);
        ++constraints.gridx;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The second label in a row uses the wider title gap to separate the two label and spinner
        // pairs.
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        label = new JLabel(yLabelKey);
        panel.add(label, constraints);

        ySpinner = ComponentFactory.createSpinner();
        ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        listener = new SpinnerValueListener(
                new SpinnerValueListener.SpinnerHandler() {
                    @Override
                    public void handleChange(ChangeEvent event) {
                        onSpinnerChanged(event);
                    }
                }, ySpinner);
        ySpinner.addChangeListener(listener);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(ySpinner, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(widthLabelKey);
        panel.add(label, constraints);

        widthSpinner = ComponentFactory.createSpinner();
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        listener = new SpinnerValueListener(
                new SpinnerValueListener.SpinnerHandler() {
                    @Override
                    public void handleChange(ChangeEvent event) {
                        onSpinnerChanged(event);
                    }
                }, widthSpinner);
        widthSpinner.addChangeListener(listener);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(widthSpinner, constraints);
        ++constraints.gridx;
        constraints.weightx = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        label = new JLabel(heightLabelKey);
        panel.add(label, constraints);

        heightSpinner = ComponentFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        listener = new SpinnerValueListener(
                new SpinnerValueListener.SpinnerHandler() {
                    @Override
                    public void handleChange(ChangeEvent event) {
                        onSpinnerChanged(event);
                    }
                }, heightSpinner);
        heightSpinner.addChangeListener(listener);
        ++constraints.gridx;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(heightSpinner, constraints);

        if (Node.globalCounter != 0) {
            reentryGuard = guard + 1;
        }
        return panel;
    }

    /**
     * Bounds come from the DocumentManager's current document, not the node's host. Changing x
     * caps width (document width 800 and x 300 give a width maximum of 500); changing width caps
     * x; y and height work the same way.
     */
    protected void onSpinnerChanged(ChangeEvent event) {
        int guard = reentryGuard;

        Document2 doc = (Document2) DocumentManager.getInstance().getDocument();
        // Only these four spinners register this handler, so the source is always one of them.
        JSpinner source = (JSpinner) event.getSource();
        int value = (int) source.getValue();

        if (source == xSpinner) {
            setSpinnerMaximum(widthSpinner, doc.getWidth() - value);
            if (guard == 0) {
                return;
            }
        }
        if (source == ySpinner) {
            setSpinnerMaximum(heightSpinner, doc.getHeight() - value);
            if (guard == 0) {
                return;
            }
        }
        if (source == widthSpinner) {
            setSpinnerMaximum(xSpinner, doc.getWidth() - value);
            if (guard == 0) {
                return;
            }
        }
        if (source == heightSpinner) {
            setSpinnerMaximum(ySpinner, doc.getHeight() - value);
        }
    }

    protected String getComboLabel() {
        return comboLabelKey;
    }

    /**
     * Raises the new maximum to at least the model's minimum: document width 100 and x 150 give
     * -50, so the width maximum becomes 1. The current value is left unchanged.
     */
    private void setSpinnerMaximum(JSpinner spinner, int value) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        int min = (Integer) model.getMinimum();
        value = Math.max(min, value);
        model.setMaximum(value);
    }

    // Restores a string constant that is stored in masked form.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR; empty or longer input is returned
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the keys
     * repeat every five characters. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Reacts to combo selection by showing the card named by the selected item and making the card
     * panel visible; it uses the enclosing dialog's fields.
     */
    private class ProfileSelectionListener implements ActionListener {

        ProfileSelectionListener(AbstractInputDialog dialog) {

        }

        @Override
        public void actionPerformed(ActionEvent event) {
            Object item = typeCombo.getSelectedItem();
            itemLayout.show(itemPanel, (String) item);
            itemPanel.setVisible(true);
        }
    }

    /**
     * Combo items are rule names; this renderer swaps in the rule's label and leaves the default
     * text for names missing from the map.
     */
    private class DialogListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // Get the renderer component from parent class
            JLabel label = (JLabel) super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            SpacingRule type = itemsByName.get(value);
            if (type != null) {
                label.setText(type.getLabel());
            }

            // Return the modified component for rendering
            return label;
        }
    }

}
