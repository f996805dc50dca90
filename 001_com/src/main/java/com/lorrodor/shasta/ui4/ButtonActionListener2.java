package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {

	public void actionPerformed(ActionEvent event)
	{
		if (BaseDialog.getChooser(owner) == null) {
			BaseDialog.setChooser(owner, owner.createChooser());
		}
		
		BaseDialog.getChooser(owner).setValue(BaseDialog.getValue(owner));
		
		if (BaseDialog.getChooser(owner).showDialog()) {
			owner.applyChooser(BaseDialog.getChooser(owner));
		}
	}
	
	ButtonActionListener2(BaseDialog owner) {
		this.owner = owner;
	}
	
	final BaseDialog owner;
}
