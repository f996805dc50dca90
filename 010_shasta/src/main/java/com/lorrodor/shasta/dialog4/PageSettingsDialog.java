/*
 * Builds a dialog for editing one diagram Node: a read-only info section, a name field, spinners
 * for position and size, and a type section that picks a LinkType and edits it in a matching
 * TimeShiftPanel. createMainComponent stacks the panels from getPanels, and their factory methods
 * fill the protected fields; loadSettings then copies a Node into those fields, and saveSettings
 * writes them back, each skipping any field left null. loadSettings and onSpinnerChanged cap the
 * spinners against each other and the document size through setSpinnerMax, so that x plus width
 * and y plus height stay within the page. The label texts are built once in a static block by
 * decryptString, and most of them are then looked up through QResourceManager.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.AlignmentRule;
import com.lorrodor.shasta.rules.FlaggedLinkRule;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.SpacingRule;
import com.lorrodor.shasta.rules.TimeShiftPanel;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.rules.ZeroRule;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.ui2.ComponentFactory;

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
 * Abstract base; subclasses can change the layout by overriding getPanels, createHeaderPanel or
 * getSettingsTitle, and they get both ThreeButtonDialog constructors.
 */
public abstract class PageSettingsDialog extends ThreeButtonDialog
{
    // ============================================================
    // INSTANCE VARIABLES
    // ============================================================
    protected JTextField titleField;
    /**
     * Every component field stays null until its factory method runs, and loadSettings and
     * saveSettings skip any null field, so a subclass that leaves a panel out still works.
     */
    protected JTextField numberField;
    protected JTextField nameField;
    protected JTextField startTimeField;
    protected JTextField endTimeField;

    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner widthSpinner;
    protected JSpinner heightSpinner;

    /**
     * Despite its name, getPanels stores the panel from createTypePanel here, so its visibility
     * controls whether the type section is loaded and saved.
     */
    protected JPanel sizePanel;
    protected JPanel cardPanel;
    protected QCardLayout cardLayout;
    protected JPanel comboPanel;
    protected JComboBox typeCombo;
    protected JPanel infoPanel;
    protected HtmlTextPane infoLabel;

    /**
     * Maps each combo entry's description to its LinkType, because the combo holds only the
     * description strings; createComboPanel creates it.
     */
    protected Map<String, LinkType> pageTypes;
    protected QCardLayout typeCardLayout;
    protected JPanel typePanel;

	/**
	 * The node most recently passed to loadSettings; applySettings reads it, and it is null until
	 * then.
	 */
	private Node settings;

	/**
	 * Fields ending in Key hold display text, not keys: most are the QResourceManager result for a
	 * decoded name, and that result is used directly as a border title or label text.
	 */
	protected static final String dialogKey;
	protected static final String borderPageTypeKey;
	protected static final String borderTextKey;

	protected static final String labelXKey;
	protected static final String borderSizeKey;

	protected static final String labelXPosKey;
	protected static final String labelYPosKey;
	protected static final String labelWidthKey;
	protected static final String labelHeightKey;

	protected static final String settingsTitleKey;

	private static final String comboCardName;
	private static final String emptyCardName;

	/**
	 * Sixteen decoded texts indexed by position; the info labels, the missing-document placeholder
	 * and the ten type card names are taken from fixed slots.
	 */
	private static final String[] strings;

