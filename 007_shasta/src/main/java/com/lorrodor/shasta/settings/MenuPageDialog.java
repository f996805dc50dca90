package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Branch;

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
	protected Vector<Setting> createItems(Branch holder)
	{
		Vector<Setting> vector = new Vector<Setting>();

		Setting line_1 = new ViewItem();
		line_1.setHolder(holder);
		vector.add(line_1);

		Setting line_2 = new WindowOptions();
		line_2.setHolder(holder);
		vector.add(line_2);

		Setting line_3 = new PlaceholderSetting();
		line_3.setHolder(holder);
		vector.add(line_3);

		Setting line_4 = new EmptyTag();
		line_4.setHolder(holder);
		vector.add(line_4);

		Setting line_5 = new ContentBlock();
		line_5.setHolder(holder);
		vector.add(line_5);

		Setting line_6 = new TextBlock();
		line_6.setHolder(holder);
		vector.add(line_6);

		Setting line_7 = new SoundSetting();
		line_7.setHolder(holder);
		vector.add(line_7);

		Setting line_8 = new FirstItemType();
		line_8.setHolder(holder);
		vector.add(line_8);

		Setting line_9 = new NoneSetting();
		line_9.setHolder(holder);
		vector.add(line_9);

		return vector;
	}
}
