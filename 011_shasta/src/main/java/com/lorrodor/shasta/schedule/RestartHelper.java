/*
 * Finishes an update when the JVM exits. scheduleRestart acts only when the Updater target
 * directory holds files: it shows an information dialog, registers a shutdown hook once and runs
 * ExportAllAction. The hook later reaches replaceAndLaunch through replaceAndLaunchOf, which moves
 * the downloaded file into the platform data directory and starts it with an external command.
 * hookInstalled keeps a second hook from being registered.
 */
package com.lorrodor.shasta.schedule;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.lb.export.ExportAllAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * RestartHelper tells the user that a restart is needed after an update
 * and installs a shutdown hook that moves the downloaded file into place
 * and launches it.
 */
public class RestartHelper {

	private static final Logger log = LogManager.getLogger(fromXorChars(toXorChars("")));

	private static RestartHelper instance;

	public static RestartHelper getInstance() {
		if (instance == null) {
			instance = new RestartHelper();
		}
		return instance;
	}

	private boolean hookInstalled = false;

	private static final String fileName =
		fromXorChars(toXorChars(""));

	private RestartHelper() {}

	public boolean isHookInstalled() {
		return hookInstalled;
	}

	/**
	 * Returns before any dialog when there is nothing to install. Later calls still show the
	 * dialog but skip the hook and the export, because hookInstalled is set first.
	 */
	public void scheduleRestart() {
		if (FileUtil.
			containsNoFiles(Updater.getInstance().getTargetDir())) {
			return;
		}
		JOptionPane.showMessageDialog
			(Application.getInstance().getFrame(),
			 ResourceManager.getInstance().getString(strings[2]),
			 ResourceManager.getInstance().getString(strings[1]),
			 JOptionPane.INFORMATION_MESSAGE);
		if (isHookInstalled()) return;
		hookInstalled = true;
		Runtime.getRuntime().addShutdownHook
			(new WorkerThread(this, strings[0]));
		ExportAllAction.INSTANCE.actionPerformed(null);
	}

	/**
	 * A new file replaces any existing copy, which is deleted first because File.renameTo may fail
	 * onto an existing file. If no new file exists, an existing copy is still launched. Failures
	 * are logged, so shutdown continues.
	 */
	private void replaceAndLaunch() {
		File dir = Updater.getInstance().getTargetDir();
		File temp = new File(dir, fileName);
		File target = new File(Platform.getDataDir(), fileName);
		if (temp.exists()) {
			if (target.exists()) {
				target.delete();
			}
			temp.renameTo(target);
		}
		if (target.exists()) {
			try {
				String[] cmd = new String[3];
				cmd[0] = strings[5];
				cmd[1] = strings[4];
				cmd[2] = target.getAbsolutePath();
				Runtime.getRuntime().exec(cmd);
			}
			catch (Exception e) {
				log.error(strings[3], e);
			}
		}
	}

	// lets the shutdown hook run replaceAndLaunch
	static void replaceAndLaunchOf(RestartHelper aHelper) {
		aHelper.replaceAndLaunch();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		
		if (c.length == 1) {
			c[0] ^= 0x7F;
		}

		return c;
	}

	/**
	 * XORs each character in place with one of five constants, chosen by position modulo 5, and
	 * interns the result; toXorChars changes only one-character input.
	 */
	private static String fromXorChars(char[] c) {
		for (int i = 0, m = 0, n = c.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  c[i] = (char)(c[i] ^ 'O');  break;
				case 1:  c[i] = (char)(c[i] ^ 'M');  break;
				case 2:  c[i] = (char)(c[i] ^ 'r');  break;
				case 3:  c[i] = (char)(c[i] ^ 'S');  break;
				default: c[i] = (char)(c[i] ^ 0x7F); break;
			}
		}
		return new String(c).intern();
	}

	private static String[] strings;
	static {
		strings = new String[6];
		strings[0] = fromXorChars(toXorChars(""));
		strings[1] = fromXorChars(toXorChars(""));
		strings[2] = fromXorChars(toXorChars(""));
		strings[3] = fromXorChars(toXorChars(""));
		strings[4] = fromXorChars(toXorChars(""));
		strings[5] = fromXorChars(toXorChars(""));
	}

}
