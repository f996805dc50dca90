package com.lorrodor.shasta.widgets;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Détecteur de changement qui transmet les changements d'un sélecteur à un autre détecteur, sauf lorsque la transmission est suspendue par les détecteurs de souris installés sur les boutons du sélecteur.
 */
public class SpinnerChangeListener implements ChangeListener {
	
	public SpinnerChangeListener(ChangeListener delegate, JSpinner spinner) {
		this.delegate = delegate;
		this.spinner = spinner;
		
		// Installer les détecteurs de souris sur les composants du sélecteur basés sur un 
		// bouton.
		
		Component[] components = this.spinner.getComponents();
		for (int ic = 0; ic < components.length; ic++) {
			if (components[ic] instanceof AbstractButton) {
				components[ic].addMouseListener(new OwnerMouseAdapter(this));
			}
		}
		
	}
	

	
	public void stateChanged(ChangeEvent event) {
		if (!suppressed) {
			delegate.stateChanged(event);
		}
	}
	
	
	
	// Accès utilisés par le détecteur de souris.
	
	static boolean setSuppressed(SpinnerChangeListener listener, boolean suppressed) {
		listener.suppressed = suppressed;
		return suppressed;
	}
	
	static JSpinner getSpinner(SpinnerChangeListener listener) {
		return listener.spinner;
	}
	
	
	
	private ChangeListener delegate;
	
	private JSpinner spinner;

	
	
	private boolean suppressed = false;
	
}
