package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils;

	class OpenFolderListener implements ActionListener
	{
		////////////////////////////////////
		// Constants
		////////////////////////////////////

		private static String errorPrefix = decode("".toCharArray());

		////////////////////////////////////
		// Private Data
		////////////////////////////////////

		final PathPanel panel;

		////////////////////////////////////
		// Constructor(s)
		////////////////////////////////////
		
		OpenFolderListener(PathPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			//
			// An error may arrise as we convert
			// the string to a file object. We will
			// store the value of the path for later
			// error reporting.
			//
			String path = PathPanel.fieldOf(panel).getText();
			try {
				//
				// Convert the path to a file instance. First we need
				// to encode the path for file conversion.
				//
				path = StringUtils.encodePath(path);
				URI uri = new URI(path);
				File file = (new File(uri)).getParentFile();

				//
				// Open the folder that contains the file.
				//
				BrowserLauncher.getInstance().open(file.toURL());
			} catch (Exception x) {
				//
				// Write an error to the log.
				//
				PathPanel.getLogger().error(errorPrefix + path, x);
			}
		}

		private static String decode(char[] cs)
		{
			for (int n = 0, len = cs.length; n < len; n++) {
				char current = cs[n];
				switch (n % 5) {
				case 0: current ^= 65; break;
				case 1: current ^= 102; break;
				case 2: current ^= 27; break;
				case 3: current ^= 15; break;
				default: current ^= 2; break;
				}
				cs[n] = current;
			}
			return new String(cs).intern();
		}
	}
