/*
 * Shows the progress of an FTP task in a dialog with a header text, a progress bar with a one-line
 * status, a toggle that swaps a scrolling log in and out, and a cancel/done button. The
 * constructor registers the dialog as the task's listener, and setVisible(true) starts the task.
 * From then on, handleEvent turns each FtpEvent into a status line, log entries, a bar value or an
 * error box. The dialog's width is frozen after the first layout, so showing the wide log only
 * makes it taller.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.dialog.BaseDialog;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

public class ProgressDialog2 extends BaseDialog implements ActionListener, FtpListener
{
  /**
   * Resolved once at class load. Fields wrapped in ResourceManager.getString hold looked-up text,
   * while the rest stay raw and serve either as patterns for formatString or as keys looked up
   * later.
   */
  private static final String createContentPanel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String headerText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String showDetailsText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String hideDetailsText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String doneText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String cancelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  
  private static final String startingText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String formatName = decodeString(encodeChars(""));
  private static final String countFormat = decodeString(encodeChars(""));
  private static final String connectingText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String connectedFormat = decodeString(encodeChars(""));
  private static final String retryFormat = decodeString(encodeChars(""));
  private static final String waitingText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String retryingText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String indexFormat = decodeString(encodeChars(""));
  private static final String sizeFormat = decodeString(encodeChars(""));
  private static final String durationFormat = decodeString(encodeChars(""));
  private static final String bytesFormat = decodeString(encodeChars(""));
  private static final String totalFormat = decodeString(encodeChars(""));
  private static final String skippedText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String completedText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String unknownErrorText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  
  private static final String errorFormat = decodeString(encodeChars(""));
  private static final String notFoundText = decodeString(encodeChars(""));
  private static final String accessDeniedText = decodeString(encodeChars(""));
  private static final String timeoutText = decodeString(encodeChars(""));
  private static final String ioErrorFormat = decodeString(encodeChars(""));
  private static final String fatalErrorFormat = decodeString(encodeChars(""));
  private static final String errorDialogTitle = decodeString(encodeChars(""));
  
  private static final String stoppedText = decodeString(encodeChars(""));
  /**
   * Wrap width handed to the header text area.
   */
  private static final int barWidth = 350;
  
  private JProgressBar progressBar;
  private JTextField statusField;
  private JPanel detailPanel;
  private JPanel logPanel;
  private JTextArea logArea;
  private JScrollPane logScroll;
  private JButton detailsButton;
  private JButton actionButton;
  /**
   * Width that getPreferredSize reports once construction is done; -1 means not yet fixed.
   */
  private int fixedWidth;

  private AbstractFtpTask task;
  private static String[] labels = 
    {
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars(""))
    };
  
  public ProgressDialog2(Frame parent, boolean modal, AbstractFtpTask task)
  {
    super(parent, createContentPanel, modal, false);
    this.task = task;
    // Registered here, while the task only starts in setVisible, so no event from the task is
    // missed.
    task.addListener(this);
    // The value -1 lets getPreferredSize report the natural width while buildLayout runs; the
    // width measured right afterwards is then kept.
    fixedWidth = -1;
    
    buildLayout();
    fixedWidth = getPreferredSize().width;
    setResizable(true);
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    
    // pack() sizes the window from this method, so after construction only the height follows the
    // content, and opening the 80-column log adds rows without widening the dialog.
    if (fixedWidth != -1)
    {
      size.width = fixedWidth;
    }
    
    return size;
  }

  /**
   * Build the main content component
   * @return content component
   */
  @Override
  protected JComponent createContentComponent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // The header text wraps at barWidth.
    panel.add(ComponentFactory.createWrappedTextArea(headerText,barWidth), gbc);
    
    gbc.gridy ++;
    gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),0,0,0);
    panel.add(createProgressPanel(), gbc);
    
    gbc.gridy ++;
    gbc.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(),0,0,0);
    panel.add(createButtonPanel(), gbc);
    
    gbc.gridy ++;
    // Only the detail row takes extra vertical space, so any extra height from resizing goes to
    // the log.
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.top = 2;
    // Starts empty; actionPerformed uses its component count to tell whether the log is showing.
    detailPanel = new JPanel(new BorderLayout());
    panel.add(detailPanel, gbc);

    // The log panel is built now but only attached when details are requested, so its text
    // survives hiding and showing.
    logPanel = createLogPanel();
    
    return panel;
  }

  /**
   * Build the panel that includes the progress bar
   * @return progress panel
   */
  private JPanel createProgressPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    
    progressBar = new JProgressBar();
    panel.add(progressBar, gbc);
    
    gbc.gridy ++;
    gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),0,0,0);
    statusField = new JTextField();
    // Read-only, transparent and borderless, so the status reads like a plain label.
    statusField.setEditable(false);
    statusField.setOpaque(false);
    statusField.setBorder(new EmptyBorder(0,0,0,0));
    panel.add(statusField, gbc);
  
    return panel;
  }
  
  /**
   * Build the component that includes all buttons
   * @return button strip
   */
  private JPanel createButtonPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    
    panel.add(Box.createHorizontalGlue());
    
    detailsButton = new JButton(showDetailsText);
    detailsButton.addActionListener(this);
    JButton tmpButton = new JButton(hideDetailsText);
    // Sized to the wider of the show and hide labels, so swapping the text later never changes the
    // button's size or shifts the row.
    int width = Math.max(detailsButton.getPreferredSize().width, tmpButton.getPreferredSize().width);
    int height = Math.max(detailsButton.getPreferredSize().height, tmpButton.getPreferredSize().height);
    detailsButton.setPreferredSize(new Dimension(width,height));
    panel.add(detailsButton);
    
    panel.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getTitleGap()));
    
    actionButton = new JButton(cancelText);
    actionButton.addActionListener(this);
    tmpButton = new JButton(doneText);
    // The cancel/done button is sized the same way, so it keeps its size when it switches to the
    // done text.
    width = Math.max(actionButton.getPreferredSize().width, tmpButton.getPreferredSize().width);
    height = Math.max(actionButton.getPreferredSize().height, tmpButton.getPreferredSize().height);
    actionButton.setPreferredSize(new Dimension(width,height));
    panel.add(actionButton);
    
    // Enter presses the cancel/done button.
    getRootPane().setDefaultButton(actionButton);
    
    return panel;
  }

  private JPanel createLogPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),0,0,0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    
    // 8 rows by 80 columns; with line wrapping off, long paths scroll sideways.
    logArea = new JTextArea(8,80);
    logArea.setBorder(new EmptyBorder(1,1,1,1));
    logArea.setLineWrap(false);
    logArea.setOpaque(false);
    logArea.setEditable(false);
    logArea.setText("");
    logScroll = new JScrollPane(logArea);
    panel.add(logScroll, gbc);
  
    return panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The same button cancels while the task runs and closes after completion or error; in both
    // cases task.cancel() runs before confirm().
    if (e.getSource() == actionButton)
    {
      task.cancel();
      confirm();
    }
    
    if (e.getSource() == detailsButton)
    {
      // An empty detail panel means the log is hidden, so it is attached and the label flips;
      // pack() then recomputes the height.
      if (detailPanel.getComponentCount() == 0)
      {
        detailPanel.add(logPanel, labels[1]);
        detailsButton.setText(hideDetailsText);
      }
      else 
      {
        detailPanel.removeAll();
        detailsButton.setText(showDetailsText);
      }
      pack();
    }
  }

  @Override
  public void setVisible(boolean visible)
  {
    if (visible)
    {
      // The task starts before super.setVisible because showing a modal dialog blocks until it
      // closes. The status is cleared and the button reset to cancel so that no earlier text
      // remains.
      task.start();
      statusField.setText("");
      actionButton.requestFocusInWindow();
      actionButton.setText(cancelText);
    }
    super.setVisible(visible);
  }

  public void handleEvent(FtpEvent event)
  {
    // Each event type sets the status line and appends to the log; only PROGRESS and COMPLETE move
    // the bar, and ERROR also opens a message box.
    switch (event.getType())
    {
      case CONNECT:
        setStatus(startingText);
        appendLog(startingText);
        appendLog(ResourceManager.getInstance().formatString(formatName,
            (Object) event.getHost()));
        appendLog(ResourceManager.getInstance().formatString(countFormat,
            new Integer(event.getPort())));
        break;

      case LOGIN:
        setStatus(connectingText);
        appendLog(connectingText);
        appendLog(ResourceManager.getInstance().formatString(
            connectedFormat, (Object) event.getUser()));
        appendLog(ResourceManager.getInstance().formatString(
            retryFormat, (Object) labels[2]));
        break;

      case CHANGE_DIRECTORY:
        setStatus(waitingText);
        appendLog(waitingText);
        appendLog(event.getName());
        break;

      case MAKE_DIRECTORY:
        setStatus(retryingText);
        appendLog(retryingText);
        appendLog(event.getName());
        break;

      case UPLOAD:
        // The event index is zero-based, so it is shown plus one: index 0 of a count of 3 formats
        // with 1 and 3.
        setStatus(ResourceManager.getInstance().formatString(indexFormat, 
            new Object[] { new Integer(event.getIndex() + 1),
            new Integer(event.getCount()) }));
        appendLog(ResourceManager.getInstance().formatString(
            sizeFormat, (Object) event.getPath()));
        // The file size goes in as a Long through durationFormat; the DOWNLOAD case uses the same
        // pattern.
        appendLog(ResourceManager.getInstance().formatString(
            durationFormat, new Object[] { new Long(event.getFileSize()) }));
        break;

      case DOWNLOAD:
        setStatus(ResourceManager.getInstance().formatString(bytesFormat, new Object[] {
            new Integer(event.getIndex() + 1),
            new Integer(event.getCount()) }));
        appendLog(ResourceManager.getInstance().formatString(totalFormat, 
            (Object) event.getPath()));
        appendLog(ResourceManager.getInstance().formatString(
            durationFormat, new Object[] { new Long(event.getFileSize()) }));
        break;

      case PROGRESS:
        // A zero total would divide by zero, so it shows 0. Otherwise the double cast avoids
        // integer division: 512 of 2048 bytes gives 0.25 * 100 = 25.
        if (event.getTotalBytes() == 0)
          setProgress(0);
        else
          setProgress((int)((double) event.getBytesDone() / 
              event.getTotalBytes() * 100.0));
        break;

      case DISCONNECT:
        setStatus(skippedText);
        appendLog(skippedText);
        appendLog(ResourceManager.getInstance().formatString(formatName,
            (Object) event.getHost()));
        appendLog(ResourceManager.getInstance().formatString(countFormat,
            new Integer(event.getPort())));
        break;

      case COMPLETE:
        setStatus(completedText);
        appendLog(completedText);
        // The done label tells the user the button now only closes; a click still calls
        // task.cancel() first.
        actionButton.setText(doneText);
        actionButton.repaint();
        setProgress(100);
        break;

      case ERROR:
        setStatus(unknownErrorText);
        appendLog(unknownErrorText);
        appendLog(event.getError().toString());
        // Unlike COMPLETE, the bar stays where the last progress event left it.
        actionButton.setText(doneText);
        showError(event);
        break;
    }
  }

  private final void setStatus(String text)
  {
    statusField.setText(text);
  }

  private final void setProgress(int percent)
  {
    progressBar.setValue(percent);
  }

  private final void appendLog(String line)
  {
    logArea.append(line + "\n");
    // Moving the vertical scroll bar to its maximum keeps the newest line in view.
    logScroll.getVerticalScrollBar().setValue(
      logScroll.getVerticalScrollBar().getMaximum()
    );
  }

  private final String maskText(String text)
  {
    StringBuffer buffer = new StringBuffer(text.length());
    int index = 0;
    
    while (index < text.length())
    {
      buffer.append('*');
      index++;
    }
    
    return buffer.toString();
  }
  
  /**
   * Display an error on a message box
   * @param event original event that caused error
   */
  private void showError(FtpEvent event)
  {
    String message = null;
    
    // Only FtpException carries a code; any other error gets the generic unknown-error text.
    if (event.getError() instanceof FtpException)
    {
      FtpException error = (FtpException)event.getError();

      // Codes 1, 5 and 6 insert the exception's message into a pattern; 2, 3 and 4 look up fixed
      // text by key; 0 reuses the unknown-error text.
      switch (error.getCode())
      {
        case 0:
          message = unknownErrorText;
          
          break;
        case 1:
          message = ResourceManager.getInstance().formatString(
              errorFormat, (Object) error.getMessage());
          
          break;
          
        case 2:
          message = ResourceManager.getInstance().getString(notFoundText);
          
          break;
          
        case 3:
          message = ResourceManager.getInstance().getString(accessDeniedText);
          
          break;
          
        case 4:
          message = ResourceManager.getInstance().getString(timeoutText);
          
          break;

        case 5:
          message = ResourceManager.getInstance().formatString(
              ioErrorFormat, (Object) error.getMessage());
          
          break;

        case 6:
          message = ResourceManager.getInstance().formatString(
              fatalErrorFormat, (Object) error.getMessage());
          
          break;
      }
    }
    else message = unknownErrorText;
    
    // The stack trace goes to standard error before the box is shown.
    event.getError().printStackTrace();
    
    // The box is parented to the application frame rather than this dialog, and its title is
    // looked up with labels[0] as the key.
    JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
      message,
      ResourceManager.getInstance().getString(labels[0]),
      JOptionPane.ERROR_MESSAGE);
  }

  private static char[] encodeChars(String text)
  {
    // Only a one-character input is altered, by XOR-ing its single character with 0xA; any other
    // length passes through as its plain characters.
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = (char)(chars[0] ^ 0xA);
    }
    return chars;
  }

  // Reverses the XOR obfuscation applied to the string constants
  private static String decodeString(char[] chars)
  {
    // Each character is changed in place by an XOR with a key chosen by its index modulo 5, and
    // interning the result lets equal constants share one String instance.
    for (int i = 0, length = chars.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0: chars[i] = (char)(chars[i] ^ 0x4B); break;
        case 1: chars[i] = (char)(chars[i] ^ 0x53); break;
        case 2: chars[i] = (char)(chars[i] ^ 0x3B); break;
        case 3: chars[i] = (char)(chars[i] ^ 0x79); break;
        default: chars[i] = (char)(chars[i] ^ 0xA); break;
      }
    }
    return new String(chars).intern();
  }
}
