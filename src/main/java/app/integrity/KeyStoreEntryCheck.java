/*
 * SecretKeyStore variant whose checkEntry looks up a configured alias in the given KeyStore. It
 * accepts the entry only when the entry's class is exactly entryType().
 */
package app.integrity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class KeyStoreEntryCheck extends SecretKeyStore {
    /**
     * These hold the same config and keystore passed to the superclass, so checkEntry can read
     * them here.
     */
    public final KeyStoreKeyHandler.KeyAliasPair config2;
    public final KeyStore keyStore2;

    public KeyStoreEntryCheck(SecretKeyStore.KeyConfig cfg, KeyStore ks) {
        super(cfg, ks);
        this.config2 = cfg;
        this.keyStore2 = ks;
    }

    // True when the alias exists and its entry has the expected type
    @Override
    public boolean checkEntry() throws KeyStoreException {
        KeyStoreKeyHandler.KeyAliasPair cfg = this.config2;
        KeyStore ks = this.keyStore2;
        // A null config or keystore throws KeyStoreException instead of returning false.
        if (cfg != null && ks != null) {
            if (ks.containsAlias(this.config2.getAlias())) {
                try {
                    // getEntry is called without protection parameters. A subclass of entryType()
                    // does not match. A null entry raises the NullPointerException that is wrapped
                    // below.
                    if (keyStore2.getEntry(config2.getAlias(), null).getClass() == entryType()) {
                        return true;
                    }
                    return false;
                } catch (NoSuchAlgorithmException | UnrecoverableEntryException e) {
                    throw new KeyStoreException(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A76899B85ADD2696AB8921DAABC1FEDE7FF47B6D66B54D0874F216D284962751E97F83A417"));
                } catch (NullPointerException e2) {
                    throw new KeyStoreException(ByteCodec.decode("C2C4EFC27EEE757323FC5D146FE357D284C5735CE22B9AB840C53B97BECC68DEE2C4FFC27EA0707A77F04D137FE259"), e2);
                }
            }
            return false;
        }
        throw new KeyStoreException(ByteCodec.decode("C0CFE2D478EF667A23FA5C4771E30E9B9A847555EA78D1B44A96218DA0C566"));
    }
}
