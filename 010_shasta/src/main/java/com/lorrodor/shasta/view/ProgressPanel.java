/*
 * Shows a progress bar and a switchable card area while a job runs, and relays job start and end
 * to the owning ToolDialog. showPage registers this panel with both JobController and TaskManager
 * and picks which card to show before it starts the task, so the listeners are in place before
 * that call. Task updates of type 3 copy the task's message, range and value into the progress
 * bar. Job events schedule a ProgressRefreshTask on the Swing event thread and then call
 * jobStarted or jobEnded. Resource keys and card names are produced when the class loads, by
 * toChars and then decode.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.data.JobEvent;
import com.lorrodor.shasta.data.JobListener;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.ui.CardSwitcher;
import com.lorrodor.shasta.ui.ProgressBarPanel;
import com.lorrodor.shasta.ui.panel.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
* Panel showing the progress of a running job.
*/
public class ProgressPanel extends BasePanel implements JobListener, TaskListener {
	private static final String title =
		QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String subtitle =
		QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String progressLabel =
		QResourceManager.getInstance().getString(decode(toChars("")));
	/**
	 * Format pattern that onTaskUpdate passes to getFormattedString together with the completed
	 * fraction.
	 */
	private static final String progressFormat =
		decode(toChars(""));

    /**
     * Dialog that is notified through jobStarted and jobEnded as job events arrive.
     */
    private ToolDialog controller;
    
    // component fields
	private ProgressBarPanel progressPanel;
	private JPanel cardPanel;
	private CardSwitcher cardSwitcher;
    
    // card names and property key
    private static final String[] resourceKeys = {
    	decode(toChars("")),
    	decode(toChars("")),
    	decode(toChars("")),
    	decode(toChars("")),
    	};
    
	/**
	* Constructor
	*/
	public ProgressPanel(ToolDialog parent) {
		super(title, subtitle, false);
		this.controller = parent;
		// The content panel is built once, here in the constructor, and registered under
		// resourceKeys[0].
		getContentContainer().add(createContentPanel(), resourceKeys[0]);
	}

	protected JComponent createContentPanel() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		progressPanel = new ProgressBarPanel(progressLabel);
		contentPanel.add(progressPanel, gbc);

		// card panel
		gbc.gridy++;
		// The card row sits 20 pixels below the progress bar and takes all extra vertical space
		// through weighty 1 and fill BOTH.
		gbc.insets.top = 20;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
		cardSwitcher = new CardSwitcher();
		cardPanel = new JPanel(cardSwitcher);
		// Card resourceKeys[2] shows a NoticePanel inside a scroll pane, while card
		// resourceKeys[1] is an empty panel shown whenever the notice is not wanted.
		JScrollPane sp = new JScrollPane(new NoticePanel());
		cardPanel.add(sp, resourceKeys[2]);
		cardPanel.add(new JPanel(), resourceKeys[1]);
		contentPanel.add(cardPanel, gbc);
		
		return contentPanel;
	}
	
	/**
	 * Shows this page for the given item and starts its task.
	 */
	public void showPage(NamedItem item) {
        PageDocument pdoc = (PageDocument)DocumentController.
        	getInstance().getDocument();
		JobController.getInstance().addListener(this);
		TaskManager.getInstance().addListener(this);
		// Message and detail are cleared so that text from a previous run does not stay visible
		// before the first task update.
		progressPanel.setMessage("");
		progressPanel.setDetail("");
        // The notice card stays visible only when this property (which defaults to true) is set,
        // the item is an OptionSetting and NamedItem.flagged is false. In every other case the
        // empty card is shown last.
        if (Application.getInstance().
    		getBooleanPropertyWithDefault(resourceKeys[3], true)) {
			if ((item instanceof OptionSetting)) {
        		cardSwitcher.show(cardPanel, resourceKeys[2]);
        		if (NamedItem.flagged) {
        			cardSwitcher.show(cardPanel, resourceKeys[1]);
        		}
			} else {
	        	cardSwitcher.show(cardPanel, resourceKeys[1]);
			}
		} else {
    		cardSwitcher.show(cardPanel, resourceKeys[1]);
		}
		// The task starts only after both listeners have been added and the card has been chosen.
		JobController.getInstance().startTask(pdoc, item);
	}
	
	private void scheduleRefresh() {
		// invokeLater queues the refresh, so it runs later on the Swing event dispatch thread
		// rather than inside the listener call.
		SwingUtilities.invokeLater(new ProgressRefreshTask(this));
	}

	/**
	 * Receive job controller update.
	 */
	@Override
	public void onWorkspaceChanged(JobEvent event) {
		// Type 1 marks a job start, and types 2 and 4 mark its end. Each of these schedules a
		// refresh before notifying the controller, and any other type is ignored.
		if (event.getType() == 1) {
			scheduleRefresh();
			controller.jobStarted();
			if (!NamedItem.flagged) {
				return;
			}
		}
		if (event.getType() == 2 ||
			event.getType() == 4) {
			scheduleRefresh();
			controller.jobEnded();
		}
	}

	/**
	 * Receive task controller update.
	 */
	@Override
	public void onTaskUpdate(TaskEvent e) {
		int type = e.getType();
		Task task = e.getTask();
		// Only type 3 updates change the display; other task event types are ignored.
		if (type == 3) {
			progressPanel.setMessage(task.getMessage());
			int minVal = task.getMinimum();
			int maxVal = task.getMaximum();
			int value = task.getProgress();
			JProgressBar progressBar = progressPanel.getProgressBar();
			progressBar.setIndeterminate(task.isIndeterminate());
			progressBar.setMinimum(minVal);
			progressBar.setMaximum(maxVal);
			progressBar.setValue(value);
			// The detail is a fraction of the range, not a percentage: minimum 0, maximum 200 and
			// progress 50 give 50 / 200 = 0.25. The division is done in float, so a range whose
			// minimum equals its maximum produces NaN or infinity instead of throwing.
			float percent = (float)(value - minVal) / (maxVal - minVal);
			String detail = QResourceManager.getInstance().getFormattedString(
				progressFormat, new Double(percent));
			progressPanel.setDetail(detail);
		}
	}

	// first step of unscrambling a stored string
	private static char[] toChars(String text) {
		// A single-character input gets an extra xor with 0x2e before decode runs; inputs of any
		// other length pass through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	// second step: xor with a repeating five-value key
	private static String decode(char[] chars) {
		// Each char is xored in place with a key chosen by its position modulo 5 (position 6 gives
		// case 1 and key 48), and the result is returned interned.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 46;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
