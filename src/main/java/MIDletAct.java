/*
 * Entry point that makes one GameCanvas the current display and starts its loop thread on each
 * startApp. quit ends the application through the static instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MIDletAct extends MIDlet {
    private static MIDletAct instance = null;
    /**
     * Built as a field, before the constructor body runs, so the canvas reads the screen size and
     * save data when the MIDlet is created.
     */
    private GameCanvas gameCanvas = new GameCanvas();

    public MIDletAct() {
        instance = this;
    }
    
    protected void destroyApp(boolean flag) throws MIDletStateChangeException
    {

    }
    
    protected void startApp() throws MIDletStateChangeException
    {
        try
        {
            Display.getDisplay(instance).setCurrent(gameCanvas);
            gameCanvas.startThread();
        }
        catch(Exception e)
        {
        }
    }
    
    protected void pauseApp()
    {
        
    }
    
    public static void quit()
    {
        try{
            instance.destroyApp(true);
        }
        catch(MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
        instance.notifyDestroyed();
        instance = null;
    }
}
