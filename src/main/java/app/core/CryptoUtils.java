/*
 * Encrypts byte arrays with a key built from the session ID in AppConfig, and produces random key
 * strings in hex form. The cipher transformation, key algorithm, key length and IV length are all
 * read from JniUtils on each call. The static block runs once at class load and builds the
 * character table that generateHexKey indexes, so generateHexKey relies on that block having
 * finished.
 */
package app.core;

import com.nd.dianjin.jni.JniUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密工具类
 * 
 */
public final class CryptoUtils {

	private static char[] hexChars;
	static {
		// The bytes from JniUtils.e() are decoded as UTF-8 into the character table used for hex
		// digits.
		final byte[] cs = JniUtils.e();
		final Charset charset = Charset.forName("UTF-8");
		final ByteBuffer buffer = ByteBuffer.allocate(cs.length);
		buffer.put(cs);
		((Buffer) buffer).flip();
		// array() returns the decoded buffer's backing array, so generateHexKey can index it
		// directly by nibble value from 0 to 15.
		hexChars = charset.decode(buffer).array();
	}

	/**
	 * 加密数据
	 * 
	 * @param data
	 *            需要加密的数据
	 * @return 加密后的数据
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encrypt(byte[] data)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The session ID bytes serve twice: as key material after padKey, and as the source of the
		// IV below.
		byte[] key = AppConfig.getInstance().sessionId.getBytes();
		Cipher cipher = Cipher.getInstance(new String(JniUtils.g()));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
				JniUtils.f()));
		// padKey zero-extends a short key to JniUtils.h() bytes before DESedeKeySpec reads it; a
		// longer key passes through unchanged.
		SecretKey secretKey = keyFactory
				.generateSecret(new DESedeKeySpec(padKey(key)));
		// The IV is the first JniUtils.i() bytes of the raw session ID, so arraycopy throws
		// IndexOutOfBoundsException if the ID is shorter than that.
		byte[] iv = new byte[JniUtils.i()];
		System.arraycopy(key, 0, iv, 0, iv.length);
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
		return cipher.doFinal(data);
	}

	/**
	 * Returns input itself when it is at least JniUtils.h() bytes long; otherwise it returns a new
	 * array holding input followed by zeros, so a 10-byte input gives those 10 bytes and then h()
	 * minus 10 zero bytes.
	 */
	private static byte[] padKey(byte[] input) {
		int length = input.length;
		int inputLength = JniUtils.h();
		if (length < inputLength) {
			byte[] v = new byte[inputLength];
			byte[] vertor = new byte[inputLength - length];
			for (int i = 0; i < (inputLength - length); i++) {
				vertor[i] = 0;
			}
			System.arraycopy(input, 0, v, 0, length);
			System.arraycopy(vertor, 0, v, length, inputLength - length);
			return v;
		}
		return input;
	}

	/**
	 * 生成hex类型的密钥
	 */
	public static String generateHexKey() {
		try {
			KeyGenerator keyGen = KeyGenerator
					.getInstance(new String(JniUtils.f()));
			SecretKey key = keyGen.generateKey();
			byte[] keyBytes = key.getEncoded();
			// Each key byte yields two characters, so keyLength / 2 bytes produce a string of
			// keyLength characters.
			int keyLength = JniUtils.h();
			StringBuilder builder = new StringBuilder(keyLength);

			for (int i = 0; i < keyLength / 2; i++) {
				// The high nibble comes first and then the low one, so byte 0x3A appends
				// hexChars[3] followed by hexChars[10].
				builder.append(hexChars[(keyBytes[i] & 0xf0) >>> 4]);
				builder.append(hexChars[(keyBytes[i] & 0x0f)]);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns null only when the algorithm is unavailable, so callers must handle a null key.
		return null;
	}
}
