package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.LabeledGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.filechooser.FileFilter;
import com.lorrodor.shasta.filechooser.FileViewer;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Exports the active document through an XSL stylesheet into a file.
 */
public class ExportHtmlAction extends BaseAction
{
	// A reference to this class' single instance.
	public static ExportHtmlAction instance;

	// Commonly used strings.
	private static final String chooserTitle;
	private static final String overwriteMessage;
	private static final String overwriteTitle;
	private static final String fileExtension;
	private static final String filterDescription;
	private static final String stylesheetPath;
	private static final String[] strings;
	static
	{
		stylesheetPath = decodeString(decodeChars(""));

		strings = new String[] 
		{
			// [0]
			decodeString(decodeChars("")),

			// [1]
			decodeString(decodeChars("")),

			// [2]
			decodeString(decodeChars("")),

			// [3]
			decodeString(decodeChars("")),

			// [4]
			decodeString(decodeChars(""))
		};

		instance = new ExportHtmlAction();

		chooserTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		overwriteMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		overwriteTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		fileExtension = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		filterDescription = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	}

	public ExportHtmlAction()
	{
		super(strings[4]);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (!canEnable())
		{
			return;
		}

		execute();
	}

	@Override
	public boolean canEnable()
	{
		if (getActiveContext() == null)
		{
			return false;
		}

		return containsMarker(getActiveDocument().getPageSetup());
	}

	private boolean containsMarker(Node start)
	{
		boolean done = ShowListDialogAction.stopFlag;

		if (start.findByType(LabeledGroup.class) != null)
		{
			return true;
		}

		boolean found = false;
		for (Node each : start.getChildren())
		{
			found = containsMarker(each);

			if (done)
			{
				break;
			}
			else if (found)
			{
				return true;
			}
		}
		return found;
	}

	@Override
	public void execute()
	{
		exportTransformed();
	}

	private void exportTransformed()
	{
		FileChooser fileChooser = createFileChooser();
		int selectedOption = fileChooser.showSaveDialog(
			Application.getInstance().getFrame());
		if (selectedOption != JFileChooser.APPROVE_OPTION)
		{
			return;
		}

		File htmlFile = fileChooser.getSelectedFile();
		String extension = FileUtils.getFileExtension(htmlFile);
		if (TextUtils.isEmpty(extension))
		{
			htmlFile = new File(htmlFile.getAbsolutePath() + 
				"" + fileExtension);
		}
		if (htmlFile.exists())
		{
			int answer = JOptionPane.showConfirmDialog(
				Application.getInstance().getFrame(),
				overwriteMessage,
				overwriteTitle,
				JOptionPane.YES_NO_CANCEL_OPTION);

			if (answer == JOptionPane.CANCEL_OPTION)
			{
				return; 
			}
			else if (answer == JOptionPane.NO_OPTION)
			{
				execute();
				return;
			}
		}

		DrawingDocument document = getActiveDocument();
		Group pageSetup = document.getPageSetup();
		Element root = new Element(strings[2]);
		pageSetup.writeState(document, root);

		Document newDoc = new Document();
		newDoc.setRootElement(root);

		ByteArrayOutputStream sourceStream = new ByteArrayOutputStream();
		XmlUtils.writeDocumentToStream(newDoc, sourceStream, false, true, null);
		ByteArrayInputStream sourceInStream = 
			new ByteArrayInputStream(sourceStream.toByteArray());

		System.setProperty(strings[3], strings[1]);
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = null;

		try
		{
			InputStream is = QResourceManager.getInstance().getResourceAsStream(stylesheetPath);
			transformer = factory.newTransformer(new StreamSource(is));
			ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
			transformer.transform(new StreamSource(sourceInStream), new StreamResult(resultStream));
			writeLines(resultStream, htmlFile.getPath());
		}
		catch (Exception e)
		{
			ExceptionHandler.getInstance().reportError(e);
		}
	}

	private void writeLines(
		ByteArrayOutputStream resultStream, String targetPath)
		throws IOException
	{
		boolean done = ShowListDialogAction.stopFlag;

		ByteArrayInputStream inputStream = 
			new ByteArrayInputStream(resultStream.toByteArray());
		BufferedReader reader = null;
		InputStreamReader streamReader = new InputStreamReader(inputStream);
		reader = new BufferedReader(streamReader);

		BufferedWriter writer = null;
		FileWriter fileWriter = new FileWriter(targetPath);
		writer = new BufferedWriter(fileWriter);
		String line;
		while ((line = reader.readLine()) != null)
		{
			writer.write(line);
			writer.newLine();

			if (done)
			{
				return;
			}
			else if (done)
			{
				break;
			}
		}

		writer.flush();
		writer.close();
	}

	private FileChooser createFileChooser()
	{
		FileChooser fileChooser = new FileChooser(chooserTitle);
		FileViewer xmlFileView = new FileViewer();
		FileFilter xmlFilter = new FileFilter(xmlFileView);
		xmlFilter.setExtension(fileExtension);
		xmlFilter.setDescription(filterDescription);
		fileChooser.addChoosableFileFilter(xmlFilter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileView(xmlFileView);
		fileChooser.setFileFilter(xmlFilter);
		fileChooser.setDirectoryKey(strings[0]);
		return fileChooser;
	}

	private static char[] decodeChars(String s)    {
		char[] strArr = s.toCharArray();
		if (strArr.length == 1)
		{
			strArr[0] = (char)(strArr[0] ^ 118);
		}
		return strArr;
	}

	private static String decodeString(char[] car)  {
		for (int i = 0, car_length = car.length; i < car_length; i++)
		{
			car[i] = (char)(car[i] ^ (")|\u0008\u0001v".charAt(i % 5)));
		}
		return new String(car).intern();
	}
}
