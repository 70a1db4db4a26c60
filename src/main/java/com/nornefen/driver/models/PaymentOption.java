/*
 * Holds one payment option as four strings whose names match the columns that
 * SaveModels.savePaymentOptions writes to the paymentoptions table: id, name,
 * payment_instrument_id and payment_info.
 */
package com.nornefen.driver.models;

public class PaymentOption {

    public String id;
    public String name;
    public String payment_instrument_id;
    public String payment_info;

    public PaymentOption(String id, String name, String payment_instrument_id, String payment_info) {
        this.id = id;
        this.name = name;
        this.payment_instrument_id = payment_instrument_id;
        this.payment_info = payment_info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPayment_instrument_id() {
        return payment_instrument_id;
    }

    public String getPayment_info() {
        return payment_info;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayment_instrument_id(String payment_instrument_id) {
        this.payment_instrument_id = payment_instrument_id;
    }

    public void setPayment_info(String payment_info) {
        this.payment_info = payment_info;
    }

    @Override
    public String toString() {
        // Returns the id alone, so two options with the same id print the same even when their
        // other fields differ.
        return id;
    }
}
