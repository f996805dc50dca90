package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract dialog box class that provides a single ok button.
 */
public abstract class SingleButtonDialog extends BaseDialog implements ActionListener {
   private JButton okButton;

    private static final String labels;

  /**
   * Creates a new modal {@code SingleButtonDialog} without a title.
   */
  public SingleButtonDialog(Dialog parent) {
    super(parent);
  }

  /**
   * Creates a new {@code SingleButtonDialog} without a title.
   */
  public SingleButtonDialog(Dialog parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Creates a new modal {@code SingleButtonDialog}.
   */
  public SingleButtonDialog(Dialog parent, String title) {
    super(parent, title);
  }

  /**
   * Creates a new {@code SingleButtonDialog}.
   */
  public SingleButtonDialog(Dialog parent, String title, boolean modal) {
    super(parent, title, modal);
  }

  /**
   * Creates a new {@code SingleButtonDialog}, laid out only if {@code initialize} is set.
   */
  public SingleButtonDialog(Dialog parent, String title, boolean modal,
                    boolean initialize) {
    super(parent, title, modal, initialize);
  }

   /**
    * Creates a new modal {@code SingleButtonDialog} without a title.
    */
  public SingleButtonDialog(Frame parent) {
    super(parent);
  }

  /**
   * Creates a new {@code SingleButtonDialog} without a title.
   */
  public SingleButtonDialog(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Creates a new modal {@code SingleButtonDialog}.
   */
  public SingleButtonDialog(Frame parent, String title) {
    super(parent, title);
  }

  /**
   * Creates a new {@code SingleButtonDialog}.
   */
  public SingleButtonDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
  }

  /**
   * Creates a new {@code SingleButtonDialog}, laid out only if {@code initialize} is set.
   */
  public SingleButtonDialog(Frame parent, String title, boolean modal,
                    boolean initialize) {
    super(parent, title, modal, initialize);
  }


    /**
     * Returns the ok button.
     * @return a {@link JButton} object.
     */
    public JButton getButton() {
        return okButton;
    }

    /** {@inheritDoc} */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            getButton().requestFocus();
        }
        super.setVisible(visible);
	}
   /**
    * Creates the button panel.
    */
   @Override
   protected JComponent createButtonPanel() {
      AbstractButton[] buttons = new AbstractButton[1];
      JPanel panel = ComponentFactory.createButtonRow(new String[]{labels}, this, buttons);
      okButton = (JButton) buttons[0];
      getRootPane().setDefaultButton(okButton);
      return panel;
   }

    @Override
	public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            approve();
		}
	}
    static {char[] characterArray = "".toCharArray();
	      int length = characterArray.length;

	      for (int i = 0; length > i; ++i) {
	         switch (i % 5) {
	            case 0:
	               characterArray[i] = (char)(characterArray[i] ^ 'J');
	               break;
	            case 1:
	               characterArray[i] = (char)(characterArray[i] ^ 31);
	               break;
	            case 2:
	               characterArray[i] = (char)(characterArray[i] ^ ' ');
	               break;
	            case 3:
	               characterArray[i] = (char)(characterArray[i] ^ 24);
	               break;
	            default:
	               characterArray[i] = (char)(characterArray[i] ^ '$');
	         }
	      }

	      labels = (new String(characterArray)).intern();
}
}
