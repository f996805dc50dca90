package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.dialog4.TaskListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.progress.ProgressEvent;
import com.lorrodor.shasta.progress.ProgressListener;
import com.lorrodor.shasta.loader.LoadController;
import com.lorrodor.shasta.loader.StateEvent;
import com.lorrodor.shasta.loader.StateListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ProgressPanel;
import com.lorrodor.shasta.ui.page.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ProgressPage extends BasePanel
	implements TaskListener, ProgressListener
{
	//********************************************************************************************
	//** Attributes

	private ItemManagerDialog controller;
	private ProgressPanel progressPanel;
	private JPanel cardPanel;
	private QCardLayout cardLayout;

	//********************************************************************************************
	//** Constants

	private static final String progressFormat = unmask(toMaskedChars(""));

	private static final String lookupStrings[] = {
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars("")),
		unmask(toMaskedChars(""))
	};

	private static final String title = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String description = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String progressLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	//********************************************************************************************
	/**
	 * Creates a page which shows the progress of loading.
	 * @param controller the item manager dialog which controls this panel.
	 */

	public ProgressPage(ItemManagerDialog controller)
	{
		super(title, description, false);
		this.controller = controller;
		getContentPanel().add(buildPanel(), lookupStrings[3]);
	}

	//********************************************************************************************
	// Standard Methods

	protected JComponent buildPanel()
	{
		JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		progressPanel = new ProgressPanel(progressLabel);
		innerPanel.add(progressPanel, c);

		c.gridy++;
		c.insets.top = 20;


		//** Add option editor panel to card panel.

		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;

		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		JScrollPane scrollPane = new JScrollPane(new OptionHeaderPanel());
		cardPanel.add(scrollPane, lookupStrings[1]);
		cardPanel.add(new JPanel(), lookupStrings[0]);
		innerPanel.add(cardPanel, c);

		return innerPanel;
	}

	//********************************************************************************************
	// Event Handling Methods

	/**
	 * Subscribe to load controller and job manager events, clear the progress text panels
	 * and start loading the item.
	 * @param item the item being loaded or imported.
	 */

	public void showPage(ProjectItem item)
	{
		BaseDocument document = (BaseDocument)DocumentManager.getInstance().getDocument();

		LoadController.getInstance().addListener(this);
		JobManager.getInstance().addListener(this);

		progressPanel.setMessage("");
		progressPanel.setDetail("");

		boolean enableOptions
			= AppConfig.getInstance().getBooleanProperty(lookupStrings[2], true);
		if (enableOptions && item instanceof ConfigDialog)
		{
			cardLayout.show(cardPanel, lookupStrings[1]);
			if (ProjectItem.debugMode)
				cardLayout.show(cardPanel, lookupStrings[0]);
		}
		else
		{
			cardLayout.show(cardPanel, lookupStrings[0]);
		}

		LoadController.getInstance().loadWithOptions(document, item);
	}

	//********************************************************************************************
	//** URL Loader Event Handling Methods

	/**
	 * Schedules an update on the event dispatch thread.
	 */

	private void scheduleUpdate()
	{
		SwingUtilities.invokeLater(new EventDispatchTask(this));
	}

	/**
	 * Advances or confirms the controller when the load state changes.
	 * @param event the state event from the load controller.
	 */

	@Override
	public void onTaskEvent(ChangeEvent2 event)
	{
		if (event.getType() == 1)
		{
			scheduleUpdate();
			controller.advance();
			if (!ProjectItem.debugMode)
				return;
		}
		if (event.getType() == 2 || event.getType() == 4)
		{
			scheduleUpdate();
			controller.confirm();
		}
	}

	//********************************************************************************************
	//** Job Manager Event Handling Methods

	/**
	 * Update the job progress indicators.
	 * @param event the progress event indicating a change in progress.
	 */

	@Override
	public void onProgress(ProgressEvent event)
	{
		int type = event.getType();
		Job job = event.getJob();

		if (type == 3)
		{
			progressPanel.setMessage(job.getMessage());
			int min = job.getMinimum();
			int max = job.getMaximum();
			int value = job.getValue();

			JProgressBar progressBar = progressPanel.getProgressBar();
			progressBar.setIndeterminate(job.isIndeterminate());
			progressBar.setMinimum(min);
			progressBar.setMaximum(max);
			progressBar.setValue(value);

			float fraction = (float)(value - min) / (float)(max - min);
			String message = QResourceManager.getInstance().getFormattedString(progressFormat, new Double(fraction));
			progressPanel.setDetail(message);
		}
	}

	//********************************************************************************************
	//** String Decoding

	/** Applies the extra mask used for strings shorter than two characters. */

	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7c;
		return chars;
	}

	/** Decodes the characters with the rotating key and interns the result. */

	private static String unmask(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
