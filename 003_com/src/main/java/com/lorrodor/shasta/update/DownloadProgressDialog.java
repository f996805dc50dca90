/*
 * Shows a download list's text and total size, then reports progress on a bar and a status line
 * while the Updater downloads the list. The first constructor sums the item lengths and lays out
 * the dialog, and createMainComponent builds its rows from items and totalBytes. Pressing the
 * action button registers this dialog as a listener with the Updater singleton and starts the
 * download. onProgress then updates the view and, on an error or a finished event, detaches the
 * listener and closes the dialog through the base class. cancel detaches the listener and stops
 * the Updater.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HtmlPane;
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

/**
 * A dialog that reports the progress while the files of a {@link DownloadList} are downloaded.
 */
public class DownloadProgressDialog extends TwoButtonDialog2 implements ProgressListener
{
   private static final String title;
   private static final String initialStatus;
   protected static final String countLabelFormat;
   protected static final String sizeLabelFormat;
   protected static final String progressFormat;

   /**
    * Preferred size in pixels of the scroll pane that holds the list text.
    */
   protected static final int width = 350;
   protected static final int height = 200;

   protected DownloadList items;
   /**
    * Sum of getLength over every item, shown in mebibytes in the size row.
    */
   protected long totalBytes;
   protected HtmlPane textView;
   protected JTextField statusField;
   protected JProgressBar progressBar;

   /**
    * Placed between the formatted percentage and the event message in the status line.
    */
   private static final String separator;

   /**
    * Loads the separator and the three format patterns, then looks up the title and the initial
    * button text through the resource manager. Class initialization finishes this before any
    * constructor runs, so title is ready when the first constructor passes it to super.
    */
   static
   {
      separator = xorString(xorChars(""));
      progressFormat = xorString(xorChars(""));
      sizeLabelFormat = xorString(xorChars(""));
      countLabelFormat = xorString(xorChars(""));
      QResourceManager _resourceManager = QResourceManager.getInstance();
      title = _resourceManager.getString(xorString(xorChars("")));
      _resourceManager = QResourceManager.getInstance();
      initialStatus = _resourceManager.getString(xorString(xorChars("")));
   }

   /**
    * Requires a list of items to download.
    *
    * @param frame     this dialog's parent
    * @param modal     whether this dialog is modal
    * @param downloads list of items to download
    */
   public DownloadProgressDialog(Frame frame, boolean modal, DownloadList downloads)
   {
      // Passes isClosable as false to the base dialog. createMainComponent reads both items and
      // totalBytes, so they are set before the dialog is laid out. For example, items of 1,048,576
      // and 2,097,152 bytes give a totalBytes of 3,145,728.
      this(frame, title, modal, false);
      int _loopGuard = UpdateChecker.checkFlag ? 1 : 0;
      items = downloads;
      totalBytes = 0;
      for (int i = 0; i < items.getItems().length; ++i)
      {
         totalBytes += items.getItems()[i].getLength();
         if (_loopGuard != 0)
         {
            return;
         }
      }
      layoutDialog();
      // The action button starts with the initial status text, and accept disables it until the
      // download ends.
      getActionButton().setText(initialStatus);
      invalidate();
   }

   /**
    * Creates the dialog without a download list.
    *
    * @param frame       this dialog's parent
    * @param title       the title for this dialog
    * @param modal       whether this dialog is modal
    * @param isClosable  passed on to {@link TwoButtonDialog2}
    */
   public DownloadProgressDialog(Frame frame, String title, boolean modal, boolean isClosable)
   {
      // Leaves items null and totalBytes zero. createMainComponent dereferences items, so items
      // has to be set before it runs.
      super(frame, title, modal, isClosable);
   }


