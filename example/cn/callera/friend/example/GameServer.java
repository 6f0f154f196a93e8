/*
 * Runs the friend controller without a network, taking the PlayerManager and controller from a
 * Spring context built on GameConfig. Each command goes through run, which makes it a login, a
 * logout or a reflective call on the controller. A failure becomes an "error" line, so the loop
 * goes on. After every command, the queued messages of each player in memory are printed in
 * ascending id order and then cleared.
 */
package cn.callera.friend.example;

import cn.callera.commons.data.DataProperties;
import cn.callera.commons.model.GeneralException;
import cn.callera.friend.FriendModule;
import cn.callera.friend.model.FriendErrorCodes;
import cn.callera.friend.model.FriendHolder;
import cn.callera.player.model.Player;
import cn.callera.player.service.PlayerManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A stand-in game server that does the host's part for the friend module. It reads one command a line
 * from standard input: "login ID", "logout ID", or "ID ACTION ARG..." (a request of player ID to the
 * controller's method ACTION), and prints the reply, then the messages delivered to players in memory.
 */
public class GameServer {
    
    private static final ObjectMapper JSON = new ObjectMapper();
    
    public final PlayerManager<Player> players;
    
    public final FriendController controller;
    
    /**
     * getBean(PlayerManager.class) yields the raw PlayerManager type, so assigning it to
     * PlayerManager<Player> is unchecked.
     */
    @SuppressWarnings("unchecked")
    public GameServer(){
        ApplicationContext context = new AnnotationConfigApplicationContext(GameConfig.class);
        this.players = context.getBean(PlayerManager.class);
        this.controller = context.getBean(FriendController.class);
    }
    
    public Player login(long id){
        // Loads the player through GameConfig's loader when it is not yet in memory; marking it
        // connected is what lets execute accept its requests.
        Player player = players.getAnyPlayerById(id);
        player.setConnected(true);
        return player;
    }
    
    /*persists the player's friend data and drops the player from memory*/
    public void logout(long id){
        // The cast holds because GameConfig's loader makes only GamePlayers, which implement
        // FriendModule.
        FriendHolder holder = ((FriendModule) players.getAnyPlayerById(id)).getFriendHolder();
        // Persisting comes before destroy, and the player is dropped last, so a later login loads
        // a fresh GamePlayer whose holder reads the saved data back.
        holder.persist();
        holder.destroy();
        players.remove(id);
    }
    
    /*the lines that a command prints*/
    public List<String> run(String line) throws Exception {
        List<String> lines = new ArrayList<>();
        try {
            // Trimming first keeps leading spaces from giving an empty first word; for example, "
            // 1 addFriend 2 0" splits into [1, addFriend, 2, 0].
            lines.add(execute(line.trim().split("\\s+")));
        } catch (GeneralException e) {
            lines.add("error " + e.getCode() + " " + message(e));
        } catch (Exception e) {
            // Any other failure, such as a bad number or an unknown action, prints its toString
            // instead of a code.
            lines.add("error " + e);
        }
        // The players are copied into a list so they can be sorted by id, which keeps the output
        // order from depending on map order.
        List<Player> receivers = new ArrayList<>(players.getPlayers());
        receivers.sort(Comparator.comparingLong(player -> player.id));
        for(Player player : receivers){
            for(Object message : player.getMessages()){
                lines.add("-> " + player.id + " " + message.getClass().getSimpleName() + " " + json(message));
            }
            // Clearing after printing means each message appears once, under the command during
            // which it was delivered.
            player.getMessages().clear();
        }
        return lines;
    }
    
    private String execute(String[] words) throws Exception {
        if(words[0].equals("login")){
            login(Long.parseLong(words[1]));
            return "ok";
        }
        if(words[0].equals("logout")){
            logout(Long.parseLong(words[1]));
            return "ok";
        }
        // Only a connected player may send requests; a player loaded merely as someone's mate gets
        // the error below.
        Player player = players.getOnlinePlayerById(Long.parseLong(words[0]));
        if(player == null){
            throw new IllegalStateException("player " + words[0] + " is not logged in");
        }
        // For example, "1 addFriend 2 0" gives count 2 and picks whichever public two-parameter
        // addFriend getMethods lists first.
        int count = words.length - 2;
        Method method = Arrays.stream(FriendController.class.getMethods())
                .filter(m -> m.getName().equals(words[1]) && m.getParameterCount() == count)
                .findFirst().orElseThrow(() -> new NoSuchMethodException(words[1] + " with " + count + " args"));
        Object[] args = new Object[count];
        for(int i = 0; i < count; i++){
            // Only int parameters are parsed (a groupId "0" becomes 0); every other parameter
            // receives the word as a String.
            args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 2]) : words[i + 2];
        }
        // Set just for this call and cleared in finally, so a failed request does not leave a
        // request player behind for the next command.
        players.setRequestPlayer(player);
        try {
            Object result = method.invoke(controller, args);
            return method.getReturnType() == void.class ? "ok" : json(result);
        } catch (InvocationTargetException e) {
            // Rethrows the controller's own exception so run can print a GeneralException's code;
            // a cause that is not an Exception stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            players.setRequestPlayer(null);
        }
    }
    
    /*the @DataProperties text of the code in FriendErrorCodes, else the args*/
    private static String message(GeneralException e) throws IllegalAccessException {
        // Looks for a static int field carrying @DataProperties whose value equals the code, then
        // fills the text's {0}, {1} placeholders with the args.
        for(Field field : FriendErrorCodes.class.getFields()){
            DataProperties text = field.getAnnotation(DataProperties.class);
            if(text != null && field.getInt(null) == e.getCode()){
                return MessageFormat.format(text.value(), e.getArgs());
            }
        }
        return Arrays.toString(e.getArgs());
    }
    
    private static String json(Object value) throws IOException {
        return JSON.writeValueAsString(value);
    }
    
    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        for(String line; (line = in.readLine()) != null;){
            if(!line.isBlank()){
                server.run(line).forEach(out::println);
            }
        }
    }
    
}
