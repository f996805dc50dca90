package com.lorrodor.shasta.ui4;

/** Handle focus lost event. */
class FocusLostListener extends java.awt.event.FocusAdapter
{
	private final InputForm owner;

	FocusLostListener(InputForm owner)
	{
		this.owner=owner;
	}

	// From class java.awt.event.FocusAdapter
	@Override
	public void focusLost(java.awt.event.FocusEvent e)
	{
		InputForm.clampRangeOf(owner);
	}

}
/*__EOF__*/
