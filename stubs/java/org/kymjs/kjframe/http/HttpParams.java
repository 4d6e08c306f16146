/*
 * Stand-in for KJFrame's HttpParams (outside library, not served by any registry): the form fields,
 * files and headers of one request. A byte[] value makes the request multipart.
 */
package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, byte[] value) {
        files.put(key, value);
    }

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }
}
