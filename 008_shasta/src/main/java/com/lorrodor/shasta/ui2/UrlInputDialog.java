/*
 * Two-button dialog that asks for a URL in one text field, taking its title, label and warning
 * text from ImageSourceDialog. accept parses the trimmed text; if it is malformed, it shows a
 * warning and returns without closing, otherwise it stores the URL and closes through
 * super.accept.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class UrlInputDialog extends TwoButtonDialog {
    private JTextField urlField;
    final ImageSourceDialog owner;

    public UrlInputDialog(ImageSourceDialog imageSourceDialog, Dialog parent) {
        super(parent);
        this.owner = imageSourceDialog;
        setTitle(ImageSourceDialog.getSecondaryTitle());
        
        // The URL starts as null, so getUrl returns null until a URL is set or accepted.
        url = null;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        JLabel urlLabel = new JLabel(ImageSourceDialog.getTertiaryTitle());
        panel.add(urlLabel, constraints);
        
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        urlField = new JTextField(60);
        panel.add(urlField, constraints);
        
        return panel;
    }

    @Override
    protected JComponent getFocusTarget() {
        return urlField;
    }

    @Override
    public void accept() {
        String stringValue = urlField.getText().trim();
        try {
            // The field is assigned only if parsing succeeds, so an entry with no protocol, such
            // as a bare host name, keeps the previous value.
            url = new URL(stringValue);
        } catch (MalformedURLException e) {
            Dialogs.showWarning(ImageSourceDialog.getPrimaryTitle(), this);
            return;
        }
        super.accept();
    }

    private URL url;

    public URL getUrl() {
        return url;
    }
    
    /**
     * The URL must be non-null, and createContent must already have built the text field that its
     * string form is written to.
     */
    public void setUrl(URL url) {
        this.url = url;
        urlField.setText(this.url.toString());
    }
    
}
