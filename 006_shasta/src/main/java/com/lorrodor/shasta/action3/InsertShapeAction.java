/*
 * Places a new TabButton in the centre of the current workspace and selects it. It is built on
 * CommandAction, so it uses that base class's hooks: isAvailable, getWorkspace and
 * startWorker/stopWorker around the change. The button gets the document as its context, a centred
 * position, label text from the string table and its own initialize call before it is added,
 * reported through notifyEvent and selected.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.document.DocumentContext;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class InsertShapeAction extends com.lorrodor.shasta.actions.CommandAction
{
    /**
     * The shared instance, set at the end of the static initializer. The constructor is public, so
     * further instances can also be made.
     */
    public static InsertShapeAction instance;

    public InsertShapeAction()
    {
        super(strings22[2], strings22[1]);
        // The tooltip is the localized text for table entry 3, then table entry 6, then the
        // accelerator rendered by keyStrokeToString.
        setTooltip(QResourceManager.getInstance().getString(strings22[3]) + strings22[6] + StringUtils2.keyStrokeToString(getAccelerator()));
        setIconResource(strings22[4]);
        setRolloverIconResource(strings22[5]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logDebug();

        // Checking availability again guards against being invoked while the action should be
        // inactive, and the workspace check below covers a missing container.
        if(!isAvailable())
            return;

        ControlFlags container = getWorkspace();
        if(container == null)
            return;

        // Everything up to stopWorker counts as one unit of work for the base class.
        startWorker();

        Document2 document = container.getDocument();

        TabButton shape = new TabButton();
        // The workspace's document is passed on as a DocumentContext.
        shape.setDocument((DocumentContext) document);
        // Centring uses the button's size as it stands before initialize. A container 800 wide and
        // a button 100 wide give x = (800 − 100) / 2 = 350.
        shape.setX((container.getWidth() - shape.getWidth()) / 2);
        shape.setY((container.getHeight() - shape.getHeight()) / 2);

        // The label is table entry 0 and is set before initialize runs.
        shape.setText(strings22[0]);
        shape.initialize();

        container.addElement(shape);

        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyEvent(container);
        // The new shape becomes the selection.
        com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, shape);

        stopWorker();
    }

    @Override
    public boolean isAvailable()
    {
        // Requires both a context and a workspace, matching the checks in actionPerformed.
        return hasContext() && (getWorkspace() != null);
    }

    private static final String[] strings22;

    // Decodes the string table.
    static
    {
        // Seven slots filled in order 0 to 6. Case 5 fills the last one and the outer break ends
        // the loop.
        String[] strings = new String[7];
        int index = 0;
        String encoded = "";
        int step = -1;
        for(;;)
        {
            char[] chars = encoded.toCharArray();
            for(int n = 0, m = chars.length; n < m; n++)
            {
                char c = chars[n];

                // Position modulo 5 picks one of five fixed XOR keys for each char.
                switch(n % 5)
                {
                    case 0:
                        c ^= 122;
                        break;
                    case 1:
                        c ^= 18;
                        break;
                    case 2:
                        c ^= 105;
                        break;
                    case 3:
                        c ^= 122;
                        break;
                    case 4:
                        c ^= 80;
                        break;
                }

                chars[n] = c;
            }

            String decoded = new String(chars).intern();
            switch(step)
            {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;

                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    strings[index] = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;

                case 5:
                    strings[index] = decoded;
                    break;

                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }

        strings22 = strings;

        // Created after strings22 is set, which the constructor depends on.
        instance = new InsertShapeAction();
    }
}
