package config;

/**
 * The API's path where a device's push token is registered.
 */
public final class ApiConfig {
    public static final String registerUrl = "devices";

    private ApiConfig() {
    }
}
