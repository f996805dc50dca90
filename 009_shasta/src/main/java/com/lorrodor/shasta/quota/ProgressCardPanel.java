/*
 * Shows a wizard page with a progress bar above a set of cards, and moves the wizard on when work
 * finishes. showPage resets the display, registers the panel with QuotaManager and TaskManager,
 * and hands the page to QuotaManager. Status events of type 4 set the busy flag, store a changed
 * ViewletSpec on the document's script item for the current step, save the document and advance.
 * Task events of type 3 update the bar, and events of type 5 advance only once busy has been set.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletItem;
import com.lorrodor.shasta.diagram.ViewletSpec;
import com.lorrodor.shasta.progress.ProgressEvent;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.progress.TaskListener;
import com.lorrodor.shasta.progress.TaskManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ProgressPanel;

public class ProgressCardPanel extends DialogPanel implements StatusListener, TaskListener
{
    private static final String title = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String progressTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    static private final String progressFormat = fromXorChars(toXorChars("")) ;

    /**
     * Index 0 is the content constraint, 1 and 2 are card names, and 3 is an application property
     * key that selects the card.
     */
    static private String[] cardNames = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        };

    private WizardDialog controller ;

    private ProgressPanel progressPanel ;
    private JPanel cardPanel ;
    private QCardLayout cardLayout ;

    
    private ViewletSpec currentProfile ;
    /**
     * Cleared in showPage and set by a type 4 status event; onEvent advances on task completion
     * only while it is true.
     */
    private boolean busy ;

    
    public ProgressCardPanel(WizardDialog controller)
    {
        super(title, subtitle, false) ;

        this.controller = controller ;

        getContentPanel().add(createContent(), cardNames[0]) ;
    }

    
    protected JComponent createContent()
    {
        JPanel containerPanel = new JPanel(new GridBagLayout()) ;

        GridBagConstraints p = new GridBagConstraints() ;
        p.gridx = 0 ;
        p.gridy = 0 ;
        p.weightx = 1.0 ;
        p.weighty = 0 ;
        p.fill = GridBagConstraints.HORIZONTAL ;

        // progress panel
        progressPanel = new ProgressPanel(progressTitle) ;
        containerPanel.add(progressPanel, p) ;

        // data panel
        p.gridy++ ;
        // The second row gets all the vertical weight and fills in both directions, so the card
        // area takes the spare height under the fixed-height progress panel.
        p.insets.top = 20 ;
        p.weighty = 1.0 ;
        p.fill = GridBagConstraints.BOTH ;
        cardLayout = new QCardLayout() ;
        cardPanel = new JPanel(cardLayout) ;
        cardPanel.add(new JScrollPane(new PlainAction()), cardNames[2]) ;
        cardPanel.add(new JPanel(), cardNames[1]) ;
        containerPanel.add(cardPanel, p) ;

        return containerPanel ;
    }

    public void showPage(WizardStep page)
    {
        // Reset on each showing so that a task finishing from an earlier visit does not advance
        // this one.
        busy = false ;

        // Registration happens here rather than in the constructor, so the panel receives events
        // only after it has been shown.
        QuotaManager.getInstance().addListener(this) ;
        TaskManager.getInstance().addListener(this) ;

        progressPanel.setStatus("") ;
        progressPanel.setDetail("") ;


        // The property defaults to true when unset; only a DefaultEntry page can get the
        // scroll-pane card, and a non-zero WizardStep.strict switches it to the empty card
        // straight away.
        if(Application.getInstance().getBooleanPropertyOr(cardNames[3], true) && page instanceof DefaultEntry)
        {
            cardLayout.show(cardPanel, cardNames[2]) ;
            if(WizardStep.strict != 0)
                cardLayout.show(cardPanel, cardNames[1]) ;
        }
        else
        {
            cardLayout.show(cardPanel, cardNames[1]) ;
        }

        // Called last, after the listeners are registered and the display is reset, so events
        // raised by activation reach this panel.
        QuotaManager.getInstance().activateItem(page) ;
    }
    

    public boolean canClose() {
        // Returns false, so the page never reports that it can be closed.
        return false ;
    }

    private void scheduleRefresh()
    {
        // invokeLater posts the RemoveItemTask to the event queue, so it runs after the current
        // event handling finishes.
        SwingUtilities.invokeLater(new RemoveItemTask(this));

    }

    public void onStatus(ChangeEvent2 event)
    {
        // Type 5 only schedules a refresh; with strict at 0 it returns there.
        if(event.getType() == 5)
        {
            scheduleRefresh() ;
            if(WizardStep.strict == 0)  return ;
        }
       
        if(event.getType() == 4)
        {
            // Marks that a result has arrived, which lets a later task completion in onEvent
            // advance the wizard.
            busy = true ;

            // Assumes that the open document is a PageDocument; the cast throws if it is not.
            PageDocument pageDocument = (PageDocument)FileManager.getInstance().getDocument() ;
            ViewletSpec viewlet = pageDocument.getViewletDescriptor() ;

            currentProfile = (ViewletSpec) event.getData() ;

            // A null spec, or one equal to the document's current descriptor, skips the update and
            // goes straight to the next page.
            if(currentProfile != null && !currentProfile.equals(viewlet))
            {
                WizardStep page = controller.getCurrentStep() ;
                // Finds the script item for the current step or creates one, so that each step has
                // one item to hold its viewlet.
                ViewletItem actionItem = pageDocument.getScripts().findItem(page) ;
                if(actionItem == null)
                {
                    actionItem = pageDocument.getScripts().addItem(page) ;

                }

                actionItem.setViewlet(currentProfile) ;

                pageDocument.setModified(true) ;
                // Marks the document modified and saves it with no completion callback.
                FileManager.getInstance().saveDocument((Runnable)null) ;

                // With strict at 0 the method returns after saving and does not advance here.
                if(WizardStep.strict == 0)  return ;
            }

            // go to next page
            scheduleRefresh() ;
            controller.showNextPage() ;
        }
    }

    public void onEvent(ProgressEvent event)
    {
        int eventType = event.getType() ;
        Task task = event.getTask() ;
        if(eventType == 3)
        {
            progressPanel.setStatus(task.getMessage()) ;

            int minValue = task.getMinimum() ;
            int maxValue = task.getMaximum() ;
            int curValue = task.getValue() ;


            JProgressBar progressBar = progressPanel.getProgressBar() ;
            progressBar.setIndeterminate(task.isIndeterminate()) ;
            progressBar.setMinimum(minValue) ;
            progressBar.setMaximum(maxValue) ;
            progressBar.setValue(curValue) ;


            // The cast makes the division use floats; for example min 0, max 200 and value 50 give
            // 50 / 200 = 0.25, which is passed as a Double to the format.
            float progress = (float)(curValue - minValue) / (maxValue - minValue) ;
            String progressStatus = ResourceManager.getInstance().formatString(progressFormat, new Double(progress)) ;
            progressPanel.setDetail(progressStatus) ;

            if(WizardStep.strict == 0)  return ;
        }

        if(eventType == 5)
        {
            // Completion advances only after a status result has set busy; otherwise the event is
            // ignored.
            if(busy)
            {
                scheduleRefresh() ;
                controller.showNextPage() ;
            }
        }
    }

        static private char[] toXorChars(String chars)
    {
      	char[] xorChars = chars.toCharArray() ;
        int mask = 0x3d ;
        if(xorChars.length == 1)
    	    xorChars[0] ^= mask ;
        return xorChars ;
    }

    /**
     * XORs the array in place with masks 0x73, 0x0c, 0x47 and 0x0e for index remainders 0 to 3,
     * and 0x3d for remainder 4.
     */
    static  private String fromXorChars(char[] xorChars)
    {
        for(int i=0, len=xorChars.length; i<len; i++)
        {
            char ch = xorChars[i] ;
            int mask = 0x3d ;
            switch(i % 5)
            {
                case 0:
                    mask = 0x73 ;
                    break ;
                case 1:
                   mask = 0x0c ;
                   break ;
                case 2:
                    mask = 0x47 ;
                    break ;
                 case 3:
                    mask = 0x0e ;
                    break ;
            }
            ch ^= mask ;
            xorChars[i] = ch ;
        }
        return new String(xorChars).intern() ;
    }
}
