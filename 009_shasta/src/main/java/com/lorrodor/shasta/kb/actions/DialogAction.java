/*
 * Singleton action that opens one lazily built settings dialog for the ShapeViewlet currently held
 * by the change notifier and, when the dialog is confirmed, writes its values back to that viewlet
 * inside an edit bracket. The dialog also gets this action as its listener, so handle can be
 * reached from the dialog as well as after showModal returns true.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.Callback;
import com.lorrodor.shasta.diagram.ShapeViewlet;
import com.lorrodor.shasta.ui2.SettingsDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class DialogAction extends BaseAction implements Callback
{
	public static DialogAction INSTANCE = new DialogAction();
	private SettingsDialog dialog;

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		ShapeViewlet viewlet = getSelectedItem();
		if (viewlet == null) return;

		// The dialog is created once and reused; later calls only reload it with the current
		// viewlet.
		if (dialog == null)
		{
			dialog = new SettingsDialog(QViewletBuilderApp.getInstance().getFrame());
			dialog.setListener(this);
		}

		dialog.load(viewlet);
		if (!dialog.showModal()) return;

		handle(dialog);
	}

	@Override
	public void handle(Object src)
	{
		ShapeViewlet viewlet = getSelectedItem();
		if (viewlet == null) return;

		beginEdit();
		dialog.save(viewlet);
		DocumentManager.getInstance().notifyUpdated(getCurrentPage());
		endEdit();
	}

	public ShapeViewlet getSelectedItem()
	{
		Object value = ChangeNotifier.getInstance().getValue();
		if (value instanceof ShapeViewlet) return (ShapeViewlet)value;
		return null;
	}
}
