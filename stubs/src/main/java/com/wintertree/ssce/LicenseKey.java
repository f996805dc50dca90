// Stands in for com.wintertree.ssce.LicenseKey (the licence key of the Wintertree spelling engine, not
// served by any registry). The engine of this stand-in needs no licence: the key given is kept, and it
// unlocks nothing.
package com.wintertree.ssce;

public class LicenseKey {

    private static int key;

    public static void setKey(int licenseKey) {
        key = licenseKey;
    }
}
