/*
 * Keeps one player's friends, black list, friend groups and pending invites in memory, backed by a
 * PersistFriend record. Data loads lazily: the first call to most public methods runs init. Init
 * decodes the stored byte arrays or, when the subclass finds no record, builds a fresh one.
 * Mutators set one dirty flag per collection. persist re-encodes all four collections into the
 * record, saves it when it is new, and updates it when any flag is set. Subclasses decide how
 * records are created and looked up.
 */
package cn.callera.friend.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 好友持有者.
 */
public abstract class FriendHolder {
    
    private long playerId;
    
    /**
     * This stays null until init runs. Init uses it as the loaded marker, and persist skips all
     * work while it is null.
     */
    private PersistFriend persistFriend;
    
    private Map<Long,Friend> friends;
    
    private Map<Long,Long> blacks;
    
    /**
     * Both the fresh path and decoding build a LinkedHashMap, so groups keep their insertion order
     * through encoding and decoding.
     */
    private Map<Integer, String> groups;
    
    private List<Long> invites;
    
    private boolean groupUpdate;
    
    private boolean friendUpdate;
    
    private boolean blackUpdate;
    
    private boolean inviteUpdate;
    
    /**
     * This is set only for a record that init had to create, so persist calls save once before any
     * update.
     */
    private boolean needSave;
    
    /**
     * construct
     * @param playerId
     */
    public FriendHolder(long playerId){
        this.playerId = playerId;
    }
    
    
    /**
     * Supplies a blank record, and init calls it only when getPersistFriend(long) found nothing
     * for this player.
     */
    protected abstract PersistFriend instancePersistFriend();
    
    /**
     * Looks up the stored record; a null result makes init start a fresh one.
     */
    protected abstract PersistFriend getPersistFriend(long playerId);
    
    
    private void init(){
        // Runs once: after the first load persistFriend is set, and later calls return at once.
        if(persistFriend != null){
            return ;
        }
        
        this.persistFriend = getPersistFriend(playerId);
        
        if(this.persistFriend != null){
            this.groups = PersistFriend.initGroup(this.persistFriend.getFriendGroups());
            this.friends = PersistFriend.initFriend(this.persistFriend.getFriends());
            this.blacks = PersistFriend.initBlack(this.persistFriend.getBlacks());
            this.invites = PersistFriend.initInvites(this.persistFriend.getInvites());
            
        }else{
            needSave = true;
            this.persistFriend = instancePersistFriend();
            this.persistFriend.setId(playerId);
            // Group ids start at 1, which leaves 0 free for the controller's fallback group.
            this.persistFriend.setNextGroupId(1);
            this.groups = new LinkedHashMap<>();
            this.friends = new ConcurrentHashMap<>();
            this.blacks = new ConcurrentHashMap<>();
            this.invites = new ArrayList<>();
        }
    }
    
    
    public boolean isMyFriend(long playerId){
        this.init();
        return this.friends.containsKey(playerId);
    }
    
    /**
     * True only when the entry exists and its type is EachOther, so a one-way entry gives false.
     */
    public boolean isFirendEachOther(long playerId){
        this.init();
        Friend friend = this.friends.get(playerId);
        if(friend == null){
            return false;
        }
        if(friend.type == Friend.FriendType.EachOther){
            return true;
        }
        return false;
    }
    
    public boolean isBlack(long playerId){
        this.init();
        return this.blacks.containsKey(playerId);
    }
    
    public int friendCount(){
        this.init();
        return this.friends.size();
    }
    
    public Collection<Friend> getFriends(){
        this.init();
        // Returns the live values view of the map, so later adds and removes show through it.
        return this.friends.values();
    }
    
    public void addFriend(long mateId,int groupId){
        this.init();
        Friend friend = new Friend();
        friend.groupId = groupId;
        friend.mateId = mateId;
        friend.type = Friend.FriendType.Unilateral;
        // The put replaces any entry already held for this mate, resetting its group and type.
        this.friends.put(mateId, friend);
        this.friendUpdate = true;
    }
    
    /**
     * remove friend.
     * 
     * @param mateId
     */
    public void removeFriend(long mateId){
        this.init();
        if(! this.friends.containsKey(mateId)){
            return;
        }
        this.friends.remove(mateId);
        this.friendUpdate = true;
    }
    
    public void moveFriendToGroup(long mateId,int groupId){
        this.init();
        Friend friend = this.friends.get(mateId);
        if(friend == null){
            return;
        }
        // Moving a friend to its current group is a no-op and leaves friendUpdate untouched.
        if(friend.groupId == groupId){
            return;
        }
        friend.groupId = groupId;
        this.friendUpdate = true;
    }
    
    public void updateFriendType(long mateId,Friend.FriendType type){
        this.init();
        Friend friend = this.friends.get(mateId);
        if(friend == null){
            return;
        }
        // The type is set even when it is unchanged, and the list is still marked dirty.
        friend.type = type;
        this.friendUpdate = true;
    }
    
