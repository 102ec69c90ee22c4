import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: brings up MicroEmulator's headless device once per JVM (surefire forks one per
 * test class), then drives a Game that no thread runs, tick by tick, painting each tick as the
 * game's repaint does, so enemies run too.
 */
public final class Play {
    static boolean started;
    static Graphics g;

    static Game newGame(int level) {
        // The device is brought up only once per JVM.
        if (!started) {
            // No MIDlet is named, so no game thread runs; the tests call tick themselves.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet"});
            started = true;
            g = Image.createImage(176, 220).getGraphics();
        }
        Game game = new Game();
        if (level != 1) {
            // Game.level is static, so it is set before startStage reads it.
            Game.level = (byte) level;
            game.startStage();
        }
        return game;
    }

    static void step(Game game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.tick();
            // Enemies advance in paint, so every tick is painted too.
            game.paint(g);
        }
    }

    // ticks until the hero stands idle again
    static void settle(Game game) {
        // Capped at 60 ticks so a hero who never goes idle cannot hang a test.
        for (int i = 0; i < 60 && game.hero.state != 0; i++)
            step(game, 1);
    }

    static void press(Game game, int keyCode) {
        game.keyPressed(keyCode);
        step(game, 1);
    }

    static void release(Game game, int keyCode) {
        game.keyReleased(keyCode);
    }

    /**
     * Press and release both happen before the tick, so the game must act on the press alone.
     */
    static void tap(Game game, int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        step(game, 1);
    }

    // puts the hero's box at map x, y (world pixels), the map scrolled to keep him in view
    static void placeHero(Game game, int worldX, int worldY) {
        // hero.x is a screen x; world x = screen x + mapOffsetX.
        game.hero.x = worldX - game.mapOffsetX;
        game.hero.y = worldY;
        step(game, 1);
    }

    static int worldX(Game game) {
        return game.hero.x + game.mapOffsetX;
    }

    static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8,
        JUMP_LEFT = Canvas.KEY_NUM1, JUMP_RIGHT = Canvas.KEY_NUM3, FIRE = Canvas.KEY_NUM5, SWORD = Canvas.KEY_NUM7,
        KICK = Canvas.KEY_NUM9, KNIFE = Canvas.KEY_NUM0;
}
