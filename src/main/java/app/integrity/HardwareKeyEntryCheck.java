package app.integrity;

import java.security.KeyStore;

public class HardwareKeyEntryCheck extends KeyStoreEntryCheck {
    public HardwareKeyEntryCheck(SecretKeyStore.KeyConfig cfg, KeyStore ks) {
        super(cfg, ks);
    }

    @Override
    public boolean isAvailable() throws KeyCheckException {
        int level = super.loadKeyInfo().getSecurityLevel();
        // Security levels -1, 1 and 2 count as available; any other level does not.
        return level == -1 || level == 1 || level == 2;
    }

    @Override
    public boolean exists() throws KeyCheckException {
        return hasEntry();
    }
}
