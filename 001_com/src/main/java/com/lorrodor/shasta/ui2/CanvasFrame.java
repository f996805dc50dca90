package com.lorrodor.shasta.ui2;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JFrame;

/**
 * The frame class which hosts the canvas
 */
public final class CanvasFrame extends JFrame
{
	private ResizableBox canvas;

    private static final String TITLE;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "k\u000b8>@".charAt(index % "k\u000b8>@".length()));
            ++index;
        }
        String string = new String(chars).intern();
        TITLE = string;
    }

    //------------------------------------------------------------------------------------------
	/**
	 * @throws HeadlessException
	 */
	public CanvasFrame() throws HeadlessException
	{
		super(TITLE);

		Container c=getContentPane();
		c.setLayout(null);

		canvas=new ResizableBox();
		canvas.setBounds(50, 50, 300, 300);
		canvas.setActive(true);
		c.add(canvas);
		canvas.addBoxListener(new MessagePrinter(this));
		
		setBounds(50,50,500,500);
		
	}
	
};
