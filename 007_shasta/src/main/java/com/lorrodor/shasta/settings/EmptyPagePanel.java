package com.lorrodor.shasta.settings;

public final class EmptyPagePanel extends AbstractPagePanel
{

	public EmptyPagePanel()
	{}

	private static final long serialVersionUID = -5406639256558203321L;

	@Override
	public void bindItem(Setting item)
	{}

	@Override
	public void unbindItem(Setting item)
	{}
}
