/*
 * Settings page that holds no controls; binding or unbinding any item, including null, has no
 * effect.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
public final class EmptyPagePanel extends AbstractPagePanel
{

	public EmptyPagePanel()
	{}

	private static final long serialVersionUID = -5406639256558203321L;

	@Override
	public void bindItem(ElementType item)
	{}

	@Override
	public void unbindItem(ElementType item)
	{}
}
