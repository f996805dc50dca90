package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

/**
*Runs the activation for a QCompletedPanel and reports
*the resulting status back on the event dispatch thread.
*/
class QCompletedPanel$ActivationThread extends Thread {
    final QCompletedPanel panel;

    private QCompletedPanel$ActivationThread(QCompletedPanel panel) {
    	super();
    	this.panel = panel;
    }

    @Override
    public void run() {
        QActivation activation = QActivationManager.getInstance().activate(
                QCompletedPanel.getDialog(panel).getLicense());
        SwingUtilities.invokeLater(new QCompletedPanel$SetStatusRunnable(panel,
                                           activation.
                                           getStatus()));
    }

    QCompletedPanel$ActivationThread(QCompletedPanel panel,
                                     QCompletedPanel$1 marker) {
        this(panel);
    }
}
