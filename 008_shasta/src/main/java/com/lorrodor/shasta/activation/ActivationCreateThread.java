package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationCreateThread extends Thread {

    final ProgressActivationPanel owner;

    ActivationCreateThread(ProgressActivationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivationManager manager = ActivationManager.getInstance();
        ActivationInfo data = ((ActivationDialog)owner.owner).getActivationData();
        String name = data.getHolderName();
        String email = data.getHolderEmail();
        String company = data.getHolderCompany();
        ActivationType type = data.getType();
        boolean enabled = data.isEnabled();
        QActivation activation =
            manager.activate(((ActivationDialog)owner.owner).getRequest(),
                             name, email, company, (type != null) ? type.getCode() : -1, enabled);
        SwingUtilities.invokeLater(new ActivationResultUpdater(owner, activation));
    }
}
