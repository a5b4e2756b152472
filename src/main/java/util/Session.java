/*
 * Process-wide state for the signed-in user, held in static fields that screens set and read
 * directly. getInstance returns one shared object, and its only instance method, getFullName,
 * reads the static client info.
 */
package util;

import com.valdelix.models.Contact;

import java.util.ArrayList;
import java.util.List;

import model.BranchInfo;
import model.ClientInfo;

/**
 * What the app knows about the signed-in user and the bank branch while it runs.
 */
public class Session {
    private static final Session instance = new Session();

    public static BranchInfo branchInfo;
    public static List<Contact> contacts;
    public static boolean isCredentialsVerified;
    public static boolean isDebugMode;
    public static String userName;
    public static String password;
    /**
     * These two start as empty lists, unlike contacts, which stays null until assigned.
     */
    public static List<String> shetabServices = new ArrayList<>();
    public static List<String> transferServices = new ArrayList<>();

    private static String accountId;
    /**
     * Defaults to 0, so getUserId returns 0 until setClientId is called.
     */
    private static long clientId;
    private static ClientInfo clientInfo;

    public static Session getInstance() {
        return instance;
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    public static void setClientId(long id) {
        clientId = id;
    }

    public static void setClientInfo(ClientInfo info) {
        clientInfo = info;
    }

    /**
     * The signed-in client's id, the one the server keys contacts and permissions by.
     */
    public static long getUserId() {
        return clientId;
    }

    /**
     * Needs setClientInfo to have been called first, because clientInfo starts null.
     */
    public String getFullName() {
        return clientInfo.getFullName();
    }
}
