package com.lorrodor.shasta.export;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Saves the text viewlets of the active document to an XML file.
 */
public class SaveXmlAction extends BaseAction
{
	/** A reference to this class' single instance. */
	public static SaveXmlAction instance;

	/** Locally cached commonly used strings. */
	private static final String actionName;
	private static final String overwriteMessage;
	private static final String overwriteTitle;
	private static final String savedMessagePrefix;
	private static final String dialogTitle;
	private static final String fileExtension;
	private static final String[] strings;
	static
	{
		fileExtension = decodeString(decodeChars(""));
		savedMessagePrefix = decodeString(decodeChars(""));
		actionName = decodeString(decodeChars(""));
		overwriteMessage = decodeString(decodeChars(""));
		overwriteTitle = decodeString(decodeChars(""));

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
			decodeString(decodeChars("")),

			// [5]
			decodeString(decodeChars("")),

			// [6]
			decodeString(decodeChars("")),

			// [7]
			decodeString(decodeChars("")),

			// [8]
			decodeString(decodeChars("")),

			// [9]
			decodeString(decodeChars(""))
		};

		instance = new SaveXmlAction();
		dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	}

	private SaveXmlAction()
	{
		super(actionName, null);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (!isApplicable())
		{
			return;
		}

		if (getActiveDocument().isLoaded())
		{
			switch (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
				QResourceManager.getInstance().getString(strings[4]),
				QResourceManager.getInstance().getString(strings[3]),
				JOptionPane.YES_NO_CANCEL_OPTION))
			{
			// Save.
			case JOptionPane.YES_OPTION:
				DocumentManager.getInstance().saveDocument(new SaveXmlContinuation(this), false);
				return;
			// Discard changes.
			case JOptionPane.NO_OPTION:
				if (ShowListDialogAction.stopFlag)
				{
					return;
				}
				break;
			// Cancel operation.
			case JOptionPane.CANCEL_OPTION:
				return;
			default:
				return;
			}
		}
		execute();
	}

	@Override
	public void execute()
	{
		FileChooser fileChooser = createFileChooser();
		int selectedOption = fileChooser.showSaveDialog(
			Application.getInstance().getFrame());
		if (selectedOption != JFileChooser.APPROVE_OPTION)
		{
			return;
		}

		File pdfFile = fileChooser.getSelectedFile();
		String extension = FileUtils.getFileExtension(pdfFile);
		if (TextUtils.isEmpty(extension))
		{
			pdfFile = new File(pdfFile.getAbsolutePath() + 
				"" + fileExtension);
		}

		if (pdfFile.exists())
		{
			int answer = JOptionPane.showConfirmDialog(
				Application.getInstance().getFrame(),
				QResourceManager.getInstance().getString(overwriteMessage),
				QResourceManager.getInstance().getString(overwriteTitle),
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
		writeFile(pdfFile);
	}

	private void writeFile(File pdfFile)
	{
		DrawingDocument document = (DrawingDocument) getActiveDocument();
		Group pageSetup = document.getPageSetup();

		Document newDoc = new Document();
		Element root = new Element(strings[5]);
		root.setAttribute(strings[8], document.getDocumentName());
		newDoc.setRootElement(root);
		writeNode(pageSetup, root);

		try
		{
			FileOutputStream fos = new FileOutputStream(pdfFile);
			XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[9]).setEncoding(strings[7]));
			outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
			outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
			outputter.setTrimAllWhite(true);
			outputter.output(newDoc, fos);
			fos.close();
		}
		catch (Exception e)
		{
			ExceptionHandler.getInstance().reportException(e);
		}

		String title = QResourceManager.getInstance().getString(savedMessagePrefix) +
			strings[6] +
			pdfFile.getAbsolutePath();

		Dialogs.showInfo(title);
	}

	private void writeNode(Node node, Element parent)
	{
		boolean done = ShowListDialogAction.stopFlag;

		if (node instanceof TextViewlet)
		{
			TextViewlet textViewlet = (TextViewlet)node;
			Element viewletEl = new Element(strings[0]);
			parent.addContent(viewletEl);
			viewletEl.setAttribute(strings[1], 
				Integer.toString(textViewlet.getMode()));
			CDATA contents = new CDATA(textViewlet.getPlainText().trim());
			viewletEl.addContent(contents);
		}

		for (int i = 0; i < node.getChildCount(); i++)
		{
			Node child = node.getChild(i);
			writeNode(child, parent);

			if (done)
			{
				break;
			}
		}
	}

	@Override
	public boolean isApplicable()
	{
		return getActiveDocument() != null;
	}

	private FileChooser createFileChooser()
	{
		FileChooser fileChooser = new FileChooser(dialogTitle);
		RegisteredFileView pdfFileView = new RegisteredFileView();
		ExtensionFileFilter pdfFilter = new ExtensionFileFilter(pdfFileView);
		pdfFilter.setExtension(fileExtension);
		pdfFilter.setDescription(QResourceManager.getInstance().getString(strings[2]));
		fileChooser.addChoosableFileFilter(pdfFilter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileView(pdfFileView);
		fileChooser.setFileFilter(pdfFilter);
		return fileChooser;
	}

	private static char[] decodeChars(String s)
	{
		char[] strArr = s.toCharArray();
		if (strArr.length == 1)
		{
			strArr[0] = (char)(strArr[0] ^ 70);
		}
		return strArr;
	}

	private static String decodeString(char[] car)
	{
		for (int i = 0, car_length = car.length; i < car_length; i++)
		{
			car[i] = (char)(car[i] ^ ("o\u000571F".charAt(i % 5)));
		}
		return new String(car).intern();
	}
}
