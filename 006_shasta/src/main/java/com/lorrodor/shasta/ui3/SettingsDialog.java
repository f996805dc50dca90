/*
 * Builds the shared form of a node settings dialog and moves values between that form and a Node.
 * createContentPanel stacks the panels returned by buildPanels. setNode fills the fields, caps the
 * spinners to the document size and, for animatable content, loads the behavior list; applyToNode
 * writes the name, bounds and chosen behavior back. The behavior combo, the behaviors map and the
 * effect card layout all use the behavior name as their key, so one combo selection picks both a
 * Behavior and its TimingPanel. Editing a position or size spinner re-caps its paired spinner so
 * the node stays inside the document.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ChainBehavior;
import com.lorrodor.shasta.layout2.ChainLayout;
import com.lorrodor.shasta.layout2.ClearExtent;
import com.lorrodor.shasta.layout2.ClearPosition;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.layout2.ReferenceSyncStrict;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.layout2.TimingPanel;
import com.lorrodor.shasta.model.AnimatableElement;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CardSwitchLayout;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.SpinnerBinder;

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
import javax.swing.event.ChangeListener;

/**
 * Declared abstract, so only subclasses are created; they can override createHeaderPanel,
 * getCaption or buildPanels to change the form.
 */
public abstract class SettingsDialog extends ThreeButtonDialog {

    static {
        // Runs once at class load, before any instance exists. The card keys and the per-row texts
        // come from the two helper methods alone, while the border titles, labels and caption
        // further down are fetched from QResourceManager using keys built by the same helpers.
        TITLE = xorToString(toCharArray(""));
        CARD_HTML = xorToString(toCharArray(""));
        CARD_COMBO = xorToString(toCharArray(""));
        // Sixteen entries: indices 0 to 4 are used by the info panel, 5 to 14 name the ten timing
        // cards in createDetailPanel, and 15 is the type text shown when a node has no document.
        String[] texts = new String[16];
        texts[0] = xorToString(toCharArray(""));
        texts[1] = xorToString(toCharArray(""));
        texts[2] = xorToString(toCharArray(""));
        texts[3] = xorToString(toCharArray(""));
        texts[4] = xorToString(toCharArray(""));
        texts[5] = xorToString(toCharArray(""));
        texts[6] = xorToString(toCharArray(""));
        texts[7] = xorToString(toCharArray(""));
        texts[8] = xorToString(toCharArray(""));
        texts[9] = xorToString(toCharArray(""));
        texts[10] = xorToString(toCharArray(""));
        texts[11] = xorToString(toCharArray(""));
        texts[12] = xorToString(toCharArray(""));
        texts[13] = xorToString(toCharArray(""));
        texts[14] = xorToString(toCharArray(""));
        texts[15] = xorToString(toCharArray(""));
        TEXTS = texts;
        // From here on each text is looked up through the resource manager singleton, so it is
        // fixed for the lifetime of the class.
        BORDER_DETAIL = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        BORDER_NAME = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        HINT = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        BORDER_SPINNERS = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        LABEL_X = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        LABEL_Y = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        LABEL_WIDTH = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        LABEL_HEIGHT = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        CAPTION = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
    }

    protected final static String TITLE;

    protected final static String BORDER_DETAIL;

    protected final static String BORDER_NAME;

    protected final static String HINT;

    protected final static String BORDER_SPINNERS;

    protected final static String LABEL_X;

    protected final static String LABEL_Y;

    protected final static String LABEL_WIDTH;

    protected final static String LABEL_HEIGHT;

    protected final static String CAPTION;

    /**
     * Card key under which cardPanel holds the behavior combo; shown when the node's behavior can
     * be changed.
     */
    private static final String CARD_COMBO;

    /**
     * Card key under which cardPanel holds the caption pane; shown instead of the combo when the
     * behavior is not applicable.
     */
    private static final String CARD_HTML;

    private static final String[] TEXTS;

