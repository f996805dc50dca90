/*
 * Edits the update-check settings and runs a manual check. createMainComponent builds every
 * control, and setVisible fills them from the UpdateChecker singleton each time it is called, so
 * the controls must already exist by then. accept writes the auto-check choice and the period back
 * to the checker. accessStartCheck runs startCheck, which registers this dialog as an
 * UpdateListener and starts a check. onResult then calls finishCheck to undo that registration and
 * refresh the status, and afterwards either reports the outcome or hands the task to the Updater.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.BorderedPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A dialog for the update settings that can also start an update check and shows its status.
 */
public class UpdateSettingsDialog extends TwoButtonDialog2 implements UpdateListener
{
   private static final String title;
   private static final String introText;
   private static final String downloadLabel;
   private static final String automaticLabel;
   private static final String periodLabel;
   private static final String manualLabel;
   private static final String checkNowText;
   private static final String checkingText;
   private static final String noDateText;
   private static final String dateLabel;
   private static final String versionLabel;
   private static final String upToDateMessage;
   private static final String errorMessage;

   /**
    * The create methods assign these controls, so they stay null until createMainComponent has
    * run.
    */
   private JRadioButton automaticButton;
   private JRadioButton manualButton;
   private JComboBox periodCombo;
   private AbstractButton checkButton;
   private JTextField statusField;
   private JTextField lastCheckedField;
   private JTextField versionField;
   private JProgressBar progressBar;

   /**
    * Resolves all thirteen labels and messages through the resource manager once, when the class
    * loads.
    */
   static
   {
      QResourceManager _resourceManager = QResourceManager.getInstance();
      title = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      introText = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      downloadLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      automaticLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      periodLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      manualLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      checkNowText = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      checkingText = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      noDateText = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      dateLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      versionLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      upToDateMessage = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      errorMessage = _resourceManager.getString(xorString("".toCharArray()));
   }

   /**
    * Requires an AWT frame as the parent and whether the dialog is modal.
    *
    * @param parent             this dialog's parent
    * @param modal              whether this dialog is modal
    */
   public UpdateSettingsDialog(Frame parent, boolean modal)
   {
      // title is passed to the base dialog; class initialization guarantees the static block has
      // loaded it before this constructor runs.
      super(parent, title, modal);
   }

   //======================================================================================================//
   //                                                                                                      //
   //                                               overrides                                              //
   //                                                                                                      //
   //======================================================================================================//

