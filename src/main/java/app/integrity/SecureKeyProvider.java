/*
 * Contract for a key's lifecycle: check availability, create, test existence, fetch and delete,
 * each reporting failure as KeyCheckException.
 */
package app.integrity;

import java.security.Key;

public interface SecureKeyProvider {
   boolean isAvailable() throws KeyCheckException;

   void deleteKey() throws KeyCheckException;

   void generateKey() throws KeyCheckException;

   boolean exists() throws KeyCheckException;

   Key getKey() throws KeyCheckException;
}
