/*
 * Wizard page that reports loading progress. startLoad registers the panel with LoaderManager and
 * JobManager, clears the texts, picks a card and then starts loadWithRetry. Job events of type 3
 * drive the progress bar and a percentage detail. Loader status events 1, 2 and 4 queue a refresh
 * on the Swing event thread and tell the owning WizardDialog that the load opened or is complete.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.flash.LoadEvent;
import com.lorrodor.shasta.flash.LoaderManager;
import com.lorrodor.shasta.flash.StatusListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.task.JobEvent;
import com.lorrodor.shasta.task.JobListener;
import com.lorrodor.shasta.task.JobManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.view.BasePage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ProgressPanel extends TitledPanel implements StatusListener,
      JobListener {

   private WizardDialog owner;
   // Progress
   private com.lorrodor.shasta.ui2.ProgressPanel progressPanel;
   // Card layout
   private JPanel cardPanel;
   private CardSwitcher cardLayout;

   /**
    * Resolved through the resource manager once, at class initialisation, as are the other texts
    * below.
    */
   private static final String title = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String subtitle = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String statusText = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String percentFormat = 
      xorToString(xorChars(""));

   public ProgressPanel(WizardDialog owner) {
      super(title, subtitle, false);
      this.owner = owner;
      // buildLayout must run here, because startLoad and onEvent use the progressPanel it creates.
      getContentPanel().add(buildLayout(), keys[3]);
   }

   // Build
   protected JComponent buildLayout() {
      // Layout
      JPanel view = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      // Progress
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      progressPanel = new com.lorrodor.shasta.ui2.ProgressPanel(statusText);
      view.add(progressPanel, gbc);

      // Card panel
      gbc.gridy++;
      gbc.insets.top = 20;
      gbc.weighty = 1.0f;
      gbc.fill = GridBagConstraints.BOTH;

      // Cards
      cardLayout = new CardSwitcher();
      cardPanel = new JPanel(cardLayout);
      // Card keys[1] holds a scrollable InfoPanel; card keys[2] is an empty panel.
      JScrollPane scroll = new JScrollPane(new InfoPanel());
      cardPanel.add(scroll, keys[1]);
      cardPanel.add(new JPanel(), keys[2]);
      view.add(cardPanel, gbc);

      // Return
      return view;
   }

   // Load
   public void startLoad(BaseEntry entry, com.lorrodor.shasta.export2.BaseItem item, int index) {
      BasePage page = (BasePage) DocumentSession.getInstance().getDocument();
      
      // Watch for loading events
      LoaderManager.getInstance().addListener(this);
      JobManager.getInstance().addListener(this);

      // Clear status
      progressPanel.setStatusText("");
      progressPanel.setDetailText("");
      
      // Select card
       if (BaseApplication.getInstance().getBooleanProperty(
            keys[0], true)) {
         if (entry instanceof ContentSettingsDialog) {
            cardLayout.show(cardPanel, keys[1]);
            if (BaseEntry.debugMode) {
               cardLayout.show(cardPanel, keys[2]);
            }
         }
         else {
            cardLayout.show(cardPanel, keys[2]);
         }
      }
      else {
         cardLayout.show(cardPanel, keys[2]);
      }

      // Load
      LoaderManager.getInstance().loadWithRetry(page, entry, item, index);
   }

   private void refreshLater() {
      // RefreshRunnable runs later on the Swing event thread, not on the thread that sent the
      // event.
      SwingUtilities.invokeLater(new RefreshRunnable(this));
   }

   // Progress events
   public void onStatusChanged(LoadEvent event) {
      // Type 1 refreshes and signals that the load opened. Without debugMode it returns at once;
      // with debugMode control reaches the type 2/4 test, which a type 1 event does not pass.
      if (event.getType() == 1) {
         refreshLater();
         owner.onLoadOpened();
         if (!BaseEntry.debugMode) {
            return;
         }
      }

      if ((event.getType() == 2) || (event.getType() == 4)) {
         refreshLater();
         // complete() is called directly on the event's thread; only the refresh goes through
         // invokeLater.
         owner.complete();
      }
   }

   /**
    * Only type 3 is handled; other job event types are ignored. The bar and texts are set on
    * whatever thread delivers the event.
    */
   public void onEvent(JobEvent event) {
      int type = event.getType();
      Job job = event.getJob();

      // Progress
      if (type == 3) {
         // Status
         progressPanel.setStatusText(job.getMessage());

         // Range
         int min = job.getValue();
         int max = job.getMax();
         int value = job.getCount();

         // Bar
         JProgressBar bar = progressPanel.getProgressBar();
         bar.setIndeterminate(job.isIndeterminate());
         bar.setMinimum(min);
         bar.setMaximum(max);
         bar.setValue(value);

         // Details
         double percent = (float) (value - min)/(max - min);
         String detail = QResourceManager.getInstance().getFormattedString(
             percentFormat, new Double(percent));
         progressPanel.setDetailText(detail);
      }
   }

   /**
    * Index 0 is the card-selection property, 1 and 2 are card names, and 3 is the content
    * constraint.
    */
   private static final String[] keys = new String[] {
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars(""))};

   /**
    * Changes only a one-character input, xoring it with 0x01; any other length is returned
    * unchanged.
    */
   private static char [] xorChars(String s) {
      char [] tc = s.toCharArray();
      if (tc.length == 1) {
         tc[0] ^= 0x01;
      }
      return tc;
   }

   /**
    * Xors each char in place with table entry index mod 5; index 3 uses 0x34. The result is
    * interned.
    */
   private static String xorToString(char [] tc) {
      int i = 0;
      for (int x = tc.length; i < x; ++i) {
         tc[i] ^= 
            new char[] {
               0x29, 0x15, 0x06, 0x34, 0x01
            }[
            i % 5];
      }
      return new String(tc).intern();
   }
}
