/*
 * Builds a property dialog that shows a layout node's identity, timing, bounds and spacing rule,
 * and writes edits back to the node. createMainComponent stacks the panels returned by
 * createPanels, and those builders create the fields, spinners, combo and card layouts, so they
 * must run before setValues or applyValues use them. Any widget a subclass leaves null is skipped.
 * setValues copies a Node into the widgets and caps spinner maxima against the page size,
 * populateTypes fills the rule combo and its cards, and applyValues writes the title, bounds and
 * chosen rule back, removing rules that RuleManager reports as illegal. onSpinnerChanged keeps
 * each position spinner and its matching size spinner from running past the current document's
 * edge.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.arrange.DistributeAction;
import com.lorrodor.shasta.layout.BoostTask;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.FlowRule;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout.TimeRangePanel;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * Abstract base for node property dialogs. Subclasses can replace createPanels, createExtraPanel
 * or getHelpKey to change which sections appear, and every handler checks its widgets for null so
 * that sections can be left out.
 */
public abstract class PropertyDialog extends ButtonDialog
{
    /**
     * Shared texts, indexed by use. Entry 0 is the index text when a node has no parent and entry
     * 1 is the name text when it has no host panel. Entry 2 is the position border title, entries
     * 3 to 8 are the read-only row labels, and entries 9 to 18 are the keys under which the rule
     * cards are registered.
     */
    private static final String[] STRINGS;
    protected static final String nameBorderTitle;
    protected static final String sizeBorderTitle;
    protected static final String spinnerBorderTitle;
    protected static final String xLabel;
    protected static final String yLabel;
    protected static final String widthLabel;
    protected static final String heightLabel;
    protected static final String helpKey;
    protected static final String typeCardKey;
    private static final String comboCardKey;
    private static final String listCardKey;
    protected static final String typeBorderTitle;
    /**
     * Node last passed to setValues. applyPanelTo reads it, so it stays null until setValues has
     * run once.
     */
    private Node contextNode;
    protected JTextField titleField;
    protected JTextField numberField;
    protected JTextField nameField;
    protected JTextField startTimeField;
    protected JTextField endTimeField;
    protected JTextField indexField;
    protected JTextField countField;
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner widthSpinner;
    protected JSpinner heightSpinner;
    /**
     * Set in createPanels to the panel returned by createTypePanel. setValues toggles its
     * visibility, and refreshTypes and applyValues only touch the rule when it is visible.
     */
    protected JPanel positionPanel;
    protected JComboBox typeCombo;
    /**
     * Maps each rule's getName() to the rule object. populateTypes refills it, and getSelectedType
     * and applyValues look up the combo's selected name in it.
     */
    protected Map<String, SpacingRule> typesByName;
    /**
     * Card layout of typePanel, with one TimeRangePanel per rule keyed by a string from STRINGS.
     * Lookups by rule name only find a card when that key equals the rule's getName().
     */
    protected QCardLayout typeCardLayout;
    protected JPanel typePanel;
    protected JPanel cardHolderPanel;
    protected JPanel comboPanel;
    /**
     * Switches cardHolderPanel between the combo card and the help-label card.
     */
    protected QCardLayout listCardLayout;
    protected JPanel labelPanel;
    protected HtmlTextPane typeLabelPanel;
    
    public PropertyDialog(final Frame parent, final String title, final boolean modal) {
        super(parent, title, modal);
    }
    
    public PropertyDialog(final Frame parent, final String title, final boolean modal, final boolean cancellable) {
        super(parent, title, modal, cancellable);
    }
    
