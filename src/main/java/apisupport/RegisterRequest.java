package apisupport;

import com.symerel.messages.remote.Authentication;

/**
 * Links a service's token to the current account; for Twitter, userId carries the token secret.
 */
public final class RegisterRequest {
    public final Authentication authentication;

    public RegisterRequest(Authentication.Type authType, String token, String userId, Object extra) {
        authentication = new Authentication(authType, null, null, null, null, token,
                authType == Authentication.Type.Twitter ? userId : null);
    }
}
