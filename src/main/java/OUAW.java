import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Главная программа.
 */
public
class
        OUAW
        extends MIDlet {

    public static OUAW instance;
    public static Game mainCanvas;

    //конструктор
    public OUAW() {
        instance = this;
    }//OUAW

    //перейти в активное состояние
    public void startApp() {
        // startApp runs again after every resume from pause, so the null check keeps a second
        // canvas and game thread from being created.
        if (mainCanvas == null) {
            //создать объект экрана
            mainCanvas = new Game();
            //установить его текущим на дисплей
            Display.getDisplay(this).setCurrent(mainCanvas);
            //запустить игровой поток
            new Thread(mainCanvas).start();
        }
    }//startApp

    //перейти в приостановленное состояние
    public void pauseApp() {
        notifyPaused();
    }//pauseApp

    //завершение
    public void destroyApp( boolean unconditional ) {
        //Обнулить экран
        Display.getDisplay(this).setCurrent(null);
        //Разрушить midlet
        notifyDestroyed();
        // Clearing the static reference lets a later startApp build a fresh canvas instead of
        // reusing this one.
        mainCanvas = null;
    }//destroyApp

}//OUAW
