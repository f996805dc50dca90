/*
 * Builds a capture-settings page with three titled groups for click, text and wheel recording, and
 * copies values between its controls and a QCaptureSettings object. The constructor creates every
 * control through the create*Panel helpers, which assign the component fields, and then selects
 * the defaults. applySettings loads a settings object into the controls and storeSettings writes
 * them back. Some options only apply under another choice, and updateEnabledStates enables or
 * disables them: applySettings calls it directly, while the wheel checkboxes reach it through
 * EnableRefreshListener and the static refresh hook.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ClickTextWheelPanel
        extends CaptureSettingsPanel
{
    /**
     * Every label and title is looked up once, during class initialisation, through the singleton
     * resource manager, using a key that decode unscrambles first.
     */
    public static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String clickPanelTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String addClickAnnotationsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String clickSimulationLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addClickSoundsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addDragAnnotationsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addDragAnimationLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addTransitionCursorsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String clickAssessmentLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String textPanelTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String addTextAnnotationsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String textSimulationLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addKeyClickSoundsLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String textAssessmentLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String wheelPanelTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String addWheelAnimationLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String addWheelAnnotationsLabel = QResourceManager.getInstance().getString(decode(""));
    /**
     * These shared metrics supply the spacing used below: the arrow-button height is the gap
     * between groups, the no-spacer height is the gap between rows, and the check-box width is the
     * indent for dependent options.
     */
    private static com.lorrodor.shasta.style.LayoutMetrics layoutMetrics = com.lorrodor.shasta.style.LayoutMetrics.getInstance();
    /**
     * These component fields stay null until the create*Panel helpers assign them, so nothing may
     * touch them before the constructor has built all three groups.
     */
    private JCheckBox addClickAnnotationsCheckBox;
    private JRadioButton clickSimulationRadio;
    private JCheckBox addClickSoundsCheckBox;
    private JRadioButton clickAssessmentRadio;
    private JCheckBox addDragAnnotationsCheckBox;
    private JCheckBox addDragAnimationCheckBox;
    private JCheckBox addTransitionCursorsCheckBox;
    private JCheckBox addTextAnnotationsCheckBox;
    private JRadioButton textSimulationRadio;
    private JCheckBox addKeyClickSoundsCheckBox;
    private JRadioButton textAssessmentRadio;
    private JCheckBox addWheelAnimationCheckBox;
    private JCheckBox addWheelAnnotationsCheckBox;

    public ClickTextWheelPanel()
    {
        super(new GridBagLayout());

        // The outer layout is a single column, with the click group in row 0, the text group in
        // row 1, the wheel group in row 2 and a filler glue below them.
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        add(createClickPanel(), grid);
        ++grid.gridy;
        // The constraints object is reused and this top inset is set only after the first group is
        // added. The click group therefore sits flush at the top, while the text and wheel groups
        // each get a gap one arrow button high.
        grid.insets.top = layoutMetrics.getArrowButtonSize().height;
        add(createTextPanel(), grid);
        ++grid.gridy;
        add(createWheelPanel(), grid);
        ++grid.gridy;
        ++grid.gridy;
        // The glue is the only cell with vertical weight, so it takes all the extra height and
        // keeps the three groups packed at the top instead of spreading out.
        grid.weighty = 1;
        grid.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), grid);

        // Defaults must come after all the create*Panel calls, because those calls assign these
        // fields; moving this block earlier would throw a NullPointerException. Selecting a
        // simulation radio deselects its assessment partner through their ButtonGroup. setSelected
        // fires no ActionEvent, so the listeners do not run here.
        addClickAnnotationsCheckBox.setSelected(true);
        clickSimulationRadio.setSelected(true);
        addClickSoundsCheckBox.setSelected(true);
        addDragAnnotationsCheckBox.setSelected(true);
        addDragAnimationCheckBox.setSelected(true);
        addTransitionCursorsCheckBox.setSelected(true);
        addTextAnnotationsCheckBox.setSelected(true);
        textSimulationRadio.setSelected(true);
        addKeyClickSoundsCheckBox.setSelected(true);
        addWheelAnimationCheckBox.setSelected(true);
        addWheelAnnotationsCheckBox.setSelected(true);
    }

    // Resource keys are stored XOR-scrambled with a five-value rotating mask.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask is chosen by position modulo five, so the characters at indexes 2, 7 and 12
            // all use the case-2 value. Applying the same XOR twice restores the input, so one
            // routine both scrambles and unscrambles.
            switch (index % 5)
            {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the pooled canonical instance, so equal keys decoded at different sites
        // share one String object.
        return new String(chars).intern();
    }

    /**
     * Copies each flag from the settings into its control and selects one radio per group from the
     * generation type. It ends by recomputing the enabled states. Because setSelected fires no
     * ActionEvent, no listener runs while loading, and only the closing updateEnabledStates call
     * brings the disabled options into line with the loaded radios and the wheel animation box.
     */
    @Override
    public void applySettings(QCaptureSettings settings)
    {
        int buildFlag = LoggerFactory.stopFlag;
        addClickAnnotationsCheckBox.setSelected(settings.isAddClickAnnotations());
        addClickSoundsCheckBox.setSelected(settings.isAddClickSounds());
        // Only SIMULATION selects the simulation radio; every other generation type falls through
        // to the assessment radio, and the ButtonGroup clears whichever radio was selected before.
        if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION)
        {
            clickSimulationRadio.setSelected(true);
            if (buildFlag != 0)
            {
                clickAssessmentRadio.setSelected(true);
            }
        }
        else
        {
            clickAssessmentRadio.setSelected(true);
        }
        // Dependent options are loaded even when they end up disabled, so their saved values
        // survive switching the group's radio.
        addDragAnnotationsCheckBox.setSelected(settings.isAddDragAnnotations());
        addDragAnimationCheckBox.setSelected(settings.isAddDragAnimation());
        addTransitionCursorsCheckBox.setSelected(settings.isAddTransitionCursors());
        addTextAnnotationsCheckBox.setSelected(settings.isAddTextAnnotations());
        addKeyClickSoundsCheckBox.setSelected(settings.isAddKeyClickSounds());
        if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION)
        {
            textSimulationRadio.setSelected(true);
            if (buildFlag != 0)
            {
                textAssessmentRadio.setSelected(true);
            }
        }
        else
        {
            textAssessmentRadio.setSelected(true);
        }
        addWheelAnimationCheckBox.setSelected(settings.isAddWheelAnimation());
        addWheelAnnotationsCheckBox.setSelected(settings.isAddWheelAnnotations());
        updateEnabledStates();
    }

    /**
     * Mirrors applySettings: each control's state goes to the matching setter, and each group's
     * generation type comes from which radio is selected. Disabled dependent checkboxes are still
     * stored with the tick they hold, so an option greyed out by choosing assessment keeps its
     * value in the settings.
     */
    @Override
    public void storeSettings(QCaptureSettings settings)
    {
        int buildFlag = LoggerFactory.stopFlag;
        settings.setAddClickAnnotations(addClickAnnotationsCheckBox.isSelected());
        settings.setAddClickSounds(addClickSoundsCheckBox.isSelected());
        // Because the two radios share a ButtonGroup, testing only the simulation radio is enough.
        // When it is not selected the type becomes ASSESSMENT, and that includes the case where
        // neither radio is selected.
        if (clickSimulationRadio.isSelected())
        {
            settings.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
            if (buildFlag != 0)
            {
                settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
            }
        }
        else
        {
            settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
        }
        settings.setAddDragAnnotations(addDragAnnotationsCheckBox.isSelected());
        settings.setAddDragAnimation(addDragAnimationCheckBox.isSelected());
        settings.setAddTransitionCursors(addTransitionCursorsCheckBox.isSelected());
        settings.setAddTextAnnotations(addTextAnnotationsCheckBox.isSelected());
        settings.setAddKeyClickSounds(addKeyClickSoundsCheckBox.isSelected());
        if (textSimulationRadio.isSelected())
        {
            settings.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
            if (buildFlag != 0)
            {
                settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
            }
        }
        else
        {
            settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
        }
        settings.setAddWheelAnimation(addWheelAnimationCheckBox.isSelected());
        settings.setAddWheelAnnotations(addWheelAnnotationsCheckBox.isSelected());
    }

    /**
     * Builds the click group as one left-aligned column: the annotations checkbox, the simulation
     * radio, four indented options, then the assessment radio. As a side effect it assigns seven
     * component fields, and both radios share a single ClickListener instance.
     */
    private JPanel createClickPanel()
    {
        ClickListener clickListener = new ClickListener(this);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory.createTitledBorder(clickPanelTitle));

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        panel.add(addClickAnnotationsCheckBox = new JCheckBox(addClickAnnotationsLabel), grid);
        ++grid.gridy;
        // From the second row on, rows are separated by the no-spacer height; the first row keeps
        // a zero top inset.
        grid.insets.top = layoutMetrics.getNoSpacerSize().height;
        panel.add(clickSimulationRadio = new JRadioButton(clickSimulationLabel), grid);
        clickSimulationRadio.addActionListener(clickListener);
        ++grid.gridy;
        // The four simulation-dependent options are indented by one check-box width. The indent is
        // cleared again before the assessment radio, so that radio lines up with the simulation
        // radio.
        grid.insets.left = layoutMetrics.getCheckBoxWidth();
        panel.add(addClickSoundsCheckBox = new JCheckBox(addClickSoundsLabel), grid);
        ++grid.gridy;
        panel.add(addDragAnnotationsCheckBox = new JCheckBox(addDragAnnotationsLabel), grid);
        ++grid.gridy;
        panel.add(addDragAnimationCheckBox = new JCheckBox(addDragAnimationLabel), grid);
        ++grid.gridy;
        panel.add(addTransitionCursorsCheckBox = new JCheckBox(addTransitionCursorsLabel), grid);
        ++grid.gridy;
        grid.insets.left = 0;
        panel.add(clickAssessmentRadio = new JRadioButton(clickAssessmentLabel), grid);
        clickAssessmentRadio.addActionListener(clickListener);

        // A glue cell in column 1 with horizontal weight takes the spare width, so column 0 stays
        // at its preferred width and the WEST anchor keeps the controls against the left border.
        // The glue reuses the last row's gridy, so it adds no row.
        grid.gridx = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), grid);

        // The ButtonGroup makes the two radios mutually exclusive; storeSettings depends on this
        // when it tests only the simulation radio.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(clickSimulationRadio);
        buttonGroup.add(clickAssessmentRadio);

        return panel;
    }

    /**
     * Follows the click group's pattern with a single dependent option, key-click sounds, indented
     * between the simulation and assessment radios; both radios share one TextListener.
     */
    private JPanel createTextPanel()
    {
        TextListener textListener = new TextListener(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory.createTitledBorder(textPanelTitle));

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        panel.add(addTextAnnotationsCheckBox = new JCheckBox(addTextAnnotationsLabel), grid);
        ++grid.gridy;
        grid.insets.top = layoutMetrics.getNoSpacerSize().height;
        panel.add(textSimulationRadio = new JRadioButton(textSimulationLabel), grid);
        textSimulationRadio.addActionListener(textListener);
        ++grid.gridy;
        // Only the key-click sounds row is indented; the inset goes back to zero for the
        // assessment radio.
        grid.insets.left = layoutMetrics.getCheckBoxWidth();
        panel.add(addKeyClickSoundsCheckBox = new JCheckBox(addKeyClickSoundsLabel), grid);
        ++grid.gridy;
        grid.insets.left = 0;
        panel.add(textAssessmentRadio = new JRadioButton(textAssessmentLabel), grid);
        textAssessmentRadio.addActionListener(textListener);

        grid.gridx = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), grid);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(textSimulationRadio);
        buttonGroup.add(textAssessmentRadio);

        return panel;
    }

    /**
     * The wheel group has no radios. Its annotations checkbox is indented under the animation
     * checkbox and is enabled only while animation is checked. Both checkboxes share one
     * EnableRefreshListener, so clicking either one recomputes the enabled states for the whole
     * page.
     */
    private JPanel createWheelPanel()
    {
        EnableRefreshListener listener = new EnableRefreshListener(this);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory.createTitledBorder(wheelPanelTitle));

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        panel.add(addWheelAnimationCheckBox = new JCheckBox(addWheelAnimationLabel), grid);
        addWheelAnimationCheckBox.addActionListener(listener);
        ++grid.gridy;
        grid.insets.top = layoutMetrics.getNoSpacerSize().height;
        grid.insets.left = layoutMetrics.getCheckBoxWidth();
        panel.add(addWheelAnnotationsCheckBox = new JCheckBox(addWheelAnnotationsLabel), grid);
        addWheelAnnotationsCheckBox.addActionListener(listener);

        grid.gridx = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), grid);

        return panel;
    }

    /**
     * Dependent controls follow the current selections: the four click options only while click
     * simulation is selected, key-click sounds only while text simulation is selected, and wheel
     * annotations only while wheel animation is checked. Only the enabled state changes. For
     * example, with click assessment selected the click sounds box is disabled but keeps its tick.
     */
    private void updateEnabledStates()
    {
        addClickSoundsCheckBox.setEnabled(clickSimulationRadio.isSelected());
        addDragAnnotationsCheckBox.setEnabled(clickSimulationRadio.isSelected());
        addDragAnimationCheckBox.setEnabled(clickSimulationRadio.isSelected());
        addTransitionCursorsCheckBox.setEnabled(clickSimulationRadio.isSelected());
        addKeyClickSoundsCheckBox.setEnabled(textSimulationRadio.isSelected());
        addWheelAnnotationsCheckBox.setEnabled(addWheelAnimationCheckBox.isSelected());
    }

    /**
     * This package-private static bridge to the private updateEnabledStates is what
     * EnableRefreshListener calls with the panel it was given.
     */
    static void refresh(ClickTextWheelPanel panel)
    {
        panel.updateEnabledStates();
    }
}
