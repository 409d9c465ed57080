/* Stand-in for the liveness SDK's HTTP callback. */
package com.sinowell.ui.listener;

public interface SNNetworkCallback {

    void completed(String response);

    void failed(int code, String error);
}