   /**
    * Builds five rows in one GridBag column: item count, scrollable list text, total size,
    * progress bar and status line. Only the text row has vertical weight, so any extra height goes
    * to it.
    */
   @Override
   protected JComponent createMainComponent()
   {
      int _loopGuard = UpdateChecker.checkFlag ? 1 : 0;
      JPanel _panel = new JPanel(new GridBagLayout());
      GridBagConstraints _constraints = new GridBagConstraints();
      _constraints.gridx = 0;
      _constraints.gridy = 0;
      _constraints.fill = GridBagConstraints.HORIZONTAL;
      _constraints.weightx = 1.0;
      JLabel _countLabel = new JLabel(QResourceManager.getInstance().getFormattedString(countLabelFormat, items.getCount()));
      _panel.add(_countLabel, _constraints);
      ++_constraints.gridy;
      _constraints.fill = GridBagConstraints.BOTH;
      _constraints.weighty = 1.0;
      // The gap above the text row comes from the theme's section spacing. The later rows reuse
      // this same Insets object and change only its top value.
      _constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
      textView = new HtmlPane();
      textView.setEditable(false);
      textView.setText(items.getText());
      addComponentListener(new ScrollOnShowListener(this));
      JScrollPane _scroller = new JScrollPane(textView);
      _scroller.setPreferredSize(new Dimension(width, height));
      _panel.add(
         _scroller,
         _constraints);
      ++_constraints.gridy;
      _constraints.fill = GridBagConstraints.HORIZONTAL;
      _constraints.weighty = 0.0;
      _constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
      // The size is passed as a Double in mebibytes; a totalBytes of 3,145,728 gives 3,145,728 /
      // 1,048,576 = 3.0.
      _panel.add(
         new JLabel(
            QResourceManager.getInstance()
               .getFormattedString(sizeLabelFormat, new Double(totalBytes / (1024.0 * 1024.0)))),
         _constraints);
      ++_constraints.gridy;
      _constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
      // The bar runs from 0 to 100, so onProgress can pass its percentage to it directly.
      progressBar = new JProgressBar(0, 100);
      _panel.add(progressBar, _constraints);
      ++_constraints.gridy;
      statusField = new JTextField();
      statusField.setEditable(false);
      statusField.setOpaque(false);
      // With no border and no opaque background, the read-only field looks like a label, while its
      // text can still be selected.
      statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
      _panel.add(statusField, _constraints);
      // the guard flag advances the shared loop guard
      if (com.lorrodor.shasta.diagram.Node.flag)
      {
         _loopGuard++;
         UpdateChecker.checkFlag = _loopGuard;
      }
      return _panel;
   }

   /**
    * Disables the action button so the download cannot be started twice, registers for progress
    * events, then starts the download. The list is cast to Download, so it must also be one, or a
    * ClassCastException is thrown.
    */
   @Override
   public void accept()
   {
      getActionButton().setEnabled(false);
      Updater _updater = Updater.getInstance();
      _updater.addListener(this);
      _updater.download((Download)items);
   }

   /**
    * Detaching before cancelling means the Updater holds no reference to this dialog once onCancel
    * closes it.
    */
   @Override
   public void cancel()
   {
      Updater _updater = Updater.getInstance();
      _updater.removeListener(this);
      _updater.cancel();
      super.onCancel();
   }


   /**
    * Other event types leave the view unchanged. Both ending types detach the listener and
    * re-enable the action button before the dialog closes.
    */
   @Override
   public void onProgress(StatusEvent event)
   {
      int _loopGuard = UpdateChecker.checkFlag ? 1 : 0;
      // 2: progress, 0: error, 3: file done
      if (event.getType() == 2)
      {
         // The fraction is computed as a double before scaling: current 512 of total 2048 gives
         // 0.25, which becomes 25. A total of zero yields NaN or infinity, which the int cast
         // turns into 0 or Integer.MAX_VALUE.
         int _percentComplete = (int)(((double)event.getCurrent() / event.getTotal()) * 100);
         String _str = QResourceManager.getInstance()
            .getFormattedString(progressFormat, new Integer(_percentComplete))
            + separator + event.getMessage();
         statusField.setText(_str);
         progressBar.setValue(_percentComplete);
         if (_loopGuard == 0)
         {
            return;
         }
      }
      if (event.getType() == 0)
      {
         // The message is shown relative to the parent window before the dialog closes.
         Dialogs.showInfo(event.getMessage(), getParent());
         Updater.getInstance().removeListener(this);
         statusField.setText("");
         // On an error the bar is also filled to 100, and the status line is cleared.
         progressBar.setValue(100);
         getActionButton().setEnabled(true);
         super.onCancel();
         if (_loopGuard == 0)
         {
            return;
         }
      }
      if (event.getType() == 3)
      {
         Updater.getInstance().removeListener(this);
         final String _str = QResourceManager.getInstance()
            .getFormattedString(progressFormat, new Integer(100));
         statusField.setText(_str);
         progressBar.setValue(100);
         getActionButton().setEnabled(true);
         // Closes through the base class's accept rather than this class's override, so the
         // download is not started again.
         super.accept();
      }
   }

   /**
    * XORs the only character with 39 when the array holds exactly one; arrays of any other length
    * are returned unchanged. The array comes fresh from toCharArray, so changing it in place
    * affects no other string.
    */
   private static char[] xorChars(String x)
   {
      char[] _y = x.toCharArray();
      if (_y.length == 1)
      {
         _y[0] ^= 39;
      }
      return _y;
   }

   /**
    * XORs each character in place with a key that repeats every five positions (53, 53, 50, 53,
    * 39) and returns the interned string. Because the array is modified, each caller passes a new
    * one.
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
               y[_i] ^= 53;
               break;
            case 1:
               y[_i] ^= 53;
               break;
            case 2:
               y[_i] ^= 50;
               break;
            case 3:
               y[_i] ^= 53;
               break;
            case 4:
               y[_i] ^= 39;
               break;
         }
         _i++;
      }
      return new String(y).intern();
   }
}
