/*
 * Calls the example's Spring-wired controller in the same process, with as() choosing which player
 * each call acts for. Each test instance builds a new GameServer, so players do not carry over
 * between tests. Results are read back through the players' FriendHolders and delivered messages.
 * Error cases check a GeneralException's code and exact args.
 */
package cn.callera.friend.controller;

import cn.callera.commons.data.StaticConfig;
import cn.callera.commons.model.GeneralException;
import cn.callera.commons.utils.ValidatorUtils;
import cn.callera.friend.FriendModule;
import cn.callera.friend.example.FriendController;
import cn.callera.friend.example.GameServer;
import cn.callera.friend.model.Friend;
import cn.callera.friend.model.FriendHolder;
import cn.callera.friend.msg.FriendGroupDto;
import cn.callera.friend.msg.FriendInviteNotify;
import cn.callera.friend.msg.FriendReplyNotify;
import cn.callera.player.model.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The controller's requests, through the example's Spring-wired controller and game classes.
 */
class FriendControllerTest {
    
    private final GameServer server = new GameServer();
    
    private final FriendController controller = server.controller;
    
    @AfterEach
    void resetConfig(){
        // StaticConfig is static, so a friend limit set in one test would otherwise apply to later
        // ones.
        StaticConfig.put(BaseFriendController.MAX_FRIEND_COUNT_KEY, null);
    }
    
    /*logs the player in and makes it the request player*/
    private FriendHolder as(long id){
        // Controller calls made after this act for this player until as() is called again.
        server.players.setRequestPlayer(server.login(id));
        return holder(id);
    }
    
    private FriendHolder holder(long id){
        // Also loads a player that never logged in, so the holder of any id can be inspected.
        return ((FriendModule) server.players.getAnyPlayerById(id)).getFriendHolder();
    }
    
    private Friend friend(long id, long mateId){
        // Null when the player has no entry for mateId, which removeFriendLeavesTheMateUnilateral
        // relies on.
        return holder(id).getFriends().stream().filter(f -> f.mateId == mateId).findFirst().orElse(null);
    }
    
    private List<Object> messages(long id){
        return server.players.getAnyPlayerById(id).getMessages();
    }
    
    private static void assertError(int code, Executable request, Object... args){
        GeneralException e = assertThrows(GeneralException.class, request);
        assertEquals(code, e.getCode());
        // The args must match exactly; when none are given, the exception's args must be empty.
        assertArrayEquals(args, e.getArgs());
    }
    
    @Test
    void friendListAndBalckListListWhatWasAdded(){
        // Mate 2 is logged in because adding an absent player fails with 302, while addBlack("3")
        // needs no such player.
        server.login(2);
        as(1);
        controller.addFriend("2", 0);
        controller.addBlack("3");
        
        Friend friend = (Friend) controller.friendList().list.get(0);
        assertEquals(2, friend.mateId);
        assertEquals(1, controller.friendList().list.size());
        assertEquals(List.of(3L), controller.balckList().list);
    }
    
    @Test
    void addFriendIsUnilateralUntilTheMateAddsMeToo(){
        server.login(2);
        server.login(3);
        as(1);
        int groupId = controller.addFriendGroup("work").groupId;
        controller.addFriend("2", groupId);
        // Group 9 was never made, so the friend lands in group 0.
        controller.addFriend("3", 9);
        
        assertEquals(Friend.FriendType.Unilateral, friend(1, 2).type);
        assertEquals(groupId, friend(1, 2).groupId);
        assertEquals(0, friend(1, 3).groupId);
        assertEquals(1, ((FriendInviteNotify) messages(2).get(0)).playerId);
        
        as(2);
        // Player 2 adding 1 back turns both sides' entries into EachOther.
        controller.addFriend("1", 0);
        assertEquals(Friend.FriendType.EachOther, friend(1, 2).type);
        assertEquals(Friend.FriendType.EachOther, friend(2, 1).type);
    }
    
    @Test
    void replyFriendMakesBothEachOtherAndTellsAConnectedMate(){
        server.login(2);
        as(1);
        controller.addFriend("2", 0);
        as(2);
        controller.replyFriend("1", 0);
        
        assertEquals(Friend.FriendType.EachOther, friend(1, 2).type);
        assertEquals(Friend.FriendType.EachOther, friend(2, 1).type);
        assertEquals(2, ((FriendReplyNotify) messages(1).get(0)).playerId);
        
        // Player 3 never logged in, yet replying still gives 2 a Unilateral entry, and no notify
        // reaches 3.
        controller.replyFriend("3", 0);
        assertEquals(Friend.FriendType.Unilateral, friend(2, 3).type);
        assertTrue(messages(3).isEmpty());
    }
    
    @Test
    void removeFriendLeavesTheMateUnilateral(){
        server.login(2);
        as(1);
        controller.addFriend("2", 0);
        as(2);
        controller.addFriend("1", 0);
        as(1);
        controller.removeFriend("2");
        
        assertNull(friend(1, 2));
        assertEquals(Friend.FriendType.Unilateral, friend(2, 1).type);
    }
    
    @Test
    void moveFriendToGroupFallsBackToGroupZero(){
        server.login(2);
        as(1);
        int groupId = controller.addFriendGroup("work").groupId;
        controller.addFriend("2", 0);
        
        controller.moveFriendToGroup("2", groupId);
        assertEquals(groupId, friend(1, 2).groupId);
        // A group that doesn't exist moves the friend to 0 instead of failing.
        controller.moveFriendToGroup("2", 9);
        assertEquals(0, friend(1, 2).groupId);
    }
    
