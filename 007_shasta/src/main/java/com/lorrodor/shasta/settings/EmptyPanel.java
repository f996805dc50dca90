/*
 * Page panel with no editors: binding and unbinding a Setting change nothing, so the page simply
 * shows empty.
 */
package com.lorrodor.shasta.settings;

///////////////////////////////////////////////////////////////////////
//                   EmptyPanel
///////////////////////////////////////////////////////////////////////
final class EmptyPanel extends AbstractPagePanel {
private static final long serialVersionUID = 1566104629336568329L;

public void bindItem(Setting setting) {
}

public void unbindItem(Setting setting) {
}

}
