package cn.callera.persist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the callera framework's PersistObject: save() and update() keep the object in an in-memory store by class and id.
 */
public abstract class PersistObject {
    
    private static final Map<Class<?>, Map<Object, PersistObject>> STORE = new ConcurrentHashMap<>();
    
    public abstract Object id();
    
    public void save(){
        STORE.computeIfAbsent(getClass(), type -> new ConcurrentHashMap<>()).put(id(), this);
    }
    
    public void update(){
        save();
    }
    
    public static <T extends PersistObject> T find(Class<T> type, Object id){
        Map<Object, PersistObject> objects = STORE.get(type);
        return objects == null ? null : type.cast(objects.get(id));
    }
    
}
