/*
 * Shows undo and redo buttons beside two labels that report the width and height of the text
 * tool's bounds. The constructor registers the bar with the shared ToolManager. From then on,
 * onToolEvent rewrites the labels from each BOUNDS_UPDATE event that arrives while the text tool
 * is current, using format patterns loaded from resources.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.actions.arrange.RedoAction;
import com.lorrodor.shasta.actions.arrange.UndoAction;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class SizeStatusBar extends ToolBarPanel implements ToolListener {

	private static final Icon icon = QResourceManager.getInstance().getImage(decode(""));
	private static final String widthFormat = QResourceManager.getInstance().getString(decode(""));
	private static final String heightFormat = QResourceManager.getInstance().getString(decode(""));

	private JLabel widthLabel = new JLabel();
	private JLabel heightLabel = new JLabel();

	// Reverses the XOR scrambling of a stored string.
	private static String decode(final String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SizeStatusBar()
	{
		super(ALIGN_HORIZONTAL, icon);

		// Padding of 2px above and below and 5px on each side keeps the two readouts apart.
		widthLabel.setBorder(new EmptyBorder(2, 5, 2, 5));
		heightLabel.setBorder(new EmptyBorder(2, 5, 2, 5));

		addButton(UndoAction.INSTANCE.createButton());
		addButton(RedoAction.INSTANCE.createButton());

		addSeparator();

		addComponent(widthLabel);
		addComponent(heightLabel);

		ToolManager.getInstance().addListener(this);
	}

	// ToolListener interface

	public void onToolEvent(UpdateEvent e)
	{
		ToolManager toolManager = ToolManager.getInstance();

		// Other events, or the same event under another tool, leave the previous text in place;
		// the labels stay blank until the first matching event.
		if (toolManager.getTool() == toolManager.getTextTool())
			if (e.getAction() == EventPhase.BOUNDS_UPDATE) {
				Rectangle bounds = e.getBounds();
				// MessageFormat formats the int with locale grouping, so a width of 1200 shows as
				// 1,200 in an English locale wherever the pattern places {0}.
				widthLabel.setText(MessageFormat.format(widthFormat, bounds.width));
				heightLabel.setText(MessageFormat.format(heightFormat, bounds.height));
			}
	}
}
