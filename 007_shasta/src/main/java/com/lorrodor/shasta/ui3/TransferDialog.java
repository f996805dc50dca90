/*
 * Runs an AbstractFtpTask and shows its progress. The constructor registers the dialog as the
 * task's listener, builds the layout and then freezes the dialog width. setVisible(true) starts
 * the task. Each FtpEvent delivered to onTransferEvent then updates a status line, a progress bar
 * and a scrolling log. One action button cancels the task and closes the dialog; its caption
 * switches to close on completion or error. A details button adds or removes the log panel in an
 * initially empty container and repacks the dialog each time. All captions and format patterns are
 * computed once, when the class is initialised.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.EventType;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtil;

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
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that runs an FTP transfer and shows its progress.
 * 
 */
public class TransferDialog extends StandardDialog implements
      ActionListener, FtpListener {

   /**
    * Each resource key comes from xorToString(xorChars(...)) and is looked up in QResourceManager
    * once, during class initialisation.
    */
   private static final String title = QResourceManager.getInstance()
         .getString(
            xorToString(xorChars("")));

   private static final String header = QResourceManager.getInstance()
         .getString(
            xorToString(xorChars("")));

   private static final String showDetailsText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String hideDetailsText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String closeText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String cancelText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String connectingText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   /**
    * Format fields are not looked up here. The produced string is passed directly to
    * getFormattedString as its first argument.
    */
   private static final String hostFormat = xorToString(xorChars(""));

   private static final String portFormat = xorToString(xorChars(""));

   private static final String loginText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String userFormat =
      xorToString(xorChars(""));

   private static final String passwordFormat = xorToString(xorChars(""));

   private static final String changeDirectoryText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars(""))); //$NON-NLS-1$

   private static final String makeDirectoryText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   /**
    * Takes two arguments: the one-based file index and the file count.
    */
   private static final String uploadFormat = xorToString(xorChars(""));

   private static final String uploadFileFormat = xorToString(xorChars(""));

   /**
    * Shared by the upload and download branches, with the file size boxed as a Long.
    */
   private static final String sizeFormat =
      xorToString(xorChars(""));

   private static final String downloadFormat = xorToString(xorChars(""));

   private static final String downloadFileFormat = xorToString(xorChars(""));

   private static final String disconnectedText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   private static final String completeText = QResourceManager
         .getInstance().getString(
            xorToString(xorChars("")));

   // column width of text labels
   private static final int labelWidth = 350;

   private JProgressBar progressBar;
   private JTextField statusField;
   private JPanel detailsContainer;
   private JPanel detailsPanel;
   private JTextArea logArea;
   private JScrollPane logScroll;

   private JButton detailsButton, actionButton;

   /**
    * A value of -1 lets getPreferredSize report the natural layout width. After construction this
    * holds the width measured at that moment.
    */
   private int preferredWidth;

   /**
    * The transfer task. The dialog starts it when shown and cancels it from the action button.
    */
   private AbstractFtpTask controller;

   /**
    * Constructor.
    * 
    * @param parentFrame the parent frame
    * @param model the transfer object
    */
   public TransferDialog (Frame parentFrame, boolean modal,
      AbstractFtpTask model) {
      super(parentFrame, title, modal, false);

      // The listener is added once per dialog, so every event the task fires reaches
      // onTransferEvent.
      controller = model;
      controller.addListener(this);

      // defer width changes until layout is complete
      preferredWidth = -1;

      // layout components
      layoutComponents();

      // set the permanent width
      preferredWidth = getPreferredSize().width;

      // set resizable
      setResizable(true);
   }

   @Override
   public Dimension getPreferredSize () {
      Dimension preferredSize = super.getPreferredSize();

      // Once preferredWidth is set, later pack() calls keep that width and change only the height.
      // For example, if the width is measured at 420, showing the 80-column log leaves the dialog
      // 420 wide and only makes it taller.
      if (preferredWidth != -1) {
         // recalculate width
         preferredSize.width = preferredWidth;
      }

      return preferredSize;
   }

   @Override
   protected JComponent createMainComponent () {
      // container
      JPanel mainPanel = new JPanel(new GridBagLayout());

      // One constraints object serves every row. Insets are replaced with new objects per row, and
      // later edits do not affect rows already added, because GridBagLayout copies constraints on
      // add.
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.anchor = GridBagConstraints.NORTHWEST;

      // title message
      mainPanel.add(ComponentFactory.createTextArea(header,
         labelWidth), cons);

      // progress and status
      cons.gridy++;
      cons.insets = new Insets(Metrics.getParagraphSpacing().height, 0, 0, 0);
      mainPanel.add(createProgressPanel(), cons);

      // buttons
      cons.gridy++;
      cons.insets = new Insets(Metrics.getButtonSpacing(), 0, 0, 0);
      mainPanel.add(createButtonPanel(), cons);

      // details panels
      cons.gridy++;
      // This row alone gets vertical weight and BOTH fill, so any extra height from resizing goes
      // to the details container and its log.
      cons.weighty = 1.0;
      cons.fill = GridBagConstraints.BOTH;

      // This changes the Insets object created for the button row. The button row kept its own
      // copy when it was added.
      cons.insets.top = 2; // spacing between button row and details button
                           // panel

      detailsContainer = new JPanel(new BorderLayout());
      mainPanel.add(detailsContainer, cons);

      // The log panel is built here but not added. An empty detailsContainer is what
      // actionPerformed treats as the hidden state.
      detailsPanel = createLogPanel();

      return mainPanel;
   }

   private JPanel createProgressPanel () {
      JPanel progressPanel = new JPanel(new GridBagLayout());
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      cons.weightx = 1.0;
      cons.weighty = 0.0;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.anchor = GridBagConstraints.NORTHWEST;

      // A JProgressBar's default range is 0 to 100, so the percentages passed to setProgress map
      // directly onto it.
      progressBar = new JProgressBar();
      progressPanel.add(progressBar, cons);

      cons.gridy++;
      cons.insets = new Insets(Metrics.getRowSpacing().height, 0, 0, 0);
      // A read-only, transparent, borderless text field shows the status like a label while still
      // letting the user select its text.
      statusField = new JTextField();
      statusField.setEditable(false);
      statusField.setOpaque(false);
      statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
      progressPanel.add(statusField, cons);

      return progressPanel;
   }

   private JPanel createButtonPanel () {
      // container
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

      // glue
      buttonPanel.add(Box.createHorizontalGlue());

      // The details button starts with the show caption. The hide button below is only measured
      // and is never added.
      detailsButton = new JButton(showDetailsText);
      detailsButton.addActionListener(this);
      JButton showLabel = detailsButton;
      JButton hideLabel = new JButton(hideDetailsText);

      // Sizing to the larger of the two captions keeps the button from resizing when its text
      // toggles. For example, widths of 90 and 110 give 110.
      int width = Math.max(showLabel.getPreferredSize().width, hideLabel
         .getPreferredSize().width);
      int height = Math.max(showLabel.getPreferredSize().height, hideLabel
         .getPreferredSize().height);

      /* Prevent the button label from changing width. */
      detailsButton.setPreferredSize(new Dimension(width, height));

      buttonPanel.add(detailsButton);

      buttonPanel.add(Box.createHorizontalStrut(Metrics.getButtonSpacing()));

      // The action button starts as cancel. The close button is created only for measuring.
      actionButton = new JButton(cancelText);
      actionButton.addActionListener(this);
      showLabel = actionButton;
      hideLabel = new JButton(closeText);

      width = Math.max(showLabel.getPreferredSize().width, hideLabel
         .getPreferredSize().width);
      height = Math.max(showLabel.getPreferredSize().height, hideLabel
         .getPreferredSize().height);

      /* Prevent the button label from changing width. */
      actionButton.setPreferredSize(new Dimension(width, height));

      buttonPanel.add(actionButton);

      // Makes Enter trigger cancel, or close after completion, because both captions share this
      // one button.
      getRootPane().setDefaultButton(actionButton);

      return buttonPanel;
   }

   private JPanel createLogPanel () {
      // constraints
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      cons.weightx = 1.0;
      cons.weighty = 1.0;
      cons.fill = GridBagConstraints.BOTH;
      cons.insets = new Insets(Metrics.getSectionSpacing().height, 0, 0, 0);
      cons.anchor = GridBagConstraints.NORTHWEST;

      // Eight rows by 80 columns sets the log's preferred size. With line wrap off, long lines
      // scroll horizontally inside logScroll.
      logArea = new JTextArea(8, 80);
      logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
      logArea.setLineWrap(false);
      logArea.setOpaque(false);
      logArea.setEditable(false);
      logArea.setText(""); //$NON-NLS-1$

      logScroll = new JScrollPane(logArea);
      panel.add(logScroll, cons);

      return panel;
   }

   /**
    * @see ActionListener.
    */
   public void actionPerformed (ActionEvent e) {
      boolean debugMode = RuntimeFlags.debugMode;
      Object source = e.getSource();

      // cancel/close button
      if (source == actionButton) {
         // cancel transfer
         controller.cancel();
         accept();

         if (!debugMode) {
            return;
         }
      }

      // show/hide details button
      if (source == detailsButton) {
         // A component count of 0 means the log is hidden. The panel is added with maskedValues[1]
         // as its BorderLayout constraint.
         if (detailsContainer.getComponentCount() == 0) {
            detailsContainer.add(detailsPanel, maskedValues[1]);
            detailsButton.setText(hideDetailsText);

            if (debugMode) {
               detailsContainer.removeAll();
               detailsButton.setText(showDetailsText);
            }
         } else {
            detailsContainer.removeAll();
            detailsButton.setText(showDetailsText);
         }

         // resize the window
         pack();
      }
   }

   /**
    * Show or hide the dialog; showing it starts the transfer.
    */
   @Override
   public void setVisible (boolean visible) {
      // The task is started before super.setVisible. For a modal dialog that call blocks until the
      // dialog closes, so starting afterwards would be too late.
      if (visible) {
         // start the transfer
         controller.start();

         // initialize
         statusField.setText(""); //$NON-NLS-1$
         // Resets the caption to cancel, so a dialog shown again after a completed transfer does
         // not still read close.
         actionButton.requestFocusInWindow();
         actionButton.setText(cancelText);
      }

      super.setVisible(visible);
   }

   /**
    * Update the status label, progress bar and log.
    * 
    * @see FtpListener#onTransferEvent(FtpEvent)
    */
   public void onTransferEvent (FtpEvent e) {
      // Events are matched by type in sequence. Each branch returns after handling its event
      // unless debugMode is set.
      boolean debugMode = RuntimeFlags.debugMode;

      // connect
      if (e.getType() == EventType.CONNECT) {
         setStatus(connectingText);
         appendLog(connectingText);
         appendLog(QResourceManager.getInstance()
               .getFormattedString(hostFormat,
                  e.getHost()));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(portFormat,
                  new Integer(e.getPort())));

         if (!debugMode) {
            return;
         }
      }

      // login
      if (e.getType() == EventType.LOGIN) {
         setStatus(loginText);
         appendLog(loginText);
         appendLog(QResourceManager.getInstance()
               .getFormattedString(userFormat,
                  e.getUser()));
         // maskedValues[0] is logged in place of a password. The event's password is never read
         // here.
         appendLog(QResourceManager.getInstance()
               .getFormattedString(passwordFormat,
                  maskedValues[0]));

         if (!debugMode) {
            return;
         }
      }

      // change directory
      if (e.getType() == EventType.CHANGE_DIRECTORY) {
         setStatus(changeDirectoryText);
         appendLog(changeDirectoryText);
         appendLog(e.getDirectory());

         if (!debugMode) {
            return;
         }
      }

      // make directory
      if (e.getType() == EventType.MAKE_DIRECTORY) {
         setStatus(makeDirectoryText);
         appendLog(makeDirectoryText);
         appendLog(e.getDirectory());

         if (!debugMode) {
            return;
         }
      }

      // upload
      if (e.getType() == EventType.UPLOAD) {
         // The zero-based index is shown one-based. Index 0 of 5 files is formatted with the
         // arguments 1 and 5.
         setStatus(QResourceManager.getInstance()
               .getFormattedString(uploadFormat,
                  new Object[] { new Integer(e.getIndex() + 1),
                        new Integer(e.getCount()) }));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(uploadFileFormat,
                  e.getPath()));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(sizeFormat,
                  new Object[] { new Long(e.getFileSize()) }));

         if (!debugMode) {
            return;
         }
      }

      // download
      if (e.getType() == EventType.DOWNLOAD) {
         setStatus(QResourceManager.getInstance()
               .getFormattedString(downloadFormat,
                  new Object[] { new Integer(e.getIndex() + 1),
                        new Integer(e.getCount()) }));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(
                  downloadFileFormat,
                  e.getPath()));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(sizeFormat,
                  new Object[] { new Long(e.getFileSize()) }));

         if (!debugMode) {
            return;
         }
      }

      // progress
      if (e.getType() == EventType.PROGRESS) {
         // safety net to avoid division by zero
         if (e.getTotalBytes() == 0L) {
            setProgress(0);

            if (!debugMode) {
               return;
            }
         }

         // Computes bytesDone as a percentage of totalBytes, truncated toward zero by the int
         // cast. For example, 512 of 2048 gives 25, and 1 of 3 gives 33.33, which becomes 33.
         setProgress((int) ((double) e.getBytesDone() / e
            .getTotalBytes() * 100d));

         if (!debugMode) {
            return;
         }
      }

      // disconnect
      if (e.getType() == EventType.DISCONNECT) {
         setStatus(disconnectedText);
         appendLog(disconnectedText);
         appendLog(QResourceManager.getInstance()
               .getFormattedString(hostFormat,
                  e.getHost()));
         appendLog(QResourceManager.getInstance()
               .getFormattedString(portFormat,
                  new Integer(e.getPort())));

         if (!debugMode) {
            return;
         }
      }

      // normal completion
      if (e.getType() == EventType.COMPLETE) {
         setStatus(completeText);
         appendLog(completeText);
         // Completion switches the caption to close and forces the bar to 100, whatever the last
         // progress event reported.
         actionButton.setText(closeText);
         actionButton.repaint();
         setProgress(100);

         if (!debugMode) {
            return;
         }
      }

      // error completion
      if (e.getType() == EventType.ERROR) {
         // On an error, the status and log show the default message and the log also gets the
         // error's toString(). The progress bar is left where it was.
         setStatus(FtpException.DEFAULT_MESSAGE);
         appendLog(FtpException.DEFAULT_MESSAGE);
         appendLog(e.getError().toString());
         actionButton.setText(closeText);

         reportError(e);
      }
   }

   /**
    * Set the status message.
    * 
    * @param status the new status message
    */
   private final void setStatus (String status) {
      statusField.setText(status);
   }

   /**
    * Set the progress indicator.
    * 
    * @param fraction a number between 0 and 100
    */
   private final void setProgress (int fraction) {
      progressBar.setValue(fraction);
   }

   /**
    * Append the given line to the log dialog.
    * 
    * @param line the line to append, without a trailing newline
    */
   private final void appendLog (String line) {
      // Every line gets its own newline. The scroll bar is then moved to its maximum so the newest
      // entry stays in view.
      logArea.append(line + "\n"); //$NON-NLS-1$

      // move the scroll bar to the bottom
      logScroll.getVerticalScrollBar().setValue(
         logScroll.getVerticalScrollBar().getMaximum());
   }

   /**
    * Display an error message.
    */
   private void reportError (FtpEvent e) {
      // compose error description
      String description = null;
      // Only an FtpException supplies its localized message. Any other Throwable falls back to the
      // default text.
      if (e.getError() instanceof FtpException) {
         description =
            ((FtpException) e.getError())
                  .getLocalizedMessage();
      } else {
         description = FtpException.DEFAULT_MESSAGE;
      }

      // report error
      e.getError().printStackTrace();
      // The stack trace goes to standard error before the error dialog is shown.
      DialogUtil.showError(description);
   }

   // decodes an obfuscated string literal with a rotating xor key
   private static String xorToString(char[] passwordCharacters) {
      // The given array is modified in place and then interned as a string, so the caller's char
      // array is altered. The key cycles through five values by index modulo 5. For example, index
      // 6 gives 6 % 5 = 1 and key 39.
      int i = 0;
      char[] charArray = passwordCharacters;
      for (int j = passwordCharacters.length; j > i; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 13;
               break;
            default:
               key = 116;
               break;
         }
         charArray[i] =
            (char) (charArray[i] ^ key);
      }
      return new String(charArray).intern();
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      // Only single-char inputs are changed here, by an XOR with 0x74. Any other length is
      // returned unchanged as a char array.
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x74);
      }
      return chars;
   }

   /**
    * Index 0 is logged as the password in LOGIN events. Index 1 is the BorderLayout constraint for
    * the details panel. These values are read only at run time, after class initialisation is
    * complete.
    */
   private static final String[] maskedValues =
   {
     xorToString(xorChars("")),
     xorToString(xorChars("")),
   };
}
