/*
 * Task dialog that collects a user name and a password below a header text, followed by a hint and
 * a button. All its strings come from the resource manager through decoded keys. The overrides
 * fill TaskDialog's hooks: createFormPanel builds the components, getFocusTarget names the user
 * field, and createWorker supplies a PlanCheckLoader. Of the three value accessors, the first maps
 * to a plain field, the second to the user field and the third to the password field. The fields
 * exist only after createFormPanel has run, so the second and third accessors depend on it. The
 * protected constructors let subclasses supply their own title and subtitle.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconButton2;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends TaskDialog {
	/**
	 * Resolved once at class load; UserEntryDialog reuses the title and the field labels.
	 */
	protected static final String title7 = QResourceManager.getInstance().getString(decode(""));

	protected static final String subtitle2 = QResourceManager.getInstance().getString(decode(""));
	protected static final String headerText = QResourceManager.getInstance().getString(decode(""));
	protected static final String userLabelText = QResourceManager.getInstance().getString(decode(""));
	protected static final String passwordLabelText = QResourceManager.getInstance().getString(decode(""));
	protected static final String hintText = QResourceManager.getInstance().getString(decode(""));

	protected static final String okLabel = QResourceManager.getInstance().getString(decode(""));
	protected static final String cancelLabel = QResourceManager.getInstance().getString(decode(""));

	/**
	 * The first value is only kept here and is not shown in any component.
	 */
	protected String value;
	protected JTextField userField;
	protected JPasswordField passwordField;

	public LoginDialog(Frame parent, boolean modal) {
		super(parent, title7, subtitle2, modal);
	}
	public LoginDialog(Dialog parent, boolean modal) {
		super(parent, title7, subtitle2, modal);
	}
	protected LoginDialog(Frame parent, String title, String subtitle, boolean modal) {
		super(parent, title, subtitle, modal);
	}
	protected LoginDialog(Dialog parent, String title, String subtitle, boolean modal) {
		super(parent, title, subtitle, modal);
	}

	@Override
	protected ViewletLoadThread createWorker() {
		return new PlanCheckLoader(this);
	}
	@Override
	protected JComponent getFocusTarget() {
		return userField;
	}
	@Override
	protected JComponent createFormPanel() {
		// The layout has a single column. gridy advances once per row and one constraints object
		// is reused, so each row must reset the weightx, fill and insets it relies on; otherwise
		// values from the previous row carry over.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		int labelGap = ThemeMetrics.getInstance().getLabelSpacing().height;
		int rowGap = ThemeMetrics.getInstance().getVerticalGap();

		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHtmlPane(headerText, 400), gridConstraints);

		// Labels use fill NONE and weight 0 so they keep their natural width, while fields stretch
		// horizontally. The first label gets section spacing to set it apart from the header.
		gridConstraints.gridy++;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(userLabelText), gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		// labelGap keeps a field close to its label, and rowGap separates one label and field pair
		// from the next.
		gridConstraints.insets.top = labelGap;
		userField = new JTextField();
		panel.add(userField, gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets.top = rowGap;
		panel.add(new JLabel(passwordLabelText), gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets.top = labelGap;
		passwordField = new JPasswordField();
		panel.add(passwordField, gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets.top = rowGap;
		panel.add(ComponentFactory.createHtmlPane(hintText, 400), gridConstraints);

		IconButton2 okButton = new IconButton2(OptionSetting.NORMAL_ICON, okLabel, cancelLabel);
		// The listener is given this dialog as its target.
		okButton.addActionListener(new ResourceActionListener(this));

		gridConstraints.gridy++;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.anchor = GridBagConstraints.CENTER;
		// These are fixed pixel insets rather than theme metrics, and CENTER places the button in
		// the middle of the column. insets.bottom is not reset afterwards, so the glue row also
		// keeps 10.
		gridConstraints.insets.top = 30;
		gridConstraints.insets.bottom = 10;
		panel.add(okButton, gridConstraints);	
		gridConstraints.gridy++;
		gridConstraints.insets.top = 0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 1;
		// The glue takes all spare vertical space, which keeps the form pressed to the top.
		panel.add(Box.createGlue(), gridConstraints);

		return panel;
	}
	@Override
	protected String getFirstValue() {
		return value;
	}
	@Override
	protected void setFirstValue(String s) {
		value = s;
	}
	@Override
	protected String getSecondValue() {
		return userField.getText();
	}
	@Override
	protected void setSecondValue(String s) {
		userField.setText(s);
	}
	@Override
	protected String getThirdValue() {
		// getPassword returns a char array, and it is turned into a String here.
		return new String(passwordField.getPassword());
	}
	@Override
	protected void setThirdValue(String s) {
		passwordField.setText(s);
	}
	// Reverses the XOR encoding of string literals.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// The keys cycle through 40, 24, 72, 18 and 5 by index mod 5; index 5, for example, uses
		// 40 again.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 5;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
