package responses;

import java.util.Date;

/**
 * The account that a sign-in reached: its id, the linked service (OpenIdService ordinal) and when
 * it first signed in.
 */
public final class LoginResponse {
    public final String accountId;
    public final int authService;
    public final Date firstLoginDate;

    public LoginResponse(String accountId, int authService, Date firstLoginDate) {
        this.accountId = accountId;
        this.authService = authService;
        this.firstLoginDate = firstLoginDate;
    }
}
