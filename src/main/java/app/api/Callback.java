package app.api;

import java.util.List;

/**
 * Answer of a request sent by {@link RequestExecutor}: the parsed result, the backend's
 * error codes, or a failure. Callers override the names they use; each pair is one event.
 */
public interface Callback<T> {

    default void onSuccess(T data) {
        onListLoaded(data);
    }

    default void onListLoaded(T result) {
    }

    default void onFailure(Exception exception) {
        onException(exception);
    }

    default void onException(Exception e) {
    }

    default void onError(List<Integer> errorCodes) {
        onErrorCodes(errorCodes);
    }

    default void onErrorCodes(List<Integer> errorCodes) {
    }
}
