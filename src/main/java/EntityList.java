/*
 * Keeps sprites in lists that pass Sprite objects between each other rather than allocating new
 * ones. spawn pulls a sprite from the pool or from another list and initialises it. updateAll
 * hands each inactive sprite back to the pool before updating the rest. The pool and the five
 * typed lists are statics in GameCanvas, and a list's byte type is what spawn and updateAll use to
 * find where a sprite came from.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite list. The type 0 list (spritePool) is the shared pool: other lists take sprites from
 * it and hand inactive ones back.
 */
public class EntityList {
    private Vector entities;
    private int counter = 0;
    /**
     * 0 marks the pool. 1 to 5 match the source cases in spawn: 1 enemies, 2 bullets, 3 NPCs, 4
     * objects and 5 effects.
     */
    public byte type = 0;
    
    public EntityList(byte t)
    {
        entities = new Vector();
        type = t;
    }
    
    /**
     * sourceType 0 takes the first pooled sprite, and 1 to 5 move the sprite at index out of the
     * GameCanvas list of that type. The sprite just added is then initialised. Any exception is
     * swallowed.
     */
    public void spawn(byte sourceType, int index, byte spriteType, int x, int y, byte mode, byte subMode, byte flag)
    {
        try {
            // Only the pool list asked for type 0 builds a new Sprite, and it skips init. loadGame
            // fills the pool with 50 this way.
            if((type == 0) && (sourceType == 0))
            {
                entities.addElement(new Sprite());
                return;
            }
            
            switch (sourceType) {
                case 0:
                    // An empty pool returns before init, so the spawn adds nothing.
                    if(GameCanvas.spritePool.size() == 0)
                        return;
                    entities.addElement(GameCanvas.spritePool.takeFirst());
                    break;
                case 1:
                    // Cases 1 to 5 need a valid index in the source list. An out-of-range index
                    // throws inside removeAt before anything is removed, and the catch leaves both
                    // lists unchanged.
                    entities.addElement(GameCanvas.enemySprites.removeAt(index));
                    break;
                case 2:
                    entities.addElement(GameCanvas.bulletSprites.removeAt(index));
                    break;
                case 3:
                    entities.addElement(GameCanvas.npcSprites.removeAt(index));
                    break;
                case 4:
                    entities.addElement(GameCanvas.objectSprites.removeAt(index));
                    break;
                case 5:
                    entities.addElement(GameCanvas.effectSprites.removeAt(index));
                    break;
                default:
                    break;
            }
            ((Sprite) (entities.elementAt(entities.size() - 1))).init(spriteType, x, y, mode, subMode, flag);
        } catch (Exception e) {
        }
    }
    
    public void paintAll(Graphics g)
    {
        for(int i = 0; i < entities.size(); i++)
        {
            // A sprite is drawn when its box, moved by the map offset, overlaps the screen on both
            // axes, or whenever its state is 6 wherever it is. Example: x = 300, width 16 and
            // offsetX = -290 put it at screen x 10, so it is drawn.
            if(((((Sprite) (entities.elementAt(i))).x +
                                ((Sprite) (entities.elementAt(i))).width +
                                GameCanvas.tileMap.offsetX >= 0) &&
                                (((Sprite) (entities.elementAt(i))).x +
                                GameCanvas.tileMap.offsetX <= GameData.screenWidth)) &&
                                (((Sprite) (entities.elementAt(i))).y +
                                ((Sprite) (entities.elementAt(i))).height +
                                GameCanvas.tileMap.offsetY >= 0) &&
                                (((Sprite) (entities.elementAt(i))).y +
                                GameCanvas.tileMap.offsetY <= GameData.screenHeight) || 
                                ((Sprite) (entities.elementAt(i))).state == 6) {
                ((Sprite) (entities.elementAt(i))).draw(g);
            }
        }
    }
    
    public void updateAll()
    {
        for(int i = 0; i < entities.size(); i++)
        {
            // The pool's spawn receives this list's type as sourceType, so it removes index i from
            // this list and re-initialises the sprite with zeros.
            if(!((Sprite) (entities.elementAt(i))).active)
                GameCanvas.spritePool.spawn(type, i, (byte) 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
        }
        // Updates run in a second pass, so sprites returned to the pool in the first pass are not
        // updated.
        for(int i = 0; i < entities.size(); i++)
        {
            ((Sprite) (entities.elementAt(i))).update();
        }
    }
    
    public Sprite removeAt(int index)
    {
        Sprite temp = ((Sprite)(entities.elementAt(index)));
        entities.removeElementAt(index);
        return temp;
    }
    
    /**
     * Removes and returns element 0, or returns null when the list is empty. The loop body runs at
     * most once.
     */
    public Sprite takeFirst()
    {
        Sprite temp = null;
        for(int i = 0; i < entities.size(); i++)
        {
            temp = ((Sprite)(entities.elementAt(i)));
            entities.removeElementAt(i);
            break;
        }
        return temp;
    }
    
    public int size()
    {
        return entities.size();
    }
    
    public Sprite get(int i)
    {
        return ((Sprite)(entities.elementAt(i)));
    }
    
    /**
     * After this the Vector is null, so any later call on the list throws. loadGame and openMenu
     * drop the cleared lists and build new ones.
     */
    public void clear()
    {
        entities.removeAllElements();
        entities = null;
        System.gc();
    }
}
