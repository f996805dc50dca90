/*
 * Base dialog that shows a subclass-built form of three values (user, host, password), copies them
 * to and from an AttributedEntry model, and on confirm switches to a progress view while a
 * ConnectionThread runs. createContentComponent stacks the form and the progress panel as two
 * cards in a QCardLayout. loadModel and hyperlinkUpdate show the form card, and confirm shows the
 * progress card. showState takes one of the STATE_ codes: it either copies the form into the model
 * and closes through the parent confirm, or stops the progress bar and renders a message in the
 * editor. A link in that message leads back to the form.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public abstract class AbstractTaskDialog
    extends TwoButtonDialog
    implements HyperlinkListener {

    /**
     * Resolved once in the static block and shown as the label above the progress bar.
     */
    protected static final String	waitMessage;
    protected static final String	progressCard	= unscramble(prepareKey(""));
    protected static final String	formCard		= unscramble(prepareKey(""));
    
    /**
     * Codes accepted by showState: STATE_RESET commits and closes; EMPTY, FAILED and DONE each end
     * the progress run and show a message.
     */
    protected static final int STATE_RESET	= 0;
	protected static final int STATE_EMPTY	= 1;
	protected static final int STATE_FAILED	= 2;
	protected static final int STATE_DONE	= 3;
	protected static final int WRAP_WIDTH	= 400;
    
    protected String		title;
    protected String		subtitle;
    /**
     * Set only by loadModel; saveModel and showState write to it without a null check, so
     * loadModel must run first.
     */
    protected AttributedEntry 	model;
    protected QCardLayout	cardLayout;
    protected JPanel		cardPanel;
    protected JEditorPane	editor;
    protected JProgressBar	progressBar;
    
	/**
	 * Uses by index: 0–2 are resource keys for the showState messages, 3–7 are fragments that
	 * showMessage joins around the font and message, 8 is the editor content type, 9 is a
	 * UIManager font key and 10 is the link description hyperlinkUpdate reacts to.
	 */
	private static String[]		strings	= 
		{
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey("")),
			unscramble(prepareKey(""))
		};

	static {
		// Runs at class load, so ResourceManager must be usable before the first dialog of any
		// subclass is created.
		waitMessage = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
	}

	public AbstractTaskDialog(
		Dialog parent,
		String title,
		String subtitle,
		boolean modal) {
		super(parent, title, modal, false);
		// title and subtitle are stored before buildLayout, because createTopComponent reads these
		// fields.
		this.title = title;
		this.subtitle = subtitle;
		buildLayout();
	}

	public AbstractTaskDialog(
		Frame parent,
		String title,
		String subtitle,
		boolean modal) {
		super(parent, title, modal, false);
		this.title = title;
		this.subtitle = subtitle;
		buildLayout();
	}

	protected abstract JComponent createForm();

	protected abstract String getUserName();

	protected abstract void setUserName(String userName);

	protected abstract String getHost();

	protected abstract void setHost(String host);

	protected abstract String getPassword();

	protected abstract void setPassword(String password);

	/**
	 * The cast fails with ClassCastException for any WizardStep that is not an AttributedEntry.
	 * Showing the form card last means a dialog reused after a progress run opens on the form
	 * again.
	 */
	public void loadModel(WizardStep entry) {
		model = (AttributedEntry) entry;
		setUserName(model.getTitle2());
		setHost(model.getCategory());
		setPassword(model.getLocation());
		cardLayout.show(cardPanel, formCard);
	}

	/**
	 * Writes to the model stored by loadModel, not to the entry argument; each value is trimmed,
	 * so a getter returning null would throw.
	 */
	public void saveModel(WizardStep entry) {
		model.setTitle(getUserName().trim());
		model.setCategory(getHost().trim());
		model.setLocation(getPassword().trim());
	}

	/**
	 * Create the card panel holding the form and the progress view.
	 */
	@Override
	protected JComponent createContentComponent() {
		// cardLayout and cardPanel exist only after this runs, and loadModel, confirm and
		// hyperlinkUpdate all dereference them.
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(createForm(), formCard);
		cardPanel.add(createProgressPanel(), progressCard);
		return cardPanel;
	}
	
	/**
	 * Lays out one column: the wait label, the progress bar below a section gap, and the editor
	 * filling the remaining height.
	 */
	protected JComponent createProgressPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel w = new JLabel(waitMessage);
		p.add(w, c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		progressBar = new JProgressBar();
		p.add(progressBar, c);
		// message
		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1D;
		c.weighty = 1D;
		editor = new JEditorPane();
		editor.setContentType(strings[8]);
		editor.setFont(UIManager.getFont(strings[9]));
		// The editor is transparent, read-only and unfocusable, so it reads as text rather than an
		// input; links in it still reach hyperlinkUpdate.
		editor.setOpaque(false);
		editor.setEditable(false);
		editor.setFocusable(false);
		editor.addHyperlinkListener(this);
		p.add(editor, c);
		return p;
	}
    
    /**
     * Create component with a headline, leading image and body.
     */
    @Override
    protected JComponent createTopComponent() {        
        return new LabeledIconPanel(
    		title,
    		subtitle,
    		DefaultEntry.icon);
    }
    
    /**
     * Create component to be placed between body and bottom panel.
     */
    @Override
    protected JComponent createMiddleComponent() {
        JSeparator s = new JSeparator();
		return s;
    }
    
    public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only link clicks count. Hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String url = event.getDescription();
			// A matching link re-enables OK and returns to the form so the user can correct the
			// values and confirm again.
			if (url.equals(strings[10])) {
				// enable Confirm, show form
				getOkButton().setEnabled(true);
				cardLayout.show(cardPanel, formCard);
			}
		}
	}

    /**
     * Disables the buttons, shows the progress view and starts the worker.
     */
    @Override
    public void confirm() {
    	// Both buttons stay disabled while the worker runs, so neither a second confirm nor a
    	// cancel can start; showState re-enables Cancel.
    	getOkButton().setEnabled(false);
    	getCancelButton().setEnabled(false);
    	progressBar.setIndeterminate(true);
    	// Clears any message from a previous run before the progress card is shown.
    	editor.setText("");
    	cardLayout.show(cardPanel, progressCard);
    	createWorker().start();
	}

	/**
	 * A new thread is made on each confirm; subclasses can override this to supply a different
	 * worker.
	 */
	protected ConnectionThread createWorker() {
		return new ConnectionThread(this);
	}
	
	protected void showMessage(String message) {
		// Builds the markup in the order 3, 6, font family, 7, font size, 5, message, 4, so the
		// message renders in the editor's own font. For example, a 12-point font appends "12" as
		// decimal text. The message is inserted without escaping.
		StringBuffer b = new StringBuffer();
		Font font = editor.getFont();
		b.append(strings[3]);
		b.append(strings[6]);
		b.append(font.getFamily());
		b.append(strings[7]);
		b.append(font.getSize());
		b.append(strings[5]);
		b.append(message);
		b.append(strings[4]);
		editor.setText(b.toString());
	}

	protected void showState(int state) {
		// strict is read once. When it is 0, each matched branch returns at once; otherwise
		// control falls through to the checks below.
		int strace = WizardStep.strict;
		if (state == STATE_RESET) {
			// Unlike saveModel, the values are copied untrimmed, and the entry is enabled before
			// the dialog closes through the parent confirm.
			model.setEnabled(true);
			model.setTitle(getUserName());
			model.setCategory(getHost());
			model.setLocation(getPassword());
			super.confirm();
			if (strace == 0) return;
		}
		// 100 is JProgressBar's default maximum, so the bar shows as full. With OK disabled, only
		// Cancel or the message link in the editor lets the user move on.
		progressBar.setValue(100);
		progressBar.setIndeterminate(false);
		getOkButton().setEnabled(false);
		getCancelButton().setEnabled(true);
		if (state == STATE_EMPTY) {
			ResourceManager rm = ResourceManager.getInstance();
			showMessage(rm.getString(strings[2]));
			if (strace == 0) return;
		}
		if (state == STATE_FAILED) {
			// The message template from index 1 is filled with the current user name.
			showMessage(ResourceManager.getInstance().formatString(
				strings[1],
				 (Object) getUserName()));
			if (strace == 0) return;
		}
		if (state == STATE_DONE)
			showMessage(ResourceManager.getInstance().getString(strings[0]));				
	}
	
	/**
	 * Copies the key into a new array. Only a one-character key is changed, by XOR with 31; empty
	 * and longer keys come back as they are.
	 */
	private static char[] prepareKey(String key) {
		char[] c = key.toCharArray();
		if (c.length == 1)
			c[0] ^= 31;
		return c;
	}

	/**
	 * XORs each character in place with a key chosen by its index mod 5, cycling 10, 6, 1, 119,
	 * 31; for example index 7 gives 7 % 5 = 2, so key 1. The result is interned.
	 */
	private static String unscramble(char[] enc) {
		for(int i = 0, c = enc.length; i < c; i++) 
			enc[i] ^= 0 + i % 5 == 0
				?
				10
				:
				0 + i % 5 == 1
				?
				6
				:
				0 + i % 5 == 2
				?
				1
				:
				0 + i % 5 == 3
				?
				119
				:
				(31);
		return new String(enc).intern();
	}

}
