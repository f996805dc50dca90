/*
 * Shows an ItemListPanel in a non-resizable dialog with toggle, OK and cancel buttons, and passes
 * load and result queries straight to that panel. The toggle switches the panel between expanded
 * and collapsed, and each switch is saved in PreferenceStore. createContent reads that saved value
 * back when the content is next built, with false as the default. load must run before showing the
 * dialog so the panel has data; pack is called after every content or size change.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.BaseDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.PageSequence;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PropertiesDialog extends BaseDialog implements ActionListener {
	
	/**
	 * The preference key under which the expanded state is stored and restored.
	 */
	private static final String preferenceKey=decode("");

	private static final String[] labels=new String[]{
		decode(""),
		decode(""),
		decode("")
	};
	
	private static final String title=QResourceManager.getInstance().getString(decode(""));
	
	private static final String hideLabel=QResourceManager.getInstance().getString(decode(""));
	
	/**
	 * Uses the same label entry as the toggle button's initial text, so the expanded state shows
	 * that caption.
	 */
	private static final String showLabel=QResourceManager.getInstance().getString(labels[1]);
	
	/**
	 * The panel containing the item list
	 */
	private ItemListPanel contentPanel;
	/**
	 * Submit the dialog
	 */
	private JButton okButton;
	/**
	 * Close the dialog
	 */
	private JButton cancelButton;
	
	/**
	 * Shows more options in the dialog when selected
	 */
	private JButton toggleButton;

	/**
	 * @param d the owner dialog
	 */
	public PropertiesDialog(Dialog d) {
		super(d,title);
		setResizable(false);
	}
	
	/**
	 * @param frame the owner frame
	 */
	public PropertiesDialog(Frame frame) {
		super(frame,title);
		setResizable(false);
	}

	@Override
	protected JComponent createContent() {
		this.contentPanel=new ItemListPanel();
		// Restores the last saved expanded state, or collapsed when none is stored.
		setToggled(PreferenceStore.getInstance().getBooleanOrDefault(preferenceKey,false));
		return this.contentPanel;
	}
	
	public void load(PageSequence pageSequence, boolean watermarkApplied, boolean selectorDisplayed){
		this.contentPanel.load(pageSequence,watermarkApplied,selectorDisplayed);
		// pack resizes the dialog to fit the loaded content, since the user cannot resize it.
		pack();
	}
	
	public boolean isOptionSelected(){
		return this.contentPanel.isOptionSelected();
	}
	
	public BufferedImage getPreview(){
		return this.contentPanel.getPreview();
	}
	
	public String getLabel(){
		return this.contentPanel.getLabel();
	}
	
	public Alignment getSelection(){
		return this.contentPanel.getSelection();
	}
	
	public List getItems(){
		return this.contentPanel.getItems();
	}

	@Override
	protected JComponent createButtonBar() {
		AbstractButton[] buttons=new AbstractButton[labels.length];
		// Labels are passed in the order toggle, OK, cancel. The casts below assume the buttons
		// array is filled in that same order.
		JPanel panel=ComponentFactory.createButtonPanel(new String[]{labels[1],labels[2],labels[0]},this,buttons);
		this.toggleButton=(JButton)buttons[0];
		this.okButton=(JButton)buttons[1];
		this.cancelButton=(JButton)buttons[2];
		// Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(this.okButton);
		return panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Events are dispatched by comparing the source with each stored button.
		int flag=AbstractInputDialog.branchFlag;
		Object source=e.getSource();
		if (source==this.okButton){
			submit();
			if (flag==0){
				return;
			}
		}
		if (source==this.cancelButton){
			cancel();
			if (flag==0){
				return;
			}
		}
		if (source==this.toggleButton){
			if (this.contentPanel.isExpanded()){
				setToggled(false);
				if (flag!=0){
					setToggled(true);
				}
			}else{
				setToggled(true);
			}
			// The dialog is packed again after the toggle so it shrinks or grows with the panel.
			pack();
		}
	}
	
	/**
	 * Requires both contentPanel and toggleButton to exist. The state is saved at once, so closing
	 * the dialog any way keeps the last choice.
	 */
	private void setToggled(boolean selected){
		this.contentPanel.setExpanded(selected);
		this.toggleButton.setText(selected?showLabel:hideLabel);
		pack();
		PreferenceStore.getInstance().setBoolean(preferenceKey,selected);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible){
			// Focus is requested before super.setVisible, so OK should hold the focus when the
			// dialog appears.
			this.okButton.requestFocus();
		}
		super.setVisible(visible);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// A one-char input gets an extra XOR before the loop; longer inputs are changed only by
		// the loop.
		char[] chars=s.toCharArray();
		if (chars.length== 1) {
			chars[0]^=0x4f;
		}
		// Each char is XORed with one of five keys chosen by its index mod 5.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=69;
				break;
			case 1:
				key=50;
				break;
			case 2:
				key=127;
				break;
			case 3:
				key=114;
				break;
			default:
				key=79;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}
