/*
 * Callback with three outcomes: a typed result, a list of integer backend error codes, or a
 * request exception.
 */
package com.alvira.datingapp.network.response;

import java.util.List;

public interface ResponseListener<T> {

    void onFinish(T result);

    void onBackendError(List<Integer> backendErrorCodes);

    void onRequestError(Exception e);
}
