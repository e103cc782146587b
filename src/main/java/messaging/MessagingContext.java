package messaging;

import com.symerel.messages.remote.Authorization;
import com.symerel.messages.remote.Service;

import kotlinx.coroutines.CoroutineScope;

/**
 * What push handling works with: a scope to run in, and the app's Service and Authorization.
 */
public interface MessagingContext {
    CoroutineScope getCoroutineScope();

    void setAuthorization(Authorization authorization);

    Authorization getAuthorization();

    Service getService();
}