	static
    {
        comboCardName = decryptString(toXorChars(""));
        dialogKey = decryptString(toXorChars(""));
        emptyCardName = decryptString(toXorChars(""));

        String[] tempStrings = new String[16];

        tempStrings[0] = decryptString(toXorChars(""));
        tempStrings[1] = decryptString(toXorChars(""));
        tempStrings[2] = decryptString(toXorChars(""));
        tempStrings[3] = decryptString(toXorChars(""));
        tempStrings[4] = decryptString(toXorChars(""));
        tempStrings[5] = decryptString(toXorChars(""));
        tempStrings[6] = decryptString(toXorChars(""));
        tempStrings[7] = decryptString(toXorChars(""));
        tempStrings[8] = decryptString(toXorChars(""));
        tempStrings[9] = decryptString(toXorChars(""));
        tempStrings[10] = decryptString(toXorChars(""));
        tempStrings[11] = decryptString(toXorChars(""));
        tempStrings[12] = decryptString(toXorChars(""));
        tempStrings[13] = decryptString(toXorChars(""));
        tempStrings[14] = decryptString(toXorChars(""));
        tempStrings[15] = decryptString(toXorChars(""));

        strings = tempStrings;

        // QResourceManager runs when the class is first initialized, so the resources must be
        // available before any dialog of this class is created.
        borderPageTypeKey = QResourceManager.getInstance().getString(
                      decryptString(toXorChars("")));

        borderTextKey = QResourceManager.getInstance().getString(
                             decryptString(toXorChars("")));

        labelXKey = QResourceManager.getInstance().getString(
                            decryptString(toXorChars("")) );

		borderSizeKey = QResourceManager.getInstance().getString(
        decryptString(toXorChars("")) );

		labelXPosKey = QResourceManager.getInstance().getString(
		decryptString(toXorChars("")) );

		labelYPosKey = QResourceManager.getInstance().getString(
        decryptString(toXorChars("")) );

		labelWidthKey = QResourceManager.getInstance().getString(
        decryptString(toXorChars("")) );

		labelHeightKey = QResourceManager.getInstance().getString(
        decryptString(toXorChars("")) );

		settingsTitleKey = QResourceManager.getInstance().getString(
        decryptString(toXorChars("")) );
	}

	// ============================================================
	// CONSTRUCTORS
	// ============================================================

	public PageSettingsDialog(Frame parent, String title, boolean modal)
    {
        // Builds through ThreeButtonDialog, which presumably calls createMainComponent and so
        // creates the fields before loadSettings can use them.
        super(parent, title, modal);
    }

	public PageSettingsDialog(Frame parent, String title, boolean modal,
							  boolean invokeNow)
    {
        super(parent, title, modal, invokeNow);
    }

    // ============================================================
	// INTERFACE METHODS
    // ============================================================

	public void loadSettings(Node settings)
	{
		// Kept so that applySettings can later fill a TimeShiftPanel from the same node.
		this.settings = settings;

		PageDocument document;

		if (titleField != null)
		{
			document = (PageDocument) settings.getDocument();
			// A node with no document gets the placeholder text from strings[5] in place of a
			// title.
			if(document == null)
			{
				// no document: show the placeholder text
				titleField.setText(strings[5]);
			} // if null
			else
			{
				titleField.setText(document.getTitle());
			}

		}

		if (numberField != null)
			numberField.setText(Integer.toString(settings.getId()));

		if (nameField != null)
			nameField.setText(settings.getName());

		if (startTimeField != null)
			startTimeField.setText(Double.toString(settings.getStart() / 1000.0));

		if (endTimeField != null)
			endTimeField.setText(Double.toString(settings.getEnd() / 1000.0));


		// Read again because the value above is assigned only when titleField exists; the spinner
		// caps below use this document's width and height.
		document = (PageDocument) settings.getDocument();

		if (xSpinner != null)
		{
			// The x cap leaves room for the current width: with a document width of 800 and a node
			// width of 200, x may go up to 600; setSpinnerMax stops the cap from dropping below
			// the model minimum.
			setSpinnerMax(xSpinner, document.getWidth() - settings.getWidth());
			xSpinner.setValue(settings.getX());
		}

		if (ySpinner != null)
		{
			setSpinnerMax(ySpinner, document.getHeight() - settings.getHeight());
			ySpinner.setValue(settings.getY());
		}

		if (widthSpinner != null)
		{
			// The width cap is measured from the current x, the reverse of the x cap, so both
			// limits agree when the dialog opens.
			setSpinnerMax(widthSpinner, document.getWidth() - settings.getX());
			widthSpinner.setValue(settings.getWidth());
		}

		if (heightSpinner != null)
		{
			setSpinnerMax(heightSpinner, document.getHeight() - settings.getY());
			heightSpinner.setValue(settings.getHeight());
		}

		if(sizePanel != null)
			sizePanel.setVisible(settings.getParent() instanceof Page);


        // The type options are filled only when the section is visible, so nodes under other
        // parents keep their old combo contents.
        if(typeCombo != null && sizePanel.isVisible())
            populateTypes(settings);
		
		// Re-packs because the visibility and text changes above can change the preferred size.
		pack();
	}

