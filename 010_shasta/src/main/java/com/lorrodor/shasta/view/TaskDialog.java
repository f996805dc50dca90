package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog that shows a form and, while a worker thread runs, a progress card
 * with a status message
 */
public abstract class TaskDialog extends TwoButtonDialog2 implements HyperlinkListener
{
	protected static final String progressHeading;
	protected static final String mainCard;
	protected static final String progressCard;
	
	protected static final int STATE_SUCCESS = 0;
	protected static final int STATE_CANCELLED = 1;
	protected static final int STATE_FAILED = 2;
	protected static final int STATE_ERROR = 3;
	
	protected static final int DEFAULT_WIDTH = 400;
	
	protected String title;
	protected String subtitle;
	protected SettingItem model;
	
	protected QCardLayout cardLayout;
	protected JPanel cardPanel;
	protected JEditorPane messagePane;
	protected JProgressBar progressBar;
	
	private static final String[] texts;
	
	static 
	{
		mainCard = fromXorChars(toXorChars(""));
		progressCard = fromXorChars(toXorChars(""));
		texts = new String[11];
		texts[0] = fromXorChars(toXorChars(""));
		texts[1] = fromXorChars(toXorChars(""));
		texts[2] = fromXorChars(toXorChars(""));
		texts[3] = fromXorChars(toXorChars(""));
		texts[4] = fromXorChars(toXorChars(""));
		texts[5] = fromXorChars(toXorChars(""));
		texts[6] = fromXorChars(toXorChars(""));
		texts[7] = fromXorChars(toXorChars(""));
		texts[8] = fromXorChars(toXorChars(""));
		texts[9] = fromXorChars(toXorChars(""));
		texts[10] = fromXorChars(toXorChars(""));
		progressHeading = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	}
	
	/**
	 * Construction
	 * 
	 * @param owner Parent dialog
	 * @param title Dialog heading
	 * @param subtitle Brief description
	 * @param asSheet Display as a sheet
	 */
	public TaskDialog(Dialog owner, String title, String subtitle, boolean asSheet)
	{
		super(owner, title, asSheet, false);
		this.title = title;
		this.subtitle = subtitle;
		layoutComponents();
	}
	
	/**
	 * Construction
	 * 
	 * @param owner Parent frame
	 * @param title Dialog heading
	 * @param subtitle Brief description
	 * @param asSheet Display as a sheet
	 */
	public TaskDialog(Frame owner, String title, String subtitle, boolean asSheet)
	{
		super(owner, title, asSheet, false);
		this.title = title;
		this.subtitle = subtitle;
		layoutComponents();
	}
	
	/**
	 * Create dialog UI
	 * 
	 * @return UI component
	 */
	protected abstract JComponent createFormPanel();
	
	/**
	 * Return the first value on the form
	 * 
	 * @return UI component data
	 */
	protected abstract String getFirstValue();
	
	/**
	 * Set the first value on the form
	 * 
	 * @param value UI component data
	 */
	protected abstract void setFirstValue(String value);
	
	/**
	 * Return the second value on the form
	 * 
	 * @return UI component data
	 */
	protected abstract String getSecondValue();
	
	/**
	 * Set the second value on the form
	 * 
	 * @param value UI component data
	 */
	protected abstract void setSecondValue(String value);
	
	/**
	 * Return the third value on the form
	 * 
	 * @return UI component data
	 */
	protected abstract String getThirdValue();
	
	/**
	 * Set the third value on the form
	 * 
	 * @param value UI component data
	 */
	protected abstract void setThirdValue(String value);
	
	/**
	 * Load original values from item
	 * 
	 * @param item Current item
	 */
	public void loadModel(ProfileItem item)
	{
		model = (SettingItem)item;
		setFirstValue(model.getKey());
		setSecondValue(model.getValue());
		setThirdValue(model.getDefaultValue());
		cardLayout.show(cardPanel, mainCard);
	}
	
	/**
	 * Save editor details to original item, after surrounding whitespace is trimmed
	 * 
	 * @param item Current item
	 */
	public void saveModel(ProfileItem item)
	{
		model.setKey(getFirstValue().trim());
		model.setValue(getSecondValue().trim());
		model.setDefaultValue(getThirdValue().trim());
	}
	