   /**
    * {@inheritDoc}
    */
   @Override
   public void setVisible(boolean b)
   {
      // Reloads the controls from the UpdateChecker on every call, including hiding, so changes
      // closed without accept do not reappear next time. The combo is enabled only while automatic
      // checking is on.
      UpdateChecker _updateChecker = UpdateChecker.getInstance();
      automaticButton.setSelected(_updateChecker.isAutoCheckEnabled());
      manualButton.setSelected(!_updateChecker.isAutoCheckEnabled());
      Period _period = _updateChecker.getPeriod();
      periodCombo.setSelectedItem(_period);
      periodCombo.setEnabled(_updateChecker.isAutoCheckEnabled());
      refreshStatus();
      super.setVisible(b);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected JComponent createMainComponent()
   {
      // Stacks the intro text, the download group and the status panel in one column. The second
      // Insets object is shared by the last two rows, which gives both of them the theme's section
      // spacing above.
      JPanel _panel = new JPanel(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.weightx = 1.0;
      _constraints.fill = GridBagConstraints.HORIZONTAL;
      _constraints.anchor = GridBagConstraints.NORTHWEST;
      JLabel _introLabel = new JLabel(introText);
      _panel.add(_introLabel, _constraints);
      _constraints.gridy = 1;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
      _panel.add(createDownloadGroup(), _constraints);
      _constraints.gridy = 2;
      _panel.add(createStatusPanel(), _constraints);
      return _panel;
   }

   /**
    * Puts the automatic and manual panels in one titled panel. Both radio buttons join the same
    * ButtonGroup, so selecting one clears the other.
    */
   private JComponent createDownloadGroup()
   {
      BorderedPanel _panel = new BorderedPanel(downloadLabel);
      JPanel _contentPanel = _panel.getContentPanel();
      ButtonGroup _choiceGroup = new ButtonGroup();
      _contentPanel.setLayout(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.anchor = GridBagConstraints.NORTHWEST;
      _contentPanel.add(createAutomaticPanel(_choiceGroup), _constraints);
      _constraints.gridy++;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
      _contentPanel.add(createManualPanel(_choiceGroup), _constraints);
      return _panel;
   }

   /**
    * Row 0 holds the automatic radio button, row 1 the period combo and row 2 its label; the last
    * two are indented by the theme's sub-header left inset. The combo lists DAILY, WEEKLY and
    * MONTHLY in that order, and the renderer's constructor ignores its null argument.
    */
   protected JPanel createAutomaticPanel(ButtonGroup buttonGroup)
   {
      JPanel _panel = new JPanel(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.anchor = GridBagConstraints.NORTHWEST;
      automaticButton = new JRadioButton(automaticLabel);
      automaticButton.addActionListener(new SelectAutomaticAction(this));
      buttonGroup.add(automaticButton);
      _panel.add(automaticButton, _constraints);
      ++_constraints.gridy;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
      periodCombo = new JComboBox();
      periodCombo.setRenderer(new PeriodCellRenderer(null));
      periodCombo.addItem(Period.DAILY);
      periodCombo.addItem(Period.WEEKLY);
      periodCombo.addItem(Period.MONTHLY);
      _panel.add(periodCombo, _constraints);
      ++_constraints.gridy;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
      _panel.add(new JLabel(periodLabel), _constraints);
      return _panel;
   }

   /**
    * Row 0 holds the manual radio button and row 1 the check-now button, indented like the period
    * combo. The button's action leads to startCheck.
    */
   protected JPanel createManualPanel(ButtonGroup buttonGroup)
   {
      JPanel _panel = new JPanel(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.anchor = GridBagConstraints.NORTHWEST;
      manualButton = new JRadioButton(manualLabel);
      manualButton.addActionListener(new SelectManualAction(this));
      buttonGroup.add(manualButton);
      _panel.add(manualButton, _constraints);
      ++_constraints.gridy;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
      checkButton = ComponentFactory.createButton(checkNowText);
      checkButton.addActionListener(new CheckNowAction(this));
      _panel.add(checkButton, _constraints);
      return _panel;
   }

   /**
    * Column 0 holds the version and date labels, and column 1 the matching read-only fields, which
    * take all extra width. The progress bar and status field then span both columns: gridy is 1
    * after the date field, so they land on rows 2 and 3.
    */
   protected JPanel createStatusPanel()
   {
      int _loopGuard = UpdateChecker.checkFlag ? 1 : 0;
      JPanel _panel = new JPanel(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.anchor = GridBagConstraints.WEST;
      JLabel _versionLabel = new JLabel(versionLabel);
      _panel.add(_versionLabel, _constraints);
      _constraints.gridx = 0;
      _constraints.gridy = 1;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), 0, 0, 0);
      _panel.add(new JLabel(dateLabel), _constraints);
      _constraints.gridx = 1;
      _constraints.gridy = 0;
      _constraints.weightx = 1.0;
      _constraints.fill = GridBagConstraints.HORIZONTAL;
      _constraints.insets = new Insets(0, ThemeMetrics.getInstance().getLineGap(), 0, 0);
      versionField = new JTextField();
      // Turning off opacity and setting an empty border make the field look like a label, while
      // its text stays selectable.
      versionField.setOpaque(false);
      versionField.setEditable(false);
      versionField.setBorder(new EmptyBorder(0, 0, 0, 0));
      _panel.add(versionField, _constraints);
      _constraints.gridx = 1;
      _constraints.gridy = 1;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), ThemeMetrics.getInstance().getLineGap(), 0, 0);
      lastCheckedField = new JTextField();
      lastCheckedField.setOpaque(false);
      lastCheckedField.setEditable(false);
      lastCheckedField.setOpaque(false);
      lastCheckedField.setBorder(new EmptyBorder(0, 0, 0, 0));
      _panel.add(lastCheckedField, _constraints);
      _constraints.gridx = 0;
      _constraints.gridy++;
      _constraints.gridwidth = 2;
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), 0, 0, 0);
      _constraints.fill = GridBagConstraints.HORIZONTAL;
      _constraints.anchor = GridBagConstraints.WEST;
      progressBar = new JProgressBar();
      // Starts determinate; startCheck switches it to indeterminate while a check runs.
      progressBar.setIndeterminate(false);
      _panel.add(progressBar, _constraints);
      _constraints.gridy++;
      statusField = new JTextField();
      statusField.setOpaque(false);
      statusField.setEditable(false);
      statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
      _panel.add(statusField, _constraints);
      // a set loop guard flips the shared guard flag
      if (_loopGuard != 0)
      {
         com.lorrodor.shasta.diagram.Node.flag = !com.lorrodor.shasta.diagram.Node.flag;
      }
      return _panel;
   }

