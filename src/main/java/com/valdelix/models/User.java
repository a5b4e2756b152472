/*
 * Holds a user's data in one of two forms. For the login, a new User is filled through the chained
 * setters with the name and password. From a server answer, fromJson fills the name, verification
 * key, account id and client id. Each form leaves the other's fields unset.
 */
package com.valdelix.models;

import org.json.JSONObject;

/** A user as the login sends it (encoded name and credential) and as the server answers it. */
public class User {
    private String userName;
    private String password;
    private String verificationKey;
    private String accountId;
    private long clientId;

    /**
     * The password is never read from JSON and stays null. Missing strings become "" through
     * optString, and a missing clientId becomes 0.
     */
    public static User fromJson(JSONObject o) {
        // setUserName returns the same object, so the user can be built and named in one
        // expression.
        User user = new User().setUserName(o.optString("userName"));
        user.verificationKey = o.optString("verificationKey");
        user.accountId = o.optString("accountId");
        user.clientId = o.optLong("clientId");
        return user;
    }

    /**
     * Setters return this so a login user can be built as new
     * User().setUserName(...).setPassword(...).
     */
    public User setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getVerificationKey() {
        return verificationKey;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getClientId() {
        return clientId;
    }
}
