/*
 * A Player that is also a FriendModule, so GameServer and the tests can cast it to reach its
 * GameFriendHolder, made once in the constructor for the same id.
 */
package cn.callera.friend.example;

import cn.callera.friend.FriendModule;
import cn.callera.friend.model.FriendHolder;
import cn.callera.player.model.Player;

/**
 * The stand-in game's player: holds its FriendHolder.
 */
public class GamePlayer extends Player implements FriendModule {
    
    private final FriendHolder friendHolder;
    
    public GamePlayer(long id){
        this.id = id;
        this.friendHolder = new GameFriendHolder(id);
    }
    
    @Override
    public FriendHolder getFriendHolder() {
        return friendHolder;
    }
    
}
