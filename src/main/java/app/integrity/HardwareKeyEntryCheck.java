package app.integrity;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

public class HardwareKeyEntryCheck extends KeyStoreEntryCheck {
    public HardwareKeyEntryCheck(SecretKeyStore.KeyConfig cfg, KeyStore ks) {
        super(cfg, ks);
    }

    @Override
    public boolean isAvailable() throws KeyCheckException {
        int level = super.loadKeyInfo().getSecurityLevel();
        // An unknown secure level, a trusted environment and StrongBox count as available; any
        // other level does not.
        return level == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE || level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                || level == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }

    @Override
    public boolean exists() throws KeyCheckException {
        return hasEntry();
    }
}
