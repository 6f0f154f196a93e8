package cn.callera.player.service;

import cn.callera.player.model.Player;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongFunction;

/**
 * Stand-in for the callera framework's PlayerManager: the players in memory, and the player whose request is being handled.
 */
public class PlayerManager<T extends Player> {
    
    private final Map<Long, T> players = new ConcurrentHashMap<>();
    
    private final ThreadLocal<T> requestPlayer = new ThreadLocal<>();
    
    private final LongFunction<T> loader;
    
    /*loader makes a player that is not in memory*/
    public PlayerManager(LongFunction<T> loader){
        this.loader = loader;
    }
    
    public T getRequestPlayer(){
        return requestPlayer.get();
    }
    
    public void setRequestPlayer(T player){
        requestPlayer.set(player);
    }
    
    public T getOnlinePlayerById(long id){
        T player = players.get(id);
        return player != null && player.isConnected() ? player : null;
    }
    
    public T getAnyPlayerById(long id){
        return players.computeIfAbsent(id, loader::apply);
    }
    
    public Collection<T> getPlayers(){
        return players.values();
    }
    
    public void remove(long id){
        players.remove(id);
    }
    
}
