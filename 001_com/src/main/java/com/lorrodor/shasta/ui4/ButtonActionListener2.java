/*
 * Opens the owner's image picker on a button press: it creates the picker once, loads it from the
 * message content, and reports it back only when the picker is confirmed.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {

	public void actionPerformed(ActionEvent event)
	{
		// Created lazily and stored on the owner, so later presses reuse the same picker.
		if (BaseDialog.getImagePicker(owner) == null) {
			BaseDialog.setImagePicker(owner, owner.createPicker());
		}
		
		BaseDialog.getImagePicker(owner).readFrom(BaseDialog.getMessageContent(owner));
		
		if (BaseDialog.getImagePicker(owner).showModal()) {
			owner.onDialogResult(BaseDialog.getImagePicker(owner));
		}
	}
	
	ButtonActionListener2(BaseDialog owner) {
		this.owner = owner;
	}
	
	final BaseDialog owner;
}
