package app.api;

import java.util.List;

/**
 * Answer of a request sent by {@link RequestExecutor}: the parsed result, the backend's
 * error codes, or a failure.
 */
public interface Callback<T> {

    /**
     * Every answer is optional, so an implementer overrides only the ones it handles.
     */
    default void onSuccess(T data) {
    }

    default void onFailure(Exception exception) {
    }

    default void onError(List<Integer> errorCodes) {
    }
}
