package tasks;

/**
 * The answer of an API request: its result, or the error code.
 */
public interface ApiCallback {
    void onSuccess(Object result);

    void onError(String errorCode);
}