    /**
     * Copies the node into whichever widgets exist, then sets spinner maxima before setting
     * spinner values, so each value is checked against the tightened bound. The host panel is used
     * as the page for the size limits.
     */
    public void setValues(final Node element) {
        this.contextNode = element;
        if (this.nameField != null) {
            // A node without a host panel shows the shared placeholder text from STRINGS[1]
            // instead of a title.
            if (element.getHostPanel() == null) {
                this.nameField.setText(PropertyDialog.STRINGS[1]);
                if ((LoggerFactory.stopFlag != 0)) {
                    this.nameField.setText(element.getHostPanel().getTitle());
                }
            }
            else {
                this.nameField.setText(element.getHostPanel().getTitle());
            }
        }
        if (this.numberField != null) {
            this.numberField.setText(Integer.toString(element.getNodeId()));
        }
        if (this.titleField != null) {
            this.titleField.setText(element.getName());
        }
        if (this.startTimeField != null) {
            this.startTimeField.setText(Double.toString(element.getStartOffset() / 1000.0));
        }
        if (this.endTimeField != null) {
            this.endTimeField.setText(Double.toString(element.getSpan() / 1000.0));
        }
        if (this.indexField != null) {
            // The index is the node's position among its parent's children. A root node shows the
            // STRINGS[0] text instead.
            this.indexField.setText((element.getParent() == null) ? PropertyDialog.STRINGS[0] : Integer.toString(element.getParent().indexOfChild(element)));
        }
        if (this.countField != null) {
            this.countField.setText(Integer.toString(element.getChildCount()));
        }
        final Document2 page = element.getHostPanel();
        if (this.xSpinner != null) {
            // This keeps the right edge on the page. For example, a page 800 wide and a node 200
            // wide give an x maximum of 600. If the node is wider than the page, setMaximumSafe
            // floors the bound at the spinner minimum of 0.
            this.setMaximumSafe(this.xSpinner, page.getWidth() - element.getWidth());
            this.xSpinner.setValue(element.getPosX());
        }
        if (this.ySpinner != null) {
            this.setMaximumSafe(this.ySpinner, page.getHeight() - element.getHeight());
            this.ySpinner.setValue(element.getPosY());
        }
        if (this.widthSpinner != null) {
            // Width may extend only to the page edge from the current x. For example, with x at
            // 300 on an 800-wide page the width is capped at 500, and never below 1.
            this.setMaximumSafe(this.widthSpinner, page.getWidth() - element.getPosX());
            this.widthSpinner.setValue(element.getWidth());
        }
        if (this.heightSpinner != null) {
            this.setMaximumSafe(this.heightSpinner, page.getHeight() - element.getPosY());
            this.heightSpinner.setValue(element.getHeight());
        }
        if (this.positionPanel != null) {
            // The rule section is shown only for nodes whose parent is a Page.
            this.positionPanel.setVisible(element.getParent() instanceof Page);
        }
        // positionPanel is read without a null check here, so any dialog that creates typeCombo
        // must also create positionPanel. createPanels creates both together.
        if (this.typeCombo != null && this.positionPanel.isVisible()) {
            this.refreshTypes(element);
        }
        // Resizes the dialog to fit, because showing or hiding sections changes its preferred
        // size.
        this.pack();
    }
    
    /**
     * The combo is offered only when the node's current behavior is not a ResetPositionAction. The
     * node's start offset goes in as value and its span as min.
     */
    protected void refreshTypes(final Node element) {
        this.populateTypes(element.getDefaultBehaviors(), element.getBehavior(), element.getStartOffset(), element.getSpan(), this.isLinkable(element));
    }
    
