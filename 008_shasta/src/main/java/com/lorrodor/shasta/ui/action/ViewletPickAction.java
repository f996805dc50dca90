/*
 * Edits the selected PortedShape through a tabbed settings dialog that is built once and reused.
 * actionPerformed loads the shape into the dialog with applyValues, and on confirmation handle
 * passes the shape to readValues inside one edit step, then adds and notifies the current page.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.bb.dialog.Callback;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui3.TabbedSettingsDialog2;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.event.ActionEvent;

public class ViewletPickAction extends ShapeAction implements Callback
{
	public static ViewletPickAction instance = new ViewletPickAction();

	private TabbedSettingsDialog2 dialog;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		PortedShape o = getViewlet();
		if (o == null)
			return;

		boolean b;

		if (dialog == null)
		{
			dialog = new TabbedSettingsDialog2(QViewletBuilderApp.getInstance().getFrame());
			// Registers handle as the listener; actionPerformed also calls handle directly after a
			// confirmed modal run.
			dialog.setListener(this::handle);
		}

		dialog.applyValues(o);

		{
			b = dialog.showModal();

			if (!b)
				return;

			handle(dialog);
		}
	}

	@Override
	public void handle(Object o)
	{
		// Rereads the selection and stops if it is no longer a PortedShape.
		PortedShape t = getViewlet();
		if (t == null)
			return;

		beginEdit();

		dialog.readValues(t);

		addShape(getCurrentSettings());

		DocumentManager.getInstance().notifyUpdated(getCurrentSettings());

		endEdit();
	}

	public PortedShape getViewlet()
	{
		Object o = EventDispatcher.getInstance().getValue();
		if (o instanceof PortedShape)
			return (PortedShape) o;

		return null;
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getViewlet() != null;
	}
}
