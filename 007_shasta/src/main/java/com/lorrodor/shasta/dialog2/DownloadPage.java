/*
 * Shows a wizard page that dispatches the wizard's current entry to the workspace manager and
 * follows the resulting job. showPage clears state, registers this page with WorkspaceManager and
 * TaskManager, picks the card below the status panel, and dispatches the entry. Progress arrives
 * through onTaskEvent, which mirrors the task's range and value in the status panel. The outcome
 * arrives through onResult, which either reports an error and closes the wizard or stores the
 * produced ViewletInfo in the document's history. The finished flag carries a recorded success
 * over to the task's completion event, where the wizard is then reset.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A wizard page that dispatches the current item and shows the progress
 * of the resulting job.
 *
 * @see UsageListener
 * @see TaskListener
 * 
 */
public class DownloadPage extends TitledPanel
implements UsageListener, TaskListener
{
    /**
     * Wizard title passed to the base panel; like description and statusText it is looked up
     * through QResourceManager in the second static block, which completes before any instance is
     * built.
     */
    private static final String title;
    
    private static final String description;
    
    private static final String statusText;
    
    /**
     * Format keys resolved through getFormattedString; errorFormat wraps the failure message and
     * progressFormat receives the completed fraction as a Double.
     */
    private static final String errorFormat;
    
    private static final String progressFormat;
    
    private WizardDialog owner;
    
    private ProgressPanel statusPanel;
    
    private JPanel contentPanel2;
    
    private QCardLayout cardLayout;
    
    /**
     * ViewletInfo from the last successful result, kept after it has been written into the history
     * entry.
     */
    private ViewletInfo copyResult;
    
    /**
     * Set by a successful result in onResult and cleared by showPage; onTaskEvent resets the
     * wizard on task completion only while it is true.
     */
    private boolean finished;

    
    /**
     * Constructs this page for the specified wizard.
     * 
     * @param parent the parent wizard
     */
    public DownloadPage(WizardDialog parent) {
        super(title, description, false);
        owner = parent;
        
        // add the concrete content to the base panel
        JComponent content = createContent();
        // Registered under the first string key in the base panel's content container.
        getContentPanel().add(content, strings[0]);
    }

    
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        
        // create the status panel at the top
        statusPanel = new ProgressPanel(statusText);
        // The status panel takes row 0 and stretches horizontally but gets no extra vertical
        // space.
        panel.add(statusPanel, cons);
        cons.gridy++;
        
        // create either the scrollable action or the regular empty page
        cons.insets.top = 20;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        cardLayout = new QCardLayout();
        contentPanel2 = new JPanel(cardLayout);
        // Two cards, a scrolling ResourceAction and an empty panel; showPage chooses one for each
        // entry.
        JScrollPane actionScroll = new JScrollPane(new ResourceAction());
        contentPanel2.add(actionScroll, strings[4]);
        contentPanel2.add(new JPanel(), strings[3]);
        panel.add(contentPanel2, cons);
        
        return panel;
    }
    
    
    @Override
    public void showPage(BaseEntry entry) {
        boolean debug = BaseEntry.debugMode;
        // Cleared before dispatching so that a completion event from this run cannot reset the
        // wizard before a new result arrives.
        finished = false;

        // monitor broadcasts
        WorkspaceManager.getInstance().addListener(this);
        TaskManager.getInstance().addListener(this);
        
        // reset progress
        statusPanel.setStatusText("");
        statusPanel.setDetailText("");
        
        // show the action card only for content settings entries, if enabled
        boolean include = BaseApplication.getInstance().getBooleanProperty(strings[2], true);
        if(include && entry instanceof ContentSettingsDialog) {
            cardLayout.show(contentPanel2, strings[4]);
            
            if(debug) {
                cardLayout.show(contentPanel2, strings[3]);
            }
        } else {
            cardLayout.show(contentPanel2, strings[3]);
        }
        
        // dispatch the entry
        WorkspaceManager.getInstance().dispatchItem(entry);
    }
    
    
    @Override
    public boolean isClosable() {
        return false;
    }
    
    
    private void refreshLater() {
        // Deferred to the event thread through ReloadTask, so it runs after the current event
        // handling, whichever thread delivered the event.
        SwingUtilities.invokeLater(new ReloadTask(this));
    }
        
    
    @Override
    public void onResult(ChangeEvent2 ce) {
        boolean debug = BaseEntry.debugMode;
        
        // Type 5 is handled as failure and type 4 as success; other types fall through without
        // effect.
        if(ce.getType() == 5) {
            // report the failure to the user
            String message = QResourceManager.getInstance().getString(strings[1]);
            if(ce.getData() instanceof Exception) {
                Exception error = (Exception) ce.getData();
                message = error.getLocalizedMessage();
            }
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(errorFormat, message), this);
            
            // refresh and reset the wizard
            refreshLater();
            // resetPage runs before closeDialog so the wizard is back at its start when it closes.
            owner.resetPage();
            
            // done with it
            owner.closeDialog();
            
            if(!debug) {
                return;
            }
        }
        
        if(ce.getType() == 4) {
            finished = true;
            
            // retrieve the current page to record the task result
            Document2 page = (Document2) AppController.getInstance().getDocument();
            // The cast throws ClassCastException if type-4 data is neither a ViewletInfo nor null.
            copyResult = (ViewletInfo) ce.getData();
            if(copyResult != null) {
                // create or update the associated link entry
                BaseEntry entry = owner.getCurrentItem();
                // getOrCreateEntry either reuses the entry already linked to this item or adds
                // one, so repeating the job overwrites the earlier result.
                PreviewBox record = page.getHistory().getOrCreateEntry(entry);
                
                // assign the copy result to the viewlet entry
                record.setViewletInfo(copyResult);
                
                // assign a timestamp to the viewlet
                record.setTimestamp(new Date());
                
                // assign extra details to the viewlet
                record.setTarget(owner.getDetailsOptions());
                
                // mark the page as dirty and broadcast
                page.setDirty(true);
                AppController.getInstance().notifyUpdated(null, true);
                
                // Outside debug mode the reset is left to onTaskEvent, which sees finished set
                // when the task's type-5 event arrives.
                if(!debug) {
                    return;
                }
            }
            // refresh and reset the wizard
            refreshLater();
            // A null result resets the wizard at once, since nothing was recorded to wait for.
            owner.resetPage();
        }
    }
    

    @Override
    public void onTaskEvent(TaskEvent je) {
        // get the event type
        int type = je.getType();
        // Type 3 carries progress; the bar copies the task's minimum, maximum and value unchanged.
        if(type == 3) {
            Task job = je.getTask();
            
            // convert progress data
            statusPanel.setStatusText(job.getMessage());
            int min = job.getMinimum();
            int max = job.getMaximum();
            int val = job.getProgress();
            
            // present bar data
            JProgressBar progressBar = statusPanel.getProgressBar();
            progressBar.setIndeterminate(job.isIndeterminate());
            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
            progressBar.setValue(val);

            // create the status text
            double progress = (float) (val - min) / (max - min);
            // The fraction comes from the line above: min 0, max 200, value 50 gives 50 / 200 =
            // 0.25; when min equals max the float division gives NaN if value equals min and
            // infinity otherwise.
            String detail = QResourceManager.getInstance().getFormattedString(progressFormat, new Double(progress));
            statusPanel.setDetailText(detail);
            
            if(!BaseEntry.debugMode) {
                return;
            }
        }
        
        // Completion resets the wizard only after onResult has recorded a success; a completion
        // event before that is ignored here.
        if(type == 5 && finished) {
            // refresh and reset the wizard
            refreshLater();
            owner.resetPage();
        }
    }


    /**
     * Keys filled by the first static block: 0 content card, 1 fallback error message, 2 property
     * name, 3 empty card, 4 action card.
     */
    private static final String[] strings;
    
    
    static {
        String[] temp = new String[5];
        
        errorFormat = decodeString(decodeChars(""));
        progressFormat = decodeString(decodeChars(""));
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        temp[2] = decodeString(decodeChars(""));
        temp[3] = decodeString(decodeChars(""));
        temp[4] = decodeString(decodeChars(""));
        strings = temp;
    }
    
    
    /**
     * Returns the characters of the code string, with a single-character string altered once more
     * before decodeString runs.
     */
    private static char[] decodeChars(String code) {
        char[] chars = code.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 81;
        }
        return chars;
    }
    
    
    /**
     * Each character is XORed with a key that repeats every five positions, and the result is
     * interned so that equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for(int ix = 0, length = 0, max = length = chars.length; ix < max; ix++) {
            int key = 0;
            switch(ix % 5) {
                case 0: key = 65; break;
                case 1: key = 69; break;
                case 2: key = 94; break;
                case 3: key = 0x0b; break;
                default: key = 81; break;
            }
            chars[ix] ^= key;
        }
        return new String(chars).intern();
    }
    
    
    static {
        // Runs after the first static block because static initializers execute in textual order;
        // the decoded keys are then looked up in QResourceManager.
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        description = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        statusText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
