// Stand-in for the client of the maker's Service Plus server: posted once an app config fetch ends.
package com.alvavex.svenbenny.serviceplus.events;

public class ServicePlusGetAppConfigCompleteEvent {
    public boolean success;
}
