package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.flash.LoadEvent;
import com.lorrodor.shasta.flash.StatusListener;
import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Progress panel.
 */
public class ProgressPanel extends SectionPanel implements StatusListener,
		TaskListener {
	/**
	 * The title property.
	 */
	private static final String title = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The subtitle property.
	 */
	private static final String subtitle = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The message property.
	 */
	private static final String message = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The progressFormat property.
	 */
	private static final String progressFormat = decode(toChars(""));

	/**
	 * Dialog controller.
	 */
	private PreferencesDialog controller;
	/**
	 * Status panel.
	 */
	private com.lorrodor.shasta.ui2.ProgressPanel statusPanel;
	/**
	 * Card panel.
	 */
	private JPanel cardPanel;
	/**
	 * Card layout.
	 */
	private QCardLayout cardLayout;

	/**
	 * Card names and a property key.
	 */
	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	/**
	 * Creates a new instance.
	 * 
	 * @param controller
	 *            the model controller.
	 */
	public ProgressPanel(PreferencesDialog controller) {
		super(title, subtitle, false);
		this.controller = controller;

		// Build the panel bodies.
		JComponent panel = buildPanel();
		getBody().add(panel, strings[0]);
	}

	/**
	 * Builds the top panel
	 * 
	 * @return the panel.
	 */
	protected JComponent buildPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Display the progress panel.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		statusPanel = new com.lorrodor.shasta.ui2.ProgressPanel(message);
		panel.add(statusPanel, gbc);

		// Display the card panel.
		gbc.gridy++;
		gbc.insets.top = 20;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		JScrollPane scrollPane = new JScrollPane(new TitledImagePanel());
		cardPanel.add(scrollPane, strings[1]);
		cardPanel.add(new JPanel(), strings[2]);
		panel.add(cardPanel, gbc);

		// All finished.
		return panel;
	}

	/**
	 * Shows the page for the given setting item and starts loading it.
	 * 
	 * @param item
	 *            the setting item.
	 */
	public void showPage(SettingItem item) {
		Document2 project = (Document2) DocumentManager.getInstance().getDocument();

		// Register for load and progress events.
		LoadManager.getInstance().addListener(this);
		TaskManager.getInstance().addListener(this);

		// Clear the status text.
		statusPanel.setStatusText("");
		statusPanel.setDetailText("");

		// Choose which card to show.
		boolean showOptions = Application.getInstance().getBooleanPropertyOr(
				strings[3], true);
		if (showOptions && (item instanceof OptionsDialogAction)) {
			cardLayout.show(cardPanel, strings[1]);
			if (SettingItem.traceEnabled)
				cardLayout.show(cardPanel, strings[2]);
		} else
			cardLayout.show(cardPanel, strings[2]);

		// Start the load process.
		LoadManager.getInstance().load(project, item);
	}

	/**
	 * Schedules a DetachTask on the event dispatch thread.
	 */
	private void updateLater() {
		SwingUtilities.invokeLater(new DetachTask(this));
	}

	/**
	 * Events are sent whenever the loading content changes.
	 * 
	 * @param event
	 *            the load event.
	 */
	@Override
	public void onStatusChanged(LoadEvent event) {
		// Start a load request.
		if (event.getType() == 1) {
			updateLater();
			controller.showNextPage();
			if (!SettingItem.traceEnabled)
				return;
		}

		// Cleanup after load request is finished
		if (event.getType() == 2
				|| event.getType() == 4) {
			updateLater();
			controller.cancel();
		}
	}

	/**
	 * Handles progress events from the task manager.
	 * 
	 * @param event
	 *            the TaskEvent.
	 */
	@Override
	public void onTaskEvent(TaskEvent event) {
		Task task;
		JProgressBar progress;
		float fraction;
		int minimum, maximum, value;

		switch (event.getType()) {

		case 3:
			task = event.getTask();
			statusPanel.setStatusText(task.getMessage());

			// Update the progress.
			minimum = task.getMinimum();
			maximum = task.getMaximum();
			value = task.getProgress();
			progress = statusPanel.getProgressBar();
			progress.setIndeterminate(task.isIndeterminate());
			progress.setMinimum(minimum);
			progress.setMaximum(maximum);
			progress.setValue(value);

			// Update the detail.
			fraction = (float) (value - minimum) / (maximum - minimum);
			String detailText = QResourceManager.getInstance()
					.getFormattedString(progressFormat, Double.valueOf(fraction));
			statusPanel.setDetailText(detailText);
			break;
			
		}
	}

	/**
	 * Prepares a masked string constant for decoding.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the characters.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param chars
	 *            the masked characters.
	 * @return the interned string.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 101;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
