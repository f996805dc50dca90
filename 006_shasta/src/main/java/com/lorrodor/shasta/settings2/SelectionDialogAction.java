/*
 * The action a ChoiceSetting installs so the user can pick its value. After the project manager
 * confirms saving, it opens a ChooserDialog over the setting's items, preselects the current item
 * and reuses the last dialog position. The action registers itself as the dialog's callback while
 * the dialog is open. On confirmation, handle copies the chosen item back into the setting,
 * refreshes the label through a property change and marks the entry dirty.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.dialog4.ChooserDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

class SelectionDialogAction extends BaseAction implements Callback

{

	public SelectionDialogAction(ChoiceSetting choicesetting)

	{
		owner = choicesetting;

		// The display name is a formatted resource string with the setting's title filled in.
		setName(QResourceManager.getInstance().getFormattedString(TEXTS[1],
				choicesetting.getTitle()));
		setShortDescription(getName4());
		setSmallIcon(choicesetting.getIcon());
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)

	{
		logExecution();

		if (!ProjectManager.getInstance().confirmSave()) {
			return;
		}

		List list = owner.getItems();

		ChooserDialog itemselectdialog =
				new ChooserDialog(
						Application.getInstance().getFrame(),
						owner.getTitle(), list);
		
		itemselectdialog.setListener(this);
		BaseSkin skinitem = owner.getSelectedItem();

		// Preselection is skipped when nothing has been chosen yet.
		if (skinitem != null) {
			itemselectdialog.selectItem(skinitem);
		}

		if (lastLocation != null) {
			itemselectdialog.setLocation(lastLocation);
		}

		boolean flag = itemselectdialog.showModal();

		// The location is saved and the listener cleared once the dialog closes, whether or not
		// the user confirmed. The next opening reuses the position, and the closed dialog keeps no
		// reference to this action.
		lastLocation = itemselectdialog.getLocation();
		itemselectdialog.dispose();
		itemselectdialog.setListener(null);

		if (!flag) {
			return;
		}
		else {

			handle(itemselectdialog);
			return;
		}
	}

	@Override
	protected void beginEdit()

	{
	}

	@Override
	protected void endEdit()

	{
	}

	@Override
	public void handle(Object obj)

	{
		// obj must be a ChooserDialog, or this cast throws ClassCastException.
		ChooserDialog itemselectdialog =
				(ChooserDialog) obj;
		owner.setSelectedItem(
				(BaseSkin) itemselectdialog.getSelectedItem());
		updateState();
		owner.getEntry().setDirty(true);
	}

	@Override
	public void updateState()

	{
		super.updateState();
		updateLabel();
	}

	private void updateLabel()

	{
		// Throws NullPointerException when no item is selected, so updateState needs a selection
		// in place.
		firePropertyChange(TEXTS[0], null,
				(owner.getSelectedItem())
						.getName2());
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s)

	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private Point lastLocation;
	private final ChoiceSetting owner;
	private static final String TEXTS[] =
			{
					decode(""),
					decode(""),};

}
