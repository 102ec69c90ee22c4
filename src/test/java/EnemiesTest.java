/*
 * Checks enemies spawned from map cells on stages 1 to 3: patrols and strikes on the hero, the
 * chain's hook and swing, shooters' hazard shots, the flyer's dive, sliding tiles, knife hits, and
 * what becomes of a cell when its enemy leaves or is defeated. Three helpers find the first enemy
 * of a type in game.enemies, look for a hazard of a shot type, and tick until heroHealth changes.
 * A blow the hero takes shows as 85 health out of 100.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Enemies spawned from the maps by Game, run by its paint, fighting the hero both ways. */
public class EnemiesTest {

    /**
     * First enemy of the type in list order, or null; spawnEnemies adds an enemy only once its
     * cell has come on screen.
     */
    static Enemy enemy(Game game, int type) {
        for (int i = 0; i < game.enemies.size(); i++)
            if (((Enemy) game.enemies.elementAt(i)).type == type)
                return (Enemy) game.enemies.elementAt(i);
        return null;
    }

    static boolean hazard(Game game, int type) {
        for (int i = 0; i < game.hazards.size(); i++)
            if (((Projectile) game.hazards.elementAt(i)).type == type)
                return true;
        return false;
    }

    // ticks until the hero has been hurt, up to a limit
    static void untilHurt(Game game, int ticks) {
        // Stops on the first tick that changes heroHealth, or at the limit, so callers assert on
        // exactly one change.
        int health = game.heroHealth;
        for (int i = 0; i < ticks && game.heroHealth == health; i++)
            Play.step(game, 1);
    }

