/*
 * Base class for keys held in the Android keystore under a single alias. Subclasses decide how an
 * entry is built, protected, typed, turned into a Key and tested with a cipher. The constructor
 * rejects any KeyStore whose provider name differs from the expected constant. generateKey builds
 * an entry and its protection from one timestamp and stores them. getKey checks that the entry
 * exists with the right type, then loads, converts and validates it before returning. Failures are
 * wrapped in KeyCheckException with fixed codes: -7772 general, -7773 missing algorithm or
 * padding, -7778 missing entry, -7779 permanently invalidated key.
 */
package app.integrity;

import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class KeyStoreKeyHandler implements SecureKeyProvider {
   public static final String ANDROID_KEY_STORE = ByteCodec.decode("CAC4FFD563E9705466EC7D1375F412");
   public final KeyAliasPair keyAlias;
   public final KeyStore keyStore;

   public KeyStoreKeyHandler(KeyAliasPair keyAlias, KeyStore keyStore) {
      this.keyAlias = keyAlias;
      if (!this.isAndroidKeyStore(keyStore)) {
         throw new IllegalArgumentException(ByteCodec.decode("DBCBE8D469E4346A6DE65B176AE905CF8F81275FE27282A956C42A"));
      } else {
         this.keyStore = keyStore;
      }
   }

   @Override
   public void deleteKey() throws KeyCheckException {
      try {
         this.removeEntry();
      } catch (KeyStoreException e) {
         throw this.wrapError(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77994B056C02696AB892CDDFFCBBBC17EEF793F68F057146EE905DE"), e);
      }
   }

   public abstract Key toKey(KeyStore.Entry entry);

   @Override
   public void generateKey() throws KeyCheckException {
      Date baseDate = new Date();
      // The same Date is passed to both builders, so the entry and its protection share one base
      // time.
      KeyStore.Entry keyGenerationParams = this.buildEntry(baseDate);
      KeyStore.ProtectionParameter protectionParameter = this.buildProtection(baseDate);
      this.storeEntry(keyGenerationParams, protectionParameter);
   }

   @Override
   public boolean exists() throws KeyCheckException {
      return this.hasEntry();
   }

   @Override
   public Key getKey() throws KeyCheckException {
      if (!this.hasEntry()) {
         // A missing alias, or an entry of a different type, is reported as -7778 with no cause.
         throw this.newStoreError(null);
      } else {
         KeyStore.Entry entry = this.loadEntry();
         Key key = this.toKey(entry);
         // The key is returned only after a trial cipher initialization succeeds.
         this.validateKey(key);
         return key;
      }
   }

   public abstract KeyStore.Entry buildEntry(Date baseDate);

   public KeyCheckException newStoreError(Exception cause) {
      return new KeyCheckException(
            -7778,
            ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77994A94BDF2A8EA5C72F9CEFCBEFC62CE666706EB5450263F503D49880"),
            cause
      );
   }

   public final KeyCheckException wrapError(String errorMsg, Exception cause) {
      return new KeyCheckException(-7772, errorMsg, cause);
   }

   public final void validateKey(Key key) throws KeyCheckException {
      try {
         this.initCipher(key);
      } catch (NoSuchAlgorithmException | NoSuchPaddingException error) {
         throw this.newKeyError(error);
      } catch (InvalidKeyException error) {
         // A key that still needs user authentication is accepted as valid
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || !(error instanceof UserNotAuthenticatedException)) {
            // This point is reached for every InvalidKeyException on API 23 or lower, and above
            // that for everything except UserNotAuthenticatedException. Only a permanently
            // invalidated key above API 23 maps to -7779; every other case becomes -7772.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && error instanceof KeyPermanentlyInvalidatedException) {
               throw this.invalidatedError();
            } else {
               throw this.wrapError(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77D90B150D22E8CA5C72F9CEFCBEFC62CE67B6D6EB5450263F503D49880"), error);
            }
         }
      }
   }

   public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter param) throws KeyCheckException {
      try {
         // setEntry replaces any entry already stored under the alias.
         this.keyStore.setEntry(this.keyAlias.getAlias(), entry, param);
      } catch (KeyStoreException e) {
         throw this.wrapError(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77885B24BDF219FECCD29C8EA8AEFC82CEB716670E141157F"), e);
      }
   }

   public final boolean isAndroidKeyStore(KeyStore store) {
      // Only the provider name is compared.
      return ANDROID_KEY_STORE.equals(store.getProvider().getName());
   }

   public abstract KeyStore.ProtectionParameter buildProtection(Date baseDate);

   public KeyCheckException newKeyError(Exception cause) {
      return new KeyCheckException(
            -7773,
            ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77994A94BDF2A8EA5C72F9CE0CFE28765EE727023F35C0877A61CDE9396735BF56E"),
            cause
      );
   }

   public abstract void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

   public final boolean hasEntry() throws KeyCheckException {
      try {
         return this.checkEntry();
      } catch (KeyStoreException e) {
         throw this.wrapError(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77994A94BDF2A8EA5C72F9CEFCBEFC62CE666706EB5450263F503D49880"), e);
      }
   }

   public boolean checkEntry() throws KeyStoreException {
      // Both conditions must hold, so an alias holding an entry of a different class than
      // entryType counts as absent.
      boolean containsAlias = this.keyStore.containsAlias(this.keyAlias.getAlias());
      boolean entryInstanceOf = this.keyStore.entryInstanceOf(this.keyAlias.getAlias(), this.entryType());
      return containsAlias && entryInstanceOf;
   }

   public abstract Class<? extends KeyStore.Entry> entryType();

   public KeyCheckException invalidatedError() {
      // Has a null message and no cause; only the code -7779 identifies this case.
      return new KeyCheckException(-7779, null);
   }

   public KeyStore.Entry loadEntry() throws KeyCheckException {
      try {
         return this.fetchEntry();
      } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException error) {
         throw this.wrapError(ByteCodec.decode("CED8E9C87EA07B7C60E05C157FE257CC828C6B51A77994A94BDF2A8EA5C72F9CEFCBEFC62CE666706EB5450263F503D49880"), error);
      }
   }

   public KeyStore.Entry fetchEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, KeyCheckException {
      // Reads the entry with no protection parameter, and a null result is treated the same as a
      // missing alias (-7778).
      KeyStore.Entry keyStoreEntry = this.keyStore.getEntry(this.keyAlias.getAlias(), null);
      if (keyStoreEntry == null) {
         throw this.newStoreError(null);
      } else {
         return keyStoreEntry;
      }
   }

   public final void removeEntry() throws KeyStoreException {
      this.keyStore.deleteEntry(this.keyAlias.getAlias());
   }

   /**
    * Only alias is used for keystore access; the algorithm is not read by this class.
    */
   public static class KeyAliasPair {
      public final String alias;
      public final String algorithm;

      public KeyAliasPair(String alias, String algorithm) {
         this.alias = alias;
         this.algorithm = algorithm;
      }

      public String getAlgorithm() {
         return this.algorithm;
      }

      public String getAlias() {
         return this.alias;
      }
   }
}
