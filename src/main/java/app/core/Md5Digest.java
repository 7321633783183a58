/*
 * Hashes the whole array in one call into a 16-byte MD5 digest, using a new MessageDigest each
 * time.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of bytes.
 */
final class Md5Digest {
	static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}
}
