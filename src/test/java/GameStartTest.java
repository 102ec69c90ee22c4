/*
 * Boots the OUAW MIDlet through MicroEmulator's headless launcher and waits until its canvas is
 * current and a Game.run thread exists. It then paints one frame and checks it, checks that a
 * pause and a start keep the same canvas and thread, and checks that destroyApp ends that thread.
 * The thread count comes from scanning every live thread's stack for a Game.run frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The MIDlet started the way MicroEmulator starts a suite: its canvas, its thread, pause and quit. */
public class GameStartTest {

    /**
     * Counts matching frames rather than threads, so one stack holding Game.run at two depths
     * would add two.
     */
    static int gameThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("Game") && frame.getMethodName().equals("run"))
                    n++;
        return n;
    }

    @Test
    public void startsOnStageOneAndPauseResumeAndQuitKeepOneCanvas() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "OUAW"});
        // Polls up to 100 times at 50 ms, about 5 seconds, until all three hold: the canvas is
        // set, a game thread is running and the display shows that canvas.
        for (int i = 0; i < 100 && (OUAW.mainCanvas == null || gameThreads() == 0
            || Display.getDisplay(OUAW.instance).getCurrent() != OUAW.mainCanvas); i++)
            Thread.sleep(50);
        Game game = OUAW.mainCanvas;
        assertNotNull(game);
        assertSame(game, Display.getDisplay(OUAW.instance).getCurrent());
        assertEquals(1, gameThreads());
        assertEquals(1, Game.level);

        // the screen: stage 1's ground, the hero in his idle colour, the HUD's white text
        Image screen = Image.createImage(176, 220);
        game.paint(screen.getGraphics());
        int[] rgb = new int[176 * 220];
        screen.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        // Pixel (8, 150) of the row-major 176-wide array is at index 150 * 176 + 8, and the alpha
        // byte is masked off before comparing.
        assertEquals(0x805020, rgb[150 * 176 + 8] & 0xffffff);
        // Samples the point 5 px right of and 10 px below the hero's top-left corner, in screen
        // coordinates.
        assertEquals(0xe6c83c, rgb[(game.hero.y + 10) * 176 + game.hero.x + 5] & 0xffffff);
        boolean hud = false;
        // The top 12 rows, 12 * 176 entries, must hold at least one pure white pixel.
        for (int i = 0; i < 12 * 176; i++)
            hud |= (rgb[i] & 0xffffff) == 0xffffff;
        assertTrue(hud);

        OUAW.instance.pauseApp();
        OUAW.instance.startApp();
        // If startApp had made a second thread, the 200 ms sleep gives it time to reach run, so
        // the count below would see it.
        Thread.sleep(200);
        assertSame("resuming makes no second canvas", game, OUAW.mainCanvas);
        assertEquals(1, gameThreads());

        OUAW.instance.destroyApp(true);
        // Waits up to 40 × 50 ms, 2 seconds, for the thread to leave run.
        for (int i = 0; i < 40 && gameThreads() > 0; i++)
            Thread.sleep(50);
        assertEquals("quitting ends the game thread", 0, gameThreads());
    }
}
