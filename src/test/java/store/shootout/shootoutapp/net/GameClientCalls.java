/*
 * Builds a GenericClient on an activity that is only created, not started, with player id 1. Its
 * listener is a dynamic proxy that records each call as the method name and its arguments. Read
 * then feeds each line split at spaces and returns the record. A line the client reads without
 * calling the listener leaves no entry.
 */
package store.shootout.shootoutapp.net;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The listener calls, as "Name [args]", that a game client with player id 1 makes for the lines (tokens already decoded, split at spaces). */
class GameClientCalls {
    static List<String> Read(String... lines) {
        List<String> calls = new ArrayList<>();
        GenericClient client = new GenericClient(Robolectric.buildActivity(AppCompatActivity.class).get(), "127.0.0.1", 1, "1");
        client.SetListener((IGenericGameClientListener) Proxy.newProxyInstance(GameClientCalls.class.getClassLoader(),
                new Class<?>[] {IGenericGameClientListener.class}, (proxy, method, args) -> {
                    // The proxy answers Object's own methods itself so they are not recorded:
                    // equals by identity, hashCode as 0 and toString as a fixed text.
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    // A call without arguments arrives with args null, giving "[]"; deepToString
                    // also spells out arrays nested in the arguments.
                    calls.add(method.getName() + " " + Arrays.deepToString(args == null ? new Object[0] : args));
                    return null;
                }));
        for (String line : lines)
            client.HandleMessagesFromServer(line.split(" "));
        return calls;
    }
}
