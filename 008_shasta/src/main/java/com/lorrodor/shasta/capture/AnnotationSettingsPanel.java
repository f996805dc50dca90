/*
 * Builds a capture settings page of three titled groups (click, text and wheel annotations) and
 * copies their values to and from a QCaptureSettings object. The constructor calls the three
 * create methods, which create and assign the check box and radio fields, and then selects default
 * values. applySettings copies the settings into the controls and then recomputes which controls
 * are enabled; storeSettings copies the controls back. Each group's two radio buttons share a
 * ButtonGroup. The static flag CaptureSettingsPanel.assessmentOnly forces the assessment choice
 * both when loading and when storing.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Settings panel to configure annotation generation during captures.
 */
public class AnnotationSettingsPanel extends CaptureSettingsPanel {

  /**
   * Resolved once, when the class loads: the key goes through decodeKey and is then looked up in
   * the shared resource manager. Every label constant below follows the same path.
   */
  public static final String title = QResourceManager.getInstance().getString(decodeKey(""));

  /**
   * Labels for the click group: the border title first, then one label per control, in the order
   * createClickPanel lays the controls out.
   */
  private static final String clickBorderTitle =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String clickAnnotationsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String clickSimulationLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String clickSoundsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String dragAnnotationsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String dragAnimationLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String transitionCursorsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String clickAssessmentLabel =
      QResourceManager.getInstance().getString(decodeKey(""));

  /**
   * Labels for the text group, in the same order as the rows built by createTextPanel.
   */
  private static final String textBorderTitle =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String textAnnotationsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String textSimulationLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String keyClickSoundsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String textAssessmentLabel =
      QResourceManager.getInstance().getString(decodeKey(""));

  /**
   * Labels for the wheel group: the animation check box comes first, and the indented annotations
   * check box follows.
   */
  private static final String wheelBorderTitle =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String wheelAnimationLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String wheelAnnotationsLabel =
      QResourceManager.getInstance().getString(decodeKey(""));

  private static ThemeMetrics metrics = ThemeMetrics.getInstance();

  /**
   * These fields are assigned inside the create methods, so they stay null until the constructor
   * has built the groups; applySettings, storeSettings and updateEnabledStates all dereference
   * them.
   */
  private JCheckBox clickAnnotationsCheckBox;
  private JRadioButton clickSimulationRadio;
  private JCheckBox clickSoundsCheckBox;
  private JRadioButton clickAssessmentRadio;

  private JCheckBox dragAnnotationsCheckBox;
  private JCheckBox dragAnimationCheckBox;
  private JCheckBox transitionCursorsCheckBox;

  private JCheckBox textAnnotationsCheckBox;
  private JRadioButton textSimulationRadio;
  private JCheckBox keyClickSoundsCheckBox;
  private JRadioButton textAssessmentRadio;

  private JCheckBox wheelAnimationCheckBox;
  private JCheckBox wheelAnnotationsCheckBox;


