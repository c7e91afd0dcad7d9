/*
 * Parses the raw payment answer with one regular expression, keeping the resultStatus and result
 * values; memo is matched but not kept.
 */
package com.example.baoli.yibeis.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer, "resultStatus={9000};result={...};memo={...}", read into its parts.
 */
public class PayResult {

    /**
     * Each part is a key followed by a lazily matched {...} body that ends at ';' or at the end of
     * the text, e.g. "resultStatus={1};result={ok}" gives "1" and "ok".
     */
    private static final Pattern PART = Pattern.compile("(resultStatus|result|memo)=\\{(.*?)\\}(?=;|$)");

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null input, or input with no matching part, leaves both getters returning null.
        if (rawResult == null) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if (matcher.group(1).equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (matcher.group(1).equals("result")) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
