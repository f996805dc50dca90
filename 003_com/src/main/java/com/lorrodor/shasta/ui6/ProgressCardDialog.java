/*
 * Abstract two-card dialog for editing user, host and password on a ServerItem, then checking them
 * in the background. bindSettings fills the input card from a ServerItem and shows it. accept()
 * switches to the progress card, locks both buttons and starts a ViewletLoadThread from
 * createWorker(). The outcome is then reported through showState, which either commits the values
 * and calls the base accept, or shows a message. Clicking the link whose description matches
 * strings[2] returns to the input card. Card names, headline and the string table are static and
 * set once at class load.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.TitledInfoPanel;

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
 * A dialog with an input card and a progress card.
 */
public abstract class ProgressCardDialog extends TwoButtonDialog2 implements HyperlinkListener {

	protected static final String headline;

	protected static final String cardContent;

	protected static final String cardProgress;

	/**
	 * showState tests success with the literal 0, so this constant and that test must stay equal.
	 */
	protected static final int STATE_SUCCESS = 0;

	protected static final int STATE_NOT_FOUND = 1;

	protected static final int STATE_FAILED = 2;

	protected static final int STATE_UNKNOWN = 3;

	protected static final int DIALOG_WIDTH = 400;

	protected String title;

	protected String description;

	/**
	 * Bound by bindSettings and written by applySettings and showState, so bindSettings must run
	 * before either of them.
	 */
	protected ServerItem settings;

	protected QCardLayout cards;

	protected JPanel cardPanel;

	protected JEditorPane messageEditor;

	protected JProgressBar progressBar;

	/**
	 * String table set up in the static initializer; indexes 0 to 10 are read by
	 * createProgressPanel, hyperlinkUpdate, showMessage and showState.
	 */
	private static final String[] strings;

	/**
	 * Creates a new progress dialog.
	 *
	 * @param dialog the parent dialog.
	 * @param title the dialog title
	 * @param description the dialog description
	 * @param modality indicating whether the dialog should block user input to other dialogs
	 */
	public ProgressCardDialog(Dialog dialog, String title, String description, boolean modality) {
		super(dialog, title, modality, false);
		// title and description are stored before layoutComponents() runs because
		// createTopComponent reads them.
		this.title = title;
		this.description = description;
		layoutComponents();
	}

	/**
	 * Creates a new progress dialog.
	 *
	 * @param frame the parent frame.
	 * @param title the dialog title
	 * @param description the dialog description
	 * @param modality indicating whether the dialog should block user input to other dialogs
	 */
	public ProgressCardDialog(Frame frame, String title, String description, boolean modality) {
		super(frame, title, modality, false);
		this.title = title;
		this.description = description;
		layoutComponents();
	}

	protected abstract JComponent createInputPanel();

	protected abstract String getFirstValue();

	protected abstract void setFirstValue(String value);

	protected abstract String getSecondValue();

	protected abstract void setSecondValue(String value);

	protected abstract String getThirdValue();

	protected abstract void setThirdValue(String value);

	/**
	 * The cast throws ClassCastException for any ProfileItem that is not a ServerItem. The user
	 * goes to the first field, the host to the second and the password to the third. The input
	 * card is shown again, so a reused dialog does not stay on the progress card. cards must
	 * already exist.
	 */
	public void bindSettings(ProfileItem settings) {
		this.settings = (ServerItem) settings;
		setFirstValue(this.settings.getUser());
		setSecondValue(this.settings.getHost());
		setThirdValue(this.settings.getPassword());
		cards.show(cardPanel, cardContent);
	}

	/**
	 * The parameter is ignored; the trimmed values are written into the ServerItem bound earlier.
	 * A null from any getter throws NullPointerException at trim().
	 */
	public void applySettings(ProfileItem settings) {
		this.settings.setUser(getFirstValue().trim());
		this.settings.setHost(getSecondValue().trim());
		this.settings.setPassword(getThirdValue().trim());
	}

	@Override
	protected JComponent createMainComponent() {
		cards = new QCardLayout();
		cardPanel = new JPanel(cards);
		// The names cardContent and cardProgress are the keys that bindSettings, accept and
		// hyperlinkUpdate later pass to cards.show.
		cardPanel.add(createInputPanel(), cardContent);
		cardPanel.add(createProgressPanel(), cardProgress);
		return cardPanel;
	}

	protected JComponent createProgressPanel() {
		// Three rows are built with one reused constraints object: headline, progress bar and
		// message editor. Settings such as the top inset carry over from one row to the next.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(headline), c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		progressBar = new JProgressBar();
		panel.add(progressBar, c);
		c.gridy++;
		// Only the message row gets weighty 1.0, so any extra vertical space goes to the editor.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		messageEditor = new JEditorPane();
		// The editor is made read-only, transparent and unfocusable so it reads as a label. It
		// still sends hyperlink events to this dialog.
		messageEditor.setContentType(strings[1]);
		Font font = UIManager.getFont(strings[0]);
		messageEditor.setFont(font);
		messageEditor.setOpaque(false);
		messageEditor.setEditable(false);
		messageEditor.setFocusable(false);
		messageEditor.addHyperlinkListener(this);
		panel.add(messageEditor, c);
		return panel;
	}