    /**
     * Rebuilds the rule choices, pushes the two timing numbers into every card, and picks which
     * card of cardHolderPanel to show. The combo and the map are cleared first, so calling this
     * again does not leave duplicates from an earlier node.
     */
    protected void populateTypes(final List<SpacingRule> ruleTypes, final SpacingRule selectedType, final int value, final int min, final boolean showCombo) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        // The combo and the map are refilled together, so every combo entry has a matching key in
        // typesByName.
        this.typeCombo.removeAllItems();
        this.typesByName.clear();
        for (final SpacingRule type : ruleTypes) {
            this.typesByName.put(type.getName(), type);
            this.typeCombo.addItem(type.getName());
            if (debug) {
                break;
            }
        }
        // Every card in typeCardLayout receives the same value through setDurationMs and min
        // through setOffsetMs, whether or not its rule is in ruleTypes.
        int i = 0;
        while (true) {
            hide: {
                if (i < this.typeCardLayout.getCount()) {
                    final TimeRangePanel panel = (TimeRangePanel)this.typeCardLayout.getComponentAt(i);
                    panel.setDurationMs(value);
                    panel.setOffsetMs(min);
                    i++;
                    if (debug) {
                        break hide;
                    }
                    continue;
                }
                // With the combo shown, the rule's name is selected and typePanel is made visible,
                // then the loop exits.
                if (showCombo) {
                    this.typeCombo.setSelectedItem(selectedType.getName());
                    this.typePanel.setVisible(true);
                    if (!debug) {
                        break;
                    }
                }
                // Without the combo, the card for the current rule is brought to front, but the
                // next step hides the whole typePanel.
                this.typeCardLayout.show(this.typePanel, selectedType.getName());
            }
            this.typePanel.setVisible(false);
            break;
        }
        // The outer card holder shows the combo when choosing is allowed and the help text
        // otherwise.
        this.listCardLayout.show(this.cardHolderPanel, showCombo ? PropertyDialog.comboCardKey : PropertyDialog.listCardKey);
    }
    
    /**
     * Writes the edited title and bounds back, then the chosen rule if the rule section is active.
     * The read-only fields are never read back.
     */
    public void applyValues(final Node element) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        if (this.titleField != null) {
            element.setName(this.titleField.getText());
        }
        // The rectangle is changed and then handed to setBounds, so the new bounds take effect
        // whether or not getBounds returns a copy. Spinners that are absent leave their coordinate
        // unchanged.
        final Rectangle bounds = element.getBounds();
        if (this.xSpinner != null) {
            bounds.x = (int)this.xSpinner.getValue();
        }
        if (this.ySpinner != null) {
            bounds.y = (int)this.ySpinner.getValue();
        }
        if (this.widthSpinner != null) {
            bounds.width = (int)this.widthSpinner.getValue();
        }
        if (this.heightSpinner != null) {
            bounds.height = (int)this.heightSpinner.getValue();
        }
        element.setBounds(bounds);
        // isLinkable sees the node's behavior before it is replaced, so a ResetPositionAction node
        // keeps its rule even if the combo was changed.
        if (this.typeCombo != null && this.positionPanel.isVisible() && this.isLinkable(element)) {
            // The combo must hold a selection here. With an empty combo the lookup returns null
            // and the following getName call fails.
            final SpacingRule type = this.typesByName.get(this.typeCombo.getSelectedItem());
            element.setBehavior(type);
            // The check runs after setBehavior, so it sees the node with its new rule in place.
            // Each reported item is removed from its own track.
            final List<LayoutItem> formulas = RuleManager.getInstance().findIllegalRules(element);
            if (formulas != null && formulas.size() > 0) {
                final Iterator<LayoutItem> iterator = formulas.iterator();
                while (iterator.hasNext()) {
                    final LayoutItem illegal = iterator.next();
                    RuleManager.getInstance().removeRule(illegal.getTrack(), illegal);
                    if (debug) {
                        return;
                    }
                }
            }
            // The card registered under the rule's name then copies its timing values onto the
            // node.
            final TimeRangePanel panelForType = (TimeRangePanel)this.typeCardLayout.getComponentByName(type.getName());
            panelForType.applyTo(element);
        }
    }
    
    /**
     * Returns null when nothing is selected or the selected name is not in typesByName.
     */
    public SpacingRule getSelectedType() {
        return this.typesByName.get(this.typeCombo.getSelectedItem());
    }
    
    /**
     * Reads the duration from the card registered under the selected rule's name. It fails when no
     * rule is selected.
     */
    public int getSelectedMaxValue() {
        final SpacingRule type = this.getSelectedType();
        return ((TimeRangePanel)this.typeCardLayout.getComponentByName(type.getName())).getDurationMs();
    }
    
    /**
     * Reads the offset from the same card that getSelectedMaxValue uses.
     */
    public int getSelectedMinValue() {
        final SpacingRule type = this.getSelectedType();
        return ((TimeRangePanel)this.typeCardLayout.getComponentByName(type.getName())).getOffsetMs();
    }
    
    /**
     * A null node counts as linkable. Otherwise only a ResetPositionAction behavior makes a node
     * unlinkable.
     */
    private boolean isLinkable(final Node element) {
        if (element == null) {
            return true;
        }
        final SpacingRule unlinked = element.getBehavior();
        return !(unlinked instanceof ResetPositionAction);
    }
    
    /**
     * List order is the top-to-bottom order in createMainComponent. The read-only position section
     * appears only when the application's system flag is set.
     */
    protected List<JPanel> createPanels() {
        final List<JPanel> panels = new ArrayList<JPanel>();
        if (BaseApplication.getInstance().hasSystemFlag()) {
            panels.add(this.createPositionPanel());
        }
        panels.add(this.createNamePanel());
        panels.add(this.createSizePanel());
        // The type panel is stored as positionPanel here, and setValues and applyValues depend on
        // that.
        panels.add(this.positionPanel = this.createTypePanel());
        return panels;
    }
    
    /**
     * Places each panel in a single column with one row per panel, fill 2 (HORIZONTAL) and anchor
     * 21 (LINE_START). The top inset is raised only after the first add, so every panel except the
     * first gets section spacing above it.
     */
    @Override
    protected JComponent createMainComponent() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.anchor = 21;
        for (final JPanel panel2 : this.createPanels()) {
            if (debug) {
                return panel;
            }
            panel.add(panel2, constraints);
            final GridBagConstraints gridBagConstraints = constraints;
            ++gridBagConstraints.gridy;
            constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            if (debug) {
                break;
            }
        }
        return panel;
    }
    
    /**
     * Builds six read-only label and field rows: number, name, start, end, index and child count.
     * setValues fills these fields. Each row puts its label in column 0 and its field in column 1,
     * where the field takes the spare width and gets a left gap.
     */
    protected JPanel createPositionPanel() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(PropertyDialog.STRINGS[2]));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 21;
        panel.add(new JLabel(PropertyDialog.STRINGS[8]), constraints);
        final GridBagConstraints gridBagConstraints = constraints;
        ++gridBagConstraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // Fields are made non-editable so that applyValues' omission of them cannot lose user
        // input.
        panel.add(this.numberField = new JTextField(), constraints);
        this.numberField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        // The row gap applies from the second row on. The first row keeps a top inset of 0.
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.STRINGS[3]), constraints);
        final GridBagConstraints gridBagConstraints2 = constraints;
        ++gridBagConstraints2.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.nameField = new JTextField(), constraints);
        this.nameField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.STRINGS[7]), constraints);
        final GridBagConstraints gridBagConstraints3 = constraints;
        ++gridBagConstraints3.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.startTimeField = new JTextField(), constraints);
        this.startTimeField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.STRINGS[5]), constraints);
        final GridBagConstraints gridBagConstraints4 = constraints;
        ++gridBagConstraints4.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.endTimeField = new JTextField(), constraints);
        this.endTimeField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.STRINGS[4]), constraints);
        final GridBagConstraints gridBagConstraints5 = constraints;
        ++gridBagConstraints5.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.indexField = new JTextField(), constraints);
        this.indexField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.STRINGS[6]), constraints);
        final GridBagConstraints gridBagConstraints6 = constraints;
        ++gridBagConstraints6.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.countField = new JTextField(), constraints);
        this.countField.setEditable(false);
        if (debug) {
            BaseAction.invocationCount++;
        }
        return panel;
    }
    
    /**
     * Holds the only editable text field, titleField, which setValues fills from getName and
     * applyValues writes back through setName.
     */
    protected JPanel createNamePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(PropertyDialog.nameBorderTitle));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.anchor = 21;
        // 30 columns sets the field's preferred width. fill 2 still stretches it horizontally.
        panel.add(this.titleField = new JTextField(30), constraints);
        return panel;
    }
    
    /**
     * Builds the rule section. An optional extra panel sits on top, then the combo/help card
     * holder, then the card panel of per-rule timing editors.
     */
    protected JPanel createTypePanel() {
        final JPanel extraPanel = this.createExtraPanel();
        this.cardHolderPanel = this.createTypeComboPanel();
        // createTypeComboPanel has just run, so typesByName, typeCombo and listCardLayout exist
        // before any card is added.
        this.typePanel = new JPanel(this.typeCardLayout = new QCardLayout());
        // Ten cards, each a TimeRangePanel wrapping a new rule instance. The string keys must
        // equal the matching rules' getName() for the name lookups elsewhere to find them.
        this.typePanel.add(new TimeRangePanel(new ValueOnlyAction()), PropertyDialog.STRINGS[14]);
        this.typePanel.add(new TimeRangePanel(new BoostTask()), PropertyDialog.STRINGS[18]);
        this.typePanel.add(new TimeRangePanel(new BasicTool()), PropertyDialog.STRINGS[13]);
        this.typePanel.add(new TimeRangePanel(new ResetPositionAction()), PropertyDialog.STRINGS[15]);
        this.typePanel.add(new TimeRangePanel(new SetToCurrentAction()), PropertyDialog.STRINGS[17]);
        this.typePanel.add(new TimeRangePanel(new SetToCurrentLockedAction()), PropertyDialog.STRINGS[9]);
        this.typePanel.add(new TimeRangePanel(new FlowRule()), PropertyDialog.STRINGS[11]);
        this.typePanel.add(new TimeRangePanel(new DistributeAction()), PropertyDialog.STRINGS[10]);
        this.typePanel.add(new TimeRangePanel(new ClearMarginAction()), PropertyDialog.STRINGS[12]);
        this.typePanel.add(new TimeRangePanel(new ClearExtentAction()), PropertyDialog.STRINGS[16]);
        final JPanel timingPanel = new JPanel(new GridBagLayout());
        timingPanel.setBorder(ComponentFactory.createTitledBorder(PropertyDialog.typeBorderTitle));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 18;
        // When a subclass supplies an extra panel, it takes the vertical slack (fill 1 is BOTH)
        // and the next row gets a 12-pixel top gap.
        if (extraPanel != null) {
            constraints.weighty = 1.0;
            constraints.fill = 1;
            timingPanel.add(extraPanel, constraints);
            constraints.gridy++;
            constraints.insets.top = 12;
        }
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = 2;
        // The card holder stretches horizontally. typePanel below keeps its preferred size (fill
        // 0), and anchor 18 (NORTHWEST) pins both to the top left.
        timingPanel.add(this.cardHolderPanel, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.fill = 0;
        timingPanel.add(this.typePanel, constraints);
        return timingPanel;
    }
    
    /**
     * Hook for subclasses. Returning null leaves the rule section without an extra top panel.
     */
    protected JPanel createExtraPanel() {
        return null;
    }
    
    /**
     * Creates the rule map, the combo and the two-card holder that populateTypes switches between:
     * the combo card, or the help-text card built from getHelpKey() at width 250 with glue taking
     * the rest of the row.
     */
    private JPanel createTypeComboPanel() {
        this.typesByName = new HashMap<String, SpacingRule>();
        this.listCardLayout = new QCardLayout();
        final JPanel cardHolderPanel = new JPanel(this.listCardLayout);
        this.comboPanel = new JPanel(new GridBagLayout());
        this.typeCombo = new JComboBox<>();
        this.typeCombo.setRenderer(new ListNameRenderer(this));
        this.typeCombo.addActionListener(new CardSwitchListener(this));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = 18;
        constraints.fill = 2;
        this.comboPanel.add(this.typeCombo, constraints);
        this.labelPanel = new JPanel(new GridBagLayout());
        this.typeLabelPanel = ComponentFactory.createHtmlPane(this.getHelpKey(), 250);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.anchor = 18;
        constraints.fill = 2;
        this.labelPanel.add(this.typeLabelPanel);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        this.labelPanel.add(Box.createGlue(), constraints);
        // The two cards are registered under comboCardKey and listCardKey, the same keys that
        // populateTypes passes to listCardLayout.show.
        cardHolderPanel.add(this.comboPanel, PropertyDialog.comboCardKey);
        cardHolderPanel.add(this.labelPanel, PropertyDialog.listCardKey);
        return cardHolderPanel;
    }
    
    /**
     * Loads the card's values from contextNode, so setValues must have run first.
     */
    protected void applyPanelTo(final TimeRangePanel panel) {
        panel.loadFrom(this.contextNode);
    }
    
    /**
     * Lays out a 2x2 grid: x and y on the first row, width and height on the second. Each spinner
     * follows its label and takes the spare width.
     */
    protected JPanel createSizePanel() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(PropertyDialog.sizeBorderTitle));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.anchor = 17;
        constraints.fill = 2;
        panel.add(new JLabel(PropertyDialog.xLabel), constraints);
        this.xSpinner = ComponentFactory.createSpinner();
        // Position spinners run from 0 to 9999 in steps of 1. setValues and onSpinnerChanged later
        // lower the maxima.
        this.xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        this.xSpinner.addChangeListener(new SpinnerChangeListener(new ChangeDelegate(this), this.xSpinner));
        final GridBagConstraints gridBagConstraints = constraints;
        ++gridBagConstraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.xSpinner, constraints);
        final GridBagConstraints gridBagConstraints2 = constraints;
        ++gridBagConstraints2.gridx;
        constraints.weightx = 0.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(PropertyDialog.yLabel), constraints);
        this.ySpinner = ComponentFactory.createSpinner();
        this.ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        this.ySpinner.addChangeListener(new SpinnerChangeListener(new ChangeDelegate(this), this.ySpinner));
        final GridBagConstraints gridBagConstraints3 = constraints;
        ++gridBagConstraints3.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.ySpinner, constraints);
        // The second row starts back at column 0, with no left inset and a row gap above it.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = 2;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        panel.add(new JLabel(PropertyDialog.widthLabel), constraints);
        this.widthSpinner = ComponentFactory.createSpinner();
        // Size spinners start at 1, so setMaximumSafe can never push a size bound below 1.
        this.widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        this.widthSpinner.addChangeListener(new SpinnerChangeListener(new DelegatingChangeListener(this), this.widthSpinner));
        final GridBagConstraints gridBagConstraints4 = constraints;
        ++gridBagConstraints4.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.widthSpinner, constraints);
        final GridBagConstraints gridBagConstraints5 = constraints;
        ++gridBagConstraints5.gridx;
        constraints.weightx = 0.0;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(PropertyDialog.heightLabel), constraints);
        this.heightSpinner = ComponentFactory.createSpinner();
        this.heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        this.heightSpinner.addChangeListener(new SpinnerChangeListener(new DelegatingChangeListener(this), this.heightSpinner));
        final GridBagConstraints gridBagConstraints6 = constraints;
        ++gridBagConstraints6.gridx;
        constraints.weightx = 1.0;
        constraints.fill = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.heightSpinner, constraints);
        if (BaseAction.invocationCount != 0) {
            LoggerFactory.stopFlag = debug ? 0 : 1;
        }
        return panel;
    }
    
    /**
     * Keeps position plus size within the current document by lowering the partner spinner's
     * maximum. The document comes from DocumentManager, not from the node's host panel that
     * setValues uses.
     */
    protected void onSpinnerChanged(final ChangeEvent evt) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final Document2 doc = (Document2)DocumentManager.getInstance().getDocument();
        final JSpinner source = (JSpinner)evt.getSource();
        final int value = (int)source.getValue();
        // A change to x caps width. For example, in a document 800 wide, x = 300 limits width to
        // 500.
        if (source == this.xSpinner) {
            this.setMaximumSafe(this.widthSpinner, doc.getWidth() - value);
            if (!debug) {
                return;
            }
        }
        if (source == this.ySpinner) {
            this.setMaximumSafe(this.heightSpinner, doc.getHeight() - value);
            if (!debug) {
                return;
            }
        }
        // A change to width caps x in the same way. For example, width 500 in an 800-wide document
        // limits x to 300.
        if (source == this.widthSpinner) {
            this.setMaximumSafe(this.xSpinner, doc.getWidth() - value);
            if (!debug) {
                return;
            }
        }
        if (source == this.heightSpinner) {
            this.setMaximumSafe(this.ySpinner, doc.getHeight() - value);
        }
    }
    
    /**
     * Subclasses can return another key to change the help text shown when the combo is hidden.
     */
    protected String getHelpKey() {
        return PropertyDialog.helpKey;
    }
    
    /**
     * Sets a spinner's upper bound but never below the model's minimum. For example, a requested
     * -100 on a width spinner with minimum 1 becomes 1. Only the bound changes here, not the
     * current value.
     */
    private void setMaximumSafe(final JSpinner spinner, final int max) {
        final SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
        model.setMaximum(Math.max(((Integer)model.getMinimum()).intValue(), max));
    }
    
    private static char[] toKeyChars(final String text) {
        final char[] chars = text.toCharArray();
        // Only a one-character input gets this extra flip. Longer input passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }
    
    // XORs each char with a repeating five-value key.
    private static String decode(final char[] chars) {
        // The array is changed in place and the key cycles by index modulo 5. The result is
        // interned so equal keys share one String instance.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        // Fills STRINGS and the card keys first. The border titles, labels and help key are then
        // fetched as display texts from QResourceManager using decoded resource keys.
        final String[] strings = new String[19];
        listCardKey = decode(toKeyChars(""));
        comboCardKey = decode(toKeyChars(""));
        typeCardKey = decode(toKeyChars(""));
        strings[0] = decode(toKeyChars(""));
        strings[1] = decode(toKeyChars(""));
        strings[2] = decode(toKeyChars(""));
        strings[3] = decode(toKeyChars(""));
        strings[4] = decode(toKeyChars(""));
        strings[5] = decode(toKeyChars(""));
        strings[6] = decode(toKeyChars(""));
        strings[7] = decode(toKeyChars(""));
        strings[8] = decode(toKeyChars(""));
        strings[9] = decode(toKeyChars(""));
        strings[10] = decode(toKeyChars(""));
        strings[11] = decode(toKeyChars(""));
        strings[12] = decode(toKeyChars(""));
        strings[13] = decode(toKeyChars(""));
        strings[14] = decode(toKeyChars(""));
        strings[15] = decode(toKeyChars(""));
        strings[16] = decode(toKeyChars(""));
        strings[17] = decode(toKeyChars(""));
        strings[18] = decode(toKeyChars(""));
        STRINGS = strings;
        typeBorderTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        nameBorderTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        spinnerBorderTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        sizeBorderTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        xLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        yLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        widthLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        heightLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        helpKey = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    }
}
