/*
 * Spring configuration that builds the two beans GameServer looks up: a PlayerManager whose loader
 * makes a GamePlayer for any id not in memory, and the friend controller.
 */
package cn.callera.friend.example;

import cn.callera.player.model.Player;
import cn.callera.player.service.PlayerManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The stand-in game's Spring wiring: Spring fills the controller's @Autowired playerManager.
 */
@Configuration
public class GameConfig {
    
    @Bean
    public PlayerManager<Player> playerManager(){
        return new PlayerManager<>(GamePlayer::new);
    }
    
    @Bean
    public FriendController friendController(){
        return new FriendController();
    }
    
}
