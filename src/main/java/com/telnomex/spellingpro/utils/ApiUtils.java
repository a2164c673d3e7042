/*
 * Performs a blocking HTTP GET against the server base URL from ConstantData, with the API method
 * name added as a query parameter, and returns the whole response body decoded as UTF-8.
 */
package com.telnomex.spellingpro.utils;

import com.telnomex.spellingpro.model.ConstantData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the app's server API.
 */
public class ApiUtils {

    /**
     * GETs BaseUrl + "?c=api&m=" + method and returns the body; throws on a failed request.
     */
    public static String doGet(String method) throws IOException {
        // method is added without URL encoding, so it must already be a valid query value.
        HttpURLConnection connection = (HttpURLConnection) new URL(ConstantData.BaseUrl + "?c=api&m=" + method).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, even another 2xx code, becomes an IOException that names
            // the code and the method.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + method);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1 at the end of the stream, holding the
            // whole body in memory.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
