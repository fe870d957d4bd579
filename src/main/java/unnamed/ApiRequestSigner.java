package unnamed;

import java.net.URLEncoder;

/**
 * Builds signed query strings for API requests.
 */
public class ApiRequestSigner {
    public static String apiKey = "YOUR_API_KEY";
    public static String apiSecret = "YOUR_API_SECRET";

    /**
     * Builds the client_info string for API requests.
     */
    public static String buildClientInfo(DeviceInfo info) {
        ApiResponse clientInfo = new ApiResponse();
        clientInfo.put("model", info.getModel());
        clientInfo.put("os", info.getOsVersion());
        clientInfo.put("screen", info.getScreenWidth() + "x" + info.getScreenHeight());
        clientInfo.put("font", "");
        clientInfo.put("ua", DeviceInfo.getUserAgent());
        clientInfo.put("from", info.getChannelId());
        clientInfo.put("cellId", info.getCellId());
        clientInfo.put("version", info.getAppVersion());
        // The JSON text is taken before clear() is called, so clearing the builder cannot change
        // the returned string.
        String json = clientInfo.build();
        clientInfo.clear();
        return json;
    }

    /**
     * Sorts the values in place, appends the secret to their concatenation
     * and returns the digest of the result.
     */
    public static String signValues(String[] values, String secret) {
        // This is a bubble sort by String.compareTo, so the order is by UTF-16 code units. Each
        // pass moves the smallest remaining value down to index i.
        for (int i = 0; i < values.length; i++) {
            for (int j = values.length - 1; j > i; j--) {
                if (values[j].compareTo(values[j - 1]) < 0) {
                    String tmp = values[j];
                    values[j] = values[j - 1];
                    values[j - 1] = tmp;
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
        }
        sb.append(secret);
        return DigestUtil.digest(sb.toString());
    }

    /**
     * Builds a signed URL-encoded query string from key-value pairs.
     * @param keys parameter names
     * @param values parameter values
     * @param secret API secret for signing
     * @param clientInfo client info string
     * @return URL-encoded query string with signature
     */
    public static String buildSignedQuery(String[] keys, String[] values, String secret, String clientInfo) {
        StringBuilder query = new StringBuilder();
        // values must be at least as long as keys. Any extra values are ignored.
        int len = keys.length;
        // The one slot beyond keys.length holds the client_info pair, so it is signed together
        // with the other pairs.
        String[] signedPairs = new String[len + 1];

        for (int i = 0; i < len; i++) {
            // A null value is replaced with "" in the caller's array and is sent as an empty
            // parameter.
            if (values[i] == null) {
                values[i] = "";
            }
            // Only the first 50 characters of a value are signed, while the query carries the
            // whole value. For example, a 60-character value has only its first 50 characters
            // signed.
            if (values[i].length() > 50) {
                signedPairs[i] = keys[i] + "=" + values[i].substring(0, 50);
            } else {
                signedPairs[i] = keys[i] + "=" + values[i];
            }
            query.append(keys[i]).append("=").append(URLEncoder.encode(values[i])).append("&");
        }

        if (clientInfo.length() > 50) {
            signedPairs[signedPairs.length - 1] = "client_info=" + clientInfo.substring(0, 50);
        } else {
            signedPairs[signedPairs.length - 1] = "client_info=" + clientInfo;
        }

        // Whole unencoded "key=value" strings are signed. Because they are sorted as strings, the
        // sort order mostly follows the key names.
        String signature = signValues(signedPairs, secret);
        query.append("client_info=");
        query.append(URLEncoder.encode(clientInfo));
        query.append("&sig=").append(URLEncoder.encode(signature));
        return query.toString();
    }

    /**
     * Switches to alternative API credentials.
     */
    public static void switchKeys() {
        // This replaces the shared static credentials for every caller from this point on.
        apiKey = "YOUR_ALT_API_KEY";
        apiSecret = "YOUR_ALT_API_SECRET";
    }
}
