package cn.callera.friend.example;

import cn.callera.friend.model.PersistFriend;

/**
 * The stand-in game's PersistFriend.
 */
public class GamePersistFriend extends PersistFriend {
    
}
