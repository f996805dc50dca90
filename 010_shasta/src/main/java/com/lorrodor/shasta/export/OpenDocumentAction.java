/*
 * Lets the user choose a file, turns it into a new PageDocument through CaptureSupport's capture
 * dialog using the current capture settings, and makes that document the active one. After a
 * successful capture the document is marked loaded, handed to DocumentController and announced
 * with a CREATED DocumentEvent2. The chooser's three arguments and the action name come from
 * strings built once in the static initializer.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureSupport;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.exception.ExceptionReporter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenDocumentAction extends BaseAction
{
    public static OpenDocumentAction instance;

    private static final String[] strings;

    static
    {
        strings = new String[]
        {

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")) };

        // instance is created after strings because the constructor calls setName(strings[3]).
        instance = new OpenDocumentAction();
    }

    public OpenDocumentAction()
    {
        setName(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent _arg0)
    {
        logExecution();

        PreferredFileChooser fileChooser = new PreferredFileChooser(
                strings[1], 
                strings[2], 
                strings[0]); 
        if(fileChooser
                .showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = fileChooser.getSelectedFile();
        // A null file ends the action, just as cancelling the chooser does.
        if(file == null)
        {
            return;
        }
        try
        {
            PageDocument doc = CaptureSupport.showCaptureDialog(file,
                    QCaptureManager.getInstance().getCaptureSettings());
            // A null document from the capture dialog ends the action with nothing changed.
            if(doc == null)
            {
                return;
            }
            // setDocument runs before dispatchEvent, so listeners handling the CREATED event run
            // after the controller already holds doc.
            doc.setLoaded(true);
            DocumentController.getInstance().setDocument(doc);
            DocumentController.getInstance().dispatchEvent(
                    new DocumentEvent2(this, doc, EventType.CREATED));
        }
        catch(Exception e)
        {
            // An exception thrown by the capture or by the document setup is passed to
            // ExceptionReporter, and the action ends without rethrowing.
            ExceptionReporter.getInstance().report(e);
        }
    }

    /**
     * Returns the input's characters unchanged, as a fresh array that decodeString overwrites in
     * place.
     */
    private static char[] decodeChars(String _case)
    {
        char[] buf = _case.toCharArray();

        return buf;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * string so equal values share one instance.
     */
    private static String decodeString(char[] _buf)
    {
        int len = _buf.length;
        char[] buf = _buf;
        for(int i = 0; i < len; i++)
        {
            char c = buf[i];

            switch(i % 5)
            {
            case 0:
                c ^= 0x2d;
                break;
            case 1:
                c ^= 0x19;
                break;
            case 2:
                c ^= 0x5e;
                break;
            case 3:
                c ^= 0x68;
                break;
            default:
                c ^= 0x3c;
                break;
            }
            buf[i] = c;
        }
        String s = new String(buf);
        String inl = s.intern();
        return inl;
    }
}
