/*
 * Builds and runs a Swing dialog that edits a Node: its name, its position and size, optional
 * read-only identity details, and a layout section where a SpacingRule behavior is chosen along
 * with its time offsets. createContent stacks the panels returned by createSections. Each create*
 * method stores the components it builds in fields, and a field stays null when its section is
 * left out. setNode copies a node's values into whichever fields exist and caps the spinners by
 * the host document's size, and applyChanges writes the edited values back. shapesByName links
 * combo entries to behaviors and to the time offset cards named after them.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.ChainLayoutRule;
import com.lorrodor.shasta.behavior.ClipDuration;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.behavior.ShapeKindE;
import com.lorrodor.shasta.behavior.SizeSyncAltRule;
import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.behavior.TimeOffsetPanel;
import com.lorrodor.shasta.behavior.ZeroPositionAltRule;
import com.lorrodor.shasta.behavior.ZeroPositionRule;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.SpinnerChangeFilter;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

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
 * Common functionality for dialogs that edit the properties of a {@link Node}.
 */
public abstract class ShapeEditorDialog extends ThreeButtonDialog {

    /**
     * Set once in the static initializer, like every constant below, so its value is fixed when
     * the class loads.
     */
    protected static final String spareKey;

    /**
     * These texts are looked up through QResourceManager during class initialization, so the
     * resource manager must be usable before this class is first touched.
     */
    protected static final String layoutGroupTitle;
    protected static final String nameGroupTitle;
    protected static final String spareTitle;
    protected static final String positionGroupTitle;
    protected static final String xLabel;
    protected static final String yLabel;
    protected static final String widthLabel;
    protected static final String heightLabel;
    protected static final String infoText;

    /**
     * Names of the two cards in cardPanel: one holds the behavior combo, the other holds the HTML
     * info text; showShapes switches between them.
     */
    private static final String comboCardName;
    private static final String infoCardName;

    /**
     * Shared label texts and card names, used by fixed index: captions in the identity panel,
     * names of the time offset cards, and the text shown when a node has no parent.
     */
    private static final String[] labels;

    // card names, texts and resource keys are stored encoded
    static {
        // The card names are set before the panels are built, because createCardPanel registers
        // the cards under these exact strings.
        infoCardName = xorToString(toXorChars(""));
        spareKey = xorToString(toXorChars(""));
        comboCardName = xorToString(toXorChars(""));
        labels = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
        // Unlike the labels above, these strings are resource keys; the text the user sees is what
        // getString returns for them.
        QResourceManager rm = QResourceManager.getInstance();
        layoutGroupTitle = rm.getString(xorToString(toXorChars("")));
        nameGroupTitle = rm.getString(xorToString(toXorChars("")));
        spareTitle = rm.getString(xorToString(toXorChars("")));
        positionGroupTitle = rm.getString(xorToString(toXorChars("")));
        xLabel = rm.getString(xorToString(toXorChars("")));
        yLabel = rm.getString(xorToString(toXorChars("")));
        widthLabel = rm.getString(xorToString(toXorChars("")));
        heightLabel = rm.getString(xorToString(toXorChars("")));
        infoText = rm.getString(xorToString(toXorChars("")));
    }

    /**
     * Assigned in createSections; its visibility, set by setNode, decides whether the behavior
     * editing in applyChanges runs.
     */
    protected JPanel layoutSectionPanel;

    /**
     * The identity fields are created only by createIdentityPanel, so they stay null when that
     * panel is not built; setNode checks each one before using it.
     */
    protected JTextField projectField;
    protected JTextField idField;
    protected JTextField nameField;
    protected JTextField startField;
    protected JTextField endField;
    protected JTextField indexField;
    protected JTextField zOrderField;

    /**
     * Position spinners have a minimum of 0 and size spinners a minimum of 1; setNode and
     * onSpinnerChanged lower their maxima so a node stays inside the document.
     */
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner widthSpinner;
    protected JSpinner heightSpinner;

    /**
     * cardSwitcher swaps cardPanel between the combo card and the info card.
     */
    protected JPanel cardPanel;
    protected QCardLayout cardSwitcher;

    protected JPanel comboPanel;
    protected JComboBox typeCombo;

    protected JPanel labelPanel;
    protected HtmlTextPane htmlPane;

    /**
     * Maps each behavior name shown in typeCombo to its SpacingRule; showShapes rebuilds it, and
     * applyChanges and getSelectedBehavior read it back by the selected name.
     */
    protected Map<String, SpacingRule> shapesByName;
    /**
     * Holds one TimeOffsetPanel per behavior inside shapeButtonsPanel; applyChanges and the
     * getSelected* methods find a card by the behavior's name.
     */
    protected QCardLayout shapeCards;
    protected JPanel shapeButtonsPanel;

