package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog implementation that shows a message and lets the user answer yes or no.
 */
public class MessageDialog extends BaseDialog implements ActionListener {
	//the yes and No buttons
	private JButton okButton;
	private JButton cancelButton;
   private static final int wrapWidth = 350;

	private String message;
	private int result;
	private int iconType;
	private static final String[] labels;

	/**
	 * Shows a message dialog in the center of the provided parent.
	 *
	 * @param parent parent frame to display the dialog in the center of.
	 * @param title the dialog's title text.
	 * @param message the message displayed in the dialog.
	 * @return the choice of this dialog (<code>JOptionPane.YES_OPTION</code> or
	 *         <code>JOptionPane.NO_OPTION</code>).
	 */
	public static int show(Frame parent, String title, String message) {
		MessageDialog dlg = new MessageDialog(parent, title, message);
		dlg.setVisible(true);
		return dlg.getResult();
	}

	/**
	 * Shows a message dialog in the center of the provided parent.
	 *
	 * @param parent parent frame to display the dialog in the center of.
	 * @param title the dialog's title text.
	 * @param message the message displayed in the dialog.
	 * @param iconType the dialog's icon type.
	 * @return the choice of this dialog (<code>JOptionPane.YES_OPTION</code> or
	 *         <code>JOptionPane.NO_OPTION</code>).
	 */
	public static int show(Frame parent, String title, String message, int iconType) {
		MessageDialog dlg = new MessageDialog(parent, title, message, iconType);
		dlg.setVisible(true);
		return dlg.getResult();
	}
	/**
	 * Creates a new {@code MessageDialog} with a parent and title.
	 *
	 * @param parent the dialog's parent frame.
	 * @param title the dialog's title text.
	 * @param message the text displayed in the dialog.
	 */
	public MessageDialog(Frame parent, String title, String message) {
		this(parent, title, message, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Creates a new {@code MessageDialog} with a parent and title.
	 *
	 * @param parent the dialog's parent frame.
	 * @param title the dialog's title text.
	 */
	public MessageDialog(Frame parent, String title, String message, int iconType) {
	   this(parent, title, message, iconType, true);
	}

	/**
    * Creates a new {@code MessageDialog}, laid out only if {@code initialize} is set.
    */
	protected MessageDialog(Frame parent, String title, String message, int iconType,
						 boolean initialize) {
		super(parent, title, true, false);
      this.message = message;
		this.iconType = iconType;
		if(initialize) {
			initLayout();
		}
	}

    @Override
	protected JComponent createButtonPanel() {
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel panel = ComponentFactory.createButtonRow(new String[]{labels[5], labels[4]}, this, buttons);
		okButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];
		getRootPane().setDefaultButton(okButton);
		return panel;
	}

    @Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		Icon icon = iconFor(iconType);
		if (icon != null) {
			JLabel lblIcon = new JLabel(icon);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets.right = 10;
			panel.add(lblIcon, gbc);
			gbc.gridx += 1;
			gbc.insets.right = 0;
		}

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets.bottom = 5;
		panel.add(createMessagePanel(), gbc);
		return panel;
	}

	protected JComponent createMessagePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets.bottom = 5;
		panel.add(ComponentFactory.createTextArea(message, wrapWidth), gbc);
		return panel;
	}

    /** {@inheritDoc} */
    @Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// if cancelled press No
		if (source == cancelButton ) {
			result = JOptionPane.NO_OPTION;
			approve();
		}
		if (source == okButton ) {
			result = JOptionPane.YES_OPTION;
			approve();
		}
	}

    /** {@inheritDoc} */
    @Override
	public void setVisible(boolean visible) {
		if (visible) {
			okButton.requestFocus();
		}
		super.setVisible(visible);
	}

	/**
	 * Returns what the selection the user made.
	 *
	 * @return what the selection the user made.
	 */
	public int getResult() {
		return result;
	}
	/**
	 * Returns the icon for the given message type.
	 *
	 * @param type the message type.
	 * @return the icon for the given message type or <code>null</code> for types
	 *         outside the range from error to question.
	 */
	protected Icon iconFor(int type) {
		if (type >= JOptionPane.ERROR_MESSAGE && type <= JOptionPane.QUESTION_MESSAGE) {
			switch (type) {
			case 0:
				return UIManager.getIcon(labels[3]);
			case 1:
				return UIManager.getIcon(labels[1]);
			case 2:
				return UIManager.getIcon(labels[0]);
			case 3:
				return UIManager.getIcon(labels[2]);
			default:
				return null;
			}
		}
		return null;
	}

	static {String[] decoded = new String[6];
	      String[] target = decoded;
	      int index = 0;
	      String encoded = "";
	      int step = -1;

	      while(true) {
	         int current = step;
	         char[] chars = encoded.toCharArray();

	         for(int pos = 0; chars.length > pos; ++pos) {
	            int key;
	            switch(pos % 5) {
	               case 0:
	                  key = 5;
	                  break;
	               case 1:
	                  key = 71;
	                  break;
	               case 2:
	                  key = 24;
	                  break;
	               case 3:
	                  key = 61;
	                  break;
	               default:
	                  key = 94;
	            }

	            chars[pos] = (char)(chars[pos] ^ key);
	         }

	         String value = (new String(chars)).intern();
	         switch(current) {
	         case 0:
	            target[index] = value;
	            target = decoded;
	            index = 2;
	            encoded = "";
	            step = 1;
	            continue;
	         case 1:
	            target[index] = value;
	            target = decoded;
	            index = 3;
	            encoded = "";
	            step = 2;
	            continue;
	         case 2:
	            target[index] = value;
	            target = decoded;
	            index = 4;
	            encoded = "";
	            step = 3;
	            continue;
	         case 3:
	            target[index] = value;
	            target = decoded;
	            index = 5;
	            encoded = "";
	            step = 4;
	            continue;
	         case 4:
	            target[index] = value;
	            labels = decoded;
	            break;
	         default:
	            target[index] = value;
	            target = decoded;
	            index = 1;
	            encoded = "";
	            step = 0;
	            continue;
	         }
	         break;
	      }
	   }

}
