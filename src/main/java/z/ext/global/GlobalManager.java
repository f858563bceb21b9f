/*
 * Holds named objects in one synchronized map behind a static singleton. The static get and put go
 * through getInstance, which creates a manager on first use. A later setInstance replaces the
 * current manager without moving or closing the objects already stored in the old one. close shuts
 * down every Closeable entry and then empties the map.
 */
package z.ext.global;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of named objects. ZBaseApp publishes one with setInstance; the static
 * get/put work on that one (made on first use if the application has not published one yet).
 */
public class GlobalManager implements Closeable
{
    private static GlobalManager instance = null;

    /**
     * Guarded by this manager's monitor; every access goes through a synchronized instance method.
     */
    private final Map<String, Object> objects = new HashMap<String, Object>();

    public static synchronized void setInstance(GlobalManager manager)
    {
        instance = manager;
    }

    private static synchronized GlobalManager getInstance()
    {
        if (instance == null)
        {
            // Created under the class lock, so concurrent first calls share one instance.
            instance = new GlobalManager();
        }
        return instance;
    }

    public static Object get(String name)
    {
        return getInstance().find(name);
    }

    public static void put(String name, Object object)
    {
        getInstance().add(name, object);
    }

    private synchronized Object find(String name)
    {
        return objects.get(name);
    }

    public synchronized void add(String name, Object object)
    {
        // Replaces any object already stored under the same name.
        objects.put(name, object);
    }

    public synchronized Object remove(String name)
    {
        return objects.remove(name);
    }

    /**
     * Closes every registered Closeable (MainHandler, BackgroundHandler, ...) and empties the
     * registry.
     */
    @Override
    public synchronized void close()
    {
        for (Object object : objects.values())
        {
            if (object instanceof Closeable)
            {
                try
                {
                    ((Closeable) object).close();
                } catch (IOException e)
                {
                    // Only IOException is caught; it is printed and the loop goes on with the
                    // remaining objects.
                    e.printStackTrace();
                }
            }
        }
        objects.clear();
    }
}
