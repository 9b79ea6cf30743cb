/*
 * Callback pair that reports a request's failure or its response text.
 */
package com.calteno.vinit.etixjjc.app;

import com.android.volley.VolleyError;

public interface IResult {
    void notifyError(String requestType, VolleyError error);

    void notifySuccess(String requestType, String response);
}
