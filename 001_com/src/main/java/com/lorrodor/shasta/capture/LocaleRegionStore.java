/*
 * Keeps one LocaleRegion per Locale in a map that is loaded from, and saved to, child elements of
 * one preference element. The sole instance is built at the end of the static block, after both
 * element names are computed, because its constructor loads at once. The constructor then makes
 * sure a region exists for the current locale and registers a PreferencesListener that writes the
 * map back. Callers read through getRegion, which never returns null, and replace entries with
 * putRegion.
 */
package com.lorrodor.shasta.capture;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Element;

/** 
 * User defaults management.
 */
public final class LocaleRegionStore {

    /**
     * Assigned at the end of the static block, so getInstance returns null only while that block
     * is still running.
     */
    private static LocaleRegionStore instance;
    private HashMap <Locale, LocaleRegion> regions;
    
    /**
     * Get service instance.
     * @return service instance
     */
    public static LocaleRegionStore getInstance() {
        return instance;
    }

    private LocaleRegionStore(){
    
        super();
        load();
        getRegion(LocaleManager.getInstance().getCurrentLocale());
        PreferenceStore.getInstance().addListener(new PreferencesListener(this));
    }
    
    /** Загрузка Словаря с настройками из хранилища конфигурации.
     *
     */
    private void load() {
        
        // The map is replaced rather than merged, so each load starts from an empty map.
        regions = new HashMap <Locale, LocaleRegion>();
        final Element element = PreferenceStore.getInstance().getOrCreateElement(LocaleRegionStore.LOCALE_KEY, true);
        
        if (element != null) {
            
            // Each child element becomes one region. When two children carry the same locale, the
            // later one replaces the earlier in the map.
            final List children = element.getChildren(LocaleRegionStore.REGION_ELEMENT);
            for (Iterator iter=children.iterator(); iter.hasNext();) {
                
                final Element child      = (Element)iter.next();
                final LocaleRegion region = new LocaleRegion();
                region.readFrom(child);
                regions.put(region.getLocale(), region);
            }
        }
    }
    
    /** Save to preference store.
     *
     */
    private void save() {
        
        final Element element = PreferenceStore.getInstance().getOrCreateElement(LocaleRegionStore.LOCALE_KEY, true);
        // All old region children are removed first, so saving twice does not leave duplicate
        // entries.
        element.removeChildren(LocaleRegionStore.REGION_ELEMENT);
        
        for (Iterator iter=regions.values().iterator(); iter.hasNext();) {
            final Element child      = new Element(LocaleRegionStore.REGION_ELEMENT);
            final LocaleRegion region = (LocaleRegion)iter.next();
            region.writeTo(child);
            element.addContent(child);
            if( LoggerFactory.stopFlag != 0 ) {
                return;
            }
        }
    }
    
    /** Получение Региона для Локали.
     *
     * @param loc Locale
     * @return Region with locale specified.
     */
    public LocaleRegion getRegion(final Locale loc) {
        
        // A missing locale gets a new region that is stored at once, so later calls with the same
        // locale return that same object.
        LocaleRegion region = regions.get(loc);
        if (region == null) {
            region = new LocaleRegion();
            region.setLocale(loc);
            regions.put(loc, region);
        }
        return region;
    }
    
    /** Поместить регион.
     *
     * @param region region to store under its locale
     */
    public void putRegion(final LocaleRegion region) {
        
        // Replaces any region already stored under the same locale.
        regions.put(region.getLocale(), region);
    }

    /**
     * Package-level entry point for PreferencesListener, which cannot call the private save.
     */
    static void saveStore(final LocaleRegionStore store) {
        store.save();
    }
    
    static {
				
            // Both element names are rebuilt by XORing each char with a key picked by its position
            // modulo 5, using the same key cycle for both.
            char[] locale = "".toCharArray();
            int len = locale.length;
            for (int i = 0; len > i; ++i) {
                int key;
                switch (i % 5) {
                    case 0:  key = 118; break;
                    case 1:  key = 114; break;
                    case 2:  key = 106; break;
                    case 3:  key = 55;  break;
                    default: key = 110; break;
                }
                locale[i] = (char)(locale[i] ^ key);
            }
            REGION_ELEMENT = new String(locale).intern();

            locale = "".toCharArray();
            len = locale.length;
            for (int i = 0; len > i; ++i) {
                int key;
                switch (i % 5) {
                    case 0:  key = 118; break;
                    case 1:  key = 114; break;
                    case 2:  key = 106; break;
                    case 3:  key = 55;  break;
                    default: key = 110; break;
                }
                locale[i] = (char)(locale[i] ^ key);
            }
            LOCALE_KEY = new String(locale).intern();

            // Must stay last, because the constructor's load reads REGION_ELEMENT and LOCALE_KEY
            // and they must already be assigned.
            instance = new LocaleRegionStore();
    }
	  
    private static final String REGION_ELEMENT;
    private static final String LOCALE_KEY;
}
