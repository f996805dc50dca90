package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.main.WindowCloseHandler;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationProperties;
import com.lorrodor.shasta.activation.ActivationType;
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
        ActivationProperties properties = ActivationManager2.getInstance().loadSettings();
        String name = properties.getName();
        String email = properties.getEmail();
        String company = properties.getCompany();
        ActivationType type = properties.getType();
        boolean autoActivate = properties.isAutoActivate();
        QActivation activation = manager.requestActivation(manager.getActivation(), name, email, company, type != null ? type.getCode() : -1, autoActivate);
        SwingUtilities.invokeLater(new ActivationTask(this.owner, activation));
    }

    ActivationThread(AboutDialog owner, WindowCloseHandler marker) {
        this(owner);
    }
}
