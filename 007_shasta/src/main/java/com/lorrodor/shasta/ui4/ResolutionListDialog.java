/*
 * Dialog of fixed 500x325 size that wraps an ImageListPanel and returns that panel's items as its
 * selections. Acceptance goes through only when the panel reports rows.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.RotatableImage;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JComponent;

public class ResolutionListDialog extends TwoButtonDialog2
{
	public ResolutionListDialog(Frame owner, boolean modal)
	{
		super(owner, dialogTitle, modal, false);
		// Field initializers run after super() returns, so content is already non-null when this
		// line runs.
		layoutComponents();
		// adjust size
		Dimension size = new Dimension(500, 325);
		setSize(size);
		// center dialog
		centerDialog();
	}

	@Override
	protected JComponent createMainComponent()
	{
		return content;
	}

	public void setContentSize(Dimension size)
	{
		content.setImageSize(size);
	}

	public ArrayList<RotatableImage> getSelections()
	{
		return content.getItems();
	}

	@Override
	public void accept()
	{
		// check content before accepting changes
		if( !content.checkHasRows() )
		{
			return;
		}

		super.accept();
	}

	private ImageListPanel content = new ImageListPanel(this, true);
	private static final String dialogTitle;

	static
	{
		QResourceManager manager = QResourceManager.getInstance();
		// set dialog title
		{
			char[] chars = "".toCharArray();
			// The title is looked up in the resource manager by a key built from chars, once for
			// all instances.
			dialogTitle = manager.getString(decodeChars(chars));
		}
	}

	private static String decodeChars(char[] buf) {
		char[] out = buf;
		int len = out.length;
		int i = 0;
		while(len > i) {
			int c = out[i];
			switch(i % 5) {
			case 0:
				c ^= 0x6d;
				break;
			case 1:
				c ^= 0xb;
				break;
			case 2:
				c ^= 0x2f;
				break;
			case 3:
				c ^= 0x66;
				break;
			default:
				c ^= 0x69;
				break;
			}
			out[i] = (char)c;
			i++;
		}
		return (new String(out)).intern();
	}
}
