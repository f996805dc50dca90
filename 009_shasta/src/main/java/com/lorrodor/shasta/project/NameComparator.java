/*
 * Sorts Project objects by name without regard to case; ProjectRegistry creates it through the
 * token constructor and uses it to keep its entry list ordered.
 */
package com.lorrodor.shasta.project;

import java.util.Comparator;

class NameComparator implements Comparator {
    private NameComparator() {
    }
    
    public int compare(Object o1, Object o2) {
        Project entry1 = (Project)o1;
        Project entry2 = (Project)o2;
        return entry1.getName().compareToIgnoreCase(entry2.getName());
    }
    
    NameComparator(ConstructorToken x0) {
        this();
    }
}
