/*
 * Lets the user pick a file, runs a capture on it with the current capture settings, and installs
 * the resulting document as the current document. After it is set, DocumentManager fires a CREATED
 * event with this action as source. A cancelled chooser, no selected file or a null capture result
 * ends the action with nothing changed, and exceptions from the capture or the event are reported
 * to ExceptionReporter.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureRunner;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenCaptureAction extends BaseAction
{
    public static OpenCaptureAction instance;

    /**
     * Four labels filled by the static initializer: [0] is the action name and [1] to [3] go to
     * the file chooser.
     */
    private static final String[] strings;

    public OpenCaptureAction()
    {
        setName(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();

        ShastaFileChooser localLocalizedFileChooser = new ShastaFileChooser(strings[
            2], strings[1], strings[3]);

        if (localLocalizedFileChooser.showOpenDialog(Application.getInstance()
            .getFrame()) != 0)
        {
            return;
        }
        File localFile = localLocalizedFileChooser.getSelectedFile();
        if (localFile == null)
        {
            return;
        }
        try
        {
            Document2 localDocument2 = CaptureRunner.runCapture(localFile,
                QCaptureManager.getInstance().getCaptureSettings());
            if (localDocument2 == null)
            {
                return;
            }
            // The new document is marked loaded before it is installed and announced, so listeners
            // of the CREATED event see it in that state.
            localDocument2.setLoaded(true);

            DocumentManager.getInstance().setDocument(localDocument2);
            DocumentManager.getInstance().fireEvent(
                new DocumentEvent2(this, localDocument2,
                EventType.CREATED));
        }
        catch (Exception localException)
        {
            ExceptionReporter.getInstance().report(localException);
        }
    }

    // Decodes the obfuscated string constants
    static
    {
        // Fills values[0] to values[3] in a loop driven by state: the default case (state -1)
        // stores index 0 and moves to state 0, state 0 stores index 1, state 1 stores index 2, and
        // state 2 stores index 3 and leaves the loop, so exactly four passes run.
        String[] values = new String[4];
        int index = 0;
        String str = "";
        int state = -1;
        while (true)
        {
            char[] chars = str.toCharArray();
            // Each pass XORs the chars in place with a key chosen by position modulo 5, then
            // interns the result.
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 92;
                    break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                values[index] = decoded;
                index = 2;
                str = "";
                state = 1;
                continue;
            case 1:
                values[index] = decoded;
                index = 3;
                str = "";
                state = 2;
                continue;
            case 2:
                values[index] = decoded;
                break;
            default:
                values[index] = decoded;
                index = 1;
                str = "";
                state = 0;
                continue;
            }
            break;
        }
        // strings is assigned before the instance is built because the constructor reads
        // strings[0].
        strings = values;
        instance = new OpenCaptureAction();
    }
}
