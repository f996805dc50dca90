/*
 * Single shared holder of ActivationSettings: the first getSettings call reads them from an
 * encrypted file in the cache directory, and every setSettings call with a non-null value writes
 * them back. The constructor registers a SettingsListener with Application, which reaches the
 * private settings through the two static package helpers and saves them again on a mode change.
 * Read and write failures are logged and never thrown to callers.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class ActivationManager2
{

	private static final String CONFIG_FILE_NAME = decode(unmask(""));

	private static final String[] strings = {
			decode(unmask("")),
			decode(unmask("")),
			decode(unmask(""))
	};

	private static final Logger LOG = Flags.getLogger(decode(unmask("")));

	/**
	 * Static fields initialize in source order, so this constructor runs before cipher is assigned
	 * and must not load or save.
	 */
	private static ActivationManager2 instance = new ActivationManager2();

	/**
	 * The key bytes come from strings[2] in the platform default charset.
	 */
	private static final CipherStreams cipher = new CipherStreams(strings[2].getBytes());

	public static ActivationManager2 getInstance()
	{
		return instance;
	}

	private ActivationSettings settings;

	private ActivationManager2()
	{
		Application.getInstance().addListener(new SettingsListener(this));
	}

	public ActivationSettings getSettings()
	{
		// Loads once and then reuses the cached object; loadSettings never returns null, so only
		// setSettings(null) makes the next call reload.
		if (settings == null) {
			settings = loadSettings();
		}
		return settings;
	}

	public void setSettings(ActivationSettings settings)
	{
		this.settings = settings;
		// A null value clears the cache without touching the file, so the next getSettings reads
		// from disk again.
		if (this.settings != null) {
			saveSettings(this.settings);
		}
	}

	private ActivationSettings loadSettings()
	{
		ActivationSettings set = new ActivationSettings();
		File file = new File(QSystemUtilities.getCacheDir(), CONFIG_FILE_NAME);
		// With no file the defaults are returned; a failed read is logged and returns whatever
		// set.load had filled in before the failure.
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				is = cipher.openDecryptingStream(is);
				set.load(is);
			} catch (Exception e) {
				LOG.error(strings[1], e);
			} finally {
				StreamUtil.closeQuietly(is);
			}
		}
		return set;
	}

	private void saveSettings(ActivationSettings settings)
	{
		OutputStream os = null;
		try {
			File file = new File(QSystemUtilities.getCacheDir(), CONFIG_FILE_NAME);
			// Opening the stream replaces any existing contents of the file.
			os = new FileOutputStream(file);
			os = cipher.openEncryptingStream(os);
			settings.store(os);
		} catch (Exception e) {
			LOG.error(strings[0], e);
		} finally {
			StreamUtil.closeQuietly(os);
		}
	}

	/**
	 * Package-level access so SettingsListener can read and save the private state; settingsOf
	 * returns the cached value without loading.
	 */
	static ActivationSettings settingsOf(ActivationManager2 manager)
	{
		return manager.settings;
	}

	static void saveSettingsOf(ActivationManager2 manager, ActivationSettings settings)
	{
		manager.saveSettings(settings);
	}

	// strings shorter than two characters get their first character flipped before decoding
	private static char[] unmask(String text)
	{
		char[] data = text.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x26;
		}
		return data;
	}

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decode(char[] data)
	{
		for (int i = 0; i < data.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 83;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 29;
				break;
			default:
				mask = 38;
				break;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		return new String(data).intern();
	}

}
