/*
 * Supplies OptionsDialog with a fixed list of nine element types. Each element type is created
 * fresh, given the same ContainerNode through setModel, and then added to the vector. The vector's
 * order is the order in which OptionsDialog receives the items from createItems.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.ui.FileSetting;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public final class MenuPageDialog extends OptionsDialog
{
	private static final long serialVersionUID = -245777562767607781L;

	public MenuPageDialog(Dialog dialog)
	{
		super(dialog);
	}


	public MenuPageDialog(Frame frame)
	{
		super(frame);
	}


	@Override
	protected Vector<ElementType> createItems(ContainerNode holder)
	{
		Vector<ElementType> vector = new Vector<ElementType>();

		ElementType line_1 = new NodeSetting();
		line_1.setModel(holder);
		vector.add(line_1);

		ElementType line_2 = new WindowOptions();
		line_2.setModel(holder);
		vector.add(line_2);

		ElementType line_3 = new SeparatorItem();
		line_3.setModel(holder);
		vector.add(line_3);

		ElementType line_4 = new PlaceholderItem();
		line_4.setModel(holder);
		vector.add(line_4);

		ElementType line_5 = new NoteItem();
		line_5.setModel(holder);
		vector.add(line_5);

		ElementType line_6 = new PlainTextItem();
		line_6.setModel(holder);
		vector.add(line_6);

		ElementType line_7 = new FileSetting();
		line_7.setModel(holder);
		vector.add(line_7);

		ElementType line_8 = new FirstItemType();
		line_8.setModel(holder);
		vector.add(line_8);

		ElementType line_9 = new TagNode();
		line_9.setModel(holder);
		vector.add(line_9);

		return vector;
	}
}
