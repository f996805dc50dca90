/*
 * Small dialog that asks for a URL in a single text field on behalf of an ImageSourceDialog.
 * approve parses the trimmed text. If the text is not a valid URL, it shows an error and leaves
 * the dialog open; otherwise it stores the URL for getUrl and calls the base approve.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class UrlDialog extends TwoButtonDialog {
    final ImageSourceDialog owner;
    private JTextField urlField;
    private URL url;

    public UrlDialog(ImageSourceDialog owner, Dialog parent) {
        super(parent);
        this.owner = owner;
        this.setTitle(ImageSourceDialog.getBrowseTitle());
        // getUrl returns null until a valid URL is approved or setUrl is called.
        this.url = null;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        panel.add(new JLabel(ImageSourceDialog.getScaleLabel()), constraints);
        ++constraints.gridy;
        constraints.weightx = 1.0;
        constraints.insets.top = ThemeMetrics.getInstance().getCheckBoxSpacing().height;
        // 60 is the column count, which sets the field's preferred width.
        this.urlField = new JTextField(60);
        panel.add(this.urlField, constraints);
        return panel;
    }

    @Override
    protected JComponent getFocusComponent() {
        return this.urlField;
    }

    @Override
    public void approve() {
        // Trimming lets text with surrounding spaces parse. The URL constructor only checks the
        // form of the text and makes no connection.
        String text = this.urlField.getText().trim();

        try {
            this.url = new URL(text);
        } catch (MalformedURLException e) {
            MessageDialogs.showError(ImageSourceDialog.getSourceLabel(), this);
            // Returning here skips super.approve, so the dialog stays open and url keeps its
            // previous value.
            return;
        }

        super.approve();
    }

    public URL getUrl() {
        return this.url;
    }

    /**
     * The url must not be null, and the content must already be built so that urlField exists.
     */
    public void setUrl(URL url) {
        this.url = url;
        this.urlField.setText(this.url.toString());
    }
}