    /**
     * Any of these controls can stay null when a subclass leaves out the panel that creates it, so
     * setNode and applyToNode null-check them before use.
     */
    protected JTextField typeField;
    protected JTextField idField;
    protected JTextField nameField;
    protected JTextField firstMillisField;
    protected JTextField secondMillisField;
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner widthSpinner;
    protected JSpinner heightSpinner;
    protected JPanel mainPanel;
    protected JPanel cardPanel;
    protected CardSwitchLayout cardLayout;
    protected JPanel comboPanel;
    protected JComboBox itemCombo;
    protected JPanel htmlPanel;
    protected HtmlPane htmlPane;
    /**
     * Maps each behavior name shown in itemCombo to its Behavior; created in createCardPanel and
     * refilled by populateBehaviors, so a combo selection can be turned back into an object.
     */
    protected Map<String, Behavior> behaviors;
    /**
     * Holds one TimingPanel card per behavior kind, keyed by name, inside effectPanel.
     */
    protected CardSwitchLayout effectLayout;
    protected JPanel effectPanel;

    /**
     * Last node passed to setNode; loadTimingPanel reads it, so it is null until setNode has run.
     */
    private Node node;

    public SettingsDialog(Frame ancestor, String title, boolean modal) {
        super(ancestor, title, modal);
    }

    public SettingsDialog(Frame ancestor, String title, boolean modal,
            boolean useHelp) {
        super(ancestor, title, modal, useHelp);
    }

    /**
     * Requires a non-null node. Text fields are filled first, then spinner maxima are capped
     * before each value is set, then the detail panel is shown or hidden, and pack() runs last so
     * the window fits whichever panels are now visible.
     */
    public void setNode(Node node) {
        this.node = node;
        if (typeField != null) {
            if (node.getDocument() != null)
                typeField.setText(node.getDocument().getTypeName());
            else
            	typeField.setText(TEXTS[15]);
        }
        if (idField != null)
            idField.setText(Integer.toString(node.getId()));
        if (nameField != null)
            nameField.setText(node.getName());
        // Millisecond values are shown in seconds, e.g. 1500 becomes "1.5".
        if (firstMillisField != null)
            firstMillisField.setText(Double.toString(node.getFirstMillis() / 1000.0));
        if (secondMillisField != null)
            secondMillisField.setText(Double.toString(node.getSecondMillis() / 1000.0));

        Document2 doc = node.getDocument();

        // Each spinner's maximum is the document extent minus the other half of the pair: with a
        // document 800 wide and a node 200 wide, x may go up to 600; with x at 300, width may go
        // up to 500.
        if (xSpinner != null) {
            limitMaximum(xSpinner, doc.getWidth() - node.getWidth());
            xSpinner.setValue(node.getX());
        }
        if (ySpinner != null) {
            limitMaximum(ySpinner, doc.getHeight() - node.getHeight());
            ySpinner.setValue(node.getY());
        }
        if (widthSpinner != null) {
            limitMaximum(widthSpinner, doc.getWidth() - node.getX());
            widthSpinner.setValue(node.getWidth());
        }
        if (heightSpinner != null) {
            limitMaximum(heightSpinner, doc.getHeight() - node.getY());
            heightSpinner.setValue(node.getHeight());
        }

        // The behavior section is only shown for nodes whose content is an AnimatableElement.
        if (mainPanel != null)
            mainPanel.setVisible(node.getContent() instanceof AnimatableElement);

        // The behavior list is loaded only while the detail panel is visible, so nodes with other
        // content leave the combo untouched.
        if (itemCombo != null && mainPanel.isVisible())
            populateFromNode(node);

        pack();
    }

    /**
     * Passes the node's own behaviors, current behavior and both timings on, plus whether its
     * behavior may be changed.
     */
    protected void populateFromNode(Node node) {
        populateBehaviors(node.getBehaviors(), node.getBehavior(), node.getFirstMillis(), node.getSecondMillis(),
                isApplicable(node));
    }

