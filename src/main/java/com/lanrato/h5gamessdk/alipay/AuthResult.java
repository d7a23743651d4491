package com.lanrato.h5gamessdk.alipay;

import java.util.Map;

/**
 * The result map of an Alipay authorisation: resultStatus, and the result_code field inside the
 * "a=b&c=d" result text, with its surrounding quotes removed when asked.
 */
public class AuthResult {

    private final String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map or a missing key leaves the field null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        if (result == null) {
            return;
        }
        // Only pairs split on '&' are checked; a later result_code pair overwrites an earlier one.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // Quotes are stripped only when both ends carry one and the length exceeds 1:
                // "abc" in quotes gives abc, and a lone quote stays.
                if (removeBrackets && resultCode.length() > 1 && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