  /**
   * Reverses the XOR masking applied to the resource keys.
   * @param encoded  masked resource key
   * @return plain resource key
   */
  private static String decodeKey(String encoded) {
    // Each character is XORed with one of five masks, chosen by its index mod 5, so the pattern
    // repeats every five characters: index 7 gives 7 % 5 = 2, which selects 17, and index 12
    // selects 17 again. Applying the same XOR twice restores the input.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 99;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 34;
          break;
        default:
          mask = 27;
          break;
      }
      // Every mask is below 128, so only the low seven bits of a character can change, and the
      // cast back to char loses nothing.
      chars[index] = (char) (chars[index] ^ mask);
    }
    // Interning returns the pooled instance, so equal keys decoded in different places are the
    // same String object.
    return new String(chars).intern();
  }


  /**
   * Creates a new settings panel for annotations.
   */
  public AnnotationSettingsPanel() {
    super(new GridBagLayout());

    // The three groups stack in column 0, rows 0 to 2, and each stretches to the full width
    // because of weightx 1 and HORIZONTAL fill.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(createClickPanel(), gc);

    gc.gridy++;//1
    // GridBagLayout copies the constraints on each add, so changing gc here affects only later
    // components: the text group, the wheel group and the glue all get this top gap.
    gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    add(createTextPanel(), gc);

    gc.gridy++;//2
    add(createWheelPanel(), gc);

    gc.gridy++;
    // Row 3 holds no component. The glue in row 4 takes all extra height (weighty 1), which keeps
    // the groups packed at the top.
    gc.gridy++;//4
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gc);

    // These defaults must come after the create methods, which assign the fields. Because each
    // radio pair shares a ButtonGroup, selecting both simulation radios leaves both assessment
    // radios cleared.
    clickAnnotationsCheckBox.setSelected(true);
    clickSimulationRadio.setSelected(true);
    clickSoundsCheckBox.setSelected(true);
    dragAnnotationsCheckBox.setSelected(true);
    dragAnimationCheckBox.setSelected(true);
    transitionCursorsCheckBox.setSelected(true);
    textAnnotationsCheckBox.setSelected(true);
    textSimulationRadio.setSelected(true);
    keyClickSoundsCheckBox.setSelected(true);
    wheelAnimationCheckBox.setSelected(true);
    wheelAnnotationsCheckBox.setSelected(true);
  }


  /**
   * Loads settings from the specified settings object.
   * @param settings  settings object containing current settings
   */
  @Override
  public void applySettings(QCaptureSettings settings) {
    // A stored SIMULATION choice is overridden while this shared static flag is set.
    boolean assessmentOnly = CaptureSettingsPanel.assessmentOnly;

    clickAnnotationsCheckBox.setSelected(settings.isAddClickAnnotations());
    clickSoundsCheckBox.setSelected(settings.isAddClickSounds());
    // The check uses ==, so ASSESSMENT, any other type and a null type all go to the else branch
    // and select the assessment radio. In the assessment-only case, the second setSelected
    // deselects the simulation radio through their ButtonGroup.
    if(settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
      clickSimulationRadio.setSelected(true);
      /// in assessment-only mode the assessment option always ends up selected
      if(assessmentOnly) {
        clickAssessmentRadio.setSelected(true);
      }
    }
    else {
      clickAssessmentRadio.setSelected(true);
    }

    // Drag and transition values are loaded even when the assessment radio is chosen; those boxes
    // are then only disabled.
    dragAnnotationsCheckBox.setSelected(settings.isAddDragAnnotations());
    dragAnimationCheckBox.setSelected(settings.isAddDragAnimation());
    transitionCursorsCheckBox.setSelected(settings.isAddTransitionCursors());

    textAnnotationsCheckBox.setSelected(settings.isAddTextAnnotations());
    keyClickSoundsCheckBox.setSelected(settings.isAddKeyClickSounds());
    if(settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
      textSimulationRadio.setSelected(true);
      if(assessmentOnly) {
        textAssessmentRadio.setSelected(true);
      }
    }
    else {
      textAssessmentRadio.setSelected(true);
    }

    wheelAnimationCheckBox.setSelected(settings.isAddWheelAnimation());
    wheelAnnotationsCheckBox.setSelected(settings.isAddWheelAnnotations());
    // This call comes last so the enabled states follow the radios and the wheel box just set.
    // setSelected does not fire action events, so the attached listeners do not run during the
    // load.
    updateEnabledStates();
  }


  /**
   * Saves settings into the specified settings object.
   * @param settings  settings object to receive current settings
   */
  @Override
  public void storeSettings(QCaptureSettings settings) {
    boolean assessmentOnly = CaptureSettingsPanel.assessmentOnly;

    settings.setAddClickAnnotations(clickAnnotationsCheckBox.isSelected());
    settings.setAddClickSounds(clickSoundsCheckBox.isSelected());
    // With assessmentOnly set and the simulation radio selected, the setter runs twice, first
    // SIMULATION and then ASSESSMENT, so the settings object ends with ASSESSMENT.
    if(clickSimulationRadio.isSelected()) {
      settings.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
      /// in assessment-only mode assessment is always stored
      if(assessmentOnly) {
        settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
      }
    }
    else {
      settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
    }

    // A disabled check box keeps its selection, so these values are written even while the
    // simulation radio is off.
    settings.setAddDragAnnotations(dragAnnotationsCheckBox.isSelected());
    settings.setAddDragAnimation(dragAnimationCheckBox.isSelected());
    settings.setAddTransitionCursors(transitionCursorsCheckBox.isSelected());

    settings.setAddTextAnnotations(textAnnotationsCheckBox.isSelected());
    settings.setAddKeyClickSounds(keyClickSoundsCheckBox.isSelected());
    if(textSimulationRadio.isSelected()) {
      settings.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
      if(assessmentOnly) {
        settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
      }
    }
    else {
      settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
    }

    settings.setAddWheelAnimation(wheelAnimationCheckBox.isSelected());
    settings.setAddWheelAnnotations(wheelAnnotationsCheckBox.isSelected());
  }


  /**
   * Creates the panel with click annotation settings.
   * @return click annotation settings panel
   */
  private JPanel createClickPanel() {
    // This one listener instance, which is given this panel, is attached to both click radios.
    ClickModeListener clickModeListener = new ClickModeListener(this);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(clickBorderTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    panel.add(clickAnnotationsCheckBox = new JCheckBox(clickAnnotationsLabel), gc);
    gc.gridy++;//1
    // The inset is never reset in this method, so every row from 1 on, and the trailing glue, gets
    // this top gap.
    gc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
    panel.add(clickSimulationRadio = new JRadioButton(clickSimulationLabel), gc);
    clickSimulationRadio.addActionListener(clickModeListener);
    gc.gridy++; //2
    // Rows 2 to 5 (click sounds, drag annotations, drag animation, transition cursors) are
    // indented under the simulation radio, and these are the controls updateEnabledStates ties to
    // it. Row 6 resets the indent for the assessment radio.
    gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(clickSoundsCheckBox = new JCheckBox(clickSoundsLabel), gc);
    gc.gridy++;
    panel.add(dragAnnotationsCheckBox = new JCheckBox(dragAnnotationsLabel), gc);
    gc.gridy++;
    panel.add(dragAnimationCheckBox = new JCheckBox(dragAnimationLabel), gc);
    gc.gridy++;
    panel.add(transitionCursorsCheckBox = new JCheckBox(transitionCursorsLabel), gc);
    gc.gridy++;//6
    gc.insets.left = 0;
    panel.add(clickAssessmentRadio = new JRadioButton(clickAssessmentLabel), gc);
    clickAssessmentRadio.addActionListener(clickModeListener);

    // The glue occupies column 1 of the last row and takes all extra width, which keeps column 0
    // against the left edge.
    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gc);

    // At most one radio of the pair can be selected; neither is selected until the constructor or
    // applySettings selects one.
    ButtonGroup clickModeGroup = new ButtonGroup();
    clickModeGroup.add(clickSimulationRadio);
    clickModeGroup.add(clickAssessmentRadio);

    return panel;
  }


  /**
   * Creates the panel with text(keyclick) annotation settings.
   * @return text annotation settings panel
   */
  private JPanel createTextPanel() {
    // This one listener instance is attached to both text radios.
    TextModeListener textModeListener = new TextModeListener(this);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(textBorderTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    panel.add(textAnnotationsCheckBox = new JCheckBox(textAnnotationsLabel), gc);
    gc.gridy++;//1
    gc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
    panel.add(textSimulationRadio = new JRadioButton(textSimulationLabel), gc);
    textSimulationRadio.addActionListener(textModeListener);
    gc.gridy++;//2
    // Only the key-click sounds row is indented, and it is the one control updateEnabledStates
    // ties to the text simulation radio; row 3 sets the indent back to 0.
    gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(keyClickSoundsCheckBox = new JCheckBox(keyClickSoundsLabel), gc);
    gc.gridy++;//3
    gc.insets.left = 0;
    panel.add(textAssessmentRadio = new JRadioButton(textAssessmentLabel), gc);
    textAssessmentRadio.addActionListener(textModeListener);

    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gc);

    // The pair is made exclusive the same way as the click pair, so selecting one text radio
    // clears the other.
    ButtonGroup textModeGroup = new ButtonGroup();
    textModeGroup.add(textSimulationRadio);
    textModeGroup.add(textAssessmentRadio);

    return panel;
  }


  /**
   * Creates the panel with wheel annotation settings.
   * @return wheel annotation settings panel
   */
  private JPanel createWheelPanel() {
    // The wheel group has no radios: the one listener instance watches both check boxes.
    WheelListener wheelListener = new WheelListener(this);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(wheelBorderTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    wheelAnimationCheckBox = new JCheckBox(wheelAnimationLabel);
    wheelAnimationCheckBox.addActionListener(wheelListener);
    panel.add(wheelAnimationCheckBox, gc);
    gc.gridy++; //1
    gc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
    // The annotations box is indented under the animation box, whose selection enables or disables
    // it in updateEnabledStates.
    gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    wheelAnnotationsCheckBox = new JCheckBox(wheelAnnotationsLabel);
    wheelAnnotationsCheckBox.addActionListener(wheelListener);
    panel.add(wheelAnnotationsCheckBox, gc);

    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gc);

    return panel;
  }


  /**
   * Updates enabled states of the checkboxes depending on
   * the generation technique and wheel animation settings.
   */
  private void updateEnabledStates() {
    // Disabling a control does not change its selection. For example, with the click assessment
    // radio chosen, the sounds, drag and transition boxes grey out, but storeSettings still writes
    // their checked values.
    clickSoundsCheckBox.setEnabled(clickSimulationRadio.isSelected());
    dragAnnotationsCheckBox.setEnabled(clickSimulationRadio.isSelected());
    dragAnimationCheckBox.setEnabled(clickSimulationRadio.isSelected());
    transitionCursorsCheckBox.setEnabled(clickSimulationRadio.isSelected());
    keyClickSoundsCheckBox.setEnabled(textSimulationRadio.isSelected());
    // This is the only dependency on a check box rather than a radio: clearing wheel animation
    // disables wheel annotations.
    wheelAnnotationsCheckBox.setEnabled(wheelAnimationCheckBox.isSelected());
  }


  /**
   * Updates enabled states of the given panel; used by its listeners.
   */
  static void accessUpdateEnabledStates(AnnotationSettingsPanel panel) {
    panel.updateEnabledStates();
  }

  /**
   * Each accessor takes the panel explicitly and returns the live component it holds. They are
   * package-level, so only classes in this package can reach them.
   */
  static JRadioButton getClickAssessmentRadio(AnnotationSettingsPanel panel) {
    return panel.clickAssessmentRadio;
  }

  static JCheckBox getClickAnnotationsCheckBox(AnnotationSettingsPanel panel) {
    return panel.clickAnnotationsCheckBox;
  }

  static JRadioButton getTextAssessmentRadio(AnnotationSettingsPanel panel) {
    return panel.textAssessmentRadio;
  }

  static JCheckBox getTextAnnotationsCheckBox(AnnotationSettingsPanel panel) {
    return panel.textAnnotationsCheckBox;
  }

}
