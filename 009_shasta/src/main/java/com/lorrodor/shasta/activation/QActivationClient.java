package com.lorrodor.shasta.activation;

/**
 * Stand-in for the client of the licence activation server, which this build
 * cannot reach: every activation request is refused (status
 * {@link QActivation#STATUS_INVALID}), so no licence is ever activated
 * through it. It answers instead of failing, since QActivationManager treats
 * a failed request as an unreachable server.
 */
public class QActivationClient {

    public QActivationClient() {
    }

    public QActivation requestActivation(String licenseKey, String machineId, String version,
            String platform, String platformVersion, int productVersion, String productName) {
        QActivation activation = new QActivation();
        activation.setStatus(QActivation.STATUS_INVALID);
        return activation;
    }
}
