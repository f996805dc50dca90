/*
 * Builds an options form for FindReplaceDialog and moves values between it and a SearchOptions
 * object. The constructor runs the create methods once, and they set the widget fields that load
 * and save later read. load fills the widgets from the options, clamps the range spinners to the
 * page count and makes OK the default button. save writes the widgets back, encoding each radio
 * group as a number. OK passes this panel to owner.findNext and Cancel calls owner.cancel.
 */
package com.lorrodor.shasta.database;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import com.lorrodor.shasta.ui2.ComponentFactory;

class ConfigPanel extends JPanel implements ActionListener
{
  // Button labels, passed in reverse order to the button panel factory.
  private static String[] buttonLabels = {""

      ,""

  };

  /**
   * This dialog receives OK and Cancel, while labels and spacings come from FindReplaceDialog's
   * static getters.
   */
  protected  FindReplaceDialog owner;

  protected  JTextField nameField;
  protected  JCheckBox enabledCheck;
  protected  JRadioButton singleRadio;
  protected  JRadioButton multiRadio;
  protected  JRadioButton offRadio;
  protected  JRadioButton fixedRadio;
  protected  JRadioButton autoRadio;
  protected  JSpinner minSpinner;
  protected  JSpinner maxSpinner;

  protected  JButton okButton;
  protected  JButton cancelButton;

  public ConfigPanel (FindReplaceDialog parent)

  {

    super (new GridBagLayout ());

    GridBagConstraints gc = new GridBagConstraints ();

    owner = parent;

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    this.add (createGeneralPanel (), gc);

    gc.gridy++;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;

    // The glue row has weighty 1.0 and takes the spare height, which pushes the button row to the
    // bottom.
    this.add (Box.createGlue (), gc);

    gc.gridy++;
    gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = FindReplaceDialog.getColors().getPanelInsets().top;
    this.add (createButtonPanel (), gc);

  }

///////////////////////////////////////////////////////////////////////////////

  protected  JPanel createGeneralPanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout ());

    GridBagConstraints gc = new GridBagConstraints ();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    // The name panel spans both columns so the mode and limit panels can sit side by side beneath
    // it.
    gc.gridwidth = 2;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add (createNamePanel (), gc);

    gc.gridy++;
    gc.insets.top = FindReplaceDialog.getFonts().getSectionSpacing().height;
    gc.weightx = 0.0;
    gc.fill = GridBagConstraints.NONE;
    // save stores this check box's state as match case, and load sets it from the same option.
    enabledCheck = new JCheckBox (FindReplaceDialog.getWrapMessage());
    panel.add (enabledCheck, gc);

    gc.gridy++;
    // insets.top stays set for the next cell as well, so the limit panel gets the same top gap as
    // the mode panel.
    gc.insets.top = FindReplaceDialog.getMargins().getSectionSpacing().height;
    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add (createModePanel (), gc);

    gc.gridx++;
    gc.insets.left = FindReplaceDialog.getSizes().getSectionSpacing().height;
    panel.add (createLimitPanel (), gc);

    return panel;

  }

///////////////////////////////////////////////////////////////////////////////

  protected  JPanel createNamePanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout ());

    GridBagConstraints gc = new GridBagConstraints ();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    panel.add (new JLabel (FindReplaceDialog.getSearchLabel ()), gc);

    gc.gridy++;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = FindReplaceDialog.getColors().getVerticalGap();
    nameField = new JTextField ();

    panel.add (nameField, gc);

    return panel;

  }

///////////////////////////////////////////////////////////////////////////////

  protected  JPanel createModePanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout ());

    panel.setBorder (new TitledBorder (FindReplaceDialog.getNotFoundMessage()));

    GridBagConstraints gc = new GridBagConstraints ();

    // Both radios share one ButtonGroup, so at most one is selected.
    singleRadio = new JRadioButton (FindReplaceDialog.getEmptyMessage());
    multiRadio = new JRadioButton (FindReplaceDialog.getMatchCaseLabel());

    ButtonGroup bg = new ButtonGroup ();
    bg.add (singleRadio);
    bg.add (multiRadio);

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    panel.add (singleRadio, gc);

    gc.gridy++;

    panel.add (multiRadio, gc);

    gc.gridy++;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add (Box.createGlue (), gc);

    return panel;

  }

