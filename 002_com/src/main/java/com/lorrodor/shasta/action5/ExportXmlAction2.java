/*
 * Exports the active view's item tree to a file the user picks, as XML run through an XSLT
 * stylesheet. The action is applicable only when a ToolGroup appears somewhere in that tree, and
 * actionPerformed rechecks this before calling beforeAction, which runs exportXml. exportXml asks
 * for the target file and confirms any overwrite. It then serializes the items into an in-memory
 * JDOM document, transforms the result with a stylesheet loaded from resources, and has writeLines
 * copy the output to disk.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ToolGroup;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

public class ExportXmlAction2 extends BaseAction {
//region Variable

	private static final String chooserTitle;
	private static final String overwriteMessage;
	private static final String overwriteTitle;
	private static final String extension;
	private static final String extensionDescription;
	private static final String stylesheetPath;

	private static final String[] strings;

//endregion

	static {
		strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");

		ExportXmlAction2.instance = new ExportXmlAction2();
		QResourceManager resources = QResourceManager.getInstance();
		chooserTitle = resources.getString(decode(""));
		overwriteMessage = resources.getString(decode(""));
		overwriteTitle = resources.getString(decode(""));
		extension = resources.getString(decode(""));
		extensionDescription = resources.getString(decode(""));
		stylesheetPath = decode("");
	}

	public static ExportXmlAction2 instance;

	public ExportXmlAction2() {
		super(strings[4]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		boolean canBe = isApplicable();
		if (!canBe) { return; }
		beforeAction();
	}

	@Override
	public boolean isApplicable() {
		// Returns false when there is no active document. Otherwise the result is whether a
		// ToolGroup is found anywhere in the active view's item tree.
		Object active = getActiveDocument();
		if (active == null) { return false; }
		boolean result = containsPage(getActiveView().getItems3());
		return result;
	}

	/**
	 * Depth-first search that returns true as soon as findChild reports a ToolGroup at a node.
	 * Otherwise each child subtree is searched in order, and a leaf with no match yields false.
	 */
	private boolean containsPage(Node node) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		if (node.findChild(ToolGroup.class) != null) {
			return true;
		}

		for (Node child2 : node.getChildren()) {

			boolean bRes = containsPage(child2);
			if (flag) { return bRes; }
			if (bRes) {
				return true;
			}
			if (flag) { break; }
		}

		return false;
	}

	@Override
	public void beforeAction() {
		exportXml();
	}

	private void exportXml() {
		ShastaFileChooser fileChooser = createFileChooser();
		int returnVal = fileChooser.showSaveDialog(Application.getInstance().getFrame());
		if (returnVal != JFileChooser.APPROVE_OPTION) { return; }

		// A name without an extension gets the configured one appended, so "report" gains it while
		// "report.txt" stays as typed.
		File toSave = fileChooser.getSelectedFile();
		String toSavePath = FileUtils.getExtension(toSave.getName());

		if (StringUtils2.isEmpty(toSavePath)) {
			toSave = new File(toSave.getAbsolutePath() + "" + extension);
		}

		// Cancel aborts and Yes continues to overwrite. The No branch restarts the dialog
		// recursively, so each refusal adds a stack frame until a file is accepted or the user
		// cancels.
		if (toSave.exists()) {
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), overwriteMessage, overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
			// not overwriting: ask for another file
			if (result == JOptionPane.NO_OPTION) {
				beforeAction();
				return;
			}
		}

		Document2 document = getActiveView();
		ItemGroup pageSetup = document.getItems3();
		Element rootElement = new Element(strings[1]);
		pageSetup.writeItem(document, rootElement);
		Document result = new Document();
		result.setRootElement(rootElement);

		// Serialized bytes stay in memory and become the transform's input, so nothing is written
		// to disk until the stylesheet output is complete.
		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
		XmlValueConverter.writeDocument(result, outBuffer, false, true, null);
		ByteArrayInputStream inBuffer = new ByteArrayInputStream(outBuffer.toByteArray());

		// The property is set before TransformerFactory.newInstance is called and stays set for
		// the whole JVM, not just this export.
		System.setProperty(strings[0], strings[2]);
		TransformerFactory tFactory = TransformerFactory.newInstance();

		Transformer transformer = null;
		try {
			transformer = tFactory.newTransformer(new StreamSource(QResourceManager.getInstance().getResourceAsStream(stylesheetPath)));

			// A fresh buffer is used so the transform output is not appended to the serialized
			// input bytes.
			outBuffer = new ByteArrayOutputStream();
			transformer.transform(new StreamSource(inBuffer), new StreamResult(outBuffer));

			writeLines(outBuffer, toSave.getPath());
		}
		catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}

	/**
	 * InputStreamReader and FileWriter both use the platform default charset. newLine writes the
	 * platform line separator, so line endings in the file follow the running OS.
	 */
	private void writeLines(ByteArrayOutputStream outBuffer, String path) throws IOException {
		boolean flag = (LoggerFactory.stopFlag != 0);
		ByteArrayInputStream oIBuf = new ByteArrayInputStream(outBuffer.toByteArray());

		BufferedReader bReader = new BufferedReader(new InputStreamReader(oIBuf));
		String line = null;
		BufferedWriter bWriter = new BufferedWriter(new FileWriter(path));

		while ((line = bReader.readLine()) != null) {
			bWriter.write(line);
			bWriter.newLine();
			if (flag) { return; }
			if (flag) { break; }
		}

		bWriter.flush();
		bWriter.close();
	}

	/**
	 * A single extension filter is preselected while the accept-all filter stays available, and
	 * the filter and the chooser share one AppFileView.
	 */
	private ShastaFileChooser createFileChooser() {
		ShastaFileChooser fileChooser = new ShastaFileChooser(chooserTitle);
		AppFileView fileView = new AppFileView();
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		filter.addExtension(extension);
		filter.setDescription(extensionDescription);
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileView(fileView);
		fileChooser.setFileFilter(filter);
		fileChooser.setCategory(strings[3]);
		return fileChooser;
	}

	// decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each char is XORed with one of five fixed keys chosen by index mod 5, so index 7 uses
		// the third key. A one-char input is XORed once more beforehand. Interning makes equal
		// results share one String instance.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x36;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
