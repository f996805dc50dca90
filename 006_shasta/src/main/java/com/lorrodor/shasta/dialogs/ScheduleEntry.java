package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * A schedule entry holds all tasks for a job
 */
public class ScheduleEntry implements Comparable {

	// The XML version
	static final String version;
	// The root namespace
	static final Namespace rootNamespace;
	// The default namespace
	static final Namespace defaultNamespace;

	// The entry text
	private String text;
	// The job title
	private String title;
	// The job note
	private String note;
	// The job key
	private String key;
	// The list of tasks
	private LinkedList tasks;
	// The priority
	private DateStamp priority;
	// The job enabled flag
	private boolean enabled;

	// Global strings
	private static final String[] strings;

	static {
		// The version is decoded first
		version = decodeChars(toChars(""));

		String[] encoded = new String[] { "", "", "", "", "", "", "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decodeChars(toChars(encoded[i]));
		}

		// Each namespace is built from a prefix and a URI
		defaultNamespace = Namespace.getNamespace(decodeChars(toChars("")),
				decodeChars(toChars("")));
		rootNamespace = Namespace.getNamespace(decodeChars(toChars("")),
				decodeChars(toChars("")));
	}// static

	/**
	 * Load and parse the entry XML document
	 * 
	 * @param file
	 *            The file to load
	 */
	public void load(final File file) throws Exception {
		// Create a non-validating parser
		SAXBuilder builder = new SAXBuilder(false);
		// And read it
		read(builder.build(file).getRootElement());
	}// public void load(File file)

	/**
	 * Read in the data from the supplied XML element
	 * 
	 * @param root
	 *            The element to scan
	 */
	public void read(final Element root) throws Exception {
		if (!root.isRootElement()) {
			title = XmlValueConverter.getAttributeString(root, strings[3], "");
			note = XmlValueConverter.getAttributeString(root, strings[4], "");
			key = XmlValueConverter.getAttributeString(root, strings[1], "");
			enabled = XmlValueConverter.getAttributeBoolean(root, strings[2],
					true);

			priority = new DateStamp();

			// Get the priority
			String s = root.getAttributeValue(strings[0]);

			// Parse the priority
			if (s != null)
				priority.parse(s);
		}

		// Extract the text
		Element e = root.getChild(strings[6]);

		this.text = e.getTextTrim();

		// Create the task list
		tasks = new LinkedList();

		// Extract the task elements
		List dropTaskList = root.getChildren(strings[5]);

		if (dropTaskList == null)
			return;

		// Extract the task list
		Iterator taskList = dropTaskList.iterator();

		// For each task element in the list
		while (taskList.hasNext()) {
			// Create a new task
			TextContent task = new TextContent();

			// Read and store it
			task.readText((Element) taskList.next());

			// And add it in the list
			tasks.add(task);
		}// while(taskList.hasNext())
	}// public void read(Element root)

	/**
	 * Write the data into the supplied XML element
	 * 
	 * @param root
	 *            The element to fill
	 */
	public void write(final Element root) throws Exception {
		do {
			// The root element only gets the namespaces and the version
			if (root.isRootElement()) {
				// Set the namespaces
				root.addNamespaceDeclaration(rootNamespace);
				root.addNamespaceDeclaration(defaultNamespace);
				// Add the version attribute
				root.setAttribute(strings[7], version, rootNamespace);

				break;
			}

			root.setAttribute(strings[3], title);
			root.setAttribute(strings[4], note);
			root.setAttribute(strings[1], key);
			root.setAttribute(strings[2],
					Boolean.toString(enabled));
			root.setAttribute(strings[0],
					priority.toString());
		} while (false);

		// Add the text content wrapped in CDATA
		Element text = new Element(strings[6]);

		text.addContent(new CDATA(this.text));
		root.addContent(text);

		Iterator dropList = tasks.iterator();

		// For each task in the list
		while (dropList.hasNext()) {
			// Create a new task element
			Element task = new Element(strings[5]);

			// And add it to the root
			root.addContent(task);

			// And write the task into it
			((TextContent) dropList.next()).writeText(task);
		}// while(dropList.hasNext())
	}// public void write(Element root)

	/**
	 * Entries are ordered by descending priority
	 * 
	 * @param object
	 * 
	 * @return Relation to object
	 */
	@Override
	public int compareTo(Object object) {
		return priority.compareTo(((ScheduleEntry) object).priority) * -1;
	}// public int compareTo(Object object)

	/**
	 * Get the enabled flag
	 * 
	 * @return The enable flag
	 */
	public boolean isEnabled() {
		return enabled;
	}// public boolean isEnabled()

	/**
	 * Set the enabled flag
	 * 
	 * @param value
	 *            The new enable status flag
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}// public void setEnabled(boolean value)

	/**
	 * Get the key
	 * 
	 * @return The key
	 */
	public String getKey() {
		return key;
	}// public String getKey()

	/**
	 * Set the key
	 * 
	 * @param value
	 *            The new key value
	 */
	public void setKey(String value) {
		key = value;
	}// public void setKey(String value)

	/**
	 * Get the title
	 * 
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}// public String getTitle()

	/**
	 * Set the title
	 * 
	 * @param value
	 *            The new title value
	 */
	public void setTitle(String value) {
		title = value;
	}// public void setTitle(String value)

	/**
	 * Get the note
	 * 
	 * @return The note
	 */
	public String getNote() {
		return note;
	}// public String getNote()

	/**
	 * Set the note
	 * 
	 * @param value
	 *            The new note value
	 */
	public void setNote(String value) {
		note = value;
	}// public void setNote(String value)

	/**
	 * Set the tasks
	 * 
	 * @param value
	 *            The new task list
	 */
	public void setTasks(LinkedList value) {
		tasks = value;
	}// public void setTasks(LinkedList tasks)

	/**
	 * Set the text
	 * 
	 * @param value
	 *            The new text string
	 */
	public void setText(String value) {
		text = value;
	}// public void setText(String value)

	/**
	 * Get the tasks
	 * 
	 * @return The task list
	 */
	public LinkedList getTasks() {
		return tasks;
	}// public LinkedList getTasks()

	/**
	 * Get the text
	 * 
	 * @return The text
	 */
	public String getText() {
		return text;
	}// public String getText()

	/**
	 * Get the priority
	 * 
	 * @return The date stamp
	 */
	public DateStamp getPriority() {
		return priority;
	}// public DateStamp getPriority()

	/**
	 * Set the priority
	 * 
	 * @param value
	 *            The date stamp
	 */
	public void setPriority(DateStamp value) {
		priority = value;
	}// public void setPriority(DateStamp value)

	/**
	 * String to chars
	 * 
	 * @param s
	 * 
	 * @return Chars
	 */
	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x3F;
		}

		return chars;
	}// toChars(String s)

	/**
	 * Decode chars
	 * 
	 * @param chars
	 * 
	 * @return Text
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char ch = chars[i];
			int key = (i % 5 == 0) ? 0x7
					: ((i % 5 == 1) ? 0x25 : ((i % 5 == 2) ? 0xD
							: (i % 5 == 3) ? 0x1B : 0x3F));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class ScheduleEntry
