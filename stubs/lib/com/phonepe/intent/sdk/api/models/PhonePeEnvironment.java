// Stand-in for the PhonePe payment SDK (com.phonepe.intent.sdk.api); NOT the real SDK. Pays nothing.
package com.phonepe.intent.sdk.api.models;

public enum PhonePeEnvironment { RELEASE, SANDBOX }
