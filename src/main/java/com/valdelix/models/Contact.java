/*
 * Wraps a contact's JSON object as it is, without copying out its fields. Only the ID is read as a
 * value; everything else goes on as the JSON text.
 */
package com.valdelix.models;

import org.json.JSONObject;

/** A saved contact (keys ID, Name, LastName, No, contactDes); the adapters take it as its JSON text. */
public class Contact {
    private final JSONObject json;

    public Contact(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        // optLong gives 0 when ID is missing or cannot be read as a number.
        return json.optLong("ID");
    }

    @Override
    public String toString() {
        // Returns the wrapped object as JSON text, which is the form the adapters use.
        return json.toString();
    }
}
