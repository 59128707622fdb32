// Stand-in for the backend's SMS-code login (/core/verify/appSend, /core/oauth/phoneLogin); the SMS gateway is not
// rebuilt: the code it would text is logged and kept in `sms`. The real server decrypts `secret` with a private key
// that cannot be had, so this one makes its own RSA pair: the start and tests set ConfigConstant.mPublicKey to PUBLIC_KEY.
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class LoginApi {
    /** How long a sent code can be used; a newer code for the same phone replaces it. */
    static final long CODE_VALID_MILLIS = 5 * 60 * 1000;

    private static final KeyPair KEY_PAIR = newKeyPair();
    /** The public key as the app keeps it (Base64 of X.509); every keyId the app sends selects this one pair. */
    public static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(KEY_PAIR.getPublic().getEncoded());
    /** phone -> the last code texted to it: what the user reads on the phone. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();

    private final SecureRandom mRandom = new SecureRandom();
    /** phone -> {code, sent at (ms)} */
    private final Map<String, Object[]> mCodes = new HashMap<>();
    /** phone -> user */
    private final Map<String, Map<String, Object>> mUsers = new HashMap<>();

    public static void install(BackendServer server) {
        LoginApi api = new LoginApi();
        server.api("/core/verify/appSend", api::sendCode);
        server.api("/core/oauth/phoneLogin", request -> api.phoneLogin(server, request));
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** secret: RSA/PKCS1 + Base64 of "phone&P@behaviour&5@timestamp&MS@sender&COMPANY@msgTpl&2". */
    private Object sendCode(BackendServer.Request request) {
        Map<String, String> fields = new HashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY_PAIR.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(request.body.getString("secret"))), "UTF-8");
            for (String pair : plain.split("@")) {
                String[] keyValue = pair.split("&", 2);
                fields.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        } catch (Exception e) {
            throw new BackendServer.Fail("发送验证码失败，参数无法解密");
        }
        String phone = fields.get("phone");
        if (phone == null) {
            throw new BackendServer.Fail("手机号不正确");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, new Object[]{code, System.currentTimeMillis()});
        sms.put(phone, code);
        System.out.println("[LoginApi] SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    private Object phoneLogin(BackendServer server, BackendServer.Request request) {
        JSONObject body = request.body;
        String phone = body.getString("phone");
        Object[] sent = mCodes.get(phone);
        if (sent == null) {
            throw new BackendServer.Fail("请先获取验证码");
        }
        if (System.currentTimeMillis() - (long) sent[1] > CODE_VALID_MILLIS) {
            mCodes.remove(phone);
            throw new BackendServer.Fail("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(body.getString("verifychkcode"))) {
            throw new BackendServer.Fail("验证码错误");
        }
        mCodes.remove(phone);

        Map<String, Object> user = mUsers.get(phone);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("id", String.valueOf(mUsers.size() + 1));
            user.put("name", "");
            user.put("phone", phone);
            user.put("shopId", "");
            user.put("headImgUrl", "");
            user.put("companyId", body.getString("companyId"));
            mUsers.put(phone, user);
        }
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, user);
        Map<String, Object> yxUser = new LinkedHashMap<>();
        yxUser.put("token", UUID.randomUUID().toString());
        yxUser.put("accid", "im" + user.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", user);
        data.put("yxUser", yxUser);
        return data;
    }
}
