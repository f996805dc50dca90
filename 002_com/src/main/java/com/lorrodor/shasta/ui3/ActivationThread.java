/*
 * Runs an online activation on a background thread and hands the result to the Swing event thread.
 * run reads the serial, user name, company, edition and enabled flag from the activation settings
 * and passes them to activateOnline with the current license. The returned QActivation is given to
 * an ActivationTask queued with invokeLater.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationMethod;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.activation.QActivation;

import javax.swing.SwingUtilities;

class ActivationThread extends Thread {
    final AboutDialog owner;

    private ActivationThread(AboutDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivationManager manager = ActivationManager.getInstance();
        ActivationSettings properties = ActivationManager2.getInstance().getSettings();
        String name = properties.getSerial();
        String email = properties.getUserName();
        String company = properties.getCompany();
        ActivationMethod type = properties.getEdition();
        boolean autoActivate = properties.isEnabled();
        // A null edition is sent as code -1.
        QActivation activation = manager.activateOnline(manager.getLicense(), name, email, company, type != null ? type.getCode() : -1, autoActivate);
        // activateOnline runs on this thread, but the ActivationTask runs on the event dispatch
        // thread, where Swing components may be touched.
        SwingUtilities.invokeLater(new ActivationTask(this.owner, activation));
    }

    /**
     * The WindowCloseHandler argument is ignored, so this constructor behaves just like the
     * private one.
     */
    ActivationThread(AboutDialog owner, WindowCloseHandler marker) {
        this(owner);
    }
}