    /**
     * Requires selected to be non-null, since its name is read in both branches. A duplicate name
     * appears twice in the combo but the map keeps only the last Behavior for it.
     */
    protected void populateBehaviors(List<Behavior> localBehaviors,
            Behavior selected, int millis1, int millis2, boolean applicable) {

        // The combo and the map are cleared together so stale names from a previous node can't be
        // selected.
        itemCombo.removeAllItems();

        behaviors.clear();
        for (Behavior b : localBehaviors) {
            behaviors.put(b.getName(), b);
            itemCombo.addItem(b.getName());
        }

        // Every timing card gets the same two values, so switching behaviors in the combo starts
        // from the node's current timings.
        for (int i = 0; i < effectLayout.getCardCount(); ++i) {
            TimingPanel pnl = (TimingPanel) effectLayout.getCard(i);
            pnl.setFirstMillis(millis1);
            pnl.setSecondMillis(millis2);
        }

        // When applicable, selecting the name fires PanelSwitchListener, which shows the matching
        // timing card. Otherwise the card is switched directly and the effect panel is hidden, so
        // the timings can't be edited.
        if (applicable) {
            itemCombo.setSelectedItem(selected.getName());
            effectPanel.setVisible(true);
        } else {
            effectLayout.show(effectPanel, selected.getName());
            effectPanel.setVisible(false);
        }

        // The combo card is shown only for applicable behaviors; otherwise the caption pane takes
        // its place.
        cardLayout.show(cardPanel, applicable ? CARD_COMBO : CARD_HTML);

    }

    /**
     * Writes the form back onto the given node; setNode need not have been called with the same
     * node.
     */
    public void applyToNode(Node node) {
        if (nameField != null)
            node.setName(nameField.getText());

        // Starts from the node's current bounds, so any spinner a subclass left out keeps the
        // node's existing value for that side.
        Rectangle r = node.getBounds();
        if (xSpinner != null)
            r.x = (Integer) xSpinner.getValue();
        if (ySpinner != null)
            r.y = (Integer) ySpinner.getValue();
        if (widthSpinner != null)
            r.width = (Integer) widthSpinner.getValue();
        if (heightSpinner != null)
            r.height = (Integer) heightSpinner.getValue();
        node.setBounds(r);

        // The behavior is written only for visible, applicable nodes; a node whose behavior is
        // ResetPosition keeps it. The timing card is found by the behavior's name and saves its
        // values into the node.
        if (itemCombo != null && mainPanel.isVisible() && isApplicable(node)) {
            Behavior b = behaviors.get(itemCombo.getSelectedItem());
            node.setBehavior(b);

            TimingPanel pnl = (TimingPanel) effectLayout.getCard(b.getName());
            pnl.saveTo(node);
        }
    }

    /**
     * Returns null when nothing is selected or the selected name is not in the map.
     */
    public Behavior getSelectedBehavior() {
        return behaviors.get(itemCombo.getSelectedItem());
    }

    /**
     * Reads the timing from the card named after the selected behavior; needs a selection, since
     * the behavior's name is read.
     */
    public int getSelectedFirstMillis() {
        Behavior b = getSelectedBehavior();
        TimingPanel pnl = (TimingPanel) effectLayout.getCard(b.getName());
        return pnl.getFirstMillis();
    }

    /**
     * Same lookup as getSelectedFirstMillis, returning the second timing from that card.
     */
    public int getSelectedSecondMillis() {
        Behavior b = getSelectedBehavior();
        TimingPanel pnl = (TimingPanel) effectLayout.getCard(b.getName());
        return pnl.getSecondMillis();
    }

    /**
     * A null node counts as applicable; otherwise only a current behavior of type ResetPosition
     * makes the behavior fixed.
     */
    private boolean isApplicable(Node node) {
        if (node == null)
            return true;
        return !(node.getBehavior() instanceof ResetPosition);
    }

    /**
     * Order here is the top-to-bottom order in the dialog. The info panel is added only when the
     * application reports a system override, and mainPanel is assigned here because setNode and
     * applyToNode test its visibility.
     */
    protected List<JPanel> buildPanels() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        if (Application.getInstance().hasSystemOverride())
            panels.add(createInfoPanel());

        panels.add(createNamePanel());
        panels.add(createSpinnerPanel());
        mainPanel = createDetailPanel();
        panels.add(mainPanel);

