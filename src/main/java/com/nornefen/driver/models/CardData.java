/*
 * Holds one card record as three strings, id, card_number and type, reachable through public
 * fields or the matching accessors.
 */
package com.nornefen.driver.models;

public class CardData {

    public String id;
    public String card_number;
    public String type;

    public CardData(String id, String card_number, String type) {
        this.id = id;
        this.card_number = card_number;
        this.type = type;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public CardData() {
    }

    public String getId() {
        return id;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The text form is the id alone, so a card printed or shown as a string reveals neither
        // its number nor its type.
        return id;
    }
}