    protected void populateTypes(Node settings)
    {
        // allowsTypeSelection decides whether the combo is offered or the node's current
        // constraint is simply shown.
        setTypeOptions(settings.createItems(), (LinkType) settings.getConstraint(),
                       settings.getStart(), settings.getEnd(),
                       allowsTypeSelection(settings));
    }

    protected void setTypeOptions(List<LinkType> types, LinkType defaultType, int startTime,
                                  int endTime, boolean enableSelection)
    {
        // Clears both the combo and the map first, so nothing remains from an earlier node; if two
        // types share a description, the combo lists both but the map keeps only the later type.
        typeCombo.removeAllItems();
        pageTypes.clear();

        for(LinkType type : types)
        {
            pageTypes.put(type.getDescription(), type);
            typeCombo.addItem(type.getDescription());
        }

        // Every card is cast to TimeShiftPanel, which holds because createTypePanel adds only
        // TimeShiftPanels; each card is given the node's start and end.
        for(int i=0;i<typeCardLayout.getCount();i++)
        {
            TimeShiftPanel panel =
                          (TimeShiftPanel) typeCardLayout.getComponentAt(i);
            panel.setStartMillis(startTime);
            panel.setEndMillis(endTime);
        }

        if(enableSelection)
        {
            // Selecting the default description lets the combo drive the choice; defaultType must
            // not be null.
            typeCombo.setSelectedItem(defaultType.getDescription());
            typePanel.setVisible(true);
        }
        else
        {
            // Without selection, the card is shown directly by description, which works only when
            // the description equals one of the card names given in createTypePanel; the panel is
            // then hidden.
            typeCardLayout.show(typePanel, defaultType.getDescription());
            typePanel.setVisible(false);
        }

        // The outer card panel shows either the combo card or the info-text card, depending on the
        // same flag.
        cardLayout.show(cardPanel,
            enableSelection ? comboCardName : emptyCardName );
    }

	public void saveSettings(Node settings)
	{
        // The name is saved before the bounds, and only the name is read from the text fields; the
        // info fields are read-only.
        if(nameField != null)
            settings.setName(nameField.getText().toString());

		// Starts from the node's current bounds, so any spinner that is missing leaves its
		// coordinate as it was.
		Rectangle bounds = settings.getBounds();

		if (xSpinner != null)
			bounds.x = (Integer) xSpinner.getValue();

		if (ySpinner != null)
			bounds.y = (Integer) ySpinner.getValue();

		if (widthSpinner != null)
			bounds.width = (Integer) widthSpinner.getValue();

		if (heightSpinner != null)
			bounds.height = (Integer) heightSpinner.getValue();

		settings.setBounds(bounds);


        // Uses the same three conditions as loading, so a type is written back only when the combo
        // was filled and the user could choose.
        if(typeCombo != null && sizePanel.isVisible() &&
           allowsTypeSelection(settings))
        {
            // The selected description is mapped back to a LinkType, and that type's card then
            // saves its own fields to the node through saveTo.
            LinkType type =
                  pageTypes.get(typeCombo.getSelectedItem());
            settings.setConstraint(type);

            TimeShiftPanel panel =
                  (TimeShiftPanel)
                  typeCardLayout.getComponentByName(type.getDescription());
            panel.saveTo(settings);
        }
	}

    public LinkType getSelectedType()
    {
         // Returns null when nothing is selected or the description is not in pageTypes.
         return pageTypes.get(typeCombo.getSelectedItem());
    }

