package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.io.ZipPackageHandler;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * This singleton class describes a prototype shape.
 */
public class PrototypeShape extends ContainerBase
{
	// This is the only instance of this class.
	public final static PrototypeShape INSTANCE;

	// And this array is used to store the localized key values used
	// within the constructor.
	private final static String[] KEYS;

	// Static initializer to create keys for this class.
	static
	{
		final String[] BUF = new String[4];

		BUF[0] = decode("");
		BUF[1] = decode("");
		BUF[2] = decode("");
		BUF[3] = decode("");
		KEYS = BUF;

		// Created only after the keys are ready, since the constructor uses them.
		INSTANCE = new PrototypeShape();
	}

	/**
	 * Constructor for PrototypeShape.
	 */
	private PrototypeShape()
	{
		super();

		QResourceManager manager = QResourceManager.getInstance();
		setId(KEYS[3]);
		setSmallIcon(manager.getImage(KEYS[2]));
		setLargeIcon(manager.getImage(KEYS[1]));
		setDescription(manager.getString(KEYS[0]));
		setEnabled(true);
		setVersion(new Version(2, 1));
		setPackageHandler(new ZipPackageHandler());
	}

	@Override
	public Document2 getModel()
	{
		return new DefaultElement();
	}

	// Decodes an obfuscated string.
	private static String decode(String string)
	{
		char[] buffer = string.toCharArray();
		for (int i = 0, len = buffer.length; i < len; i++)
		{
			int offset = 0x44;
			switch (i % 5)
			{
				case 0:
					offset = 0x48;
					break;
				case 1:
					offset = 0x1a;
					break;
				case 2:
					offset = 0x57;
					break;
				case 3:
					offset = 0x0f;
					break;
			}
			buffer[i] ^= offset;
		}
		return new String(buffer).intern();
	}
}
