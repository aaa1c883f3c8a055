// Stand-in for the PhonePe payment SDK (com.phonepe.intent.sdk.api); NOT the real SDK. Pays nothing.
package com.phonepe.intent.sdk.api;

/** A payment request as prepared by the merchant's server: base64 body, checksum and API url. */
public class B2BPGRequest {
    private final String data, checksum, url;

    B2BPGRequest(String data, String checksum, String url) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
    }

    public String getData() { return data; }

    public String getChecksum() { return checksum; }

    public String getUrl() { return url; }
}
