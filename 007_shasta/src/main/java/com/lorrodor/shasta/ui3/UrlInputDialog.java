/*
 * Dialog that asks for a URL in a text field and keeps the parsed result. accept trims the text
 * and parses it; if it is malformed, accept shows an error and returns without calling
 * super.accept, leaving url unchanged. getUrl returns null until a successful accept or a setUrl
 * call.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.MessageBox;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class UrlInputDialog extends TwoButtonDialog2 {

    private static final long serialVersionUID = 8658618429301376033L;




    private JTextField urlField;

    private URL url;




    final ImageSourceDialog owner;




    public UrlInputDialog( ImageSourceDialog owner, Dialog dialog ) {
        super( dialog );
        this.owner = owner;
        setTitle( ImageSourceDialog.getBrowseTitle() );
        url = null;
    }




    @Override
    protected JComponent createMainComponent() {

        JPanel panel = new JPanel( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        panel.add( new JLabel( ImageSourceDialog.getScaleLabel() ), c );

        c.gridy++;
        c.weightx = 1.0;
        // The vertical spacing above the field comes from the inherited metrics.
        c.insets.top = metrics.getSpacingSize().height;

        // Sixty columns sets the field's preferred width.
        urlField = new JTextField( 60 );
        panel.add( urlField, c );

        return panel;

    }




    @Override
    protected JComponent getFocusTarget() {
        return urlField;
    }




    @Override
    public void accept() {
        // Trimming lets padded input parse; empty or scheme-less text throws
        // MalformedURLException.
        String str = urlField.getText().trim();
        try {
            this.url = new URL( str );
        }
        catch( MalformedURLException e ) {
            MessageBox.showError( ImageSourceDialog.getSourceLabel(), this );
            return;
        }
        super.accept();
    }




    public URL getUrl() {
        return url;
    }




    public void setUrl( URL url ) {
        this.url = url;
        // Needs a non-null URL and a field already built by createMainComponent; otherwise this
        // throws NullPointerException.
        urlField.setText( this.url.toString() );
    }

}
