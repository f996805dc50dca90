/*
 * Shows the progress of a job started for a ProfileItem. showItem registers this page with
 * JobController and TaskManager, clears the status panel and picks a card. It then starts the task
 * on the current PageDocument. Type 3 task events update the status text, the progress bar and a
 * formatted fraction. Job statuses 1, 2 and 4 queue an UnregisterTask to drop both registrations,
 * then call refreshItems or showNextPage on the owning OptionsDialog2. Other statuses leave the
 * page registered.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.data.JobEvent;
import com.lorrodor.shasta.data.JobListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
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

public class ProgressPage extends SectionPanel implements JobListener, TaskListener {	
	private static final String titleText;
	private static final String subtitleText;
	private static final String statusText;
	private static final String progressFormat;
	
	/**
	 * The owning dialog, called back when the job reports status 1, 2 or 4.
	 */
	private OptionsDialog2 task;
	private ProgressPanel statusPanel;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	
	public ProgressPage(OptionsDialog2 task) {
		// The title and subtitle are static so they are ready for this super call, which runs
		// before any instance field is set.
		super(titleText, subtitleText, false);
		
		this.task = task;
		getContentPane().add(createPanel(), strings[0]);
	}
	
	/**
	 * Row 0 holds the status panel, stretched horizontally. Row 1, 20 px lower, holds a card panel
	 * that takes all remaining space. Its two cards are a scrolling ConfirmIconPanel under
	 * strings[1] and an empty panel under strings[3].
	 */
	protected JComponent createPanel() {
		JPanel outerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		statusPanel = new ProgressPanel(statusText);
		outerPanel.add(statusPanel, gbc);
		
		gbc.gridy++;
		gbc.insets.top = 20;

		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		
		JScrollPane scroller = new JScrollPane(new ConfirmIconPanel());
		cardPanel.add(scroller, strings[1]);
		cardPanel.add(new JPanel(), strings[3]);
		
		outerPanel.add(cardPanel, gbc);
		
		return outerPanel;
	}

	public void showItem(ProfileItem item) {
		// Throws ClassCastException if the current document is not a PageDocument.
		PageDocument drawing = (PageDocument)DocumentManager.getInstance().getDocument();
		// Both listeners are registered before startTask, so events raised while the task starts
		// reach this page.
		JobController.getInstance().addListener(this);
		TaskManager.getInstance().addListener(this);
		
		statusPanel.setStatusText(""); //$NON-NLS-1$
		statusPanel.setDetailText(""); //$NON-NLS-1$
		
		// The icon panel is only shown for options dialogs when the setting allows it
		if (Application.getInstance().getBooleanPropertyOr(strings[2], true) && item instanceof OptionsDialog) {
			cardLayout.show(cardPanel, strings[1]);
			
			if (ProfileItem.enabled) {
				// When ProfileItem.enabled is set, the empty card replaces the icon card that was
				// just shown.
				cardLayout.show(cardPanel, strings[3]);
			}
		} else {
			cardLayout.show(cardPanel, strings[3]);
		}

		JobController.getInstance().startTask(drawing, item);
	}

	/**
	 * Listener removal is posted to the Swing event thread, so it happens after the current
	 * callback has returned.
	 */
	private void refreshLater() {
		SwingUtilities.invokeLater(new UnregisterTask(this));
	}

	@Override
	public void onStatusChanged(JobEvent event) {
		// Status 1 refreshes the dialog's items and status 2 or 4 moves it to the next page. Both
		// paths first schedule unregistration.
		if (event.getStatus() == 1) {
			refreshLater();
			task.refreshItems();
			
			if (!ProfileItem.enabled) {
				return;
			}
		}
		else if (event.getStatus() == 2 || event.getStatus() == 4) {
			refreshLater();
			task.showNextPage();
		}
	}
	
	@Override
	public void onTaskEvent(TaskEvent event) {
		int type = event.getType();
		Task task = event.getTask();
		
		// Only type 3 events change the display; other task events are ignored.
		if (type == 3) {
			statusPanel.setStatusText(task.getMessage());
			
			int min = task.getMinimum();
			int max = task.getMaximum();
			int cur = task.getMinimum();
			
			JProgressBar progressBar = statusPanel.getProgressBar();
			progressBar.setIndeterminate(task.isIndeterminate());
			progressBar.setMinimum(min);
			progressBar.setMaximum(max);
			progressBar.setValue(cur);
			
			// The fraction is computed in float and boxed as a Double, which getFormattedString
			// receives as its argument.
			String val = QResourceManager.getInstance().getFormattedString(progressFormat, new Double((float)(cur - min) / (float)(max - min)));
			statusPanel.setDetailText(val);
		}
	}
	
	private static final String[] strings;
	static {
		progressFormat = decodeString(encodeChars(""));
		String [] arr = new String [4];
		int index = 0;
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		strings = arr;
		titleText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
		subtitleText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
		statusText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	}
	private static char [] encodeChars(String s) {
		char [] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 0x40;		// single-character strings get an extra XOR
		}
	    return arr;
	}
	/**
	 * Same in-place, index-modulo-5 XOR scheme as the other panels, but with this class's own
	 * keys.
	 */
	private static String decodeString(char [] arr) {
	    char [] nmds = arr;
		for (int n = 0, nLen = nmds.length; n < nLen; ++n) {
			switch (n % 5) {
				case 0: nmds[n] ^= 0x73; break;
				default:
				case 1: nmds[n] ^= 0x30; break;
				case 2: nmds[n] ^= 0x69; break;
				case 3: nmds[n] ^= 0x1f; break;
				case 4: nmds[n] ^= 0x40; break;
			}
		}
		return (new String(nmds)).intern();
	}
}
