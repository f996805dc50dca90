package com.lorrodor.shasta.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A frame with a few buttons, labels and colored panels that show different cursors.
 */
public class MainWindow extends JFrame {

  /**
   * The large title label.
   */
  private JLabel titleLabel;

  private static final String[] LABELS;
  static {
    LABELS = new String[] { "", "", "", "", "", "", "" };
  }

  /**
   * Launch the window
   *
   * @param args the command line arguments (ignored)
   */
  public static void launch(String[] args) {
    // setup the look and feel
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // create our main window
    MainWindow main = new MainWindow();
    main.pack();
    main.setBounds(100, 100, 640, 480);
    main.validate();
    main.setVisible(true);
  }

  /**
   * Create a new view
   */
  MainWindow() {
    super(LABELS[0]);

    this.getContentPane().setLayout(new BorderLayout());

    // Host the button panel
    this.getContentPane().add(this.buildButtonPanel(), LABELS[1]);

    // exit the application when this window is closed
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  /**
   * Build the panel to hold buttons and labels
   *
   * @return the panel containing the buttons and labels
   */
  private JPanel buildButtonPanel() {
    // The main panel for the buttons and labels
    JPanel buttons = new JPanel(new GridBagLayout());

    // The constraints on the components
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(10, 10, 10, 10);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // First button
    JButton settings = new JButton(LABELS[5]);
    settings.addActionListener(new SettingsDialog(this));

    // Add the first button to the panel
    buttons.add(settings, gbc);

    // Update the insertion point
    gbc.gridy++;

    // Second button
    JButton button = new JButton(LABELS[2]);
    button.addActionListener(new TaskButtonListener(this));

    // Add the second button to the panel
    buttons.add(button, gbc);

    // Update the insertion point
    gbc.gridy++;

    // Create the mouse enabled label
    JLabel mouseLabel = new JLabel(LABELS[4]);
    // Listen for mouse events on the label
    mouseLabel.addMouseListener(new LabelMouseListener(this));

    // Add the mouse label to the panel
    buttons.add(mouseLabel, gbc);

    // Update the insertion point
    gbc.gridy++;

    // Add a button without a listener
    buttons.add(new JButton(LABELS[6]), gbc);

    // Update the insertion point
    gbc.gridy++;

    // Add the title label
    this.titleLabel = new JLabel(LABELS[3]);

    // Configure the title font
    Font font = this.titleLabel.getFont();
    this.titleLabel.setFont(font.deriveFont(50F));

    // Add the title label to the panel
    buttons.add(this.titleLabel, gbc);

    // Update the insertion point
    gbc.gridy++;

    // Create the color panel
    JPanel colorPane = this.buildColorPanel();

    // Add the color panel
    buttons.add(colorPane, gbc);

    // Update the insertion point
    gbc.gridy++;

    // Let the glue take up the remaining space
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;

    // Add the glue object to take up empty space
    buttons.add(Box.createGlue(), gbc);

    // Grant buttons panel to the host
    return buttons;
  }

  /**
   * Build a color panel with three panels of separate colors and cursors
   *
   * @return the color panel
   */
  private JPanel buildColorPanel() {
    // Make a panel to hold the color labels
    JPanel colorPane = new JPanel(new GridBagLayout());

    // The constraints for the colorPane
    GridBagConstraints colorGbc = new GridBagConstraints();
    colorGbc.insets = new Insets(10, 10, 10, 10);

    colorGbc.gridx = 0;
    colorGbc.gridy = 0;

    // Put the green panel on the color panel
    JPanel greenPanel = new JPanel();
    greenPanel.setBackground(Color.GREEN);
    greenPanel.setMinimumSize(new Dimension(80, 80));
    greenPanel.setPreferredSize(new Dimension(80, 80));
    greenPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    colorPane.add(greenPanel, colorGbc);

    // Move to the next column
    colorGbc.gridx = 1;
    colorGbc.insets.left = 100;

    // Put the red panel on the color panel
    JPanel redPanel = new JPanel();
    redPanel.setBackground(Color.RED);
    redPanel.setMinimumSize(new Dimension(80, 80));
    redPanel.setPreferredSize(new Dimension(80, 80));
    redPanel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    colorPane.add(redPanel, colorGbc);

    // Move to the next column
    colorGbc.gridx = 2;
    colorGbc.insets.left = 100;

    // Put the purple panel on the color panel
    JPanel purplePanel = new JPanel();
    purplePanel.setBackground(Color.MAGENTA);
    purplePanel.setMinimumSize(new Dimension(80, 80));
    purplePanel.setPreferredSize(new Dimension(80, 80));
    purplePanel.setCursor(Cursor.getDefaultCursor());
    colorPane.add(purplePanel, colorGbc);

    // Grant color panel to the host
    return colorPane;
  }

  /**
   * Start the background task
   */
  private void startTask() {
    // Create the background task
    Thread task = new BackgroundTask(this);

    // Kick off the task
    task.start();
  }

  /**
   * Gives the listeners access to the title label.
   */
  static JLabel accessTitleLabel(MainWindow window) {
    return window.titleLabel;
  }

  /**
   * Lets the listeners start the background task.
   */
  static void accessStartTask(MainWindow window) {
    window.startTask();
  }
}