        return panels;
    }

    /**
     * One panel per grid row in a single stretched column; the first row has no top gap and each
     * later row gets the panel gap.
     */
    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;

        for (JPanel pnl : buildPanels()) {
            panel.add(pnl, gbc);
            gbc.gridy++;
            // Changing insets after add only affects later panels, because GridBagLayout keeps its
            // own copy of the constraints for each added component.
            gbc.insets.top = LayoutSpacing.panelGap().height;
        }
        return panel;
    }

    /**
     * Four read-only label-and-field rows showing id, type and the two timings; labels keep their
     * width while the field column takes the extra space, and every row after the first gets a row
     * gap on top.
     */
    protected JPanel createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(LabelFactory.createTitledBorder(TEXTS[0]));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        panel.add(new JLabel(TEXTS[3]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        idField = new JTextField();
        idField.setEditable(false);
        panel.add(idField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = LayoutSpacing.rowGap().height;
        panel.add(new JLabel(TEXTS[1]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        typeField = new JTextField();
        typeField.setEditable(false);
        panel.add(typeField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = LayoutSpacing.rowGap().height;
        panel.add(new JLabel(TEXTS[2]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        firstMillisField = new JTextField();
        firstMillisField.setEditable(false);
        panel.add(firstMillisField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = LayoutSpacing.rowGap().height;
        panel.add(new JLabel(TEXTS[4]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        secondMillisField = new JTextField();
        secondMillisField.setEditable(false);
        panel.add(secondMillisField, gbc);

        return panel;
    }

    /**
     * A single 30-column name field stretched across the panel.
     */
    protected JPanel createNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(LabelFactory.createTitledBorder(BORDER_NAME));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        nameField = new JTextField(30);
        panel.add(nameField, gbc);
        return panel;
    }

    /**
     * Builds the behavior section: an optional header, then the combo-or-caption cards, then the
     * timing cards.
     */
    protected JPanel createDetailPanel() {
        JPanel panel = createHeaderPanel();
        cardPanel = createCardPanel();
        effectLayout = new CardSwitchLayout();
        effectPanel = new JPanel(effectLayout);
        // Ten timing cards, one per behavior kind. The card lookups by behavior name only find a
        // card when Behavior.getName() equals one of these keys.
        effectPanel.add(new TimingPanel(new NullAction()), TEXTS[9]);
        effectPanel.add(new TimingPanel(new RateScaleRule()), TEXTS[13]);
        effectPanel.add(new TimingPanel(new OffsetRule()), TEXTS[7]);
        effectPanel.add(new TimingPanel(new ResetPosition()), TEXTS[5]);
        effectPanel.add(new TimingPanel(new ReferenceSync()), TEXTS[8]);
        effectPanel.add(new TimingPanel(new ReferenceSyncStrict()), TEXTS[11]);
        effectPanel.add(new TimingPanel(new ChainBehavior()), TEXTS[10]);
        effectPanel.add(new TimingPanel(new ChainLayout()), TEXTS[14]);
        effectPanel.add(new TimingPanel(new ClearExtent()), TEXTS[12]);
        effectPanel.add(new TimingPanel(new ClearPosition()), TEXTS[6]);

        JPanel bodyPanel = new JPanel(new GridBagLayout());
        bodyPanel.setBorder(LabelFactory.createTitledBorder(BORDER_DETAIL));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // A subclass header, when present, takes the extra vertical space, and the row after it
        // gets a 12-pixel top gap.
        if (panel != null) {
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            bodyPanel.add(panel, gbc);
            gbc.gridy++;
            gbc.insets.top = 12;
        }
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        bodyPanel.add(cardPanel, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        // With no fill the timing card keeps its preferred size instead of stretching.
        gbc.fill = GridBagConstraints.NONE;
        bodyPanel.add(effectPanel, gbc);

        return bodyPanel;
    }

    /**
     * Hook for subclasses; returning null leaves the detail section without a header.
     */
    protected JPanel createHeaderPanel() {
        return null;
    }

    /**
     * Also creates the behaviors map, so populateBehaviors only works once this has run through
     * createDetailPanel.
     */
    private JPanel createCardPanel() {
        behaviors = new HashMap<String, Behavior>();

        cardLayout = new CardSwitchLayout();
        JPanel panel = new JPanel(cardLayout);

        comboPanel = new JPanel(new GridBagLayout());

        itemCombo = new JComboBox();
        itemCombo.setRenderer(new NamedCellRenderer());
        itemCombo.addActionListener(new PanelSwitchListener());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        comboPanel.add(itemCombo, gbc);

        htmlPanel = new JPanel(new GridBagLayout());
        // The caption comes from getCaption, so a subclass can replace it; 250 is passed to the
        // pane factory together with the caption.
        htmlPane = LabelFactory.createHtmlPane(getCaption(), 250);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        htmlPanel.add(htmlPane);
        gbc.gridy = 0;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // The glue in the second column takes the spare width so the caption pane stays at the
        // left.
        htmlPanel.add(Box.createGlue(), gbc);

        panel.add(comboPanel, CARD_COMBO);
        panel.add(htmlPanel, CARD_HTML);

        return panel;
    }

    /**
     * Loads from the node given to setNode; calling this before setNode passes null.
     */
    protected void loadTimingPanel(TimingPanel pnl) {
        pnl.loadFrom(node);
    }

    /**
     * Two rows: X and Y, then width and height. Positions range 0 to 9999 and sizes 1 to 9999;
     * setNode and onSpinnerChanged later lower the maxima to fit the document.
     */
    protected JPanel createSpinnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(LabelFactory.createTitledBorder(BORDER_SPINNERS));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(LABEL_X), gbc);
        xSpinner = LabelFactory.createSpinner();
        xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        // Each spinner's change listener is a SpinnerBinder wrapping a callback to
        // onSpinnerChanged, so all four spinners go through the same handler.
        SpinnerBinder binder = new SpinnerBinder(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                onSpinnerChanged(event);
            }
        }, xSpinner);
        xSpinner.addChangeListener(binder);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        panel.add(xSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.columnGap().width;
        panel.add(new JLabel(LABEL_Y), gbc);
        ySpinner = LabelFactory.createSpinner();
        ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        binder = new SpinnerBinder(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                onSpinnerChanged(event);
            }
        }, ySpinner);
        ySpinner.addChangeListener(binder);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        panel.add(ySpinner, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.top = LayoutSpacing.rowGap().height;
        panel.add(new JLabel(LABEL_WIDTH), gbc);
        widthSpinner = LabelFactory.createSpinner();
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        binder = new SpinnerBinder(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                onSpinnerChanged(event);
            }
        }, widthSpinner);
        widthSpinner.addChangeListener(binder);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        panel.add(widthSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = LayoutSpacing.columnGap().width;
        panel.add(new JLabel(LABEL_HEIGHT), gbc);
        heightSpinner = LabelFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        binder = new SpinnerBinder(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                onSpinnerChanged(event);
            }
        }, heightSpinner);
        heightSpinner.addChangeListener(binder);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = LayoutSpacing.labelGap().width;
        panel.add(heightSpinner, gbc);

        return panel;
    }

    /**
     * Uses the document from DocumentManager, not the node's own document. Each change re-caps the
     * partner spinner: x 300 in an 800-wide document caps width at 500, and width 200 caps x at
     * 600; y and height pair the same way.
     */
    protected void onSpinnerChanged(ChangeEvent ce) {
        Document2 doc = (Document2) DocumentManager.getInstance()
                .getDocument();
        JSpinner caller = (JSpinner) ce.getSource();
        int value = (Integer) caller.getValue();
        if (caller == xSpinner)
            limitMaximum(widthSpinner, doc.getWidth() - value);
        if (caller == ySpinner)
            limitMaximum(heightSpinner, doc.getHeight() - value);
        if (caller == widthSpinner)
            limitMaximum(xSpinner, doc.getWidth() - value);
        if (caller == heightSpinner)
            limitMaximum(ySpinner, doc.getHeight() - value);
    }

    protected String getCaption() {
        return CAPTION;
    }

    /**
     * Only the maximum changes, never the current value. The cap never drops below the model's
     * minimum: a limit of -50 gives a maximum of 0 for x and y and of 1 for width and height.
     */
    private void limitMaximum(JSpinner spinner, int limit) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMaximum(Math
                .max(((Integer) model.getMinimum()).intValue(), limit));
    }

    // First decoding step: a one-character literal is masked once more.
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 't';
        return chars;
    }

    // Second decoding step: XOR with a five-value repeating key.
    private static String xorToString(char[] chars) {
        // Position i is XORed with the key chosen by i % 5, so positions 0, 5 and 10 share one
        // key; intern() makes equal results share one String instance.
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 5;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 62;
                break;
            default:
                key = 116;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    /**
     * Shows the timing card whose key equals the selected combo text, keeping the visible timings
     * in step with the selection.
     */
    class PanelSwitchListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            JComboBox itemCombo = (JComboBox) ae.getSource();
            effectLayout.show(effectPanel, (String) itemCombo
                    .getSelectedItem());
        }
    };

    /**
     * Passes every call straight to the default renderer, so items are shown as their plain text.
     */
    private class NamedCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellSelected) {
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellSelected);
            return c;
        }
    };

}
