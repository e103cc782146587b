package apisupport;

import com.symerel.messages.remote.Authentication;

/**
 * Signs in with a linked service's token; for Twitter, userId carries the token secret.
 */
public final class LoginRequest {
    public final Authentication authentication;

    public LoginRequest(Authentication.Type authType, String token, String userId, String deviceId, Object extra) {
        authentication = new Authentication(authType, null, null, deviceId, null, token,
                authType == Authentication.Type.Twitter ? userId : null);
    }
}
