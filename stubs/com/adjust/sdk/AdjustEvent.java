/*
 * Stand-in for an Adjust ad-measurement event (see Adjust): holds the token, partner parameters
 * and revenue.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String token;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();
    String revenue;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue + " " + currency;
    }
}
