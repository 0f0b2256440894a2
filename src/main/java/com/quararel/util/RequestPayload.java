package com.quararel.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request object that AppHelper.buildRequest fills, and the protocol's encoding of it.
 */
public class RequestPayload {

    // The server reads the form part "data" as Base64 of the UTF-8 JSON.
    static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
