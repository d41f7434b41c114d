/*
 * Lets an open screen receive beacon shiny state pushed from the server.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;

public interface BeaconShinyScreenAccess {
    void cobbleauthentic$acceptShinyState(BeaconShinyStatePayload payload);
}