    /**
     * The node last passed to setNode; it is null until then, and applyTimeOffset fills panels
     * from it.
     */
    private Node currentNode;

    public static int flags;


    public ShapeEditorDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public ShapeEditorDialog(Frame owner, String title, boolean modalality, boolean init) {
        super(owner, title, modalality, init);
    }

    /**
     * Fills every existing field from the node, then calls pack so the dialog resizes to its new
     * content. Call this before applyChanges or applyTimeOffset so that currentNode and the
     * spinner limits match the node.
     */
    public void setNode(Node node) {
        currentNode = node;
        if (projectField != null) {
            // A node without a host panel shows a fixed label instead of a project name.
            if (node.getHostPanel() == null) {
                projectField.setText(labels[0]);
                if (flags != 0) {
                    projectField.setText(node.getHostPanel().getName());
                }
            } else {
                projectField.setText(node.getHostPanel().getName());
            }
        }
        if (idField != null) {
            idField.setText(Integer.toString(node.getNodeId()));
        }
        if (nameField != null) {
            nameField.setText(node.getName());
        }
        if (startField != null) {
            // Offsets are stored as integers and shown divided by 1000, so 2500 shows as "2.5".
            startField.setText(Double.toString(node.getStartOffset() / 1000.0));
        }
        if (endField != null) {
            endField.setText(Double.toString(node.getSpan() / 1000.0));
        }
        if (indexField != null) {
            // The index is the node's position among its parent's children; a node without a
            // parent shows a label instead.
            indexField.setText((node.getParent() == null) ? labels[1] : Integer.toString(node.getParent().indexOfChild(node)));
        }
        if (zOrderField != null) {
            zOrderField.setText(Integer.toString(node.getZOrder()));
        }
        // The spinner limits come from the node's host document: position maximum is document size
        // minus node size, and size maximum is document size minus position.
        Document2 project = node.getHostPanel();
        if (xSpinner != null) {
            // For example, a document 800 wide with a node 300 wide gives x a maximum of 500; a
            // node 900 wide would give -100, which setMaxAtLeastMin raises to the minimum 0.
            setMaxAtLeastMin(xSpinner, project.getWidth() - node.getWidth());
            xSpinner.setValue(node.getPosX());
        }
        if (ySpinner != null) {
            setMaxAtLeastMin(ySpinner, project.getHeight() - node.getHeight());
            ySpinner.setValue(node.getPosY());
        }
        if (widthSpinner != null) {
            setMaxAtLeastMin(widthSpinner, project.getWidth() - node.getPosX());
            widthSpinner.setValue(node.getWidth());
        }
        if (heightSpinner != null) {
            setMaxAtLeastMin(heightSpinner, project.getHeight() - node.getPosY());
            heightSpinner.setValue(node.getHeight());
        }
        if (layoutSectionPanel != null) {
            // The layout section appears only for nodes whose direct parent is a Page.
            layoutSectionPanel.setVisible(node.getParent() instanceof Page);
        }
        // typeCombo and layoutSectionPanel are built together in createLayoutPanel, so a non-null
        // combo means the panel exists; behaviors load only while that section is visible.
        if (typeCombo != null && layoutSectionPanel.isVisible()) {
            loadShapeInfo(node);
        }
        pack();
    }

    /**
     * Passes the node's offered behaviors, its current behavior, its start offset and span, and
     * whether its behavior may be changed.
     */
    protected void loadShapeInfo(Node node) {
        showShapes(node.getDefaultBehaviors(), node.getBehavior(), node.getStartOffset(), node.getSpan(), hasEditableShape(node));
    }

