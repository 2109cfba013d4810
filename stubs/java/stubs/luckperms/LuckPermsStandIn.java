package stubs.luckperms;

import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

/**
 * Plain stand-in for the LuckPerms mod (not the real thing): implements only the part of the
 * LuckPerms API that the mod calls (user manager, user, cached permission data, check) and
 * registers it with {@link LuckPermsProvider}. Nodes come from config/luckperms/permissions.properties:
 * {@code PlayerName = node, node.*, -denied.node}. A player listed there is a loaded user; any
 * other player is not loaded. The most specific entry decides (exact node, then its wildcards).
 */
public final class LuckPermsStandIn {
    /** Called by the loader stand-in when the permissions file exists at start. */
    public static void install(Path file) throws Exception {
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            props.load(r);
        }
        Map<UUID, Map<String, Boolean>> users = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            Map<String, Boolean> nodes = new HashMap<>();
            for (String n : props.getProperty(name).split("[,\\s]+")) {
                if (n.isEmpty()) continue;
                boolean deny = n.startsWith("-");
                nodes.put(deny ? n.substring(1) : n, !deny);
            }
            // Offline-mode UUID, the same one the game stand-in gives a player of that name.
            users.put(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), nodes);
        }
        UserManager manager = proxy(UserManager.class, (p, m, a) -> {
            Map<String, Boolean> nodes = m.getName().equals("getUser") && a[0] instanceof UUID u ? users.get(u) : null;
            return nodes == null ? null : user(nodes);
        });
        LuckPerms api = proxy(LuckPerms.class, (p, m, a) -> m.getName().equals("getUserManager") ? manager : null);
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    private static User user(Map<String, Boolean> nodes) {
        CachedPermissionData data = proxy(CachedPermissionData.class,
                (p, m, a) -> m.getName().equals("checkPermission") ? check(nodes, (String) a[0]) : null);
        CachedDataManager cached = proxy(CachedDataManager.class,
                (p, m, a) -> m.getName().equals("getPermissionData") ? data : null);
        return proxy(User.class, (p, m, a) -> m.getName().equals("getCachedData") ? cached : null);
    }

    /** a.b.c is decided by a.b.c, then a.b.*, a.*, *; none of them gives UNDEFINED. */
    private static Tristate check(Map<String, Boolean> nodes, String node) {
        String n = node;
        while (true) {
            Boolean v = nodes.get(n.equals(node) ? n : n + ".*");
            if (v != null) return Tristate.of(v);
            int dot = n.lastIndexOf('.');
            if (dot < 0) break;
            n = n.substring(0, dot);
        }
        Boolean all = nodes.get("*");
        return all == null ? Tristate.UNDEFINED : Tristate.of(all);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }
}
