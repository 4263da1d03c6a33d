/*
 * Parses the raw payment string once, in the constructor, into a status and a result; a missing
 * key leaves that part null.
 */
package com.lornedex.eduol.pay;

/**
 * Reads the string PayTask.pay returns: resultStatus={9000};memo={...};result={...}.
 * resultStatus "9000" is success, "8000" pending, anything else failure.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    // The text between "key={" and the "}" that closes it; result is last, so it runs to the last "}".
    private static String valueOf(String raw, String key) {
        // Example: for "resultStatus={9000};result={ok}", the key resultStatus is found at 0,
        // start moves 12+2 to 14, and the next "}" is at 18, giving "9000". Searching for
        // "result={" does not match inside "resultStatus={". raw must not be null.
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = key.equals("result") ? raw.lastIndexOf("}") : raw.indexOf("}", start);
        return raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
