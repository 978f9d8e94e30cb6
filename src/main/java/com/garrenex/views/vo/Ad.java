package com.garrenex.views.vo;

/**
 * An ad fill: the network that filled, its advertiser and the transaction.
 */
public class Ad {
    private String networkID;
    private String advertiserID;
    private String transactionid;

    public Ad(String networkID, String advertiserID, String transactionid) {
        this.networkID = networkID;
        this.advertiserID = advertiserID;
        this.transactionid = transactionid;
    }
}
