/*
 * A StringPairMenuItem that, when chosen, passes its two stored strings, name then value, to
 * showHint on the Flags2 it was built for.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.actions2.StringPairMenuItem;

final class ApplyEntryAction extends StringPairMenuItem

{
	private static final long	serialVersionUID	= 921263316690225915L;
	final Flags2 owner;

	public ApplyEntryAction(Flags2 outer,String text, String text2)
	{
		super(text, text2);
		owner=outer;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		owner.showHint(getName(), getValue());
	}

}
