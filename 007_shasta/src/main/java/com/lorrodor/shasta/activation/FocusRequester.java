/*
 * Runnable that, when run, requests keyboard focus for the field ActivationDialog.getKeyField
 * returns for the stored dialog.
 */
package com.lorrodor.shasta.activation;

class FocusRequester implements Runnable {
	final ActivationDialog target;

    FocusRequester(ActivationDialog self) {
    	target = self;
    }

    public void run() {
    	ActivationDialog.getKeyField(target).requestFocus();
    }
}
