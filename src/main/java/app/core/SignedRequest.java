/*
 * Replaces the parent's body with a JSON object holding the public key, a Base64 MD5 signature of
 * the session id, and a Base64 encrypted inner JSON describing credentials, SDK, device, locale
 * and network. Any exception while building is printed and null is returned instead of a body.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * This request sends a signature together with the encrypted description of
 * the device and the app.
 */
public final class SignedRequest extends ApiRequest {
    public SignedRequest(Context context) {
        super(context);
    }
    
    @Override
    protected final byte[] buildBody() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("publickey", AppConfig.getInstance().key);
            // The signature is the MD5 digest of the session id's bytes in the platform default
            // charset, then Base64 encoded.
            jo.put("sign", Base64Encoder.encode(Md5Digest.digest(AppConfig
                    .getInstance().sessionId.getBytes())));
            JSONObject obj = new JSONObject();
            obj.put("secret_id", AppConfig.getInstance().appId);
            obj.put("secret_key", AppConfig.getInstance().appKey);
            obj.put("sdk_version", "1.18");
            obj.put("imei", DeviceInfo.getImei(contextRef.get()));
            obj.put("mac", DeviceInfo.getMacAddress(contextRef.get()));
            obj.put("package", AppConfig.getInstance().packageName);
            obj.put("os", 4);
            obj.put("model", Build.MODEL);
            obj.put("version", Build.VERSION.RELEASE);
            obj.put("country", Locale.getDefault().getCountry());
            obj.put("language", Locale.getDefault().getLanguage());
            // The network type is sent as its decimal string rather than a number.
            obj.put("network", String.valueOf(NetworkUtil.getNetworkType(contextRef.get())));
            // The channel is only sent when it is non-empty.
            if (!TextUtils.isEmpty(AppConfig.getInstance().channel)) {
            	obj.put("dianjin_channel", AppConfig.getInstance().channel);
            }
            // The inner object is serialised, encrypted with CryptoUtils, then Base64 encoded so
            // it fits in a JSON string.
            jo.put("body",
                    Base64Encoder.encode(CryptoUtils.encrypt(obj.toString()
                            .getBytes())));
            return jo.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
