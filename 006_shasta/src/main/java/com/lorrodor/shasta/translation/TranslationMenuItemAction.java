package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * The action subclass for handling the actuators for the
 * list of available translations.
 */
class TranslationMenuItemAction extends BaseAction
{
    /** Base name of the translation array (e.g., "MyResources") */
    private String baseName;

    /** Locale of the current translation (e.g., "FR_fr") */
    private Locale locale;
    final QTranslator owner;


    /**
     * MenuActuator ctor.
     * @param owner The translator owning this action
     * @param baseName Base name of the translation array (e.g., "MyResource")
     * @param locale Locale of the current translation (e.g., FR_fr)
     */
    public TranslationMenuItemAction(final QTranslator owner, final String baseName, final Locale locale) {
        super();

    	this.owner = owner;

    	setName(locale.getDisplayName(Locale.ENGLISH));

        this.baseName = baseName;
        this.locale = locale;
    }


    /**
     * @see BaseAction#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
    	owner.saveCurrentTranslation();
        if (!owner.checkUpdate())
        {
            return;
        }

        if (owner.currentName == null || !owner.currentName.equals(baseName))
        {
            // Entries associated with another translation
            owner.currentName = baseName;
            owner.entries = this.loadEntries();
        }

        // Reset the defaults based on the current localized values
        final Properties translated = this.loadCurrentProperties();

        final Properties defaults = this.loadDefaultProperties();

        for(int i = 0; i < owner.entries.size(); i++)
        {
            final TranslationEntry entry = owner.entries.get(i);
            final String def = defaults.getProperty(entry.getKey(), "");
            final String val = translated.getProperty(entry.getKey(), "");

            if (StringUtils2.isEmpty(def))
            {
                entry.setComment(entry.getOriginal());
                owner.dirty = true;
            }
            else
            {
                entry.setComment(def);
            }

            entry.setTranslation(val);
        }

        owner.entryList.setListData(owner.entries);

        owner.currentLocale = this.locale;

        owner.typeLabel.setText(locale.getDisplayName(Locale.ENGLISH) + strings[6]);

        // Update the list...
        if (0 < owner.entries.size())
        {
            owner.entryList.setSelectedIndex(0);
            owner.entryList.ensureIndexIsVisible(0);

            final TranslationEntry entry = (TranslationEntry) owner.entryList.getSelectedValue();
            owner.selectTranslation(entry);
        }
    }


    @Override
    public JMenuItem createMenuItem() {
    	return createCheckBoxMenuItem();
	}


    @Override
    public boolean isSelectedByDefault() {
    	return owner.currentLocale != null &&
    		owner.currentName != null &&
    		baseName.equals(owner.currentName) &&
    		this.locale.equals(owner.currentLocale);
    }


    /**
     * Load the translation entries for the app. This will allow the
     * user to either alter an existing locale and/or add their
     * own. Will return the values from the default locale.
     *
     * @return The current resource as translation entries
     */
    protected Vector loadEntries() {
        final Vector entries = new Vector();

        try
        {
            final Properties props = PropertyFiles.loadResource(baseName, Locale.ENGLISH);

            final Enumeration keys = props.keys();
            while (keys.hasMoreElements())
            {
                final String key = (String) keys.nextElement();
                final String value = props.getProperty(key);
                entries.add(new TranslationEntry(key, value));
            }
        }
        catch(Exception e)
        {
        	QTranslator.log.error(strings[7] + baseName, e);
        }

        // Now sort the resources
        Collections.sort(entries);

        return entries;
    }

    /**
     * Attempts to load the translated file for the current locale
     * from the translation directory.
     *
     * @return A properties set loaded with any values that might have
     *   been already saved, or an empty set if loading failed
     */
    protected Properties loadCurrentProperties() {
        final File absFile = new File(owner.translationsFile, baseName + "" + strings[1] + PropertyFiles.localeSuffix(locale) + strings[2]);

        Properties props = new Properties();
        try
        {
            props = PropertyFiles.loadFile(absFile);
        }
        catch(Exception e)
        {
        	QTranslator.log.info(strings[0] + absFile.getName());
        }

        return props;
    }

    /**
     * Attempts to load the defaults for the given locale. Will
     * use the values of the defaults file found in the translation
     * directory if it exists, else the English resource. Will not be null.
     *
     * @return A non-null set of properties
     */
    protected Properties loadDefaultProperties() {
        final File absFile = new File(owner.translationsFile, baseName + "" + strings[1] + PropertyFiles.localeSuffix(locale) + strings[4]);

        Properties props = new Properties();

        if (absFile.exists()) {
	        try
	        {
	            return PropertyFiles.loadFile(absFile);
	        }
	        catch(Exception e)
	        {
	        	QTranslator.log.info(strings[5] + absFile.getName());
	        	return props;
	        }
        }

        try
        {
            props = PropertyFiles.loadResource(baseName, Locale.ENGLISH);
        }
        catch(Exception e)
        {
        	QTranslator.log.info(strings[3]);
        }

        return props;
    }
    private static final String[] strings;
    static {
    	final String[] s = new String[8];
    	s[0] = decode("");
    	s[1] = decode("");
    	s[2] = decode("");
    	s[3] = decode("");
    	s[4] = decode("");
    	s[5] = decode("");
    	s[6] = decode("");
    	s[7] = decode("");
    	strings = s;
    }

    /** Reverses the XOR masking applied to the string constants */
    private static String decode(final String encoded) {
    	final char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 5) {
    			case 0: mask = 98; break;
    			case 1: mask = 7; break;
    			case 2: mask = 65; break;
    			case 3: mask = 64; break;
    			default: mask = 44; break;
    		}
    		chars[i] = (char) (chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }
}
