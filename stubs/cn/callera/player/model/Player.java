package cn.callera.player.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the callera framework's Player: delivered messages wait in a list that the host reads and clears.
 */
public class Player {
    
    public long id;
    
    private volatile boolean connected;
    
    private final List<Object> messages = new CopyOnWriteArrayList<>();
    
    public boolean isConnected() {
        return connected;
    }
    
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    
    public void deliver(Object message){
        messages.add(message);
    }
    
    public List<Object> getMessages() {
        return messages;
    }
    
}