///////////////////////////////////////////////////////////////////////////////

  protected  JPanel createLimitPanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout ());

    panel.setBorder (new TitledBorder (FindReplaceDialog.getWholeWordLabel()));

    GridBagConstraints gc = new GridBagConstraints ();

    offRadio = new JRadioButton (FindReplaceDialog.getRegexLabel());
    fixedRadio = new JRadioButton (FindReplaceDialog.getCloseLabel());
    autoRadio = new JRadioButton (FindReplaceDialog.getHelpLabel());

    minSpinner = ComponentFactory.createSpinner();
    // The starting bounds are 0 to 100; load replaces them with 1 to the options' page count.
    minSpinner.setModel (new SpinnerNumberModel (0, 0, 100, 1));

    maxSpinner = ComponentFactory.createSpinner();
    maxSpinner.setModel (new SpinnerNumberModel (0, 0, 100, 1));

    ButtonGroup bg = new ButtonGroup ();
    bg.add (offRadio);
    bg.add (fixedRadio);
    bg.add (autoRadio);

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    // The width of five columns lets the off and auto radios span the row that holds the fixed
    // radio, both spinners and the label between them.
    gc.gridwidth = 5;
    panel.add (offRadio, gc);

    gc.gridy++;
    gc.gridwidth = 1;
    panel.add (fixedRadio, gc);

    gc.gridx++;
    // This gap is placed before each item after the fixed radio and is reset to 0 for the auto
    // radio row.
    gc.insets.left = FindReplaceDialog.getPadding().getVerticalGap();
    panel.add (minSpinner, gc);

    gc.gridx++;
    panel.add (new JLabel (FindReplaceDialog.getApplyLabel()), gc);

    gc.gridx++;
    panel.add (maxSpinner, gc);

    gc.gridx = 0;
    gc.gridy++;
    gc.gridwidth = 5;
    gc.insets.left = 0;
    panel.add (autoRadio, gc);

    gc.gridy++;
    gc.weightx = 1.0;
    gc.gridwidth = 5;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add (Box.createGlue (), gc);

    return panel;

  }

///////////////////////////////////////////////////////////////////////////////

  protected  JPanel createButtonPanel ()

  {

    // The factory gets label 1 and then label 0, and is relied on to fill buttons in that order,
    // because buttons[0] is cast as OK and buttons[1] as Cancel.
    AbstractButton[] buttons = new AbstractButton[2];

    JPanel panel = ComponentFactory.createButtonRow (
      new String[] {buttonLabels[1], buttonLabels[0]},
      this, buttons
    );

    okButton = (JButton)buttons[0];
    cancelButton = (JButton)buttons[1];

    return panel;

  }

///////////////////////////////////////////////////////////////////////////////

  public  void actionPerformed (ActionEvent e)

  {

    // Buttons are matched by identity, so events from any other source are ignored.
    if (e.getSource () == cancelButton)
    {
      owner.cancel ();
      return;
    }

    if (e.getSource () == okButton)
    {
      owner.findNext (this);
      return;
    }

  }

///////////////////////////////////////////////////////////////////////////////

  public  void save (SearchOptions options)

  {

    options.setSearchText (nameField.getText());
    options.setMatchCase (enabledCheck.isSelected ());

    // Direction is 0 only when singleRadio is selected; otherwise it is 1, even when neither radio
    // is selected.
    if (singleRadio.isSelected ())
    {
      options.setDirection (0);
    } else {
      options.setDirection (1);
    }

    // Scope is 0 for off, 1 for fixed and 2 for anything else. Range start and end are written
    // only for fixed, so the other scopes leave the stored range untouched.
    if (offRadio.isSelected ())
    {
      options.setScope (0);
      return;
    }

    if (fixedRadio.isSelected ())
    {
      options.setScope (1);
      options.setRangeStart (((Integer)minSpinner.getValue()).intValue());
      options.setRangeEnd (((Integer)maxSpinner.getValue()).intValue());
      return;
    }

    options.setScope (2);

  }

///////////////////////////////////////////////////////////////////////////////

  public  void load (SearchOptions options)

  {

    nameField.setText (options.getSearchText ());
    enabledCheck.setSelected (options.isMatchCase ());

    // Each radio is selected by comparing the stored code, which reverses the encoding used by
    // save.
    singleRadio.setSelected (options.getDirection() == 0);
    multiRadio.setSelected (options.getDirection() == 1);

    offRadio.setSelected (options.getScope() == 0);
    fixedRadio.setSelected (options.getScope() == 1);
    autoRadio.setSelected (options.getScope() == 2);

    // Range values are clamped into 1 to pageCount. For example, a page count of 10 with a start
    // of 15 and an end of 0 gives 10 and 1.
    int lower = 1;
    int upper = options.getPageCount();

    int min = Math.max (lower, Math.min (upper, options.getRangeStart()));
    int max = Math.max (lower, Math.min (upper, options.getRangeEnd()));

    SpinnerNumberModel min_model = (SpinnerNumberModel)minSpinner.getModel ();
    min_model.setMinimum (new Integer (lower));
    min_model.setValue (new Integer (min));
    min_model.setMaximum (new Integer (upper));

    SpinnerNumberModel max_model = (SpinnerNumberModel)maxSpinner.getModel ();

    max_model.setMinimum (new Integer (lower));
    max_model.setValue (new Integer (max));
    max_model.setMaximum (new Integer (upper));

    // For fixed scope the spinners then receive the stored start and end as they are, replacing
    // the clamped values set above.
    if (options.getScope() == 1)
    {
      minSpinner.setValue (new Integer (options.getRangeStart()));
      maxSpinner.setValue (new Integer (options.getRangeEnd()));
    }

    // Focus moves to the search field, and OK becomes the root pane's default button, so Enter
    // reaches findNext through actionPerformed.
    nameField.requestFocus ();

    owner.getRootPane().setDefaultButton (okButton);

  }

///////////////////////////////////////////////////////////////////////////////

}