   /**
    * Saves the chosen mode and period before the base class closes the dialog. If the combo has no
    * selection, null is stored as the period.
    */
   @Override
   public void accept()
   {
      UpdateChecker _updateChecker = UpdateChecker.getInstance();
      _updateChecker.setAutoCheckEnabled(automaticButton.isSelected());
      _updateChecker.setPeriod((Period)periodCombo.getSelectedItem());
      super.accept();
   }

   /**
    * Shows the checker's version and the time of the last check, or the no-date text when none is
    * recorded. The date is formatted as a long date with a short time in the default locale.
    */
   private void refreshStatus()
   {
      UpdateChecker _updateChecker = UpdateChecker.getInstance();
      versionField.setText(_updateChecker.getVersion());
      Date _date = _updateChecker.getLastChecked();
      if (_date == null)
      {
         lastCheckedField.setText(noDateText);
         if (!UpdateChecker.checkFlag)
         {
            return;
         }
      }
      DateFormat _formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
      lastCheckedField.setText(_formatter.format(_date));
   }

   /**
    * Does nothing while a check is already running, so repeated clicks start only one check. The
    * listener is added before check is called, so a result delivered during that call still
    * reaches onResult.
    */
   private void startCheck(boolean b)
   {
      UpdateChecker _updateChecker = UpdateChecker.getInstance();
      if (!_updateChecker.isRunning())
      {
         checkButton.setEnabled(false);
         progressBar.setIndeterminate(true);
         statusField.setText(checkingText);
         _updateChecker.addListener(this);
         _updateChecker.check(b);
      }
   }

   /**
    * Undoes what startCheck set up, then refreshes the status so it shows the date of the check
    * that just finished.
    */
   private void finishCheck()
   {
      UpdateChecker _updateChecker = UpdateChecker.getInstance();
      checkButton.setEnabled(true);
      progressBar.setIndeterminate(false);
      statusField.setText("");
      _updateChecker.removeListener(this);
      refreshStatus();
   }

   /**
    * Each handled state calls finishCheck first, so the listener is removed and the controls
    * restored before any message or prompt. Any other state leaves the dialog looking busy until a
    * later result arrives.
    */
   @Override
   public void onResult(ResultEvent event)
   {
      int _loopGuard = UpdateChecker.checkFlag ? 1 : 0;
      int _state = event.getState();
      // 0: up to date, 2: error, 3: an update is available
      if (_state == 0)
      {
         finishCheck();
         Dialogs.showInfo(upToDateMessage);
         if (_loopGuard == 0)
         {
            return;
         }
      }
      if (_state == 2)
      {
         finishCheck();
         Dialogs.showError(errorMessage);
         if (_loopGuard == 0)
         {
            return;
         }
      }
      if (_state == 3)
      {
         finishCheck();
         // The update task from the event goes to the Updater, which prompts the user.
         Updater.getInstance().promptUpdate(event.getTask());
      }
   }

   // used by the action listeners of this dialog
   static JComboBox accessPeriodCombo(UpdateSettingsDialog dialog)
   {
      // Static package access lets separate classes read the private combo without a public
      // getter.
      return dialog.periodCombo;
   }

   // used by the action listeners of this dialog
   static void accessStartCheck(UpdateSettingsDialog dialog, boolean b)
   {
      // The boolean is passed unchanged through startCheck to UpdateChecker.check.
      dialog.startCheck(b);
   }

   /**
    * The same in-place five-position XOR as in the other classes, here with keys 115, 69, 59, 4
    * and 99; the interned result is used as a resource key.
    */
   private static String xorString(char[] y)
   {
      int _decryptCount = y.length;
      int _i = 0;
      while ((_decryptCount = _decryptCount)
         > _i )
      {
         switch (_i % 5)
         {
            case 0:
               y[_i] ^= 115;
               break;
            case 1:
               y[_i] ^= 69;
               break;
            case 2:
               y[_i] ^= 59;
               break;
            case 3:
               y[_i] ^= 4;
               break;
            case 4:
               y[_i] ^= 99;
               break;
         }
         _i++;
      }
      return new String(y).intern();
   }
}
