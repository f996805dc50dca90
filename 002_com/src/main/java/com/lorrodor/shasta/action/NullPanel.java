/*
 * A BasePanel whose onEnter and onExit ignore the attribute, so it neither loads nor stores
 * anything.
 */
package com.lorrodor.shasta.action;

class NullPanel
	extends BasePanel
{

	NullPanel()
	{
	}

	@Override
	public void onEnter(Attribute2 attribute)
	{
	}

	@Override
	public void onExit(Attribute2 attribute)
	{
	}
}
