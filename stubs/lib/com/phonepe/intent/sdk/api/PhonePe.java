// Stand-in for the PhonePe payment SDK (com.phonepe.intent.sdk.api); NOT the real SDK. Pays nothing:
// it only builds an Intent addressed to the payment app; no payment result is ever produced by it.
// init() accepts a null/empty merchant id (the app passes SharedPrefs "PMerchantID", which may be
// missing) without failing; getImplicitIntent() then throws PhonePeInitException, which the app catches.
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;

import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

public final class PhonePe {
    private static PhonePeEnvironment environment;
    private static String merchantId, appId;

    private PhonePe() {}

    public static synchronized void init(Context context, PhonePeEnvironment env, String merchantId, String appId) {
        PhonePe.environment = env == null ? PhonePeEnvironment.RELEASE : env;
        PhonePe.merchantId = merchantId;
        PhonePe.appId = appId;
    }

    public static synchronized Intent getImplicitIntent(Context context, B2BPGRequest request, String packageName)
            throws PhonePeInitException {
        if (environment == null) throw new PhonePeInitException("PhonePe.init has not been called");
        if (merchantId == null || merchantId.isEmpty()) throw new PhonePeInitException("PhonePe.init was given no merchant id");
        if (request == null) throw new IllegalArgumentException("request may not be null");
        return new Intent(Intent.ACTION_VIEW)
                .setPackage(packageName)
                .putExtra("data", request.getData())
                .putExtra("checksum", request.getChecksum())
                .putExtra("url", request.getUrl())
                .putExtra("merchantId", merchantId)
                .putExtra("appId", appId)
                .putExtra("environment", environment.name());
    }
}
