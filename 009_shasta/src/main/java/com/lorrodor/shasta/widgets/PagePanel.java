/*
 * Shows an HTML page in a read-only text pane and switches a card layout to a fallback component
 * whenever a page URL cannot be built or loaded. loadPage parses the string and hands off to
 * showPage, which flips to the page card before loading and shows a wait cursor meanwhile.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.yodeler.component.QCardLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PagePanel extends JPanel
{
	private static Logger log = LogManager.getLogger(
		decryptString(toXorChars("")));
	
	private static final String pageCard = 
	decryptString(toXorChars(""));
	
	private static final String fallbackCard =
	decryptString(toXorChars(""));
	
	private HtmlTextPane pane;
	
	private QCardLayout layout = new QCardLayout();
	
	private static String[] strings = {
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")) };
	

	public PagePanel(JComponent component)
	{
		setLayout(layout);
		
		pane = new HtmlTextPane(null);
		pane.setMargin(new Insets(0, 0, 0, 0));
		pane.setContentType(strings[2]);
		pane.setEditable(false);
		pane.setFocusable(false);
		
		add(pane, pageCard);
		add(component, fallbackCard);
	}
	
	
	public void loadPage(String fragment)
	{
		URL url = null;
		
		try
		{
			// A malformed string throws here, before showPage runs, and ends in the fallback
			// branch.
			url = new URL(fragment);
			showPage(url);
		}
		catch(Exception e)
		{
			log.info(strings[0] + url);
			layout.show(this, fallbackCard);
		}
	}
	
	
	public void showPage(URL url)
	{
		try
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Switches to the page card before loading; if setPage fails, the exception is caught
			// and the fallback card is shown instead.
			layout.show(this, pageCard);
			pane.setPage(url);
		}
		catch(Exception e)
		{
			log.info(strings[1]);
			layout.show(this, fallbackCard);
		}
		finally
		{
			// The finally block restores the default cursor on success and on failure alike.
			this.setCursor(Cursor.getDefaultCursor());
		}
	}
	
    // Decodes the XOR-obfuscated string constants of this class.
    private static char[] toXorChars(String key){char[] keyValue = key.toCharArray();
if(keyValue.length == 1){keyValue[0] = (char) (keyValue[0] ^ 107);}return (keyValue);}private static String decryptString(char[] encryptedStr){int encryptedLength = encryptedStr.length; for (int i = 0; i < encryptedLength; i++){encryptedStr[i] = (char) (encryptedStr[i] ^ ((i%5 == 0) ? 14 : (i%5 == 1) ? 80 : (i%5 == 2) ? 31 : (i%5 == 3) ? 4 : 107));}return (new String(encryptedStr).intern());}
}
