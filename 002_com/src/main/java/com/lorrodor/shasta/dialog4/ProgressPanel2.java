/*
 * Shows a running task's progress while listening to two event sources, the application context
 * and the task manager. showPage resets the bar, chooses a card from an application property and
 * the page type, registers this panel with both sources, and launches the page's entry. Context
 * event 5 cancels and restores the parent dialog. Context event 4 records a new result target in
 * the project history when it differs from the current render context. Task event 3 updates the
 * bar and its percentage text, and task event 5 cancels the parent once a result has been seen.
 * scheduleRefresh queues a RemoveListenerTask on the event thread.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletMetadata;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Section panel that shows the progress of a running task
 * with a progress bar and a label.
 */
public class ProgressPanel2 extends SectionPanel
      implements TaskListener, com.lorrodor.shasta.compat.TaskListener {
   
   private final static String
      title = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      description = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      taskName = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      progressFormat = decodeString(decodeChars("")),
      labels[] = new String[] {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))
      };
   
   private PreferencesDialog parent;
   
   private ProgressPanel progressBar;
   private JPanel cardPanel;
   private QCardLayout cardLayout;
   /**
    * Result target taken from the last context event 4.
    */
   private ViewletInfo pendingTarget;
   /**
    * Set by context event 4 and cleared by showPage; task event 5 acts only while it is true.
    */
   private boolean awaitingResult;
   
   
   
   
   public ProgressPanel2(PreferencesDialog parent) {
      super(title, description, false);
      
      this.parent = parent;
      
      getBody().add(createContent(), labels[0]);
   }
   
   protected JComponent createContent() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      
      progressBar = new ProgressPanel(taskName);
      panel.add(progressBar, constraints);
      
      constraints.gridy++;
      // A fixed 20-pixel gap, not a theme metric, sits above the card area.
      constraints.insets.top = 20;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      cardLayout = new QCardLayout();
   
      cardPanel = new JPanel(cardLayout);
      cardPanel.add(new JScrollPane(new TitledMessagePanel()), labels[2]);
      cardPanel.add(new JPanel(), labels[1]);
      
      panel.add(cardPanel, constraints);
       
      return panel;
   }
   
   public void showPage(SettingItem page) {
      
      // Clearing the flag keeps a task end event that arrives before this run's result from
      // cancelling the dialog.
      awaitingResult = false;
      
      final AppContext context = AppContext.getInstance();
      
      // Both registrations happen before launchEntry, so the events it fires reach this panel.
      context.addListener(this);
      
      final TaskManager taskManager = TaskManager.getInstance();
      
      taskManager.addListener(this);
      
      // Clear the progress bar
      
      progressBar.setStatusText("");
      progressBar.setDetailText("");
      
      // Choose the card to show
      
      Application app = Application.getInstance();
      
      // The property defaults to true when it is absent.
      boolean
         compact = app.getBooleanPropertyOr(labels[3], true);
      
      // Only when compact is true and the page is an OptionsDialogAction is the message card
      // (labels[2]) shown; otherwise the empty card is shown. When traceEnabled is set, the empty
      // card replaces the message card straight away.
      if (!compact || !(page instanceof OptionsDialogAction)) {
         
         cardLayout.show(cardPanel, labels[1]);
      } else {
         cardLayout.show(cardPanel, labels[2]);
         if (SettingItem.traceEnabled)
            cardLayout.show(cardPanel, labels[1]);
      }
      
      AppContext.getInstance().launchEntry(page);
   }

   /**
    * The dialog can't be closed from this page while it is showing.
    */
   public boolean canClose() {
      return false;
   }
   
   /**
    * invokeLater runs the task after the current event has finished dispatching, not inside this
    * listener call.
    */
   private void scheduleRefresh() {
      
      SwingUtilities.invokeLater(new RemoveListenerTask(this));
   }
   
   @Override
   public void onTaskEvent(final ChangeEvent2 event) {
      
      // Type 5 cancels, then restores, the parent dialog; with traceEnabled it also goes on to the
      // type 4 check.
      if (event.getType() == 5) {
         
         scheduleRefresh();
         
         parent.cancel();
         parent.restore();
      
         if (!SettingItem.traceEnabled)
            return;
      }
      
      if (event.getType() == 4) {

         awaitingResult = true;
         
         // Update project document
         
         final Document2
            project = (Document2)DocumentManager.getInstance().getDocument();
         
         final ViewletInfo
            currentContext = project.getRenderContext();
         
         pendingTarget = (ViewletInfo)event.getData();
         
         // A null target, or one equal to the current context, skips the history update and goes
         // straight to the cancel below. A different target is recorded and, when traceEnabled is
         // false, the method returns with the dialog still open, leaving task event 5 to cancel it
         // through awaitingResult.
         if (pendingTarget != null && !pendingTarget.equals(currentContext)) {
            
            SettingItem
               source = parent.getCurrentItem();
            
            ViewletMetadata
               metadata = project.getHistory().findMetadata(source);
            
            // Creates the metadata the first time this item gets a result.
            if (metadata == null)
               metadata = project.getHistory().createMetadata(source);
            
            metadata.setDetails(pendingTarget);
            // Marks the project as changed before the update is fired.
            project.setDirty(true);
            
            // Fire model change event
            
            DocumentManager.getInstance().fireUpdate(
                  null, true);
         
            if (!SettingItem.traceEnabled)
               return;
         }
         
         scheduleRefresh();
         
         parent.cancel();
      }
   }
   
   @Override
   public void onTaskEvent(final TaskEvent event) {
      
      final int
         id = event.getType();
      
      final Task
         task = event.getTask();
      
      // Type 3 mirrors the task's message, range, progress and indeterminate state on the bar.
      if (id == 3) {
         progressBar.setStatusText(task.getMessage());
         
         final int
            start = task.getMinimum(),
            end = task.getMaximum(),
            current = task.getProgress();
            
         // Update progress bar
         
         final JProgressBar
            p = progressBar.getProgressBar();
            p.setIndeterminate(task.isIndeterminate());
            p.setMinimum(start);
            p.setMaximum(end);
            p.setValue(current);
            
         // The subtraction is divided in float. Minimum 0, maximum 200 and progress 50 give 0.25,
         // which is passed to progressFormat as a Double. A minimum equal to the maximum gives NaN
         // or infinity rather than an exception.
         final float
            ratio = (float)(current - start) / (end - start);
      
         final String
            s = QResourceManager.getInstance().getFormattedString(progressFormat, new Double(ratio));
         
         // Update progress label
         
         progressBar.setDetailText(s);
      
         if (!SettingItem.traceEnabled)
            return;
      }
      
      // Task end cancels the parent only after a context result has arrived.
      if (id == 5) {
         
         if (awaitingResult) {
            scheduleRefresh();
         
            parent.cancel();
         }
      }
   }
 	
 	/**
 	 * Copies the string into a new char array. Only a one-character input is changed, with its
 	 * char XORed by one constant.
 	 */
 	static private char[] decodeChars(String s) {
 	   
 	   char[] ac = s.toCharArray();
 	   
 	   if (ac.length == 1)
 	      ac[0] ^= 0x54;
 		return ac;
 	}
 	
 	/**
 	 * XORs each char in place with one of five constants, chosen by its index mod 5, and returns
 	 * the interned string.
 	 */
 	static private String decodeString(char[] ac) {
 		
 	   for (int i = 0, l = ac.length; i < l; ++i) {
 			
 	      char c = ac[i];
 			
 	      switch (i % 5) {
 				
 	         case 0 :
 					c ^= 0x5A;
 					break;
 				case 1 :
 					c ^= 0x50;
 					break;
 				case 2 :
 					c ^= 0x57;
 					break;
 				case 3 :
 					c ^= 0x61;
 					break;
 				case 4 :
 				default :
 					c ^= 0x54;
 					break;
 			}
 			ac[i] = c;
 		}
 		return new String(ac).intern();
 	}
}