    @Test
    void addRenameAndRemoveFriendGroups(){
        FriendHolder holder = as(1);
        FriendGroupDto group = controller.addFriendGroup("one");
        // Group ids start at 1 and count up; 0 is the group used when none is chosen.
        assertEquals(1, group.groupId);
        assertEquals("one", group.groupName);
        assertEquals(2, controller.addFriendGroup("two").groupId);
        
        controller.renameFriendGroup(1, "uno");
        // Renaming a group to its own name is accepted, unlike taking another group's name (304 in
        // friendGroupErrors).
        controller.renameFriendGroup(1, "uno");
        controller.removeFriendGroup(2);
        assertEquals(Map.of(1, "uno"), holder.getGroups());
    }
    
    @Test
    void addAndRemoveBlack(){
        FriendHolder holder = as(1);
        controller.addBlack("5");
        assertTrue(holder.isBlack(5));
        controller.removeBlack("5");
        assertFalse(holder.isBlack(5));
    }
    
    @Test
    void persistedDataIsReadBackAfterLogout(){
        server.login(101);
        FriendHolder holder = as(100);
        // The non-ASCII name checks that group names survive persisting.
        controller.addFriendGroup("朋友");
        controller.addFriendGroup("work");
        controller.addFriend("101", 1);
        controller.addBlack("102");
        holder.addInvite(103);
        as(101);
        controller.addFriend("100", 0);
        
        // logout persists 100's data and drops the player, so as(100) loads a new GamePlayer whose
        // holder reads that data back.
        server.logout(100);
        holder = as(100);
        assertEquals(Map.of(1, "朋友", 2, "work"), holder.getGroups());
        assertEquals(1, friend(100, 101).groupId);
        assertEquals(Friend.FriendType.EachOther, friend(100, 101).type);
        assertEquals(List.of(102L), List.copyOf(holder.getBlacks()));
        assertEquals(List.of(103L), holder.getInvites());
        // The next id is 3, so the group counter is restored along with the groups.
        assertEquals(3, controller.addFriendGroup("home").groupId);
    }
    
    @Test
    void invitesKeepNoDuplicate(){
        FriendHolder holder = as(1);
        holder.addInvite(7);
        holder.addInvite(7);
        assertEquals(List.of(7L), holder.getInvites());
        holder.removeInvite(7);
        assertTrue(holder.getInvites().isEmpty());
    }
    
    @Test
    void addFriendErrors(){
        server.login(2);
        as(1);
        // 302, because player 3 is not logged in yet.
        assertError(302, () -> controller.addFriend("3", 0));
        controller.addFriend("2", 0);
        assertError(300, () -> controller.addFriend("2", 0));
        controller.addBlack("3");
        server.login(3);
        // 301, because 3 is blacklisted, even though it is now logged in.
        assertError(301, () -> controller.addFriend("3", 0));
        
        StaticConfig.put(BaseFriendController.MAX_FRIEND_COUNT_KEY, "1");
        server.login(4);
        // The limit is 1 and friend 2 already fills it, so the error carries 1.
        assertError(303, () -> controller.addFriend("4", 0), 1);
        StaticConfig.put(BaseFriendController.MAX_FRIEND_COUNT_KEY, null);
        // With the key removed the limit is 100: friend 2 plus ids 1000 to 1098 (99 ids) make 100,
        // so the next add fails with 100.
        for(long mateId = 1000; mateId < 1099; mateId++){
            server.login(mateId);
            controller.addFriend(String.valueOf(mateId), 0);
        }
        assertError(303, () -> controller.addFriend("4", 0), 100);
    }
    
    @Test
    void addBlackErrors(){
        server.login(2);
        as(1);
        controller.addFriend("2", 0);
        // 300, because a friend can't be blacklisted; repeating a black gives 301.
        assertError(300, () -> controller.addBlack("2"));
        controller.addBlack("3");
        assertError(301, () -> controller.addBlack("3"));
        StaticConfig.put(BaseFriendController.MAX_BLACK_COUNT_KEY, "1");
        // Black 3 already fills a limit of 1.
        assertError(307, () -> controller.addBlack("4"), 1);
    }
    
    @Test
    void friendGroupErrors(){
        server.login(2);
        as(1);
        controller.addFriendGroup("work");
        controller.addFriendGroup("home");
        assertError(304, () -> controller.addFriendGroup("work"), "work");
        assertError(304, () -> controller.renameFriendGroup(2, "work"), "work");
        assertError(305, () -> controller.removeFriendGroup(9));
        assertError(305, () -> controller.renameFriendGroup(9, "other"));
        controller.addFriend("2", 1);
        // 306, because group 1 still holds friend 2.
        assertError(306, () -> controller.removeFriendGroup(1));
        // "x" is 1 character, below the 2 to 20 range; "a-b" fails the keyword check on its
        // hyphen.
        assertError(ValidatorUtils.LENGTH_ERROR, () -> controller.addFriendGroup("x"), 2, 20);
        assertError(ValidatorUtils.KEYWORD_ERROR, () -> controller.addFriendGroup("a-b"));
        // Groups 1 and 2 exist, so these calls reach 20 groups and the 21st fails with 308 and 20.
        for(int i = 3; i <= 20; i++){
            controller.addFriendGroup("group" + i);
        }
        assertError(308, () -> controller.addFriendGroup("more"), 20);
    }
    
}