    /**
     * Despite the name, returns the start millis from the card of the selected type;
     * getSelectedType must not return null here.
     */
    public int getSelectedWidth()
    {
            LinkType selectedRule = getSelectedType();
            TimeShiftPanel panel =
                  (TimeShiftPanel)
                  typeCardLayout.getComponentByName(selectedRule.getDescription());
            return panel.getStartMillis();
    }

    /**
     * Returns the end millis from the selected type's card, found the same way as in
     * getSelectedWidth.
     */
    public int getSelectedHeight()
    {
            LinkType selectedRule = getSelectedType();
            TimeShiftPanel panel =
                  (TimeShiftPanel)
                  typeCardLayout.getComponentByName(selectedRule.getDescription());
            return panel.getEndMillis();
    }

    private boolean allowsTypeSelection(Node settings)
    {
           // With no node there is no constraint to protect, so selection is allowed.
           if(settings == null)
               return true;

           // A node whose constraint is a ZeroPositionRule keeps that type; selection is turned
           // off for it.
           return !(settings.getConstraint() instanceof ZeroPositionRule);
    }

	// ============================================================
	// UI FACTORY METHODS
    // ============================================================

    protected List<JPanel> getPanels()
    {
            List<JPanel> panelList = new ArrayList<JPanel>();

            // The read-only info section is added only when the application reports its system
            // flag; otherwise numberField and the other info fields stay null.
            if(Application.getInstance().hasSystemFlag())
                panelList.add(createInfoPanel());

            panelList.add(createTextPanel());

            panelList.add(createSizePanel());

            // Kept in the sizePanel field so that loadSettings and saveSettings can test its
            // visibility.
            sizePanel = createTypePanel();

            panelList.add(sizePanel);

            return panelList;
    }

    @Override
	protected JComponent createMainComponent()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		

        // Stacks the panels one per row, filling horizontally.
        for(JPanel aPanel : getPanels())
        {
            panel.add(aPanel, gbc);
            gbc.gridy++;
            // The top inset is set after each add, so every panel but the first is placed a
            // section spacing below the one above it.
            gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }

