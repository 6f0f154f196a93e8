package cn.callera.friend.example;

import cn.callera.friend.controller.BaseFriendController;

/**
 * The stand-in game's friend controller.
 */
public class FriendController extends BaseFriendController {
    
}
