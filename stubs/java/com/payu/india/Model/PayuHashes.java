// Stand-in for PayU India's com.payu.india.Model.PayuHashes (the PayU SDK is not served; billing): the hashes the
// merchant computed, passed to the payment activity as an intent extra. Payu.pay checks the payment hash.
package com.payu.india.Model;

import java.io.Serializable;

public class PayuHashes implements Serializable {
    private String paymentHash, paymentRelatedDetailsForMobileSdkHash, vasForMobileSdkHash, merchantIbiboCodesHash,
            storedCardsHash, saveCardHash, deleteCardHash, editCardHash, checkOfferStatusHash;

    public String getPaymentHash() { return paymentHash; }
    public void setPaymentHash(String hash) { paymentHash = hash; }
    public void setPaymentRelatedDetailsForMobileSdkHash(String hash) { paymentRelatedDetailsForMobileSdkHash = hash; }
    public void setVasForMobileSdkHash(String hash) { vasForMobileSdkHash = hash; }
    public void setMerchantIbiboCodesHash(String hash) { merchantIbiboCodesHash = hash; }
    public void setStoredCardsHash(String hash) { storedCardsHash = hash; }
    public void setSaveCardHash(String hash) { saveCardHash = hash; }
    public void setDeleteCardHash(String hash) { deleteCardHash = hash; }
    public void setEditCardHash(String hash) { editCardHash = hash; }
    public void setCheckOfferStatusHash(String hash) { checkOfferStatusHash = hash; }
}
