/*
 * Builds the fixed list of element kinds that the item selection dialog offers. Each kind is a
 * fresh instance of an ElementType subclass, and every one is bound to the same ContainerNode, so
 * each entry can read the model the dialog was opened for.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;
import com.lorrodor.shasta.settings.FirstItemType;

public final class EditorTypeDialog extends ItemSelectionDialog {

	public EditorTypeDialog(Dialog dialog) {
		super(dialog);
	}
	
	public EditorTypeDialog(Frame frame) {
		super(frame);
	}
	
	/**
	 * Создаётся список классов, 
	 * инициализированных модельной data, что будет потом отображаться 
	 * в пользовательском диалоге
	 * 
	 * @param data
	 *            модельная data с информацией об объекте
	 * @return список классов-наследников
	 */
	@Override
	protected Vector<ElementType> createItems(ContainerNode data) {
		// Nine entries are added in a fixed order. The returned Vector keeps that order, and all
		// entries share one model reference.
		Vector<ElementType> vect = new Vector<ElementType>();
		
		ElementType type;
		
		type = new NodeSetting();
		type.setModel(data);
		vect.add(type);
		
		type = new WindowSettings();
		type.setModel(data);
		vect.add(type);
		
		type = new SeparatorItem();
		type.setModel(data);
		vect.add(type);
		
		type = new PlaceholderItem();
		type.setModel(data);
		vect.add(type);
		
		type = new NoteItem();
		type.setModel(data);
		vect.add(type);
		
		type = new PlainTextItem();
		type.setModel(data);
		vect.add(type);
		
		type = new FileSetting();
		type.setModel(data);
		vect.add(type);
		
		// FirstItemType comes from the settings package, unlike the other entries, which are
		// classes of this package.
		type = new FirstItemType();
		type.setModel(data);
		vect.add(type);
		
		type = new TagNode();
		type.setModel(data);
		vect.add(type);
		
		return vect;
	}

}
