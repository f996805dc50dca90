/*
 * Builds a request string for a license import panel by joining fixed text pieces with values,
 * most of them URL-encoded. The values are the request key, short name, product name, title
 * suffix, settings title and decrypted machine id. When the request equals one table entry and the
 * panel's dialog is an InternetActivationDialog, it also appends profile details: serial, user
 * name, company with its enabled flag, and edition code.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.MessageBuilder;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.settings2.SettingsLoader;

public class ActivationInfoBuilder extends MessageBuilder {

    public ActivationInfoBuilder(LicenseImportPanel theOwner) {
        super(STRINGS[13]);
        owner = theOwner;
    }

    @Override
    public String buildMessage(String request) {
        // Both conditions must hold. Otherwise the dialog is cast to ActivationDialogBase and only
        // the base fields are added.
        boolean complete = request.equals(STRINGS[2]) && owner.owner instanceof InternetActivationDialog;
        ActivationRecord activationRequest;
        if (complete) {
            activationRequest = ((InternetActivationDialog)owner.owner).getRequest();
        }
        else {
            activationRequest = ((ActivationDialogBase)owner.owner).getRequest();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        sb.append(STRINGS[10]);
        // The request text is appended as given, without URL encoding.
        sb.append(request);
        sb.append(STRINGS[3]);
        sb.append(StringUtils2.urlEncode(activationRequest.getKey()));
        sb.append(STRINGS[11]);
        sb.append(StringUtils2.urlEncode(AppConfig.getInstance().getShortName()));
        sb.append(STRINGS[4]);
        sb.append(StringUtils2.urlEncode(AppConfig.getInstance().getProduct().getName()));
        sb.append(STRINGS[8]);
        sb.append(StringUtils2.urlEncode(AppConfig.getInstance().getTitleSuffix()));
        sb.append(STRINGS[0]);
        // Unlike its neighbours, the settings title is appended without URL encoding.
        sb.append(SettingsLoader.getInstance().getSettings().getTitle());
        sb.append(STRINGS[5]);
        // The machine id is decrypted with StringCipher before it is encoded.
        sb.append(StringUtils2.urlEncode(StringCipher.decrypt(ActivationManager.getInstance().getMachineId())));
        if (complete) {
            ActivationSettings info = ((InternetActivationDialog)owner.owner).getProfile();
            String name = info.getSerial();
            String email = info.getUserName();
            String company = info.getCompany();
            ActivationMethod type = info.getEdition();
            boolean cloud = info.isEnabled();
            // Each profile value is appended only when it is non-null. The enabled flag is written
            // together with company, so it is left out whenever company is null.
            if (name != null) {
                sb.append(STRINGS[9]);
                sb.append(StringUtils2.urlEncode(name));
            }
            if (email != null) {
                sb.append(STRINGS[12]);
                sb.append(StringUtils2.urlEncode(email));
            }
            if (company != null) {
                sb.append(STRINGS[7]);
                sb.append(StringUtils2.urlEncode(company));
                sb.append(STRINGS[6]);
                sb.append(cloud);
            }
            if (type != null) {
                sb.append(STRINGS[1]);
                sb.append(type.getCode());
            }
        }
        return sb.toString();
    }

    final LicenseImportPanel owner;

    private static final String[] STRINGS =
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String text) {
        // This uses the same position-cycled XOR as the dialog's decoder, but with other key
        // values and no special case for one-character strings.
        char[] chars = text.toCharArray();
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 71; break;
                case 1: key = 127; break;
                case 2: key = 60; break;
                case 3: key = 61; break;
                default: key = 57; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
