/*
 * Orders Locale objects by their display names as rendered in the manager's supported locale,
 * using case-sensitive String.compareTo. Whenever Widget.toggleCount is nonzero, each comparison
 * also sets QResourceManager.earlyExit to the opposite of the value it read at entry.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.view.Widget;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator {

    final LocaleManager manager;

    private LocaleNameComparator(LocaleManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        boolean exitEarly = QResourceManager.earlyExit;
        Locale a = (Locale) arg0;
        Locale b = (Locale) arg1;
        String aName = a.getDisplayName(manager.getSupportedLocale());
        String bName = b.getDisplayName(manager.getSupportedLocale());
        int result = aName.compareTo(bName);
        if (Widget.toggleCount != 0) {
            QResourceManager.earlyExit = !exitEarly;
        }
        return(result);
    }
}
