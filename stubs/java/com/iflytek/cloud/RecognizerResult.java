/* Stand-in for iFlytek MSC's RecognizerResult: carries one iat result as iFlytek-style JSON
   ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}). */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
