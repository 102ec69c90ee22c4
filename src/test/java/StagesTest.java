/*
 * Checks stage flow through Game.tick, driven by Play. A death uses up a try and restarts the
 * stage, and the last try ends in a game over that a key resets to stage 1 with 3 tries. Each exit
 * loads the next stage's map and enemy sprites, and stage 2's cutscene plays once, even if the
 * hero dies before reaching it. dealLastBlow and reachExit set these cases up by writing Game's
 * fields directly and holding keys, and leave the ticking to the caller.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Death and tries, the stages' exits and stage 2's cutscene, through Game's tick. */
public class StagesTest {

    // a last blow while he stands: the hurt state leads into death
    static void dealLastBlow(Game game) {
        Play.settle(game);
        // With health 10 and hurt set, the next tick puts him into state 35.
        game.heroHealth = 10;
        game.hero.hurt = true;
    }

    static void reachExit(Game game, int exitColumn) {
        // Starts 24 px left of the exit column's left edge with his top at 144, then walks right
        // for at most 10 ticks until gameState becomes 18.
        Play.placeHero(game, exitColumn * 16 - 24, 144);
        game.keyPressed(Play.RIGHT);
        for (int i = 0; i < 10 && game.gameState != 18; i++)
            Play.step(game, 1);
        game.keyReleased(Play.RIGHT);
    }

    @Test
    public void deathTakesATryAndRestartsTheStageUntilTheGameIsOver() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 200, 48);
        dealLastBlow(game);
        Play.step(game, 1);
        assertEquals(35, game.hero.state);
        // Until gameState reaches 9, only states 35 and 36 may show.
        for (int i = 0; i < 10 && game.gameState != 9; i++) {
            Play.step(game, 1);
            assertTrue(game.hero.state == 35 || game.hero.state == 36);
        }
        assertEquals(9, game.gameState);
        // After 31 more ticks tries still read 3; the next tick takes one and restarts the stage
        // at full health at world x 48.
        Play.step(game, 31);
        assertEquals("the death lasts 32 ticks", 3, game.triesLeft);
        Play.step(game, 1);
        assertEquals(2, game.triesLeft);
        assertEquals(0, game.gameState);
        assertEquals(100, game.heroHealth);
        assertEquals("back at the start", 48, Play.worldX(game));

        // With one try left, the death leaves none and gameState stays at 9 instead of restarting,
        // until a FIRE tap resets the game.
        game.triesLeft = 1;
        dealLastBlow(game);
        Play.step(game, 50);
        assertEquals(0, game.triesLeft);
        assertEquals("the game is over", 9, game.gameState);
        Play.step(game, 20);
        assertEquals(9, game.gameState);
        Play.tap(game, Play.FIRE);
        assertEquals(0, game.gameState);
        assertEquals(3, game.triesLeft);
        assertEquals(1, Game.level);
    }

    @Test
    public void eachExitLoadsTheNextStageAndTheLastEndsTheGame() {
        Game game = Play.newGame(1);
        reachExit(game, 77);
        assertEquals(18, game.gameState);
        // LEFT held through 5 ticks of state 18 does not turn him, so input is ignored during the
        // exit.
        game.keyPressed(Play.LEFT);
        Play.step(game, 5);
        game.keyReleased(Play.LEFT);
        assertEquals("input is off", 1, game.hero.facing);
        // After 16 ticks in state 18 stage 2 is loaded with a 120-column map; slot 2 of
        // Enemy.sprites is filled and slot 1 reads null.
        Play.step(game, 11);
        assertEquals(2, Game.level);
        assertEquals(0, game.gameState);
        assertEquals(120, game.mapGrid[0].length);
        assertNotNull(Enemy.sprites[2]);
        assertNull(Enemy.sprites[1]);

        // Stages 2 and 3 both end at column 116, and stage 3 loads sprite slot 4.
        reachExit(game, 116);
        Play.step(game, 16);
        assertEquals(3, Game.level);
        assertNotNull(Enemy.sprites[4]);
        assertEquals('h', game.mapGrid[5][50]);

        reachExit(game, 116);
        // Past stage 3 the exit leads to gameState 9, and a FIRE tap sets Game.level back to 1.
        Play.step(game, 18);
        assertEquals("past the last stage the game waits for a key", 9, game.gameState);
        Play.tap(game, Play.FIRE);
        assertEquals(1, Game.level);
    }

    @Test
    public void theCutscenePlaysOnceOnStageTwo() {
        Game game = Play.newGame(2);
        assertNotNull(game.cutscene);
        game.keyPressed(Play.RIGHT);
        // Walking right on stage 2 reaches state 38 within 30 ticks, after which gameState 20
        // follows and stays there until a key is pressed.
        for (int i = 0; i < 30 && game.hero.state != 38; i++)
            Play.step(game, 1);
        game.keyReleased(Play.RIGHT);
        assertEquals(38, game.hero.state);
        for (int i = 0; i < 30 && game.gameState != 20; i++)
            Play.step(game, 1);
        assertEquals(20, game.gameState);
        Play.step(game, 10);
        assertEquals("it shows until a key", 20, game.gameState);
        // The key sets the static cutsceneDone, clears cutscene and returns gameState to 0.
        Play.tap(game, Play.FIRE);
        assertTrue(Game.cutsceneDone);
        assertNull(game.cutscene);
        assertEquals(0, game.gameState);
        Play.settle(game);
        assertEquals(0, game.hero.state);

        // Walking past the same spot again, from x 98, must not enter state 38, and a death then
        // reaches gameState 9 within 12 ticks.
        Play.placeHero(game, 8 * 16 - 30, 144);
        game.keyPressed(Play.RIGHT);
        Play.step(game, 10);
        game.keyReleased(Play.RIGHT);
        assertNotEquals("it never plays twice", 38, game.hero.state);
        dealLastBlow(game);
        Play.step(game, 12);
        assertEquals(9, game.gameState);

        // On a fresh stage-2 game where the hero dies at once, the cutscene (gameState 20) shows
        // first, and the death goes on after the key.
        game = Play.newGame(2);
        dealLastBlow(game);
        Play.step(game, 12);
        assertEquals("dying before it has played shows it", 20, game.gameState);
        Play.tap(game, Play.FIRE);
        Play.step(game, 1);
        assertEquals("then the death goes on", 9, game.gameState);
    }
}
