// Stand-in for Google Play services' Api token (what GoogleApiClient.Builder.addApi takes).
package com.google.android.gms.common.api;

public class Api {
    /** Called when a client that added this Api disconnects. */
    protected void onDisconnect(GoogleApiClient client) {}
}
