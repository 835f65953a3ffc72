/*
 * Draws the level's tile map through a wrap-around cache: an off-screen buffer one tile wider and
 * taller than the screen, whose cells are reused as the view scrolls. colMap and rowMap record
 * which map column and row each buffer column and row holds. colIndex and rowIndex mark the buffer
 * cell shown at the screen's top-left. reset fills the whole buffer for a given offset; render
 * then redraws only the row and column that came into view, and paints the buffer in four pieces
 * so the wrap lines up.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingMap {
    private Image tileImage = null;
    private Image buffer = null;
    private Graphics bufferGraphics;
    public int offsetX = 0;
    public int offsetY = 0;    
    /**
     * Tiles are 8 by 8 pixels in both the sheet image and the buffer.
     */
    public byte tileWidth = (byte) 8;
    public byte tileHeight = (byte) 8;
    /**
     * Number of tile columns in the sheet image, used to find each tile's source cell. Levels 1 to
     * 4 set their own value in the constructor.
     */
    private byte tilesPerRow = 11;
    private byte tileRows = 5;
    private short colCount;
    private short firstCol;
    private short rowCount;
    private short firstRow;
    private short visibleCols;
    private short visibleRows;
    /**
     * colMap[k] is the map column cached in buffer column k; rowMap does the same for rows.
     */
    private short[] colMap;
    private short[] rowMap;
    private int prevX = 0;
    private int prevY = 0;
    /**
     * Buffer column that holds the leftmost visible map column. rowIndex does the same for rows.
     */
    private short colIndex;
    private short rowIndex;
    private short changedCol = 0;
    private short changedRow = 0;
    private int rowPixels = 0;
    private int clipY = 0;
    private int clipX = 0;
    private int clipWidth = 0;
    private boolean colDirty = false;
    private boolean rowDirty = false;

    public ScrollingMap() {
        try
        {
            switch (GameData.levelNumber)
            {
                case 1:
                    tilesPerRow = 8;
                    tileRows = 6;
                    break;
                case 2:
                    tilesPerRow = 8;
                    tileRows = 6;
                    break;
                case 3:
                    tilesPerRow = 8;
                    tileRows = 6;
                    break;
                case 4:
                    tilesPerRow = 5;
                    tileRows = 7;
                    break;
                default:
                    break;
            }

            ResourceLoader loader = new ResourceLoader();
            loader.loadIndex((byte) 2);
            loader.loadMap();
            tileImage = loader.loadImage("map.png");
            // One more than fits on the screen, so a view scrolled part of a tile is still
            // covered. A 128-pixel screen gives 17 columns and a 136-pixel buffer.
            visibleCols = (short) (byte) (GameData.screenWidth / tileWidth + 1);
            visibleRows = (short)(byte) (GameData.screenHeight / tileHeight + 1);
            buffer = Image.createImage(visibleCols * tileWidth,
                    visibleRows * tileHeight);
            bufferGraphics = buffer.getGraphics();
            loader.release();
            loader = null;
            // reset draws with the tile image, buffer and map arrays, so it must run after they
            // are set up.
            reset(0, 0);
        } catch (Exception e) {
        }
    }
    
    public void render(Graphics g)
    {
        try
        {
            rowDirty = false;
            colDirty = false;
            // Only a change of the wrapped buffer row counts, so scrolling within one tile redraws
            // nothing.
            if(prevY != offsetY && rowIndex
                    != (short)(Math.abs(offsetY / tileHeight % visibleRows)))
            {
                rowIndex = (short)((byte) Math.abs(offsetY / tileHeight % visibleRows));
                // A larger offsetY means the view moved up the map. The buffer row now at the top
                // takes the map row visibleRows above the one it held. Example with 17 rows and
                // rowIndex going from 6 to 5: rowMap[5] goes from 22 to 5.
                if(prevY < offsetY)
                {
                    changedRow = rowIndex;
                    if(rowMap[changedRow] - visibleRows >= 0)
                    {
                        rowDirty = true;
                        rowMap[changedRow] -= visibleRows;
                    }
                }
                if(prevY > offsetY)
                {
                    // Moving down, the row just above rowIndex (wrapping to the last row) takes
                    // the map row visibleRows further on, if the map has it. With rowIndex going
                    // from 5 to 6, rowMap[5] goes from 5 to 22.
                    if(rowIndex - 1 >= 0)
                        changedRow = (short)((byte)(rowIndex - 1));
                    else
                        changedRow = (short)((byte)(visibleRows - 1));
                    if(rowMap[changedRow] + visibleRows <= GameData.mapRows - 1)
                    {
                        rowDirty = true;
                        rowMap[changedRow] += visibleRows;
                    }
                }
            }
            // Columns follow the same rules as rows, using offsetX and colMap.
            if(prevX != offsetX && colIndex
                    != (byte) Math.abs(offsetX / tileWidth % visibleCols))
            {
                colIndex = (short)((byte) Math.abs(offsetX / tileWidth % visibleCols));
                if(prevX < offsetX)
                {
                    changedCol = colIndex;
                    if(colMap[changedCol] - visibleCols >= 0)
                    {
                        colDirty = true;
                        colMap[changedCol] = (short)(colMap[changedCol] - visibleCols);
                    }
                }
                if(prevX > offsetX)
                {
                    if(colIndex - 1 >= 0)
                        changedCol = (short)((byte) (colIndex - 1));
                    else
                        changedCol = (short)((byte) (visibleCols - 1));
                    if(colMap[changedCol] + visibleCols <= GameData.mapCols - 1)
                    {
                        colDirty = true;
                        colMap[changedCol] = (short)(colMap[changedCol] + visibleCols);
                    }
                }
            }
            // redraw the row that scrolled into view
            if(rowDirty)
            {
                // Only one buffer row and one column are refreshed per call, so the cache matches
                // the map only while the offset moves by at most one tile between renders.
                for(int i = 0; i < visibleCols; i++)
                {
                    bufferGraphics.setClip(i * tileWidth, changedRow * tileHeight, tileWidth, tileHeight);
                    // The sheet is drawn shifted so that tile t's cell (column (t-1) %
                    // tilesPerRow, row (t-1) / tilesPerRow) lands in the clipped buffer cell. With
                    // 8 tiles per row, t = 11 is cell (2, 1), so the sheet is shifted 16 pixels
                    // left and 8 pixels up.
                    bufferGraphics.drawImage(tileImage,
                            i * tileWidth - ((GameData.tiles[rowMap[changedRow]][colMap[i]] - 1) % tilesPerRow) * tileWidth,
                            changedRow * tileHeight - ((GameData.tiles[rowMap[changedRow]][colMap[i]] - 1) / tilesPerRow) * tileHeight, 0);
                }
            }
            // redraw the column that scrolled into view
            if(colDirty)
            {
                // Stops at the first buffer row whose map row lies past the map's last row.
                for(int i = 0; i < visibleRows && rowMap[i] <= GameData.mapRows - 1; i++)
                {
                    bufferGraphics.setClip(changedCol * tileWidth, i * tileHeight, tileWidth, tileHeight);
                    bufferGraphics.drawImage(tileImage,
                            changedCol * tileWidth - ((GameData.tiles[rowMap[i]][colMap[changedCol]] - 1) % tilesPerRow) * tileWidth,
                            i * tileHeight - ((GameData.tiles[rowMap[i]][colMap[changedCol]] - 1) / tilesPerRow) * tileHeight, 0);
                }
            }
            // draw the wrapped buffer in four parts
            rowPixels = (visibleRows - rowIndex) * tileHeight;
            // rowPixels is the height of buffer rows from rowIndex to the end, and clipY (rowIndex
            // * 8) is the height above them. clipX and clipWidth split the width the same way at
            // colIndex.
            clipY = buffer.getHeight() - rowPixels;
            clipX = (visibleCols - colIndex) * tileWidth;
            clipWidth = buffer.getWidth() - clipX;
            // Each draw places the whole buffer and lets the screen clip it. The first puts buffer
            // column colIndex at offsetX % 8, and the second follows it with column 0. Example:
            // colIndex 5 and offsetX -43 give x = -43 and 93, so column 16 at 85 meets column 0 at
            // 93.
            g.drawImage(buffer, offsetX % tileWidth - clipWidth, offsetY % tileHeight - clipY, 0);
            g.drawImage(buffer, offsetX % tileWidth + clipX, offsetY % tileWidth - clipY, 0);
            g.drawImage(buffer, offsetX % tileWidth - clipWidth, offsetY % tileHeight + rowPixels, 0);
            g.drawImage(buffer, offsetX % tileWidth + clipX, offsetY % tileHeight + rowPixels, 0);
            g.setColor(255, 0, 0);
            // Saved so the next render can tell which way the view moved.
            prevX = offsetX;
            prevY = offsetY;
        }
        catch(Exception e)
        {
            
        }
    }
    
    public void scroll(int dx, int dy)
    {
        offsetX += dx;
        offsetY += dy;
        // Offsets stay between 0 and minus (map size less screen size less 2). A 40-column map on
        // a 128-pixel screen allows offsetX from -190 to 0.
        if (offsetY > 0) offsetY = 0;
        if (offsetX > 0) offsetX = 0;
        if (Math.abs(offsetX) > GameData.mapCols * tileWidth - GameData.screenWidth - 2) offsetX = -(GameData.mapCols * tileWidth - GameData.screenWidth - 2);
        if (Math.abs(offsetY) > GameData.mapRows * tileHeight - GameData.screenHeight - 2) offsetY = -(GameData.mapRows * tileHeight - GameData.screenHeight - 2);
    }

    public void reset(int newOffsetX, int newOffsetY)
    {
        offsetX = newOffsetX;
        offsetY = newOffsetY;
        prevY = offsetY;
        // The absolute value of the tile offset modulo the buffer size picks the buffer cell shown
        // at the screen's top-left.
        rowIndex = (short)(Math.abs(offsetY / tileHeight % visibleRows));
        prevX = offsetX;
        colIndex = (short)(Math.abs(offsetX / tileWidth % visibleCols));
        changedRow = 0;
        changedCol = 0;
        rowPixels = 0;
        clipY = 0;
        clipX = 0;
        clipWidth = 0;
        colDirty = false;
        rowDirty = false;
        firstCol = 0;
        colCount = (short)(byte) (GameData.screenWidth / tileWidth + 1);
        colMap = new short[colCount - firstCol];
        int i = 0;
        // Example: offsetX -40 gives colIndex 5, so buffer columns 5 to 16 hold map columns 5 to
        // 16, and columns 0 to 4 wrap to hold map columns 17 to 21.
        for(int j = colIndex; j < colCount; j++)
        {
            colMap[j] = (short)(i + Math.abs(offsetX / tileWidth));
            i++;
        }
        for(int j = 0; j < colIndex; j++)
            colMap[j] = (short)(colMap[colMap.length - 1] + j + 1);
        i = 0;
        firstRow = 0;
        rowCount = (short)(byte) (GameData.screenHeight / tileHeight + 1);
        rowMap = new short[rowCount - firstRow];
        for(int j = rowIndex; j < rowCount; j++)
        {
            rowMap[j] = (short)(i + Math.abs(offsetY / tileHeight));
            i++;
        }
        for(int j = 0; j < rowIndex; j++)
            rowMap[j] = (short)(rowMap[rowMap.length - 1] + j + 1);

        // Fills every cached cell, skipping buffer rows whose map row is past the map's last row.
        for(int j = 0; j < visibleRows; j++)
            if(rowMap[j] <= GameData.mapRows - 1)
                for(int k = 0; k < visibleCols; k++)
                {
                    bufferGraphics.setClip(k * tileWidth, j * tileHeight, tileWidth, tileHeight);
                    bufferGraphics.drawImage(tileImage,
                            k * tileWidth - ((GameData.tiles[rowMap[j]][colMap[k]] - 1) % tilesPerRow) * tileWidth,
                            j * tileHeight - ((GameData.tiles[rowMap[j]][colMap[k]] - 1) / tilesPerRow) * tileHeight, 0);
                }
    }

    /**
     * Nothing can be drawn after this until a new ScrollingMap is built.
     */
    public void release()
    {
        tileImage = null;
        buffer = null;
        bufferGraphics = null;
        colMap = null;
        rowMap = null;
    }
}