		return panel;
	}

	protected JPanel createInfoPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		// Four label and read-only field rows follow: number, title, start time, end time.
		panel.setBorder(ComponentFactory.createTitledBorder(strings[0]));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		
		JLabel numberLabel =
								  new JLabel(
								  strings[2]);
		panel.add(numberLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		numberField = new JTextField();
		numberField.setEditable(false);
		panel.add(numberField, gbc);

		// One GridBagConstraints is reused for every row, so each row resets weightx, fill and the
		// left inset before adding its label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		JLabel titleLabel = new JLabel(
									    strings[4]);
		panel.add(titleLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		titleField = new JTextField();
		titleField.setEditable(false);
		panel.add(titleField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		JLabel startTimeLabel =
					  new JLabel(strings[1]);
		panel.add(startTimeLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		startTimeField = new JTextField();
		startTimeField.setEditable(false);
		panel.add(startTimeField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		JLabel endTimeLabel =
								new JLabel(
								strings[3]);
		panel.add(endTimeLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		endTimeField = new JTextField();
		endTimeField.setEditable(false);
		panel.add(endTimeField, gbc);

		return panel;
	}

	protected JPanel createTextPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(borderTextKey));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;

		// Thirty columns sets the field's preferred width, which the width of the whole dialog
		// follows.
		nameField = new JTextField(30);
		panel.add(nameField, gbc);

		return panel;
	}

	protected JPanel createTypePanel()
	{
		// createHeaderPanel returns null here; a subclass can supply a header, which is placed
		// above the combo.
		JPanel headerPanel = createHeaderPanel();

		// createComboPanel also creates pageTypes, cardLayout and typeCombo, so it must run before
		// setTypeOptions is used.
		cardPanel = createComboPanel();

		// Ten TimeShiftPanel cards follow, one per rule, each named by a fixed slot of strings;
		// setTypeOptions and saveSettings find a card by a LinkType's description.
		typeCardLayout = new QCardLayout();
		typePanel = new JPanel(typeCardLayout);

		typePanel.add(new TimeShiftPanel(new NoopRule()),
							 strings[15]);
		typePanel.add(new TimeShiftPanel(new RateRule()),
							 strings[14]);
		typePanel.add(new TimeShiftPanel(new ShiftLengthAction()),
							 strings[13]);
		typePanel.add(new TimeShiftPanel(new ZeroPositionRule()),
							 strings[11]);
		typePanel.add(new TimeShiftPanel(new LinkRule()),
							 strings[10]);
		typePanel.add(new TimeShiftPanel(new FlaggedLinkRule()),
							 strings[12]);
		typePanel.add(new TimeShiftPanel(new SpacingRule()),
							 strings[7]);
		typePanel.add(new TimeShiftPanel(new AlignmentRule()),
							 strings[6]);
        typePanel.add(new TimeShiftPanel(new ZeroRule()),
							 strings[9]);
        typePanel.add(new TimeShiftPanel(new ResetRule()),
							 strings[8]);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(borderPageTypeKey));

        GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.anchor = GridBagConstraints.NORTHWEST;

        if(headerPanel != null)
        {
            // The header alone takes the extra vertical space, and the combo is placed 12 pixels
            // below it.
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            panel.add(headerPanel, gbc);
            gbc.gridy++;
            gbc.insets.top = 12;
        }

		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
        panel.add(cardPanel, gbc);
        gbc.gridy++;
        // The card area has no top inset and does not stretch, so it keeps its preferred size
        // under the combo.
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(typePanel, gbc);

        return panel;
	}

    protected JPanel createHeaderPanel()
    {
        return null;
    }

    private JPanel createComboPanel()
	{

        pageTypes = new HashMap<String, LinkType>();
		
		cardLayout = new QCardLayout();
        JPanel panel = new JPanel(cardLayout);
        
        comboPanel = new JPanel(new GridBagLayout());
		
		typeCombo = new JComboBox();
		// The renderer and listener both get this dialog; the selection listener is added before
		// setTypeOptions fills the combo, so it also sees the selections made during loading.
		typeCombo.setRenderer(new TypeComboRenderer(this));
		typeCombo.addActionListener(new TypeSelectListener(this));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
        comboPanel.add(typeCombo, gbc);

		infoPanel = new JPanel(new GridBagLayout());
		// An HTML pane showing getSettingsTitle, created with a width argument of 250; it is shown
		// when the type cannot be chosen.
		infoLabel = ComponentFactory.createHtmlPane(getSettingsTitle(),250);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		infoPanel.add(infoLabel);
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// The glue in column 1 takes the extra width, so the HTML pane stays on the left.
		infoPanel.add(Box.createGlue(), gbc);

        // Card names must match the names used in setTypeOptions' cardLayout.show call.
        panel.add(comboPanel, comboCardName);
        panel.add(infoPanel, emptyCardName);

		return panel;
	}

	/**
	 * Loads the node last given to loadSettings into the panel; before any load, the panel gets
	 * null.
	 */
	protected void applySettings(TimeShiftPanel panel) {panel.loadFrom(settings);}

	protected JPanel createSizePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(borderSizeKey));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(new JLabel(labelXPosKey), gbc);

		xSpinner = ComponentFactory.createSpinner();
		// Position spinners run from 0 to 9999 and start at 0; size spinners run from 1, so a node
		// can never be given zero width or height.
		xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
		// Each spinner gets a SpinnerChangeListener that wraps its own listener object together
		// with the spinner.
		SpinnerChangeListener xListener =
		  new SpinnerChangeListener(new XSpinnerListener(this), xSpinner);
		xSpinner.addChangeListener(xListener);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(xSpinner, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The second label in each row is set off by the section spacing, so each row shows two
		// label and spinner pairs.
		gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

		panel.add(new JLabel(labelYPosKey), gbc);

		ySpinner = ComponentFactory.createSpinner();
		ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
		SpinnerChangeListener yListener =
		  new SpinnerChangeListener(new YSpinnerListener(this), ySpinner);
		ySpinner.addChangeListener(yListener);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(ySpinner, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		panel.add(new JLabel(labelWidthKey), gbc);

		widthSpinner = ComponentFactory.createSpinner();
		widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
		SpinnerChangeListener widthListener =
		  new SpinnerChangeListener(new WidthSpinnerListener(this),
							  widthSpinner);
		widthSpinner.addChangeListener(widthListener);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(widthSpinner, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

		panel.add(new JLabel(labelHeightKey), gbc);

		heightSpinner = ComponentFactory.createSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
		SpinnerChangeListener heightListener =
		  new SpinnerChangeListener(new HeightSpinnerListener(this),
							  heightSpinner);
		heightSpinner.addChangeListener(heightListener);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(heightSpinner, gbc);

		return panel;
	}

	protected void onSpinnerChanged(ChangeEvent e)
	{
		// Uses the controller's current document, not the loaded node's, so the two must be the
		// same for the caps to match those set in loadSettings.
		PageDocument document =
			 (PageDocument)
			   DocumentController.getInstance().getDocument();

		// Only the opposite spinner's cap changes; for example, with a document width of 800,
		// moving x to 300 caps width at 500, and setting width to 500 caps x at 300.
		JSpinner spinner = (JSpinner) e.getSource();
		int value = (Integer) spinner.getValue();

		if (spinner == xSpinner)
			setSpinnerMax(widthSpinner, document.getWidth() - value);

		if (spinner == ySpinner)
			setSpinnerMax(heightSpinner, document.getHeight() - value);

		if (spinner == widthSpinner)
			setSpinnerMax(xSpinner, document.getWidth() - value);

		if (spinner == heightSpinner)
			setSpinnerMax(ySpinner, document.getHeight() - value);
	}

	/**
	 * Overridable text for the HTML pane; the default comes from the resource lookup in the static
	 * block.
	 */
	protected String getSettingsTitle()
	{
		return settingsTitleKey;
	}
	
	// ============================================================
	// UTILITY METHODS
    // ============================================================

	private void setSpinnerMax(JSpinner spinner, int max)
	{
		SpinnerNumberModel model =
				  (SpinnerNumberModel) spinner.getModel();

		// Keeps the cap at least at the model minimum, so a negative cap becomes 0 for position
		// and 1 for size; for example, x at 800 on an 800-wide document gives a width cap of 1,
		// not 0.
		int minimum = (Integer) model.getMinimum();
		max = Math.max(minimum, max);

		// Only the maximum changes here; the spinner's current value is not clamped by this
		// method.
		model.setMaximum(max);
	}

	// ============================================================
	// STRING DECODING
	// ============================================================   

	private static char[] toXorChars(String strChars)
	{
		// Works on a new array from toCharArray, so the argument string itself is not changed.
		final char[] chars = strChars.toCharArray();

		// Only a single character is XORed here; longer input passes through unchanged and is
		// handled only by decryptString.
		if (chars.length == 1)
			chars[0] ^= 'a';

		return chars;
	}


	private static String decryptString(char[] chars)
	{
		final int c_length = chars.length;

		// Each character is XORed with a key chosen by its index mod 5; positions 0 to 3 have
		// their own case, and position 4 takes the default branch.
		for (int i = 0; i < c_length; i++)
		{
			char decodeKey = 'a';

			switch (i % 5)
			{
				default:
					decodeKey = 'a';
					break;
				case 0:
					decodeKey = 'V';
					break;
				case 1:
					decodeKey = 'O';
					break;
				case 2:
					decodeKey = '{';
					break;
				case 3:
					decodeKey = 'P';
					break;
			} // switch

			// XOR changes the array in place, and applying the same key twice restores the
			// original character.
			chars[i] = (char) (decodeKey ^ chars[i]);

		} // for loop

		// Interns the result so that equal texts share one String instance.
		return (new String(chars)).intern();
	}
}