	@Override
	protected JComponent createTopComponent() {
		return new TitledInfoPanel(title, description, OptionsDialog.icon);
	}

	@Override
	protected JComponent createBottomComponent() {
		return new JSeparator();
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		// Only ACTIVATED events are handled. Only the link whose description equals strings[2]
		// re-enables OK and flips back to the input card, so the user can edit and retry.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (evt.getDescription().equals(strings[2])) {
				getOkButton().setEnabled(true);
				cards.show(cardPanel, cardContent);
			}
		}
	}

	@Override
	public void accept() {
		getOkButton().setEnabled(false);
		getCancelButton().setEnabled(false);
		progressBar.setIndeterminate(true);
		messageEditor.setText("");
		cards.show(cardPanel, cardProgress);
		ViewletLoadThread t = createWorker();
		t.start();
	}

	/**
	 * Subclasses can return a different worker here; accept() starts whatever this returns.
	 */
	protected ViewletLoadThread createWorker() {
		return new ViewletLoadThread(this);
	}

	protected void showMessage(String text) {
		// The editor's current font family and size are placed between fixed string-table pieces
		// ahead of the text, so the message shows in the same font as the dialog.
		Font font = messageEditor.getFont();
		StringBuffer sb = new StringBuffer();
		sb.append(strings[7]);
		sb.append(strings[10]);
		sb.append(font.getFamily());
		sb.append(strings[9]);
		sb.append(font.getSize());
		sb.append(strings[8]);
		sb.append(text);
		sb.append(strings[6]);
		messageEditor.setText(sb.toString());
	}

	protected void showState(int state) {
		// The static ProfileItem.enabled flag is read once, so every branch below sees the same
		// value.
		boolean initState = ProfileItem.enabled;
		// On success the values are copied untrimmed, unlike applySettings, and the base accept
		// runs.
		if (state == 0) {
			settings.setEnabled(true);
			settings.setUser(getFirstValue());
			settings.setHost(getSecondValue());
			settings.setPassword(getThirdValue());
			super.accept();
			// only continues to the checks below while the shared flag is set
			if (!initState) {
				return;
			}
		}
		// For example, showState(STATE_FAILED) sets the bar to 100 and makes it determinate,
		// disables OK, enables Cancel, and shows strings[3] formatted with the first field's
		// value. A state outside 0 to 3 gets the bar and button reset but no message.
		progressBar.setValue(100);
		progressBar.setIndeterminate(false);
		getOkButton().setEnabled(false);
		getCancelButton().setEnabled(true);
		// The states are distinct, so at most one message branch can match; the early returns only
		// skip checks that could not match anyway.
		if (state == STATE_NOT_FOUND) {
			showMessage(QResourceManager.getInstance().getString(strings[5]));
			if (!initState) {
				return;
			}
		}
		if (state == STATE_FAILED) {
			showMessage(QResourceManager.getInstance().getFormattedString(strings[3], getFirstValue()));
			if (!initState) {
				return;
			}
		}
		if (state == STATE_UNKNOWN) {
			showMessage(QResourceManager.getInstance().getString(strings[4]));
		}
	}

	/**
	 * A one-character input has that character XORed with 'W'; any other length comes back
	 * unchanged as a fresh char array.
	 */
	private static char[] toXorChars(String text) {
		char[] text2 = text.toCharArray();
		if (text2.length == 1) {
			text2[0] ^= 'W';
		}
		return text2;
	}

	// removes the XOR mask from an obfuscated string
	private static String fromXorChars(char[] work) {
		// Each char is XORed in place with one of five constants, chosen by i % 5. For example, i
		// = 7 gives 7 % 5 = 2, so mask 40 is used. The result is interned, so equal results share
		// one String.
		int len = work.length;
		for (int i = 0; len > i; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 4;
				break;
			default:
				mask = 87;
				break;
			}
			work[i] ^= mask;
		}
		return new String(work).intern();
	}

	static {
		// These run at class load, before any constructor, because the layout and card switching
		// need the card names and string table.
		cardProgress = fromXorChars(toXorChars(""));
		cardContent = fromXorChars(toXorChars(""));
		String[] values = new String[11];
		values[0] = fromXorChars(toXorChars(""));
		values[1] = fromXorChars(toXorChars(""));
		values[2] = fromXorChars(toXorChars(""));
		values[3] = fromXorChars(toXorChars(""));
		values[4] = fromXorChars(toXorChars(""));
		values[5] = fromXorChars(toXorChars(""));
		values[6] = fromXorChars(toXorChars(""));
		values[7] = fromXorChars(toXorChars(""));
		values[8] = fromXorChars(toXorChars(""));
		values[9] = fromXorChars(toXorChars(""));
		values[10] = fromXorChars(toXorChars(""));
		strings = values;
		// The headline is looked up through QResourceManager once here and keeps that value for
		// the life of the class.
		headline = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	}
}
