/*
 * Reads .zj resource archives that begin with an index: a 4-byte big-endian count, then for each
 * entry a 20-byte name, a 4-byte offset and a 4-byte size. loadIndex keeps that index and records
 * which archive it came from. loadImage and loadMap then reopen that archive, skip to an entry and
 * decode it, so loadIndex must come first, and release ends use of the index. Read errors are
 * swallowed and leave zeros, empty strings or null results.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    /**
     * Parallel arrays indexed by entry: entry i is named names[i], starts offsets[i] bytes from
     * the archive start and is sizes[i] bytes long.
     */
    private String[] names;
    private int[] offsets;
    private int[] sizes;
    /**
     * Archive chosen by the last successful loadIndex, using the same codes as its type argument.
     */
    private byte kind;

    public ResourceLoader() {
    }
    
    public short readShort(InputStream is)
    {
        short tmpShort = 0;
        try {
            // Little-endian, unlike readInt: bytes 0x34 then 0x12 give 0x1234 (4660). At end of
            // stream read returns -1, which the mask turns into 0xFF.
            tmpShort = (short) ((short) is.read() & 0xFF);
            tmpShort |= (short) ((short) is.read() & 0xFF) << 8;
        } catch (IOException iOException) {
        }
        return tmpShort;
    }
    
    public int readInt(InputStream is)
    {
        int tmpInt = 0;
        try {
            // Big-endian: bytes 00 00 01 2C give 300.
            tmpInt = (is.read() & 0xFF) << 24;
            tmpInt |= (is.read() & 0xFF) << 16;
            tmpInt |= (is.read() & 0xFF) << 8;
            tmpInt |= is.read() & 0xFF;
        } catch (IOException iOException) {
        }
        return tmpInt;
    }
    
    public String readString(InputStream is)
    {
        String tmpString = "";
        try
        {
            // Names are fixed 20-byte fields, and trim strips the padding. If the stream runs out,
            // readFully throws and the unread bytes stay zero, which trim also removes. Bytes are
            // decoded with the platform default charset.
            byte[] tmpBytes = new byte[20];
            try
            {
                new DataInputStream(is).readFully(tmpBytes);
            } catch (IOException ioe)
            {
            }
            tmpString = new String(tmpBytes).trim();

        } catch (Exception e)
        {
        }
        return tmpString;
    }
    
    public byte readByte(InputStream is)
    {
        byte[] bytes = new byte[1];
        try {
            is.read(bytes, 0, 1);
        } catch (IOException iOException) {
        }
        // Stays 0 when nothing could be read, because a new array starts zeroed.
        return bytes[0];
    }
    
    public String readTextResource(String resName)
    {
        byte[] tmpBytes = null;
        String tmpString = "";
        Object ob = new Object();
        try
        {
            InputStream is = ob.getClass().getResourceAsStream(resName);
            // At most 5000 bytes are taken, in a single read. trim then removes the unused zero
            // bytes at the end.
            tmpBytes = new byte[5000];
            is.read(tmpBytes);
            is.close();
            tmpString = new String(tmpBytes);
            tmpString = tmpString.trim();

        } catch (Exception e)
        {
        }
        return tmpString;
    }
    
    /**
     * ---------------------------------------------
     * 载入资源索引
     * @param type
     * ---------------------------------------------
     */
    public void loadIndex(byte type) {
        InputStream is = null;
        int tmpInt = 0;
        Object ob = new Object();
        try {
            // Types 0 to 4 pick the archive. The level archive's name includes
            // GameData.levelNumber, so that must be set before the call.
            if (type == 0) {
                is = ob.getClass().getResourceAsStream("/play.zj");
            } else if (type == 2) {
                is = ob.getClass().getResourceAsStream("/Level" + GameData.levelNumber + ".zj");
            } else if (type == 1) {
                is = ob.getClass().getResourceAsStream("/Menu.zj");
            } else if (type == 3) {
                is = ob.getClass().getResourceAsStream("/NPC.zj");
            } else if (type == 4) {
                is = ob.getClass().getResourceAsStream("/Object.zj");
            }
            tmpInt = readInt(is);
            names = new String[tmpInt];
            offsets = new int[tmpInt];
            sizes = new int[tmpInt];
            for (int i = 0; i < tmpInt; i++) {
                names[i] = readString(is);
                offsets[i] = readInt(is);
                sizes[i] = readInt(is);
            }
            is.close();
            // kind is set only after the whole index has been read, so a failed read keeps the
            // previous kind.
            kind = type;
        } catch (IOException iOException) {
        }
    }
    
    /**
     * ---------------------------------------------
     * 按照名字载入图像
     * @param pic
     * ---------------------------------------------
     */
    public Image loadImage(String pic) {
        byte[] bytes = null;
        int i = 0;
        InputStream is = null;
        Image tmpImage = null;
        Object ob = new Object();
        try {
            if (kind == 0) {
                is = ob.getClass().getResourceAsStream("/play.zj");
            } else if (kind == 2) {
                is = ob.getClass().getResourceAsStream("/Level" + GameData.levelNumber + ".zj");
            } else if (kind == 1) {
                is = ob.getClass().getResourceAsStream("/Menu.zj");
            } else if (kind == 3) {
                is = ob.getClass().getResourceAsStream("/NPC.zj");
            } else if (kind == 4) {
                is = ob.getClass().getResourceAsStream("/Object.zj");
            }

            // A name not in the index leaves i at 0, so the first entry is loaded instead.
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals(pic)) {
                    i = j;
                    break;
                }
            }
            // The stream is reopened on every call, so skipping the offset lands on the entry
            // measured from the start of the file. skip and read may each take fewer bytes than
            // asked, so both go on until the whole count is done.
            DataInputStream dis = new DataInputStream(is);
            dis.skipBytes(offsets[i]);
            bytes = new byte[sizes[i]];
            dis.readFully(bytes);
            // The entry's bytes must be in a format Image.createImage can decode; otherwise the
            // catch leaves the result null.
            tmpImage = Image.createImage(bytes, 0, bytes.length);
            is.close();
            is = null;
            ob = null;
            bytes = null;
            System.gc();
        } catch (Exception exception) {
        } finally {
            // Closes the archive when reading or decoding stopped half way.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
        return tmpImage;
    }
    
    /**
     * ---------------------------------------------
     * 载入地图
     * ---------------------------------------------
     */
    public void loadMap() {
        int i = 0;
        InputStream is = null;
        Object ordinaryObject = new Object();
        try {
            is = ordinaryObject.getClass().getResourceAsStream("/Level" + GameData.levelNumber + ".zj");
            
            // Always reads the level archive, so it needs the index from loadIndex with type 2,
            // searched for the entry named level<n>.map.
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals("level" + GameData.levelNumber + ".map")) {
                    i = j;
                    break;
                }
            }
            new DataInputStream(is).skipBytes(offsets[i]);
            
            // skip the map header fields that are not used here
            readByte(is);
            readString(is);
            readString(is);
            readString(is);
            readString(is);
            // Rows come before columns, and both are little-endian shorts.
            GameData.mapRows = readShort(is);
            GameData.mapCols = readShort(is);
            readByte(is);
            readByte(is);
            
            GameData.tiles = new byte[GameData.mapRows][GameData.mapCols];
            GameData.flags = new byte[GameData.mapRows][GameData.mapCols];
            // Cells are stored row by row, each as a tile byte then a flag byte. For example, 30
            // rows of 40 columns take 2400 bytes.
            for (int j = 0; j < GameData.mapRows; j++) {
                for (int k = 0; k < GameData.mapCols; k++) {
                    GameData.tiles[j][k] = readByte(is);
                    GameData.flags[j][k] = readByte(is);
                }
            }
            is.close();
            is = null;
        } catch (IOException e) {
        } finally {
            // Closes the archive when reading stopped half way.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * ---------------------------------------------
     * 释放资源
     * ---------------------------------------------
     */
    public void release() {
        // After this the index is gone, so loadImage and loadMap need a new loadIndex.
        offsets = null;
        sizes = null;
        names = null;
        System.gc();
    }
}
