/*
 * Wizard page that shows progress while an item is synchronised, then moves the host dialog to the
 * next page. onEnter registers the page with ItemRegistry and TaskManager, chooses which card to
 * show and starts the sync. onTaskEvent updates the progress bar and status text. onStateChanged
 * handles incoming settings: it saves them into the document when they differ, and it either
 * advances at once or waits for a later task event, with awaitingRefresh linking the two
 * listeners. Every path that advances the page, and the type-5 state event, queues a
 * ListenerRemovalTask on the Swing event thread.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.wizard.PagePanel;

public class AccountStoragePanel extends PagePanel implements StateListener, TaskListener {
   private static final String titleKey;
   private static final String descriptionKey;
   private static final String progressKey;
   private static final String statusKey;
   private StorageDialog host;
   private ProgressPanel progressView;
   private JPanel cardPanel;
   private QCardLayout cardLayout;
   /**
    * Settings carried by the last type-4 state event. They are compared with the document's notes
    * to decide whether a save is needed.
    */
   private ViewletSettings pendingConfig;
   /**
    * Cleared on each entry and set by a type-4 state event. While it is true, a type-5 task event
    * also advances the page.
    */
   private boolean awaitingRefresh;
   private static String[] strings;

   static {
      String[] values = new String[4];
      // statusKey stays a key rather than looked-up text, because onTaskEvent passes it straight
      // to formatString. The three keys below are resolved to display text here.
      statusKey = fromXorChars(toXorChars(""));
      values[0] = fromXorChars(toXorChars(""));
      values[1] = fromXorChars(toXorChars(""));
      values[2] = fromXorChars(toXorChars(""));
      values[3] = fromXorChars(toXorChars(""));
      strings = values;
      titleKey = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
      descriptionKey = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
      progressKey = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
   }

   public AccountStoragePanel(StorageDialog host) {
      super(titleKey, descriptionKey, false);
      this.host = host;
      this.getContentArea().add(this.createContentPanel(), strings[0]);
   }

   protected JComponent createContentPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      constraints.fill = 2;
      this.progressView = new ProgressPanel(progressKey);
      panel.add(this.progressView, constraints);
      ++constraints.gridy;
      constraints.insets.top = 20;
      constraints.weighty = 1.0D;
      // The card row fills both ways and takes all extra height (weighty 1). The progress row
      // above fills only horizontally and keeps weighty 0.
      constraints.fill = 1;
      this.cardLayout = new QCardLayout();
      this.cardPanel = new JPanel(this.cardLayout);
      JScrollPane scrollPane = new JScrollPane(new SyncInfoPanel());
      this.cardPanel.add(scrollPane, strings[1]);
      this.cardPanel.add(new JPanel(), strings[2]);
      panel.add(this.cardPanel, constraints);
      return panel;
   }

   /**
    * Listeners are registered before startSync, the last step, so events that the sync produces
    * reach this page. The status and detail text from a previous run are cleared first.
    */
   public void onEnter(NamedItem item) {
      this.awaitingRefresh = false;
      ItemRegistry.getInstance().addListener(this);
      TaskManager.getInstance().addListener(this);
      this.progressView.setStatusText("");
      this.progressView.setDetailText("");
      // The scrolled sync-info card appears only when the application property is on (it defaults
      // to true) and the item is a DialogItem; otherwise the blank card is shown.
      if (Application.getInstance().getBooleanPropertyOr(strings[3], true) && item instanceof DialogItem) {
         this.cardLayout.show(this.cardPanel, strings[1]);
         if ((LoggerFactory.stopFlag != 0)) {
            this.cardLayout.show(this.cardPanel, strings[2]);
         }
      } else {
         this.cardLayout.show(this.cardPanel, strings[2]);
      }

      ItemRegistry.getInstance().startSync(item);
   }

   /**
    * Always reports that this page may not be closed.
    */
   public boolean canClose() {
      return false;
   }

   /**
    * invokeLater runs the task on the event thread after the current event has been handled, not
    * inside this listener call.
    */
   private void refreshLater() {
      SwingUtilities.invokeLater(new ListenerRemovalTask(this));
   }

   public void onStateChanged(ChangeEvent2 event) {
      boolean flag = (LoggerFactory.stopFlag != 0);
      if (event.getType() == 5) {
         this.refreshLater();
         if (!flag) {
            return;
         }
      }

      // Example with the stop flag at zero: a non-null config that differs from the current notes
      // is saved, and the method returns and waits for a type-5 task event. A null or unchanged
      // config advances immediately.
      if (event.getType() == 4) {
         this.awaitingRefresh = true;
         PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
         ViewletSettings current = document.getNotes();
         this.pendingConfig = (ViewletSettings)event.getData();
         if (this.pendingConfig != null && !this.pendingConfig.equals(current)) {
            document.setNotes(this.pendingConfig);
            document.setLoaded(true);
            // Saved straight away, so the new notes are stored before the page waits for the task
            // to finish.
            DocumentManager.getInstance().saveDocument(null, false);
            if (!flag) {
               return;
            }
         }

         this.refreshLater();
         this.host.showNextPage();
      }

   }

   public void onTaskEvent(TaskEvent event) {
      int type = event.getType();
      Task task = event.getTask();
      if (type == 3) {
         this.progressView.setStatusText(task.getMessage());
         int minimum = task.getMinimum();
         int maximum = task.getMaximum();
         int value = task.getMinimum();
         JProgressBar bar = this.progressView.getProgressBar();
         bar.setIndeterminate(task.isIndeterminate());
         bar.setMinimum(minimum);
         bar.setMaximum(maximum);
         bar.setValue(value);
         // The fraction is computed in float and boxed as a Double for the formatter. When minimum
         // equals maximum, 0f/0f produces NaN rather than an exception.
         String detail = ResourceManager.getInstance().formatString(AccountStoragePanel.statusKey, new Double((float)(value - minimum) / (float)(maximum - minimum)));
         this.progressView.setDetailText(detail);
         if (!(LoggerFactory.stopFlag != 0)) {
            return;
         }
      }

      // Advances only after a type-4 state event has set awaitingRefresh; a type-5 task event seen
      // earlier is ignored.
      if (type == 5 && this.awaitingRefresh) {
         this.refreshLater();
         this.host.showNextPage();
      }

   }

   // Single-character strings get an extra XOR before decoding.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 99);
      }

      return chars;
   }

   // Decodes a string hidden by a repeating five-part XOR key.
   private static String fromXorChars(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 51;
            break;
         case 1:
            key = 56;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 47;
            break;
         default:
            key = 99;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }
}
