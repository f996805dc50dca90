/*
 * Shows an update's notes and total download size, then downloads its files through the
 * ResourceDownloader singleton when the first button is pressed. The three-argument constructor
 * sums the file sizes before building the layout, because createContent displays that total.
 * accept only starts the download and registers the dialog as a listener; onProgress later updates
 * the bar and message, closes through super.accept when the download finishes, or warns and closes
 * through super.cancel when it fails. cancel unregisters the dialog and stops the downloader.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.ItemHolder;
import com.lorrodor.shasta.update.UpdateInfo;
import com.lorrodor.shasta.update.UpdateFile;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DownloadDialog extends TwoButtonDialog implements DownloadListener {

   /**
    * The title and waiting text are looked up as resource keys, while the three format strings are
    * passed directly as patterns to getFormattedString.
    */
   private static final String dialogTitle;
   private static final String waitingText;
   protected static final String countFormat;
   protected static final String sizeFormat;
   protected static final String progressFormat;
   /**
    * Preferred pixel size of the scroll pane that holds the notes.
    */
   protected static final int scrollWidth = 350;
   protected static final int scrollHeight = 200;

   static {
      dialogTitle = QResourceManager.getInstance().getString(decode(""));
      waitingText = QResourceManager.getInstance().getString(decode(""));
      countFormat = decode("");
      sizeFormat = decode("");
      progressFormat = decode("");
   }

   protected UpdateInfo model;
   /**
    * Sum of getSize() over the model's items, computed once in the constructor.
    */
   protected long totalBytes;
   protected HtmlPane logArea;
   protected JTextField messageField;
   protected JProgressBar progressBar;

   public DownloadDialog(Frame parent, boolean blockingFlag, UpdateInfo model) {
      // Delegates with includeCancel false to the four-argument constructor.
      this(parent, dialogTitle, blockingFlag, false);
      this.model = model;

      // Sum the total file size of our downloads.
      totalBytes = 0;
      // An empty item array leaves the total at 0. Sizes of 1048576 and 524288 give 1572864.
      for(int i = 0; i < this.model.getItems().length; i++) {
         UpdateFile bundle = this.model.getItems()[i];
         totalBytes += bundle.getSize();
      }

      // Customize buttons.
      buildLayout();
      // buildLayout is called only after model and totalBytes are assigned, since createContent
      // reads both. The first button's label is then replaced with waitingText.
      getFirstButton().setText(waitingText);

      // Recompute the layout.
      invalidate();
   }

   /**
    * Leaves model null and totalBytes at zero; only the three-argument constructor fills them.
    */
   public DownloadDialog(Frame parent, String title, boolean blockingFlag, boolean includeCancel)
   {
      super(parent, title, blockingFlag, includeCancel);
   }

   @Override
   protected JComponent createContent()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();

      // Row zero, the count of files up for download.
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 1.0;
      panel.add(new JLabel(
            QResourceManager.getInstance().
                  getFormattedString(
                        countFormat,
                        this.model.getName())
      ), gc);

      // Row one, the list of files being downloaded.
      gc.gridy++;
      gc.fill = GridBagConstraints.BOTH;
      gc.weighty = 1.0;
      gc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
      logArea = new HtmlPane();
      logArea.setEditable(false);
      // Renders the update's notes in a read-only HTML pane.
      logArea.setText(model.getNotes());
      // The resize listener is added to the dialog each time createContent runs.
      addComponentListener(new DialogResizeListener(this));
      JScrollPane pane = new JScrollPane(logArea);
      pane.setPreferredSize(new Dimension(scrollWidth, scrollHeight));
      panel.add(pane, gc);

      // Row two, the total size.
      gc.gridy++;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weighty = 0.0;
      // Row one installed a new Insets object, so changing only its top field here keeps the zero
      // left, bottom and right values for the rows below.
      gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      panel.add(new JLabel(
              QResourceManager.getInstance().
                    getFormattedString(sizeFormat, new Double(((double)totalBytes) / 1048576.0))),  gc);

      // Row three, the progress of the download.
      gc.gridy++;
      gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      // The 0–100 range matches the whole percentages that onProgress assigns.
      progressBar = new JProgressBar(0, 100);
      panel.add(progressBar, gc);

      // Row four, the status message of the download.
      gc.gridy++;
      messageField = new JTextField();
      messageField.setEditable(false);
      messageField.setOpaque(false);
      messageField.setBorder(new EmptyBorder(0, 0, 0, 0));
      panel.add(messageField, gc);

      return panel;
   }

   @Override
   public void accept()
   {
      // Disable the first button.
      getFirstButton().setEnabled(false);

      // Register with the downloader.
      ResourceDownloader downloader = ResourceDownloader.getInstance();
      // The dialog stays open and the button stays disabled to prevent a second start; onProgress
      // closes the dialog when the downloader reports the end.
      downloader.addListener(this);

      // Start downloading files.
      downloader.startDownload((ItemHolder) this.model);
   }
  
  
    @Override
    public void cancel()
    {
        // Remove listener.
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        // The listener is removed before downloader.cancel so that no later progress event updates
        // this dialog while it closes.
        downloader.removeListener(this);
        downloader.cancel();
        
        super.cancel();
    }
   

   //////////////////////////// Callback Methods //////////////////////////////

   @Override
   public void onProgress(ProgressEvent event) {
      // Progress update.
      if(event.getKind() == 2) {
         double percent = 100 * ((double) event.getStopTime() / (double) event.getStartTime());
         String complete = QResourceManager.getInstance().
                 getFormattedString(progressFormat, new Integer((int) percent));
         // The status line joins the formatted percentage, the separator and the event's own
         // message.
         String msg = complete + separator + event.getMessage();
         messageField.setText(msg);
         progressBar.setValue((int) percent);
      }
      // The download must have completely failed.
      // Show warning, close dialog.
      else if(event.getKind() == 0) {
         // Closes through super.cancel rather than this.cancel, so downloader.cancel is not called
         // after a failure the downloader has already reported.
         Dialogs.showWarning(event.getMessage(), getParent());
         ResourceDownloader.getInstance().removeListener(this);
         messageField.setText("");
         progressBar.setValue(100);
         getFirstButton().setEnabled(true);
         super.cancel();
      }
      // The download has finished.
      else if(event.getKind() == 3) {
         // Closes through super.accept, because this.accept would register the listener and start
         // the download again.
         ResourceDownloader.getInstance().removeListener(this);
         String complete = QResourceManager.getInstance().
                 getFormattedString(progressFormat, new Integer(100));
         messageField.setText(complete);
         progressBar.setValue(100);
         getFirstButton().setEnabled(true);
         super.accept();
      }
   }

   /**
    * This static block runs after the first one in source order; both finish before any instance
    * exists.
    */
   private static final String separator;
   
   static {
      separator = decode("");
   }

   /**
    * Runs the single-character step in toXorChars, then the five-key cycle in xorToString.
    */
   private static String decode(String s) {
        return xorToString(toXorChars(s));
    }
   
   private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) // Single-character strings are additionally XORed with 'n'
                chars[0] = (char) ((int) chars[0] ^ 'n');
        return chars;
    }

    private static String xorToString(char[] chars) {
        // Each character is XORed with one of five key characters chosen by index mod 5; index 6
        // gives 1 and uses 'w'. A one-character input is therefore XORed with 'n' and then 'L'.
        // The result is interned.
        for (int i = 0, l = chars.length; i < l; ++i) {
            switch(i % 5) {
                case 0: chars[i] = (char) ((int) chars[i] ^ 'L'); break;
                case 1: chars[i] = (char) ((int) chars[i] ^ 'w'); break;
                case 2: chars[i] = (char) ((int) chars[i] ^ 'I'); break;
                case 3: chars[i] = (char) ((int) chars[i] ^ '\''); break;
                default: chars[i] = (char) ((int) chars[i] ^ 'n'); break;
            }
        }
        String s = new String(chars);
        return s.intern();
    }
}
