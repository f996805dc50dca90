/*
 * Modal, resizable dialog that shows a text file from under QSystemUtilities.getRootDir() in a
 * white, padded, scrolled text area. The static block derives the file name, error message, logger
 * name and title key through xorChars then xorString before any instance exists. createContent
 * reads the file line by line and cancels the dialog on failure; getTextArea gives other package
 * classes access to the area.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class TextViewerDialog extends SingleButtonDialog
{
    
    private static final Logger log;
    private static final String title;
    private static final String[] strings;

    /**
     * Runs once at class load, so title is set before any constructor passes it to super.
     */
    static
    {
        String[] ss = new String[2];
        ss[0] = xorString(xorChars(""));
        ss[1] = xorString(xorChars(""));
        strings = ss;
        log = LoggerFactory.getLogger(xorString(xorChars("")));
        title = QResourceManager.getInstance().getString(xorString(xorChars("")));
    }
    
    /**
     * Only a one-character input is changed, XORed with 0x4A; any other length comes back
     * unchanged as a char array.
     */
    private static char[] xorChars(String s)
    {
        char[] xs = s.toCharArray();
        
        if(xs.length == 1)
        {
            xs[0] ^= 0x4A;
        }
        
        return xs;
    }
    
    /**
     * Modifies the passed array in place with a key cycling through five values by j % 5, then
     * interns a String built from it.
     */
    private static String xorString(char[] ch)
    {
        for(int j = 0, l = ch.length; j < l; j++)
        {
            int x = 0;
            switch (j % 5)
            {
                case 0 :
                    x = 0x29;
                    break;
                case 1 :
                    x = 0x31;
                    break;
                case 2 :
                    x = 0x3C;
                    break;
                case 3 :
                    x = 0x61;
                    break;
                default :
                    x = 0x4A;
                    break;
            }
            ch[j] ^= (char)x;
        }
        return new String(ch).intern();
    }

    protected JButton button;

    private JTextArea textArea;
   
    public TextViewerDialog(Dialog owner)
    {
        super(owner, title, true);
        setResizable(true);
        setSize(600, 400);
        centerOnScreen();
        
        addComponentListener(new ScrollOnShowAdapter(this));
    }

    @Override
    protected JComponent createContent()
    {
        // Stays empty if reading fails, so the text area is still built after cancel().
        String content = "";
        BufferedReader in = null;  
        
        try
        {
            String path = QSystemUtilities.getRootDir() + File.separator + strings[0];
            in = new BufferedReader(new FileReader(path));
            StringBuffer buffer = new StringBuffer();
            String line;  
            // readLine strips line terminators, so each line gets "\n" back; for lines a and b the
            // buffer holds "a\nb\n".
            while((line = in.readLine()) != null)
            {  
                buffer.append(line);
                buffer.append("\n");

                // in the alternate mode the text is left empty
                if(LoggerFactory.stopFlag != 0)
                {
                    buffer.setLength(0);
                    break;
                }
            }
            content = buffer.toString();  
        }
        catch(Exception e)
        {
            log.error(strings[1], e);
            cancel();
        }
        finally
        {
            // Runs on success and failure; in is still null if the file could not be opened.
            StreamUtils.closeQuietly(in);
        }
        
        textArea = ComponentFactory.createTextArea(content);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));
        JScrollPane pane = new JScrollPane(textArea);

        pane.scrollRectToVisible(new Rectangle(0, 0));

        return pane;
    }

    static JTextArea getTextArea(TextViewerDialog dialog)
    {
        return dialog.textArea;
    }

}