    @Test
    public void stageOneFighterPatrolsStrikesAndIsDefeatedBySwordBlows() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 940, 144);
        Enemy student = enemy(game, 1);
        assertNotNull("its cell came on screen", student);
        // Type 1 comes from the 'b' at row 10, column 64, and spawnEnemies cleared that cell on
        // creating it.
        assertEquals('.', game.mapGrid[10][64]);
        int x = student.posX;
        Play.step(game, 6);
        assertTrue("it walks its patrol", student.posX < x);
        assertEquals("it faces the hero", -1, student.direction);

        game.keyPressed(Play.RIGHT);
        Play.step(game, 8);
        game.keyReleased(Play.RIGHT);
        untilHurt(game, 30);
        assertEquals("its blow lands", 85, game.heroHealth);

        for (int i = 0; i < 5 && !student.defeated; i++) {
            Play.settle(game);
            Play.tap(game, Play.SWORD);
            Play.step(game, 5);
        }
        assertTrue(student.defeated);
        // Three sword blows, matching the 3 hit points enemyTypes gives type 1.
        assertEquals(3, student.damage);
        assertEquals(100, game.score);
        // paint drops an enemy from the list once it is dead, after its defeat has played out.
        Play.step(game, 60);
        assertFalse(game.enemies.contains(student));
    }

    @Test
    public void chainHooksSwingsAndLetsGo() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 776, 144);
        Enemy chain = enemy(game, 0);
        Play.step(game, 2);
        assertEquals("standing under it does not hook", 0, game.hero.state);
        Play.tap(game, Play.UP);
        Play.step(game, 1);
        assertEquals(29, game.hero.state);
        assertTrue(Game.playerLocked);

        game.keyPressed(Play.RIGHT);
        Play.step(game, 20);
        game.keyReleased(Play.RIGHT);
        assertTrue("holding a side key pumps the swing", chain.cooldown > 15);
        Play.tap(game, Play.JUMP_LEFT);
        assertEquals(2, game.hero.state);
        assertEquals(-1, game.hero.facing);
        assertFalse(Game.playerLocked);
        Play.settle(game);

        // while it swings it can't be grabbed
        Play.placeHero(game, 776, 144);
        // Just after the jump the chain is still moving, so an up press under it must not hook
        // him.
        assertTrue(chain.swing != 0 || chain.cooldown != 0);
        Play.tap(game, Play.UP);
        Play.step(game, 3);
        assertNotEquals(29, game.hero.state);
        Play.settle(game);

        // Waits up to 200 ticks for both swing and cooldown to reach zero before hooking him
        // again.
        for (int i = 0; i < 200 && (chain.swing != 0 || chain.cooldown != 0); i++)
            Play.step(game, 1);
        Play.tap(game, Play.RIGHT);
        Play.placeHero(game, 776, 144);
        Play.tap(game, Play.UP);
        Play.step(game, 1);
        assertEquals(29, game.hero.state);
        Play.tap(game, Play.DOWN);
        assertEquals("down drops him", 6, game.hero.state);
        assertFalse(Game.playerLocked);
    }

    @Test
    public void shootersFireShotsThatHurtTheHero() {
        Game game = Play.newGame(2);
        Play.placeHero(game, 34 * 16 - 80, 144);
        untilHurt(game, 20);
        assertEquals("type 2's shot", 85, game.heroHealth);

        // type 4's big shot, type 6's bomb, type 11's fast shot: column, hero's distance, shot
        int[][] shooters = {{44, 80, 13}, {102, 40, 17}, {92, 100, 3}};
        for (int[] shooter : shooters) {
            game = Play.newGame(2);
            Play.placeHero(game, shooter[0] * 16 - shooter[1], 144);
            // Checks each tick, since a hazard is dropped once it hits him or leaves the screen.
            for (int i = 0; i < 40 && !hazard(game, shooter[2]); i++)
                Play.step(game, 1);
            assertTrue("shot type " + shooter[2], hazard(game, shooter[2]));
        }

        game = Play.newGame(2);
        Play.placeHero(game, 82 * 16 - 100, 144);
        Enemy turret = enemy(game, 10);
        assertEquals("the '{' beside it turns it left", -1, turret.direction);
        // tick counts stateTimer up in state 18 and loads the next stage at 16, so twelve ticks
        // from a fresh game stay in it; clearing hazards first means only new shots count.
        game.gameState = 18;
        game.hazards.removeAllElements();
        Play.step(game, 12);
        assertFalse("it holds fire in game state 18", hazard(game, 1));
        game.gameState = 0;
        untilHurt(game, 30);
        assertEquals(85, game.heroHealth);
    }

    @Test
    public void closeFightersPaceAndStrikeWhenTheHeroIsClose() {
        int[][] fighters = {{3, 24}, {5, 54}, {9, 72}};
        for (int[] f : fighters) {
            Game game = Play.newGame(2);
            Play.placeHero(game, f[1] * 16 - 100, 144);
            Enemy fighter = enemy(game, f[0]);
            // With only this fighter in the list, both the move and the blow must be its own.
            game.enemies.removeAllElements();
            game.enemies.addElement(fighter);
            int x = fighter.posX;
            Play.step(game, 8);
            assertNotEquals("type " + f[0] + " moves within its range", x, fighter.posX);
            Play.placeHero(game, f[1] * 16 - 40, 144);
            untilHurt(game, 40);
            assertEquals("type " + f[0] + " strikes", 85, game.heroHealth);
        }
    }

    @Test
    public void flyerCrossesTurnsAtTheEdgeAndDives() {
        Game game = Play.newGame(3);
        Play.placeHero(game, 250, 144);
        Enemy crow = enemy(game, 7);
        int y = crow.posY;
        untilHurt(game, 30);
        // A larger posY means it moved down toward him.
        assertTrue("it dived", crow.posY > y);
        assertEquals(85, game.heroHealth);
        for (int i = 0; i < 40 && crow.direction < 0; i++)
            Play.step(game, 1);
        assertEquals("it turned at the left edge", 1, crow.direction);
        // It turns while still within 8 px of the screen's left side.
        assertTrue(crow.posX < 8);
    }

    @Test
    public void slidingTilesHurtAStandingHeroButNotACrawlingOne() {
        Game game = Play.newGame(2);
        Play.placeHero(game, 62 * 16 - 60, 144);
        Play.tap(game, Play.DOWN);
        for (int i = 0; i < 4; i++) {
            Play.tap(game, Play.RIGHT);
            Play.step(game, 5);
        }
        // He got past the tile's cell at column 62 crouching, and full health shows nothing struck
        // him.
        assertTrue("he crawled past", Play.worldX(game) > 62 * 16 + 32);
        assertEquals(100, game.heroHealth);

        game = Play.newGame(2);
        // Upright and 4 px left of the cell, he is struck within 20 ticks.
        Play.placeHero(game, 62 * 16 - 4, 144);
        untilHurt(game, 20);
        assertEquals(85, game.heroHealth);
    }

    @Test
    public void aKnifeMakesAForcedHitWithTheSparkAtTheEnemysCentre() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 940, 144);
        Enemy student = enemy(game, 1);
        Play.tap(game, Play.KNIFE);
        for (int i = 0; i < 20 && student.damage == 0; i++)
            Play.step(game, 1);
        // The forced hit counts 2, and the spark, type 5, is the last projectile added, set at the
        // enemy's centre.
        assertEquals(2, student.damage);
        Projectile spark = (Projectile) game.projectiles.lastElement();
        assertEquals(5, spark.type);
        assertEquals(student.posX + student.width / 2, spark.x);
        assertEquals(student.posY + student.height / 2, spark.y);
    }

    @Test
    public void anEnemyWalkedOffScreenComesBackButADefeatedOneStaysGone() {
        Game game = Play.newGame(1);
        Play.placeHero(game, 940, 144);
        Enemy first = enemy(game, 1);
        // Moving right carries the fighter off screen, and leaving writes 'b' back into its cell.
        Play.placeHero(game, 1120, 144);
        Play.placeHero(game, 1200, 144);
        assertFalse(game.enemies.contains(first));
        assertEquals('b', game.mapGrid[10][64]);
        Play.placeHero(game, 1120, 144);
        Play.placeHero(game, 940, 144);
        Enemy second = enemy(game, 1);
        assertNotNull(second);
        // Coming back creates a new Enemy from the restored cell.
        assertNotSame(first, second);

        second.hitPoints = 1;
        Play.tap(game, Play.KNIFE);
        Play.step(game, 80);
        assertEquals(100, game.score);
        assertNull(enemy(game, 1));
        Play.placeHero(game, 1200, 144);
        Play.placeHero(game, 940, 144);
        assertNull(enemy(game, 1));
        // A defeated enemy leaves its cell '.', so type 1 does not return.
        assertEquals('.', game.mapGrid[10][64]);
    }
}
