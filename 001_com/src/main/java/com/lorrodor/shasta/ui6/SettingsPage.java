package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.Document2;

/**
 * A page of the project options: the option group attaches it to the copy of the project it
 * edits, has it load its values from that copy and save them back, asks whether they are valid,
 * and detaches it when the options close.
 */
public interface SettingsPage {

	void onAttach(Document2 context);

	void loadFrom(Document2 context);

	void saveTo(Document2 context);

	boolean isValid(Document2 context);

	void onDetach(Document2 context);
}
