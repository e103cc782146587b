package ba;

/**
 * Asks for a new account for this device (sign-up).
 */
public final class DeviceRequest {
    public final String deviceId;
    public final Boolean forceNewUser;

    public DeviceRequest(String deviceId, Boolean forceNewUser, Object extra) {
        this.deviceId = deviceId;
        this.forceNewUser = forceNewUser;
    }
}
