/*
 * Maps any Throwable from the network pipeline to an ApiException with a category, an optional
 * code and a localized message. The checks run in a fixed order, and the first match wins.
 */
package com.sina.app.comic.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.utils.NetworkUtils;
import com.vdm.app.comic.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionEngine {

    public static ApiException handleException(Throwable e) {

        ApiException ex;
        // Connectivity is checked first: with no network, every exception becomes NETWORK_ERROR
        // whatever its actual class.
        if (!NetworkUtils.isNetworkConnected(VdmApplication.instance)) {
            ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = VdmApplication.instance.getResources()
                    .getString(R.string.error_net_unavailable);
            return ex;
        }
        if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // A server PARSE_ERROR code becomes a PARSE_ERROR type with a generic message. Any
            // other code becomes SERVER_ERROR and keeps the server's code and message. For
            // example, code 10 arrives as e.code == UNAUTHORIZED, which WorkFavHelper uses to
            // suppress its toasts.
            switch (serverException.code) {
                case ErrorType.PARSE_ERROR:
                    ex = new ApiException(e, ErrorType.PARSE_ERROR);
                    ex.message = VdmApplication.instance.getResources()
                            .getString(R.string.error_http_fail);
                    break;
                default:
                    ex = new ApiException(serverException, ErrorType.SERVER_ERROR, serverException.code);
                    ex.message = serverException.message;
                    break;
            }
        } else if (e instanceof HttpException) {
            // The HTTP status, such as 404 or 500, is kept as code, while the message stays a
            // generic connection error.
            ex = new ApiException(e, ErrorType.SERVER_ERROR, ((HttpException) e).code());
            ex.message = VdmApplication.instance.getResources()
                    .getString(R.string.error_http_connection);
        } else if (e instanceof JSONException || e instanceof ParseException || e instanceof JsonParseException) {
            // JSON, Android and Gson parse failures all map to PARSE_ERROR.
            ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.message = VdmApplication.instance.getResources()
                    .getString(R.string.error_http_fail);
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            // Refused connections and timeouts count as network errors even when the device is
            // online.
            ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = VdmApplication.instance.getResources()
                    .getString(R.string.error_http_connection);
        } else {
            // Anything not matched above becomes UNKONW with the generic failure message.
            ex = new ApiException(e, ErrorType.UNKONW);
            ex.message = VdmApplication.instance.getResources()
                    .getString(R.string.error_http_fail);
        }
        return ex;
    }


}
