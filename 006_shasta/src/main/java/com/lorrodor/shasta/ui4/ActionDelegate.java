package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener
{
    ActionDelegate(Flags owner) { this.owner = owner; }
	public void actionPerformed(ActionEvent _event) {
	    owner.refreshRows();
	}
	final Flags owner;
}
