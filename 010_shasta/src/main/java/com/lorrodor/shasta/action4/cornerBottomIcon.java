package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.EffectDialog;
import com.lorrodor.shasta.dialog4.PageSettingsDialog;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

/**
 * The group tool panel's settings button: edits the selected item group with its
 * settings dialog dialog4.EffectDialog (expanded flag, length), as PropertiesDialogAction
 * edits a connector with MessageDialog.
 */
public class cornerBottomIcon extends BaseAction implements Callback
{
	public static final cornerBottomIcon instance = new cornerBottomIcon();

	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		if(!isApplicable())
			return;
		EffectDialog dlg = new EffectDialog(QViewletBuilderApp.getInstance().getFrame(), false);
		dlg.setListener(this);
		dlg.loadSettings(getActiveGroup());
		boolean okay = dlg.showModal();
		if(okay)
			handle(dlg);
		dlg.dispose();
		dlg.setListener(null);
	}

	public void handle(Object returned)
	{
		ItemGroup target = getActiveGroup();
		if(target == null)
			return;
		PageSettingsDialog dlg = (PageSettingsDialog)returned;
		beginEdit();
		dlg.saveSettings(target);

		SelectionManager.getInstance().select(this, target);
		DocumentController.getInstance().notifyChangedWith(target);

		endEdit();
	}

	private ItemGroup getActiveGroup()
	{
		Object selected = SelectionManager.getInstance().getSelection();
		if(selected instanceof ItemGroup)
			return (ItemGroup)selected;
		return null;
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getActiveGroup() != null;
	}
}