    public int blackCount(){
        this.init();
        return this.blacks.size();
    }
    
    public Set<Long> getBlacks(){
        this.init();
        return this.blacks.keySet();
    }
    
    public void addBlack(long mateId){
        this.init();
        // The id is both key and value, and blackData writes the values.
        this.blacks.put(mateId, mateId);
        this.blackUpdate = true;
    }
    
    public void removeBlack(long mateId){
        this.init();
        if(! this.blacks.containsKey(mateId)){
            return;
        }
        this.blacks.remove(mateId);
        this.blackUpdate = true;
    }
    
    public Map<Integer,String> getGroups(){
        this.init();
        return this.groups;
    }
    
    public boolean hasGroup(int groupId){
        this.init();
        return this.groups.containsKey(groupId);
    }
    
    public int getGroupIdByName(String name){
        this.init();
        // Scans in insertion order and returns the first id whose name equals the argument, or -1
        // if no name does.
        Iterator<Map.Entry<Integer, String>> iterator = this.groups.entrySet().iterator();
        Map.Entry<Integer, String> entry;
        while(iterator.hasNext()){
            entry = iterator.next();
            if(entry.getValue().equals(name)){
                return entry.getKey();
            }
        }
        return -1;
    }
    
    public boolean hasFriendInGroup(int groupId){
        // This reads the friend map without calling init, so an earlier call must have loaded it.
        Iterator<Friend> iterator = this.friends.values().iterator();
        while(iterator.hasNext()){
            Friend f = iterator.next();
            if(f.groupId == groupId){
                return true;
            }
        }
        
        return false;
    }
    
    public int addGroup(String name){
        this.init();
        // Ids come from the record's counter. With nextGroupId at 3, this returns 3 and stores 4.
        // Removing group 3 later leaves the counter at 4, so addGroup does not hand out 3 again.
        int groupId = this.persistFriend.getNextGroupId();
        this.groups.put(groupId, name);
        this.persistFriend.setNextGroupId(groupId + 1);
        this.groupUpdate = true;
        return groupId;
    }
    
    
    public void removeGroup(int groupId){
        this.init();
        if(this.groups.containsKey(groupId) == false){
            return;
        }
        this.groups.remove(groupId);
        this.groupUpdate = true;
    }
    
    
    public void renameGroup(int groupId,String newName){
        this.init();
        String oldName = this.groups.get(groupId);
        if(oldName == null){
            return;
        }
        
        if(oldName.equals(newName)){
            return;
        }
        
        this.groups.put(groupId, newName);
        this.groupUpdate = true;
        
    }
    
    public void addInvite(long playerId){
        this.init();
        // The linear duplicate check keeps each inviter in the list at most once.
        for(long id : this.invites){
            if(id == playerId)  return ;
        }
        this.invites.add(playerId);
        this.inviteUpdate = true;
    }
    
    public List<Long> getInvites(){
        this.init();
        return this.invites;
    }
    
    public void removeInvite(long playerId){
        this.init();
        // The long argument boxes to Long, so List.remove(Object) drops the first equal id instead
        // of treating it as an index. The flag is set even when nothing was removed.
        this.invites.remove(playerId);
        this.inviteUpdate = true;
    }
    
    public PersistFriend getPersistFriend(){
        return this.persistFriend;
    }
    
    public void persist(){
        if(this.persistFriend == null){
            return;
        }
        
        // All four collections are re-encoded on every call, whether or not their flags are set.
        this.persistFriend.setBlacks(PersistFriend.blackData(this.blacks));
        this.persistFriend.setFriendGroups(PersistFriend.groupData(this.groups));
        this.persistFriend.setFriends(PersistFriend.friendData(this.friends));
        this.persistFriend.setInvites(PersistFriend.inviteData(this.invites));
        
        // A new record is saved first, and if it also has changes, update runs right after in the
        // same call.
        if(needSave){
            this.persistFriend.save();
            this.needSave = false;
        }
        
        // The flags clear only after update returns, so a throwing update leaves them set for the
        // next persist.
        if(this.groupUpdate || this.friendUpdate || this.blackUpdate || this.inviteUpdate){
            this.persistFriend.update();
            this.inviteUpdate = false;
            this.blackUpdate = false;
            this.friendUpdate = false;
            this.groupUpdate = false;
        }
        
    }
    
    
    public void destroy(){
        this.persistFriend = null;
        this.playerId = 0;
        // The collections are cleared in place, so the views and lists handed out earlier by
        // getFriends, getBlacks, getGroups or getInvites become empty too.
        if(this.friends != null){
            this.friends.clear();
        }
        if(this.blacks != null){
            this.blacks.clear();
        }
        if(this.groups != null){
            this.groups.clear();
        }
        if(this.invites != null){
            this.invites.clear();
        }
        
    }
    
    

}
