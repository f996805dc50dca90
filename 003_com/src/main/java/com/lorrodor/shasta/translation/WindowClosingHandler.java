/*
 * Window listener that, when the window is closing, calls actionPerformed(null) on the object
 * QTranslator._access$000 returns for the given translator.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingHandler extends WindowAdapter
	{
		final QTranslator translator;
		
		WindowClosingHandler(QTranslator instance)
			{
				super();
				
				this.translator = instance ;
			}
		
		@Override
		public void windowClosing(WindowEvent e)
			{
				QTranslator._access$000(translator).actionPerformed(null);
			}
	}
