package com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the app's Play Console key. Play signs the purchase JSON
 * with SHA1withRSA; the key is the base64 X.509 RSA public key the console shows.
 */
public class Security {

    /**
     * True only when signature (base64) is a valid signature of signedData under the key. A key or
     * signature that does not decode throws, which the caller counts as invalid.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
