/*
 * Wizard page that starts an operation for a chosen item and mirrors its progress. showItem
 * registers the page with OperationManager and TaskManager, picks the card shown below the
 * progress bar, then starts the task. Task events of type 3 update the bar and a formatted
 * progress text. Status events advance the wizard on type 1 or cancel it on types 2 and 4, and
 * each time queue an UnregisterTask for this page on the Swing event thread.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.events.OperationManager;
import com.lorrodor.shasta.events.StatusListener;
import com.lorrodor.shasta.events.TaskEvent;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This component shows progress of a long-running operation.
 *
 */

public final class ProgressPanel extends SectionPanel implements StatusListener, TaskListener {
	
    private static final char kPad = 60;
    private static final int kPadCount = 5;
    private static final char[] kPads = {
    	25, 66, 122, 53, kPad,
    };
	
	private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String subtitle = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String message = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String progressFormat = decode(prepare(""));
    
    private PagesDialog wizard;
	
	/**
	 * Fully qualified because this class shares the simple name ProgressPanel.
	 */
	private com.lorrodor.shasta.ui2.ProgressPanel statusBar;
    
    private JPanel cardPanel;
    
    /**
     * Switches between a scroll pane holding an IconInfoPanel (keys[1]) and an empty panel
     * (keys[2]).
     */
    private QCardLayout cardLayout;
	
    
    private static final String[] keys = {
    	decode(prepare("")),                      // 0
        decode(prepare("")),                      // 1
        decode(prepare("")),                      // 2
        decode(prepare(""))                       // 3
    };
	
	public ProgressPanel(PagesDialog wizard) {
        super(title, subtitle, false);
        
        this.wizard = wizard;
        
		Container container = getBody();
        container.add(buildBody());
    }
	
	/**
	 * statusBar and the card fields are created here, inside the constructor, so they exist before
	 * showItem or any task event uses them.
	 */
	protected JComponent buildBody() {
		JPanel panel = new JPanel(new GridBagLayout());
		
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        
		statusBar = new com.lorrodor.shasta.ui2.ProgressPanel(message);
		panel.add(statusBar , c);
		
		c.gridy++;
		c.insets.top = 20;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
		
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		
		JScrollPane pane = new JScrollPane(new IconInfoPanel());
        cardPanel.add(pane, keys[1]);
        cardPanel.add(new JPanel(), keys[2]);
		
		panel.add(cardPanel, c);
		
		return panel;
	}
	
	public void showItem(AbstractItem item, final BaseNode bundle, final int source) {
    	final Document2 document = (Document2) DocumentManager.getInstance().getDocument();
    	
		OperationManager.getInstance().addListener(this);
		com.lorrodor.shasta.compat.TaskManager.getInstance().addListener(this);
		
		statusBar.setStatusText("");
		statusBar.setDetailText("");
        
        final BaseApplication application = BaseApplication.getInstance();
        // The property defaults to true when unset. The info card stays visible only when skip is
        // true, the item is a SkipOption and AbstractItem.flags is 0. With skip true, a SkipOption
        // and flags 2, the blank card replaces it immediately.
        boolean skip = application.getBooleanPropertyOrDefault(keys[3], true);
        if (skip && item instanceof SkipOption) {
            cardLayout.show(cardPanel, keys[1]);
			if (AbstractItem.flags != 0) {
            	cardLayout.show(cardPanel, keys[2]);
			}
        } else {
        	cardLayout.show(cardPanel, keys[2]);
		}
		
		// Listeners are added before the task starts, so events fired as soon as it starts still
		// reach this page.
		OperationManager.getInstance().startTaskAt(document, item, bundle, source);
	}
	
	/**
	 * Defers the UnregisterTask to the Swing event thread through invokeLater, instead of running
	 * it inside the event callback.
	 */
	private void refreshLater() {
		SwingUtilities.invokeLater(new UnregisterTask(this));
	}
		
	/**
	 * Type 1 moves the wizard to its next page; types 2 and 4 cancel the wizard. Both paths first
	 * queue refreshLater.
	 */
	public void statusChanged(final TaskEvent event) {
		if (event.getType() == 1) {
			refreshLater();
			wizard.showNextPage();
			if (AbstractItem.flags == 0) {
				return;
			}
		}
		
		if (event.getType() == 2
			|| event.getType() == 4) {
			refreshLater();
			wizard.cancel();
		}
	}
	
	public void onTaskEvent(final com.lorrodor.shasta.compat.TaskEvent event) {
		final int eventType = event.getType();
		final Task task = event.getTask();
	
		if (eventType == 3) {
			statusBar.setStatusText(task.getMessage());
						
			int min = task.getMinimum();
			int max = task.getMaximum();
			int current = task.getProgress();
			
			JProgressBar bar = statusBar.getProgressBar();
			bar.setIndeterminate(task.isIndeterminate());
			bar.setMinimum(min);
			bar.setMaximum(max);
			bar.setValue(current);
			
			// The fraction done is passed as a Double. For example, min 0, max 200 and progress 50
			// give 0.25. When max equals min, the float division gives NaN or infinity instead of
			// throwing.
			String message = QResourceManager.getInstance().getFormattedString(progressFormat, new Double((float)(current - min) / (float)(max - min)));
			statusBar.setDetailText(message);
		}
	}
    
    // Decoding of the obfuscated string constants.
    
    private static char[] prepare(final String content) {
    	// A one-char input is XORed with kPad before decode; longer inputs are returned unchanged.
    	final char[] bytes = content.toCharArray();
    	if (bytes.length == 1) {
    		bytes[0] ^= kPad;
    	}
    	return bytes;
    }
    
    private static String decode(final char[] bytes) {
    	final int kCount = bytes.length;
    	final char[] content = bytes;
    	// Each char is XORed in place with kPads[n % kPadCount], then the string is interned.
    	for (int n = 0; n < kCount; n++) {
    		bytes[n] ^= kPads[n % kPadCount];
    	}
    	return new String(content).intern();
    }
}
