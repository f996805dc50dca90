/*
 * Asks for a URL in one text field. accept closes the dialog only when the trimmed text parses as
 * a java.net.URL; otherwise it shows a notice and the dialog stays open. The dialog's texts come
 * from static methods of ImageSettingsDialog, and getUrl returns the parsed result.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog to prompt for a URL.
 */
class UrlInputDialog extends TwoButtonDialog2
  {
  public UrlInputDialog( final ImageSettingsDialog owner, final Dialog parent )
    {
    super( parent );

    this.owner = owner;
    this.setTitle( ImageSettingsDialog.getUrlPrompt() );
    // url stays null until an accept succeeds, so getUrl returns null after a cancel that comes
    // before any valid entry.
    this.url   = null;
    }
  

  /**
   * {@inheritDoc}
   */
  @Override
  protected JComponent createMainComponent()
    {
    final JPanel contentPanel = new JPanel( new GridBagLayout() );
    final GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    contentPanel.add( new JLabel( ImageSettingsDialog.getBrowseErrorMessage() ), c );

    c.gridy++;
    c.weightx = 1.0;
    c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    // The 60 columns set the field's preferred width.
    this.urlField = new JTextField( 60 );
    contentPanel.add( this.urlField, c );
    
    return contentPanel;
    }

  
  /**
   * {@inheritDoc}
   */
  @Override
  protected JComponent getFocusTarget()
    {
    return this.urlField;
    }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void accept()
    {
    // Trimming means surrounding spaces do not cause a failure. Empty input, or text with no
    // scheme such as "abc", throws MalformedURLException.
    final String urlString = this.urlField.getText().trim();

    try
      {
      this.url = new URL( urlString );
      }
    catch( final MalformedURLException e )
      {
      DialogUtils.showNotice( ImageSettingsDialog.getFilePrompt(), this );
      // Returning before super.accept keeps the dialog open and leaves url at its previous value.
      return;
      }

    super.accept();
    }


  public URL getUrl()
    {
    return this.url;
    }


  final ImageSettingsDialog owner;
  
  private URL         url;
  private JTextField  urlField;
  }
