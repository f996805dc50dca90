package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.elements.FilterCollector;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.LineBuffer;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class XmlExporter extends PageExportFormat {
	/**
	 * The display name of the export format
	 */
	public static final String displayName;

	/**
	 * Short help text explaining this format
	 */
	private static final String tooltip;

	/**
	 * An icon representing this format
	 */
	private static final Icon icon;

	/**
	 * Name of the file written into the target directory by save.
	 */
	private static final String fileName;
        
        /**
         * name for the metadata element in the xml file
         */
        private static final String elementName;

	/**
	 * Initialize our display name, icon and tooltip
	 */
	static {
		fileName = decode(
				toCharArray(""));

		elementName = decode(
				toCharArray(""));

		displayName = decode(
				toCharArray(""));

		encodedStrings = new String[] {
				decode(
						toCharArray("")),                  // used in getFileExtension()
				decode(
						toCharArray("")) // used in getHelpText()
		};

		// use the resource manager to get the proper icon and text for this
		// format
		tooltip = ResourceManager.getInstance().getString(
				decode(
						toCharArray("")));
                
		icon = ResourceManager.getInstance().loadIcon(
				decode(
						toCharArray("")));
	}

	/**
        * Build the metadata element holding the collected text as CDATA.
        *
        * @return Element to be exported.
        */
        public Element buildElement() {
                Element nReturn = null;

                String localText = FilterCollector.buildList(document).getText();
                nReturn = new Element(elementName);
                nReturn.addContent(new CDATA(localText));

                return nReturn;
        }

	/**
	 * Create a new instance of an XmlExport file format.
	 * 
	 * @param document
	 *            document to wrap the PageExportFormat around.
	 */
	public XmlExporter(PageDocument document) {
		super(document);
	}

	/**
	 * Create an exact copy of the PageExportFormat.
	 */
	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 * Return an icon representing this export format.
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Return the textual name of this export format.
	 */
	@Override
	public String getTitle() {
		return displayName;
	}

	/**
	 * Tells the caller what kind of information it can expect from the
	 * exporter.
	 * 
	 * @return Returns an xml format description.
	 */
	@Override
	public String getDescription() {
		return tooltip;
	}

	/**
	 * Return the full name format of the filename to be generated.
	 */
	@Override
	public String getFileExtension() {
		return encodedStrings[0] + FileUtil.systemPropertyValue;
	}

	/**
	 * Generates or re-generates the format.
	 * 
	 * @param aFile
	 *            directory to save the format into.
	 */
	@Override
	public void save(File aFile) throws Exception {
		XmlDocument doc = new XmlDocument(document);

		String localText = FilterCollector.buildList(document).getText();
		Element e = new Element(elementName);
		e.addContent(new CDATA(localText));

		doc.addElement(e);
	
		// save the file if no exception was generated
		File outputFile = new File(aFile, fileName);

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(outputFile);
			doc.write(outputStream);
		} finally {
			StreamUtils.flushAndCloseQuietly(outputStream);
		}
	}

	/**
	 * Return help text explaining what this exporter does.
	 */
	@Override
	public String getHeader() {
		LineBuffer help = new LineBuffer(new StringBuffer());
		help.appendLine(encodedStrings[1]);
		help.appendLine("");
		return help.toString();
	}
	private static String encodedStrings[];
	
// flips the first character of one-character strings
private static char[] toCharArray(String encodedString){
	
	char[] charArray = encodedString.toCharArray();
	if (charArray.length == 1){
		charArray[0] = (char)(charArray[0] ^'\u006d');
		return charArray;
	}
	return charArray;
}
// XOR-decodes the characters with a key cycling over five values
private static String decode(char[] charArray){
	for (int i = 0; i < charArray.length; i++){
		int key = 0;
		switch(i % 5){
		   case 0:
			   key = '\r';break;
		   case 1:
			   key = '\u0039';break;
		   case 2:
			   key = 'S';break;
		   case 3:
			   key = 'r'; break;
		   default:
			   key = 'm';
		}
		charArray[i] = (char)(charArray[i] ^ key);
	}
	return new String(charArray).intern();

}	
}