    /**
     * Refills the combo and shapesByName, copies the start and end times into every card, and then
     * picks what to show. When the behavior is editable, the combo card is shown with the current
     * behavior selected. Otherwise the info card is shown and the time offset cards are hidden.
     * Behaviors with duplicate names share one map entry, and the later one wins.
     */
    protected void showShapes(List<SpacingRule> shapes, SpacingRule currentShape, int startTime, int endTime, boolean editable) {
        int flag = flags;
        typeCombo.removeAllItems();
        // The map is cleared along with the combo so that no name from an earlier node can still
        // resolve.
        shapesByName.clear();
        for (SpacingRule shape : shapes) {
            shapesByName.put(shape.getName(), shape);
            typeCombo.addItem(shape.getName());
            if (flag != 0) {
                break;
            }
        }
        int i = 0;
        while (true) {
            cards:
            {
                // Every card gets the same start and end values, whichever behavior ends up
                // selected.
                if (i < shapeCards.getCount()) {
                    TimeOffsetPanel panel = (TimeOffsetPanel) shapeCards.getComponentAt(i);
                    panel.setStartTime(startTime);
                    panel.setEndTime(endTime);
                    i++;
                    if (flag != 0) {
                        break cards;
                    }
                    continue;
                }
                if (editable) {
                    // the combo selection shows the matching card
                    typeCombo.setSelectedItem(currentShape.getName());
                    shapeButtonsPanel.setVisible(true);
                    if (flag == 0) {
                        break;
                    }
                }
                // When the behavior is not editable, the current behavior's card is still made
                // current before the card area is hidden.
                shapeCards.show(shapeButtonsPanel, currentShape.getName());
            }
            shapeButtonsPanel.setVisible(false);
            break;
        }
        cardSwitcher.show(cardPanel, editable ? comboCardName : infoCardName);
    }

    /**
     * Copies the name and bounds from the controls to the node, starting from the node's own
     * bounds so that values without a spinner stay unchanged. The behavior and its time offsets
     * are applied only when the layout section is visible and the node's current behavior is
     * editable.
     */
    public void applyChanges(Node node) {
        if (nameField != null) {
            node.setName(nameField.getText());
        }
        Rectangle bounds = node.getBounds();
        if (xSpinner != null) {
            bounds.x = (Integer) xSpinner.getValue();
        }
        if (ySpinner != null) {
            bounds.y = (Integer) ySpinner.getValue();
        }
        if (widthSpinner != null) {
            bounds.width = (Integer) widthSpinner.getValue();
        }
        if (heightSpinner != null) {
            bounds.height = (Integer) heightSpinner.getValue();
        }
        node.setBounds(bounds);
        if (typeCombo != null && layoutSectionPanel.isVisible() && hasEditableShape(node)) {
            // The combo holds names, so the selection is mapped back to the SpacingRule that
            // showShapes stored under that name.
            SpacingRule shape = shapesByName.get(typeCombo.getSelectedItem());
            node.setBehavior(shape);
            // The card lookup needs a card registered under the behavior's name; the cast assumes
            // every card is a TimeOffsetPanel, which is what createLayoutPanel adds.
            TimeOffsetPanel panel = (TimeOffsetPanel) shapeCards.getComponentByName(shape.getName());
            panel.applyTo(node);
        }
    }

    /**
     * Returns null when the combo has no selection or its name is not in shapesByName.
     */
    public SpacingRule getSelectedBehavior() {
        return shapesByName.get(typeCombo.getSelectedItem());
    }

    /**
     * Needs a current selection: it resolves the behavior, then reads the start time from the card
     * named after it.
     */
    public int getSelectedStartTime() {
        SpacingRule shape = getSelectedBehavior();
        TimeOffsetPanel panel = (TimeOffsetPanel) shapeCards.getComponentByName(shape.getName());
        return panel.getStartTime();
    }

    /**
     * Works the same way as getSelectedStartTime but reads the card's end time.
     */
    public int getSelectedEndTime() {
        SpacingRule shape = getSelectedBehavior();
        TimeOffsetPanel panel = (TimeOffsetPanel) shapeCards.getComponentByName(shape.getName());
        return panel.getEndTime();
    }


    /**
     * A null node counts as editable; otherwise only a ResetOffsetRule behavior blocks editing.
     */
    private boolean hasEditableShape(Node node) {
        if (node == null) return true;
        SpacingRule shape = node.getBehavior();
        return !(shape instanceof ResetOffsetRule);
    }


    /**
     * The list order is the top-to-bottom order in createContent. The identity panel is added only
     * when the application reports its system flag. Building the layout panel here is also what
     * assigns layoutSectionPanel.
     */
    protected List<JPanel> createSections() {
        ArrayList<JPanel> sections = new ArrayList<JPanel>();
        if (Application.getInstance().hasSystemFlag()) {
            sections.add(createIdentityPanel());
        }
        sections.add(createNamePanel());
        sections.add(createPositionPanel());
        sections.add(layoutSectionPanel = createLayoutPanel());
        return sections;
    }

