/*
 * A ConfigPanel with empty applyItem and clearItem bodies, leaving any Property passed to it
 * untouched in both directions.
 */
package com.lorrodor.shasta.settings;

class EmptyPanel extends ConfigPanel
{

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ConfigPanel#applyItem(com.lorrodor.shasta.settings.Property)
	 */
	public void applyItem(Property item)
	{
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ConfigPanel#clearItem(com.lorrodor.shasta.settings.Property)
	 */
	public void clearItem(Property item)
	{
	}

}
