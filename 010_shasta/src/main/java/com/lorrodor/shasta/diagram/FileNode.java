/*
 * FileNode is a fixed node that links a sound file into the document. It cannot be resized, moved
 * or edited. setFile registers a SoundFile with the owning document, and once a file is held,
 * getLength reports that file's length instead of the node's own. writeItem and readItem store
 * only the sound file's name and resolve it through the document when reading. The label combines
 * the title, the start time and the length.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.category.FileNodeAction;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFileType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.util.DisplayFormat;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

public class FileNode extends Node {
	public static final String		TYPE_NAME							= decode(prepare(""));
	public static final String		TYPE_DESCRIPTION					= QResourceManager.getInstance().getString(decode(prepare("")));
	public static final String		FILE_ATTRIBUTE						= decode(prepare(""));

	private static final Icon		ICON								= QResourceManager.getInstance().getImage(decode(prepare("")));
	private static final Icon		ICON_HOVER							= QResourceManager.getInstance().getImage(decode(prepare("")));
	private static final Icon		ICON_DISABLED						= QResourceManager.getInstance().getImage(decode(prepare("")));

	private static final String		DISPLAY_FORMAT						= QResourceManager.getInstance().getString(decode(prepare("")));

	/** Sound file inside document **/
	private SoundFile				file;

	public FileNode() {
		setResizable(false);
		setMovable(false);
		setEditable(false);
		setVisible(true);
		// The length 100 applies only while no sound file is held; getLength prefers the file's
		// length.
		setLength(100);

		setConstraint(new LinkRule());
	}

	@Override
	public String getName() {
		return TYPE_NAME;
	}

	@Override
	public String getDescription() {
		return TYPE_DESCRIPTION;
	}

	@Override
	public BaseAction getEditorKind() {
		return FileNodeAction.INSTANCE;
	}

	public static boolean accepts(File source) {
		// Whether a file can be used is decided by the sound file type, not by this node.
		return SoundFileType.instance.acceptsFile(source);
	}

	public File getFile() {
		return file.getFile();
	}


	public void setFile(File file) {
		// A null argument drops the current sound file; outside quick mode the method ends there.
		if (file == null) {
			this.file = null;
			if (!Page.quickMode) {
				return;
			}
		}
		// A new SoundFile is created and registered only when none is held or the path differs, so
		// setting the same file again keeps the existing instance.
		if (this.file == null || (this.file != null && !file.equals(this.file.getFile()))) {
			this.file = (SoundFile) getDocument().addItem(new SoundFile(file));
		}
	}

	@Override
	public int getLength() {
		if (file != null) {
			return file.getLength();
		}
		return super.getLength();
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		super.writeItem(document, element);

		if (file != null) {
			// When the document is a TypedRegistry, this records the sound file under its name for
			// saving, and the element stores that name.
			document.removeItem(file);
			element.setAttribute(FILE_ATTRIBUTE, file.getName());
		}
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);

		String fileId = element.getAttributeValue(FILE_ATTRIBUTE);
		if (fileId != null) {
			// Only looks up an item already present in the document; no new SoundFile is created
			// here.
			file = (SoundFile) document.getItem(fileId);
		}
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public Icon getHoverIcon() {
		return ICON_HOVER;
	}

	@Override
	public Icon getDisabledIcon() {
		return ICON_DISABLED;
	}

	@Override
	public String getLabel() {
		return MessageFormat.format(
				DISPLAY_FORMAT,
				getTitle(),
				DisplayFormat.formatSecondsOneDecimal(getStart()),
				DisplayFormat.formatSecondsOneDecimal(this.getLength()));
	}

	// Unmasks the first character of single-character constants.
	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// Decodes a masked string constant.
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