    /**
     * Stacks the sections in one full-width column. Each section after the first gets a top inset
     * equal to the theme's section spacing height, because the inset is raised only after the
     * first add. Reusing gbc is possible because GridBagLayout keeps its own copy of the
     * constraints on each add.
     */
    @Override
    protected JComponent createContent() {
        int flag = flags;
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        for (JPanel section : createSections()) {
            if (flag != 0) {
                return panel;
            }
            panel.add(section, gbc);
            gbc.gridy++;
            gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            if (flag != 0) {
                break;
            }
        }
        return panel;
    }


    /**
     * Builds a titled two-column grid of caption and read-only field rows: id, project, start,
     * end, index and z-order, which setNode fills. Every row after the first resets the column,
     * weight and fill and adds the theme's vertical gap above it.
     */
    protected JPanel createIdentityPanel() {
        int flag = flags;
        JPanel projectPanel = new JPanel(new GridBagLayout());
        projectPanel.setBorder(ComponentFactory.createTitledBorder(labels[15]));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        projectPanel.add(new JLabel(labels[14]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        idField = new JTextField();
        idField.setEditable(false);
        projectPanel.add(idField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        projectPanel.add(new JLabel(labels[12]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        projectField = new JTextField();
        projectField.setEditable(false);
        projectPanel.add(projectField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        projectPanel.add(new JLabel(labels[13]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        startField = new JTextField();
        startField.setEditable(false);
        projectPanel.add(startField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        projectPanel.add(new JLabel(labels[16]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        endField = new JTextField();
        endField.setEditable(false);
        projectPanel.add(endField, gbc);


        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        projectPanel.add(new JLabel(labels[17]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        indexField = new JTextField();
        indexField.setEditable(false);
        projectPanel.add(indexField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        projectPanel.add(new JLabel(labels[18]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        zOrderField = new JTextField();
        zOrderField.setEditable(false);
        projectPanel.add(zOrderField, gbc);

        if (flag != 0) {
            Node.globalCounter++;
        }
        return projectPanel;
    }

    /**
     * A single full-width name field whose preferred width is 30 columns; applyChanges copies its
     * text into the node.
     */
    protected JPanel createNamePanel() {
        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(ComponentFactory.createTitledBorder(nameGroupTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        nameField = new JTextField(30);
        namePanel.add(nameField, gbc);
        return namePanel;
    }

    /**
     * Builds the combo/info card area, then one TimeOffsetPanel card for each of ten behavior
     * types, keyed by entries of labels. Rows from top to bottom: the optional extra panel, which
     * takes the spare height and is followed by a 12-pixel gap, then cardPanel stretched across,
     * then the offset cards at their natural size.
     */
    protected JPanel createLayoutPanel() {
        final JPanel extraPanel = createExtraLayoutPanel();
        // createCardPanel must run first because it creates shapesByName, typeCombo and
        // cardSwitcher, which the rest of the dialog uses.
        cardPanel = createCardPanel();
        // one time offset card per layout type
        shapeCards = new QCardLayout();
        shapeButtonsPanel = new JPanel(shapeCards);
        shapeButtonsPanel.add(new TimeOffsetPanel(new NoopSizeRule()), labels[9]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ClipDuration()), labels[8]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new OffsetClampTool()), labels[10]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ResetOffsetRule()), labels[4]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new SizeSyncRule()), labels[3]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new SizeSyncAltRule()), labels[5]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ShapeKindE()), labels[7]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ChainLayoutRule()), labels[11]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ZeroPositionAltRule()), labels[6]);
        shapeButtonsPanel.add(new TimeOffsetPanel(new ZeroPositionRule()), labels[2]);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(layoutGroupTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        if (extraPanel != null) {
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            panel.add(extraPanel, gbc);
            gbc.gridy++;
            gbc.insets.top = 12;
        }
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(cardPanel, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(shapeButtonsPanel, gbc);
        return panel;
    }

    /**
     * Hook for subclasses to add a panel above the behavior controls; null means no extra row.
     */
    protected JPanel createExtraLayoutPanel() {
        return null;
    }

    /**
     * Creates the behavior map, the combo with its renderer and selection listener, and an info
     * pane built from getInfoText. It registers both under the static card names. The glue in the
     * second column of the info card takes the spare width, so the text stays at the left.
     */
    private JPanel createCardPanel() {
        shapesByName = new HashMap<String, SpacingRule>();
        cardSwitcher = new QCardLayout();
        JPanel cardPanel = new JPanel(cardSwitcher);
        comboPanel = new JPanel(new GridBagLayout());
        typeCombo = new JComboBox();
        typeCombo.setRenderer(new TitleCellRenderer(this));
        typeCombo.addActionListener(new ComboSelectionListener(this));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        comboPanel.add(typeCombo, gbc);
        labelPanel = new JPanel(new GridBagLayout());
        htmlPane = ComponentFactory.createHtmlPane(getInfoText(), 250);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        labelPanel.add(htmlPane);
        gbc.gridy = 0;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        labelPanel.add(Box.createGlue(), gbc);
        cardPanel.add(comboPanel, comboCardName);
        cardPanel.add(labelPanel, infoCardName);
        return cardPanel;
    }

    /**
     * Fills the given card from the node last passed to setNode.
     */
    protected void applyTimeOffset(TimeOffsetPanel panel) {
        panel.populate(currentNode);
    }

    /**
     * Lays out x and y on the first row and width and height on the second, each spinner after its
     * caption. The starting maximum of 9999 is later lowered by setMaxAtLeastMin. Each spinner's
     * change listener is wrapped in a SpinnerChangeFilter built with a helper that receives this
     * dialog.
     */
    protected JPanel createPositionPanel() {
        int flag = flags;
        JPanel positionPanel = new JPanel(new GridBagLayout());
        positionPanel.setBorder(ComponentFactory.createTitledBorder(positionGroupTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        positionPanel.add(new JLabel(xLabel), gbc);
        xSpinner = ComponentFactory.createSpinner();
        // Position starts at 0 with a minimum of 0, and width and height below start at 1, so a
        // node can never be edited to zero size.
        xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        xSpinner.addChangeListener(new SpinnerChangeFilter(new StateChangeForwarder(this), xSpinner));
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(xSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(new JLabel(yLabel), gbc);
        ySpinner = ComponentFactory.createSpinner();
        ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        ySpinner.addChangeListener(new SpinnerChangeFilter(new ChangeRelay(this), ySpinner));
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(ySpinner, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(new JLabel(widthLabel), gbc);
        widthSpinner = ComponentFactory.createSpinner();
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        widthSpinner.addChangeListener(new SpinnerChangeFilter(new ChangeBridge(this), widthSpinner));
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(widthSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(new JLabel(heightLabel), gbc);
        heightSpinner = ComponentFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
        heightSpinner.addChangeListener(new SpinnerChangeFilter(new SpinnerChangeHandler(this), heightSpinner));
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        positionPanel.add(heightSpinner, gbc);
        if (Node.globalCounter != 0) {
            flag++;
            flags = flag;
        }
        return positionPanel;
    }

    /**
     * Keeps position and size within the current document by lowering the maximum of the paired
     * spinner. For example, in an 800-wide document, setting x to 200 caps width at 600, and
     * setting width to 700 caps x at 100. The limits come from DocumentManager's current document,
     * which is not necessarily the host that setNode used.
     */
    protected void onSpinnerChanged(ChangeEvent e) {
        int flag = flags;
        Document2 project = (Document2) DocumentManager.getInstance().getDocument();
        JSpinner spinner = (JSpinner) e.getSource();
        int value = (Integer) spinner.getValue();
        if (spinner == xSpinner) {
            setMaxAtLeastMin(widthSpinner, project.getWidth() - value);
            if (flag == 0) {
                return;
            }
        }
        if (spinner == ySpinner) {
            setMaxAtLeastMin(heightSpinner, project.getHeight() - value);
            if (flag == 0) {
                return;
            }
        }
        if (spinner == widthSpinner) {
            setMaxAtLeastMin(xSpinner, project.getWidth() - value);
            if (flag == 0) {
                return;
            }
        }
        if (spinner == heightSpinner) {
            setMaxAtLeastMin(ySpinner, project.getHeight() - value);
        }
    }

    protected String getInfoText() {
        return infoText;
    }

    /**
     * Sets only the maximum, never below the model's minimum: a size spinner with minimum 1 and a
     * requested -50 gets maximum 1. The current value is not changed here.
     */
    private void setMaxAtLeastMin(JSpinner spinner, int maxValue) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMaximum(Math.max((Integer) model.getMinimum(), maxValue));
    }

    /**
     * Works on a copy from toCharArray, and changes only one-character strings, XORing that
     * character with 54; any other length is returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 54;
        }
        return chars;
    }

    // reverses the XOR encoding of the string constants
    private static String xorToString(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // keys repeat every five characters. The array is changed in place.
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 35 ; // '#'
                break;
            case 1:
                key = 55 ; // '7'
                break;
            case 2:
                key = 93 ; // ']'
                break;
            case 3:
                key = 119 ; // 'w'
                break;
            default:
                key = 54 ; // '6'
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
