/*
 * Library item that can also return its underlying WizardStep element.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.quota.WizardStep;

public interface ElementItem extends LibraryItem {
    WizardStep getLibraryElement();
}
