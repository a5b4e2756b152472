package model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.net.ContactService;
import util.Session;

/**
 * The branch's and the signed-in client's permissions, loaded from the server. Listeners hear when a
 * load starts (after the permissions held before are released) and once every started load has ended,
 * failed or not.
 */
public class PermissionManager {
    private static PermissionManager instance;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> branchPermissions = new HashSet<>();
    private final Set<String> userPermissions = new HashSet<>();
    private boolean branchPermissionsLoaded;
    private boolean userPermissionsLoaded;
    private int pendingLoads;

    public interface Listener {
        void onPermissionsRequested();

        void onPermissionsLoaded();

        void onPermissionsReleased();
    }

    public static PermissionManager getInstance() {
        if (instance == null)
            instance = new PermissionManager();
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void loadBranchPermissions() {
        branchPermissionsLoaded = false;
        request(branchPermissions);
        new ContactService.PermissionsTask((result, permissions) -> {
            branchPermissionsLoaded = result.isSuccess();
            loaded(branchPermissions, permissions);
        }).execute();
    }

    public void loadUserPermissions() {
        userPermissionsLoaded = false;
        request(userPermissions);
        new ContactService.PermissionsTask((result, permissions) -> {
            userPermissionsLoaded = result.isSuccess();
            loaded(userPermissions, permissions);
        }, Session.getUserId()).execute();
    }

    public boolean isBranchPermissionsLoaded() {
        return branchPermissionsLoaded;
    }

    public boolean isUserPermissionsLoaded() {
        return userPermissionsLoaded;
    }

    public boolean hasPermission(String permission) {
        return branchPermissions.contains(permission) || userPermissions.contains(permission);
    }

    private void request(Set<String> held) {
        pendingLoads++;
        boolean released = !held.isEmpty();
        held.clear();
        for (Listener listener : new ArrayList<>(listeners)) {
            if (released)
                listener.onPermissionsReleased();
            listener.onPermissionsRequested();
        }
    }

    private void loaded(Set<String> held, List<String> permissions) {
        if (permissions != null)
            held.addAll(permissions);
        if (--pendingLoads == 0) {
            for (Listener listener : new ArrayList<>(listeners))
                listener.onPermissionsLoaded();
        }
    }
}
