/*
 * Ties one player's friend data to GamePersistFriend: fresh data is a new GamePersistFriend, and
 * stored data is fetched by that class and the player's id.
 */
package cn.callera.friend.example;

import cn.callera.friend.model.FriendHolder;
import cn.callera.friend.model.PersistFriend;
import cn.callera.persist.PersistObject;

/**
 * The stand-in game's FriendHolder: its PersistFriend is found in PersistObject's store.
 */
public class GameFriendHolder extends FriendHolder {
    
    public GameFriendHolder(long playerId){
        super(playerId);
    }
    
    @Override
    protected PersistFriend instancePersistFriend() {
        return new GamePersistFriend();
    }
    
    @Override
    protected PersistFriend getPersistFriend(long playerId) {
        return PersistObject.find(GamePersistFriend.class, playerId);
    }
    
}
