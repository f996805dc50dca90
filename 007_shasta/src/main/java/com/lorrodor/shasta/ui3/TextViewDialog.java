/*
 * Resizable dialog with a title and modality chosen by the caller. It shows the given text in a
 * read-only HtmlTextPane inside a scroll pane. The scroll pane asks for a 300 by 200 pixel preview
 * size and is added to a BorderLayout panel under the constraint built in the static block.
 */
package com.lorrodor.shasta.ui3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;

public class TextViewDialog extends SingleButtonDialog
{
    private static final int previewWidth = 300;
    protected static final int previewHeight = 200;

    private String text;
    private HtmlTextPane textArea;

    public TextViewDialog( Frame frame, String title, String text, boolean modal )
    {
        super( frame, title, modal, false );
        this.text = text;
        layoutComponents();
        setResizable( true );
        addComponentListener( new ShowScrollListener( this ) );
    }

    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel( new BorderLayout() );

        textArea = new HtmlTextPane();
        textArea.setEditable( false );
        textArea.setText( text );
        JScrollPane scrollPane = new JScrollPane( textArea );
        scrollPane.setPreferredSize( new Dimension( previewWidth, previewHeight ) );
        // BorderLayout accepts only its own region names as string constraints and rejects any
        // other string, so decodedStrings must hold one of them.
        panel.add( scrollPane, decodedStrings );

        return panel;
    }

    static HtmlTextPane getTextArea( TextViewDialog v )
    {
        return v.textArea;
    }

    private static final char[] keys =
        {30, 87, 42, 94, 119};

    static
    {
        {
            // Derived by XOR-ing each character with keys[i % 5] and interned. The block assigns
            // the final field declared below it.
            String localString = "";
            char[] chars = localString.toCharArray();
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ keys[ i % 5 ] );
            }
            decodedStrings = new String( chars ).intern();
        }
    }
    private static final String decodedStrings;
}