	/**
	 * Create dialog UI with a card arrangement for the form
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createMainComponent()
	{
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(createFormPanel(), mainCard);
		cardPanel.add(createStatusPanel(), progressCard);
		return cardPanel;
	}
	
	/**
	 * Create panel with status information
	 * 
	 * @return UI component
	 */
	protected JComponent createStatusPanel()
	{
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		JLabel containerHeadingLabel = new JLabel(progressHeading);
		form.add(containerHeadingLabel, gc);
		
		gc.gridy++;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		progressBar = new JProgressBar();
		form.add(progressBar, gc);
		
		gc.gridy++;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		
		messagePane = new JEditorPane();
		messagePane.setContentType(texts[1]);
		messagePane.setFont(UIManager.getFont(texts[2]));
		messagePane.setOpaque(false);
		messagePane.setEditable(false);
		messagePane.setFocusable(false);
		messagePane.addHyperlinkListener(this);
		form.add(messagePane, gc);
		
		return form;
	}
	
	/**
	 * Create dialog header
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createTopComponent()
	{
		return new LabeledPanel2(title, subtitle, OptionSetting.NORMAL_ICON);
	}
	
	/**
	 * Create dividing line between main panel and footer
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createBottomComponent()
	{
		return new JSeparator();
	}
	
	/**
	 * Handle embedded hyperlink in action
	 * 
	 * @param ev Event details
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent ev)
	{
		if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String event = ev.getDescription();
			if (event.equals(texts[0]))
			{
				getOkButton().setEnabled(true);
				cardLayout.show(cardPanel, mainCard);
			}
		}
	}
	
	/**
	 * Prepare dialog UI for progress note then spawn thread to run the button action
	 */
	@Override
	public void accept()
	{
		getOkButton().setEnabled(false);
		getCancelButton().setEnabled(false);
		progressBar.setIndeterminate(true);
		messagePane.setText("");
		cardLayout.show(cardPanel, progressCard);
		
		ViewletLoadThread worker = createWorker();
		worker.start();
	}
	
	/**
	 * Create worker thread to be run inside the dialog
	 * 
	 * @return Worker thread
	 */
	protected ViewletLoadThread createWorker()
	{
		return new ViewletLoadThread(this);
	}
	
	/**
	 * Show HTML message in editor pane
	 * 
	 * @param description Status description in HTML format
	 */
	protected void showHtmlMessage(String description)
	{
		Font font = messagePane.getFont();
		StringBuffer html = new StringBuffer();
		html.append(texts[8]);
		html.append(texts[7]);
		html.append(font.getFamily());
		html.append(texts[6]);
		html.append(font.getSize());
		html.append(texts[9]);
		html.append(description);
		html.append(texts[10]);
		messagePane.setText(html.toString());
	}
	
	/**
	 * Show result
	 * 
	 * @param status One of the static STATE_XXX constants 
	 */
	protected void showResult(int status)
	{
		boolean flagged = ProfileItem.enabled;
		if (status == STATE_SUCCESS)
		{
			model.setEnabled(true);
			model.setKey(getFirstValue());
			model.setValue(getSecondValue());
			model.setDefaultValue(getThirdValue());
			super.accept();
			if (!flagged)
			{
				return;
			}
		}
	
		progressBar.setValue(100);
		progressBar.setIndeterminate(false);
		getOkButton().setEnabled(false);
		getCancelButton().setEnabled(true);
		
		if (status == STATE_CANCELLED)
		{
			showHtmlMessage(QResourceManager.getInstance().getString(texts[5]));
			if (!flagged)
			{
				return;
			}
		}
		
		if (status == STATE_FAILED)
		{
			showHtmlMessage(QResourceManager.getInstance().getFormattedString(texts[4], getFirstValue()));
			if (!flagged)
			{
				return;
			}
		}
		
		if (status == STATE_ERROR)
		{
			showHtmlMessage(QResourceManager.getInstance().getString(texts[3]));
		}
	}
	
	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 18;
		}
		
		return chars;
	}
	
	private static String fromXorChars(char[] s)
	{
		for (int i = 0, len = s.length; i < len; i++)
		{
			s[i] ^= "\u0005k&Z\u0012".toCharArray()[i%5];
		}
		
		return new String(s).intern();
	}
}
