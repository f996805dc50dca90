/*
 * Runs a floating, always-on-top, non-modal dialog while a capture process is active. It shows a
 * status panel and resume, stop and cancel buttons. On non-Mac systems it adds a toggle button
 * that swaps the status view for a tabbed settings view. createDialog builds and places it, loads
 * settings from the QCaptureManager singleton, and registers it as a capture listener. dispose
 * undoes the registration and writes the settings back. Capture events control visibility: the
 * dialog is hidden on RUNNING, shown on PAUSED and disposed on STOPPED, and stop or cancel
 * requests are confirmed with the user first. SettingsPanel.busyState is read in most methods and
 * changes which branches run.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.BoundsUtil;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This is the dialog that is displayed during capture processes.
 */
public final class CaptureControlDialog extends JDialog
  implements ActionListener, CaptureListener
{
  private static final String dialogTitle;
  private static final Icon headerIcon;
  private static final Icon settingsIcon;

  private static final String modeLabelText;
  private static final String captureStopText;
  private static final String cancelText;

  private static final ImageIcon resumeIcon;
  private static final ImageIcon stopIcon;
  private static final ImageIcon cancelIcon;
  private static final ImageIcon pauseIcon;
  private static final ImageIcon resumeIconAlt;

  private static final String resumeLabel;
  private static final String stopLabel;
  private static final String cancelLabel;
  private static final String pauseLabel;
  private static final String backLabel;

  /**
   * The mode combo.
   */
  private JComboBox modeCombo;
  private static final String cancelConfirmMessage;
  private static final String stopConfirmMessage;

  private JPanel contentPanel;
  private CaptureInfoPanel mainStatusPanel;
  private JComponent settingsPanel;
  private JTabbedPane tabbedPane;
  private JSeparator separator;

  private CaptureInfoPanel generalPanel;
  private CaptureSettingsPanel outputPanel;
  private FormatPage timingPanel;
  private CaptureSettingsPanel2 regionPanel;
  private WheelSettingsPanel smartTimingPanel;
  private TypingSettingsPanel smartOutputPanel;
  private AutoPage smartRegionPanel;
  private CaptureOptionsPanel advancedPanel;

  private ToolbarButton resumeButton;
  private ToolbarButton stopButton;
  private ToolbarButton cancelButton;
  private ToolbarButton pauseToggleButton;

  private boolean settingsShown;

  /**
   * Shared look-and-feel metrics that size the settings panel borders and the gap above the mode
   * combo; assigned in the static initializer.
   */
  protected static LookAndFeelMetrics displayMetrics;

  /**
   * Two keys decoded at class load. The first is the layout constraint whenever a panel is added
   * to a BorderLayout container here; the second is the resource key for the cancel confirmation
   * title.
   */
  private static final String[] layoutKeys;

  /**
   * The dialog is packed by the constructor before its size is read. The location puts its right
   * and bottom edges at the width and height of the maximum window bounds: with bounds 1920x1040
   * and size 400x300 it lands at (1520, 740). setLocation runs after setBounds, so this corner
   * wins over any position change from constrainToScreen. The listener is registered last, so
   * events only reach a dialog whose settings are already loaded.
   */
  public static CaptureControlDialog createDialog()
  {
    CaptureControlDialog result = new CaptureControlDialog();
    Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    Dimension size = result.getSize();

    Point location = new Point();

    location.x = (bounds.width  - size.width);
    location.y =  (bounds.height - size.height);

    Rectangle frame = result.getBounds();
    BoundsUtil.constrainToScreen(frame);
    result.setBounds(frame);
    result.setLocation(location);
    result.loadSettings(QCaptureManager.getInstance().getCaptureSettings());
    QCaptureManager.getInstance().addCaptureListener(result);
    return result;
  }

  private CaptureControlDialog()
  {
    // No owner frame and not modal, so the capture can keep running while the dialog is open.
    super((Frame)null, dialogTitle, false);

    // Closing the window does not hide or dispose the dialog by itself; close events are handled
    // by ResumeOnCloseAdapter instead.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    addWindowListener(new ResumeOnCloseAdapter(this));

    setAlwaysOnTop(true);

    setResizable(false);

    settingsShown = false;

    // The status view uses its own CaptureInfoPanel (flag true), separate from the generalPanel
    // tab (flag false), so both must receive loads, saves and events.
    mainStatusPanel = new CaptureInfoPanel(true);
    // On Mac the settings panel and every field it creates stay null, which is why each later use
    // of them checks isMacSystem first.
    if (!QSystemUtilities.isMacSystem())
      settingsPanel = createSettingsPanel();

    JPanel contentPane2 = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.fill = GridBagConstraints.BOTH;

    contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(mainStatusPanel, layoutKeys[0]);
    contentPane2.add(contentPanel, constraints);

    // weighty is still 1.0 here, so the separator row also shares spare height; only the button
    // row below sets it to 0.
    constraints.gridy += 1;
    constraints.insets.top = 7;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    separator = new JSeparator();
    contentPane2.add(separator, constraints);

    constraints.gridy += 1;
    constraints.weighty = 0.0D;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    contentPane2.add(createButtonPanel(), constraints);

    contentPane2.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    getContentPane().add(contentPane2, layoutKeys[0]);

    // Sizes the dialog for the status view, which is the view shown first; createDialog reads this
    // size for placement.
    pack();
  }

  /**
   * Loads the supplied settings.
   */
  public void loadSettings(QCaptureSettings captureSettings)
  {
    if (!QSystemUtilities.isMacSystem())
    {
      if (QSystemUtilities.isSmartCaptureSystem())
        modeCombo.setSelectedItem(captureSettings.getMode());
      generalPanel.loadSettings(captureSettings);
      outputPanel.loadSettings(captureSettings);
      timingPanel.loadSettings(captureSettings);
      regionPanel.loadSettings(captureSettings);
      advancedPanel.loadSettings(captureSettings);
      if (!QSystemUtilities.isSmartCaptureSystem())
        return;
      smartTimingPanel.loadSettings(captureSettings);
      smartOutputPanel.loadSettings(captureSettings);
      smartRegionPanel.loadSettings(captureSettings);
      if (SettingsPanel.busyState == 0)
        return;
    }
    mainStatusPanel.loadSettings(captureSettings);
  }

  /**
   * Saves the dialog's settings into the supplied capture settings instance.
   */
  public void saveSettings(QCaptureSettings captureSettings)
  {
    int busy = SettingsPanel.busyState;
    if (!QSystemUtilities.isMacSystem())
    {
      if (QSystemUtilities.isSmartCaptureSystem())
      {
        captureSettings.setMode((QCaptureSettings.Mode)modeCombo.getSelectedItem());
        if (busy != 0) {
          captureSettings.setMode(QCaptureSettings.Mode.MANUAL);
        }
      }
      else {
        captureSettings.setMode(QCaptureSettings.Mode.MANUAL);
      }
      generalPanel.saveSettings(captureSettings);
      outputPanel.saveSettings(captureSettings);
      timingPanel.saveSettings(captureSettings);
      regionPanel.saveSettings(captureSettings);
      advancedPanel.saveSettings(captureSettings);
      if (!QSystemUtilities.isSmartCaptureSystem())
        return;
      smartTimingPanel.saveSettings(captureSettings);
      smartOutputPanel.saveSettings(captureSettings);
      smartRegionPanel.saveSettings(captureSettings);
      if (busy == 0) {
        return;
      }
    }
    mainStatusPanel.saveSettings(captureSettings);
  }

  /**
   * Unregisters the dialog as capture listener and saves its settings before disposing it.
   */
  @Override
  public void dispose()
  {
    QCaptureManager.getInstance().removeCaptureListener(this);
    saveSettings(QCaptureManager.getInstance().getCaptureSettings());
    super.dispose();
  }

  /**
   * Builds the panels once, gives all of them one shared EmptyBorder from the menu insets, and
   * creates the tabbed pane before rebuildTabs needs it. It then stacks a label, the combo (smart
   * capture only) and the scrolled tabs. Returns null on Mac, where no settings view exists.
   */
  protected JComponent createSettingsPanel()
  {
    if (!QSystemUtilities.isMacSystem())
    {
      if (QSystemUtilities.isSmartCaptureSystem())
      {
        modeCombo = new JComboBox();
        modeCombo.setRenderer(new CaptureModeListCellRenderer(null));
        modeCombo.addItem(QCaptureSettings.Mode.SMART);
        modeCombo.addItem(QCaptureSettings.Mode.MANUAL);
        // The first item is selected before the listener is attached, so this initial selection
        // does not trigger ModeComboListener.
        modeCombo.setSelectedIndex(0);
        modeCombo.addActionListener(new ModeComboListener(this));
      }
      generalPanel = new CaptureInfoPanel(false);
      outputPanel = new CaptureSettingsPanel();
      timingPanel = new FormatPage();
      regionPanel = new CaptureSettingsPanel2();
      advancedPanel = new CaptureOptionsPanel();

      if (QSystemUtilities.isSmartCaptureSystem())
      {
        smartTimingPanel = new WheelSettingsPanel();
        smartOutputPanel = new TypingSettingsPanel();
        smartRegionPanel = new AutoPage();
      }

      EmptyBorder metrics = new EmptyBorder(displayMetrics.getMenuInsets());
      generalPanel.setBorder(metrics);
      outputPanel.setBorder(metrics);
      timingPanel.setBorder(metrics);
      regionPanel.setBorder(metrics);
      advancedPanel.setBorder(metrics);

      if (QSystemUtilities.isSmartCaptureSystem())
      {
        smartTimingPanel.setBorder(metrics);
        smartOutputPanel.setBorder(metrics);
        smartRegionPanel.setBorder(metrics);
      }

      tabbedPane = new JTabbedPane();

      // SMART is requested even on systems without smart capture; rebuildTabs then falls back to
      // the five manual tabs.
      rebuildTabs(QCaptureSettings.Mode.SMART);

      JPanel contentPane2 = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;

      contentPane2.add(new JLabel(modeLabelText), constraints);
      if (QSystemUtilities.isSmartCaptureSystem())
      {
        constraints.gridy += 1;
        constraints.weightx = 1.0D;
        // The combo sits an icon-text gap below the label; the scroll pane below uses a fixed
        // 14-pixel gap instead.
        constraints.insets.top = displayMetrics.getIconTextGapSize().height;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane2.add(modeCombo, constraints);
      }

      constraints.gridy += 1;
      constraints.weighty = 1.0D;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets.top = 14;
      JScrollPane scrollPane = new JScrollPane(tabbedPane);
      scrollPane.setBorder(null);
      contentPane2.add(scrollPane, constraints);

      return contentPane2;
    }
    return null;
  }

  /**
   * Text position 0 is SwingConstants.CENTER and 3 is BOTTOM, so each label sits centered under
   * its icon with no gap. All buttons are then given one common width so the row looks even.
   */
  protected JComponent createButtonPanel()
  {
    resumeButton = new ToolbarButton(resumeIcon);
    resumeButton.setTextShown(true);
    resumeButton.setText(resumeLabel);
    resumeButton.addActionListener(this);
    resumeButton.setToolTipText((String)null);
    resumeButton.setHorizontalTextPosition(0);
    resumeButton.setVerticalTextPosition(3);
    resumeButton.setIconTextGap(0);
    stopButton = new ToolbarButton(stopIcon);
    stopButton.setTextShown(true);
    stopButton.setText(stopLabel);
    stopButton.addActionListener(this);
    stopButton.setToolTipText((String)null);
    stopButton.setHorizontalTextPosition(0);
    stopButton.setVerticalTextPosition(3);
    stopButton.setIconTextGap(0);
    cancelButton = new ToolbarButton(cancelIcon);
    cancelButton.setTextShown(true);
    cancelButton.setText(cancelLabel);
    cancelButton.addActionListener(this);
    cancelButton.setToolTipText((String)null);
    cancelButton.setHorizontalTextPosition(0);
    cancelButton.setVerticalTextPosition(3);
    cancelButton.setIconTextGap(0);

    if (!QSystemUtilities.isMacSystem())
    {
      pauseToggleButton = new ToolbarButton(pauseIcon);
      pauseToggleButton.setTextShown(true);
      pauseToggleButton.setText(backLabel);
      pauseToggleButton.addActionListener(this);
      pauseToggleButton.setToolTipText((String)null);
      pauseToggleButton.setHorizontalTextPosition(0);
      pauseToggleButton.setVerticalTextPosition(3);
      pauseToggleButton.setIconTextGap(0);
    }

    int buttonWidth = Math.max(Math.max(resumeButton.getPreferredSize().width, stopButton.getPreferredSize().width), cancelButton.getPreferredSize().width);

    // the toggle button must be wide enough for both of its labels
    if (!QSystemUtilities.isMacSystem())
    {
      buttonWidth = Math.max(buttonWidth, pauseToggleButton.getPreferredSize().width);
      // Leaves pauseLabel as the visible text, which matches the status view the dialog starts in
      // (settingsShown is false).
      pauseToggleButton.setText(pauseLabel);
      buttonWidth = Math.max(buttonWidth, pauseToggleButton.getPreferredSize().width);
    }
    // Each button gets the resume button's height and the widest measured width. Resume 60, stop
    // 72, cancel 80 and toggle 95 make every button 95 wide.
    Dimension preferredSize = resumeButton.getPreferredSize();
    preferredSize.width = buttonWidth;
    resumeButton.setPreferredSize(preferredSize);
    stopButton.setPreferredSize(preferredSize);
    cancelButton.setPreferredSize(preferredSize);
    if (!QSystemUtilities.isMacSystem())
      pauseToggleButton.setPreferredSize(preferredSize);

    // Enter in the dialog triggers the stop button.
    getRootPane().setDefaultButton(stopButton);
    JPanel contentPane2 = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0D;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    // The glue column takes all spare width (weightx 1), pushing the buttons to the right edge.
    contentPane2.add(Box.createHorizontalGlue(), constraints);
    constraints.gridx += 1;
    constraints.weightx = 0.0D;

    constraints.fill = GridBagConstraints.NONE;
    contentPane2.add(resumeButton, constraints);
    constraints.gridx += 1;
    constraints.insets.left = 5;
    contentPane2.add(stopButton, constraints);

    constraints.gridx += 1;
    constraints.insets.left = 5;
    contentPane2.add(cancelButton, constraints);

    if (!QSystemUtilities.isMacSystem())
    {
      constraints.gridx += 1;
      constraints.insets.left = 5;
      contentPane2.add(pauseToggleButton, constraints);
    }

    return contentPane2;
  }

  /**
   * Handles an action.
   *
   * @param event the action.
   */
  public void actionPerformed(ActionEvent event)
  {
    int busy = SettingsPanel.busyState;
    Object source = event.getSource();

    QCaptureManager captureManager = QCaptureManager.getInstance();

    if (source == resumeButton)
    {
      saveSettings(captureManager.getCaptureSettings());
      captureManager.resumeCaptureProcess();
      if (busy == 0)
        return;
    }
    if (source == stopButton) {
      if (true == QSystemUtilities.isMacSystem()) {
        int result = JOptionPane.showConfirmDialog(null, stopConfirmMessage, stopLabel, JOptionPane.YES_NO_OPTION);
        if (0 == result) {
          saveSettings(captureManager.getCaptureSettings());
          captureManager.stopCaptureProcess();
          if (busy == 0) {
            return;
          }
        }

        captureManager.resumeCaptureProcess();
        if (busy == 0)
          return;
      }
      saveSettings(captureManager.getCaptureSettings());
      captureManager.stopCaptureProcess();
      if (busy == 0) {
        return;
      }
    }

    if (source == cancelButton) {
      if (!confirmCancel())
        return;
      captureManager.cancelCaptureProcess();
      if (busy == 0)
        return;
    }

    if (source == pauseToggleButton)
      toggleSettingsView();
  }

  /**
   * The event goes to both info panels before the state is acted on, so their displays are current
   * even when the dialog is then hidden or disposed. generalPanel exists only off Mac.
   */
  public void handleCaptureEvent(QCaptureEvent event)
  {
    int busy = SettingsPanel.busyState;
    if (!QSystemUtilities.isMacSystem())
      generalPanel.onCaptureEvent(event);
    mainStatusPanel.onCaptureEvent(event);
    QCaptureState captureEventState = event.getState();

    if (captureEventState == QCaptureState.RUNNING) {
      setVisible(false);
      if (busy == 0)
        return;
    }
    if (captureEventState == QCaptureState.PAUSED) {
      setVisible(true);
      if (busy == 0)
        return;
    }

    // A declined cancel request resumes the capture rather than leaving it paused.
    if (captureEventState == QCaptureState.CANCEL_REQUEST) {
      if (confirmCancel()) {
        QCaptureManager.getInstance().cancelCaptureProcess();
        if (busy == 0)
          return;
      }
      QCaptureManager.getInstance().resumeCaptureProcess();
      if (busy == 0)
        return;
    }
    if (captureEventState == QCaptureState.STOP_REQUEST) {
      // 0 is JOptionPane.YES_OPTION: Yes stops the capture, anything else resumes it.
      if (JOptionPane.showConfirmDialog(null, stopConfirmMessage, stopLabel, JOptionPane.YES_NO_OPTION) == 0) {
        QCaptureManager.getInstance().stopCaptureProcess();
        if (busy != 0)
          QCaptureManager.getInstance().resumeCaptureProcess();
      }
      else {
        QCaptureManager.getInstance().resumeCaptureProcess();
      }

      if (busy == 0)
        return;
    }
    // dispose unregisters this listener and saves settings, so no later event reaches it.
    if (captureEventState == QCaptureState.STOPPED)
    {
      setVisible(false);
      dispose();
    }
  }

  /**
   * Switches between the status view and the settings view while keeping the
   * lower right corner of the dialog in place.
   */
  private void toggleSettingsView()
  {
    int busy = SettingsPanel.busyState;
    if (!QSystemUtilities.isMacSystem())
    {
      // The size before the swap is kept so the position can be shifted afterwards.
      Dimension size = getSize();
      toggle:
      {
        // With busyState zero, leaving the settings view breaks out of the block, so only one of
        // the two swaps runs.
        if (settingsShown) {
          pauseToggleButton.setText(pauseLabel);
          pauseToggleButton.setIcon(pauseIcon);
          contentPanel.removeAll();
          contentPanel.add(mainStatusPanel, layoutKeys[0]);
          separator.setVisible(true);
          settingsShown = false;
          if (busy == 0) {
            break toggle;
          }
        }
        pauseToggleButton.setText(backLabel);
        pauseToggleButton.setIcon(resumeIconAlt);
        contentPanel.removeAll();
        contentPanel.add(settingsPanel, layoutKeys[0]);
        separator.setVisible(false);
        settingsShown = true;
      }
      // Hidden while it is relaid out and resized, then shown again at the end.
      setVisible(false);
      if (settingsShown) {
        QCaptureSettings.Mode modeFlag;
        // On smart-capture systems the dialog is packed while all eight tabs are present, before
        // the tabs are rebuilt for the chosen mode. The window is therefore sized for the larger
        // tab set. Without smart capture the mode is always MANUAL.
        if (QSystemUtilities.isSmartCaptureSystem()) {
          modeFlag = (QCaptureSettings.Mode)modeCombo.getSelectedItem();
          rebuildTabs(QCaptureSettings.Mode.SMART);
          if (busy != 0) {
            modeFlag = QCaptureSettings.Mode.MANUAL;
          }
        }
        else {
          modeFlag = QCaptureSettings.Mode.MANUAL;
        }
        pack();
        rebuildTabs(modeFlag);
        if (busy != 0) {
          pack();
        }
      }
      else {
        pack();
      }
      Dimension size2 = getSize();
      Point location = getLocation();
      // Moves the window by the size change so its bottom-right corner stays put: growing from
      // 400x300 to 600x500 moves it by (-200, -200).
      location.x = location.x + (size.width - size2.width);
      location.y = location.y + (size.height - size2.height);
      setLocation(location);
      Rectangle bounds = getBounds();
      Rectangle bounds2 = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      // A height over the maximum window height is clamped and 30 pixels are added to the width;
      // the width is then clamped on its own. With a 1040 limit, 500x1100 becomes 530x1040.
      if (bounds.height > bounds2.height) {
        bounds.height = bounds2.height;
        bounds.width += 30;
      }
      if (bounds.width > bounds2.width) {
        bounds.width = bounds2.width;
      }

      BoundsUtil.constrainToScreen(bounds);

      setBounds(bounds);
      setVisible(true);
    }
  }

  /**
   * Remembers the selected tab and refills the pane. MANUAL, or any mode without smart capture,
   * gives five tabs. Otherwise there are eight tabs, with the three smart panels between region
   * and advanced. The previous selection is restored if that panel is still present, and each tab
   * is told the mode in effect.
   */
  private void rebuildTabs(QCaptureSettings.Mode mode) {
    int busy = SettingsPanel.busyState;
    if (!QSystemUtilities.isMacSystem())
    {
      QCaptureSettings.Mode modeFlag = mode;

      // The pane holds only SettingsPanel instances. On the first call it is empty, this yields
      // null, indexOfComponent returns -1 and no selection is restored.
      SettingsPanel currentComponent = (SettingsPanel)tabbedPane.getSelectedComponent();
      tabbedPane.removeAll();
      tabs:
      {
        if (mode == QCaptureSettings.Mode.MANUAL || !QSystemUtilities.isSmartCaptureSystem())
        {
          modeFlag = QCaptureSettings.Mode.MANUAL;
          tabbedPane.add(CaptureInfoPanel.title, generalPanel);
          tabbedPane.add(CaptureSettingsPanel.titleText, outputPanel);
          tabbedPane.add(FormatPage.title, timingPanel);
          tabbedPane.add(CaptureSettingsPanel2.title, regionPanel);
          tabbedPane.add(CaptureOptionsPanel.panelTitle, advancedPanel);
          if (busy == 0) {
            break tabs;
          }
        }
        tabbedPane.add(CaptureInfoPanel.title, generalPanel);
        tabbedPane.add(CaptureSettingsPanel.titleText, outputPanel);
        tabbedPane.add(FormatPage.title, timingPanel);
        tabbedPane.add(CaptureSettingsPanel2.title, regionPanel);
        tabbedPane.add(WheelSettingsPanel.title, smartTimingPanel);
        tabbedPane.add(TypingSettingsPanel.panelTitle, smartOutputPanel);
        tabbedPane.add(AutoPage.title, smartRegionPanel);
        tabbedPane.add(CaptureOptionsPanel.panelTitle, advancedPanel);
      }
      int selectedIndex = tabbedPane.indexOfComponent(currentComponent);
      if (selectedIndex != -1) {
        tabbedPane.setSelectedIndex(selectedIndex);
      }
      // The tabs receive modeFlag, which is MANUAL whenever smart capture is unavailable, even if
      // SMART was passed in, as in the first call from createSettingsPanel.
      int tabIndex = 0;
      for (; tabIndex < tabbedPane.getComponentCount(); tabIndex++) {
        ((SettingsPanel)tabbedPane.getComponentAt(tabIndex)).applyMode(modeFlag);
        if (busy != 0)
          return;
        if (busy != 0) {
          break;
        }
      }
      if (busy == 0) {
        return;
      }
    }
    mainStatusPanel.applyMode(mode);
  }

  /**
   * The dialog is used as parent only when it is visible and showing settings. Otherwise the
   * confirmation has no parent, so it does not depend on a hidden dialog. True only for a Yes
   * answer.
   */
  private boolean confirmCancel()
  {
    JDialog parentDialog = this;
    if (!isVisible() || (isVisible() && !settingsShown)) {
      parentDialog = null;
    }
    return JOptionPane.showConfirmDialog(parentDialog, cancelConfirmMessage, QResourceManager.getInstance().getString(layoutKeys[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /**
   * Runs once at class load, so QResourceManager must be able to resolve these keys before the
   * class is first touched. layoutKeys holds decoded keys themselves, not resource lookups.
   */
  static
  {
    dialogTitle = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));

    headerIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));
    settingsIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));

    modeLabelText = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    captureStopText = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    cancelText = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));

    resumeIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));
    stopIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));
    cancelIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));
    pauseIcon = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));
    resumeIconAlt = QResourceManager.getInstance().getImage(decryptString(toCharBuffer("")));

    resumeLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    stopLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    cancelLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    pauseLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    backLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));

    cancelConfirmMessage = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    stopConfirmMessage = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));

    layoutKeys = (new String[]{decryptString(toCharBuffer("")), decryptString(toCharBuffer(""))});

    displayMetrics = LookAndFeelMetrics.getInstance();
  }

  /**
   * Package-level static accessors expose the private combo and rebuildTabs to other classes in
   * this package.
   */
  static JComboBox getModeCombo(CaptureControlDialog dialog) {
    return dialog.modeCombo; }

  static void applyTabMode(CaptureControlDialog dialog, QCaptureSettings.Mode mode) {
    dialog.rebuildTabs(mode); }

  static Icon getHeaderIcon() {
    return headerIcon; }

  static String getCaptureStopText() {
    return captureStopText; }

  static Icon getSettingsIcon() {
    return settingsIcon; }

  static String getCancelText() {
    return cancelText; }

  /**
   * Only a one-character string is changed here, XORed with 0x5c; longer strings pass through
   * unchanged.
   */
  private static char[] toCharBuffer(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x5c;
    return chars;
  }

  /**
   * XORs each character in place with one of five values chosen by its index mod 5, then returns
   * the interned result. The caller's array is overwritten.
   */
  private static String decryptString(char[] chars)
  {
    for (int i = 0, j = chars.length; i < j; i++)
    {
      chars[i] ^= switch (i % 5) {
        case 0 -> 0x43;
        case 1 -> 0x25;
        case 2 -> 0x4e;
        case 3 -> 0x0b;
        default -> 0x5c;
      };
    }
    return new String(chars).intern();
  }

}
