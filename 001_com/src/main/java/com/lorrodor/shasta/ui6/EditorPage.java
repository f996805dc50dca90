package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui2.ModeChoicePanel;
import com.lorrodor.shasta.view.Document2;

/**
 * The third page of the options dialog: the built 010 page of the same place
 * (ui2.OptionsDialog's orientation choice, also 003 ui5.SettingsDialog's third
 * page) on the document's orientation, seen through this dialog's page interface.
 */
final class EditorPage extends ModeChoicePanel implements SettingsPage
{
	EditorPage(int width)
	{
		super(width);
	}

	public void onAttach(Document2 document)
	{}

	public void loadFrom(Document2 document)
	{
		setMode(document.getOrientation());
	}

	public void saveTo(Document2 document)
	{
		document.setOrientation(getMode());
	}

	public boolean isValid(Document2 document)
	{
		return true;
	}

	public void onDetach(Document2 document)
	{}
}
