package com.lorrodor.shasta.theme;

import java.awt.Insets;

/**
 * UI metrics for Windows: tighter insets and gaps than the defaults.
 */
public class AlternateUiMetrics extends UiMetrics
{
	protected AlternateUiMetrics()
	{
	}

	@Override
	public Insets getTextFieldInsets()
	{
		return new Insets(6, 6, 6, 6);
	}

	@Override
	public Insets getPanelInsets()
	{
		return new Insets(14, 11, 11, 11);
	}

	@Override
	public Insets getToolbarInsets()
	{
		return new Insets(1, 6, 8, 6);
	}

	@Override
	public int getRowSpacing()
	{
		return 75;
	}

	@Override
	public int getTabGap()
	{
		return 6;
	}

	@Override
	public int getListPadding()
	{
		return 0;
	}
}
