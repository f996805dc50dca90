/*
 * Singleton that owns the one ActivationConfig. It reads the config lazily from a file in the
 * application data directory through a StreamCipher and writes it back through the same cipher.
 * getConfig loads on its first call, and setConfig replaces the config and saves it at once. The
 * constructor also registers an Application listener that saves the current config on events of
 * type 1. Load and save failures are logged and not rethrown, so callers always get a config
 * object.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationEvent;
import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class ActivationManager2
{
    private static final Logger LOG;
    private static final String FILE_NAME;
	private static ActivationManager2 INSTANCE;
	private static final StreamCipher CIPHER;
	private static final String[] STRINGS;

	static
	{
		FILE_NAME = decode("");
		STRINGS   = new String[] { decode(""), decode(""), decode("") };
		LOG       = DebugLog.getLogger(decode(""));
		// CIPHER is still null while the constructor runs, so the constructor must not load or
		// save.
		INSTANCE  = new ActivationManager2();
		CIPHER    = new StreamCipher(STRINGS[2].getBytes());
    }

	private ActivationConfig config;

	public static ActivationManager2 getInstance()
	{
		return INSTANCE;
	}

	private ActivationManager2()
	{
		config = null;

		Application.getInstance().addListener
			(
				new ApplicationListener()
				{
					@Override
					public void onEvent(ApplicationEvent e)
					{
						if ((e.getType() == 1) &&
								(config != null))
						{
							saveConfig(config);
						}
					}
				}
			);
    }

	public ActivationConfig getConfig()
	{
		if (config == null)
		{
			config = loadConfig();
		}
		
		return config;
	}

	public void setConfig(ActivationConfig configNew)
	{
		config = configNew;

		// Passing null clears the cached config without saving it, and the next getConfig call
		// reloads it from the file.
		if (config != null)
		{
			saveConfig(config);
		}
	}

	private ActivationConfig loadConfig()
	{
		ActivationConfig config = new ActivationConfig();

		File file = new File(QSystemUtilities.getAppDataDir(), FILE_NAME);

        // When the file does not exist, the constructor defaults are returned.
        if (file.exists())
		{
			InputStream is = null;

			try
			{
				is = new FileInputStream(file);
				is = CIPHER.decryptStream(is);

				// load closes the stream itself. The finally block also covers a failure before
				// load is reached, such as in decryptStream.
				config.load(is);
			}
			catch (Exception e)
			{
				// After an error the config is still returned, holding whatever fields were set
				// before the failure.
				LOG.error(STRINGS[0], e);
			}
			finally
			{
                StreamUtils.closeInputStream(is);
			}
		}

		return config;
	}

	private void saveConfig(ActivationConfig config)
	{
		OutputStream os = null;

		try
		{
			File file = new File(QSystemUtilities.getAppDataDir(), FILE_NAME);

            // FileOutputStream replaces the contents of any existing file.
            os = new FileOutputStream(file);
			os = CIPHER.encryptStream(os);

			config.save(os);
		}
		catch (Exception e)
		{
			LOG.error(STRINGS[1], e);
		}
		finally
		{
			StreamUtils.closeOutputStream(os);
		}
	}

	// Unmasks a string constant stored XOR-encoded in the class file
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		// A one-character string is XORed with 0x2a first and then with the positional mask.
		if (chars.length == 1)
		{
			chars[0] ^= 0x2a;
		}

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			switch (i % 5)
			{
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 42;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
