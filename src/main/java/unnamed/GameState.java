/*
 * Holds the game's global state in static fields and keeps it in four record stores: the sound
 * mode in CGAMESX_A, rankings with names per difficulty in CGAMESX_B, best scores per level in
 * CGAMESX_C and a paused ranking session in CGAMESX_D. The constructor sets the defaults and
 * creates the sound player. loadSettings, loadRankings and loadScores then overwrite those
 * defaults from the app properties and the stored records. loadSprites builds the fonts and images
 * from ids listed in resourceIds, which queueResources queues. Each save method writes its fields
 * with DataOutputStream in the order its load method reads them, and resetProgress deletes all
 * four stores and restores the defaults.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final  class GameState
{
    public static final String[] selectLabels = new String[]{"SELECT", "SELECT.", "SEL.", "AUSW.", "SELEC."};
    public static final String[] exitLabels = new String[]{"EXIT", "QUITTER", "ESCI", "BEENDEN", "SALIR"};
    public static Font smallFont;
    
    // resource ids queued for loading by queueResources
    private static final long[] resourceIds = new long[]{
        -4294967295L,
        140987383691L,
        201436145725L,
        260565211286L,
        318691861109L,
        619696442820L,
        681974975830L,
        740448748728L,
        379981978859L,
        920493423323L
    };
    
    public static Font2 largeFont;
    public static Font2 mainFont;
    public static Font2 bannerFont;
    public static Font2 textFont;
    /**
     * Score of the level in progress; submitScore compares it with the stored best for that level.
     */
    public static int currentScore;
    public static int grade;
    public static SoundPlayer soundPlayer;
    /**
     * 0 means sound off; cycleSound only stores 0 or 3, and loadSettings turns a stored 0 into 2.
     */
    public static int soundMode;
    public static Image logoImage;
    /**
     * Set only by submitScore, when a level's best is beaten.
     */
    public static boolean newHighScore;
    /**
     * Best score per level, seven entries, all 0 until they are loaded or beaten.
     */
    public static int[] scores;
    /**
     * One row per difficulty holding players ahead and own points; a lower first value ranks
     * better and 99 marks a difficulty not yet played.
     */
    public static int[][] rankings;
    /**
     * Player name stored with the rankings row of the same index.
     */
    public static Text[] rankNames;
    public static Image backgroundImage;
    /**
     * Both more-games values are read from the app properties by loadSettings.
     */
    public static int moreGamesFlag;
    public static String moreGamesUrl;
    public static int levelCount = 6;
    /** Index of the focused Button on the menu screen shown. */
    public static int focus;
    
    /**
     * Sets the defaults that loadSettings and the load methods later replace; setDefaultTables
     * must run before loadRankings or loadScores, because those fill the arrays it allocates.
     */
    public GameState()
    {
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        soundPlayer = new SoundPlayer();
        setDefaultTables();
        moreGamesFlag = 0;
        moreGamesUrl = "http://www.publisher.example";
    }

    /** The scores, rankings and ranking names of a game never played. */
    private static void setDefaultTables()
    {
        // Seven zeroed entries, so submitScore treats any positive score as a new best.
        scores = new int[7];
        for(int i = 0; i < scores.length; i++)
        {
            scores[i] = 0;
        }
        rankings = new int[3][2];
        for(int i = 0; i < 3; i++)
        {
            // Starting at 99 ahead means any finished game with fewer than 99 players ahead
            // replaces the row in saveRankings.
            rankings[i][0] = 99;
            rankings[i][1] = 0;
        }
        rankNames = new Text[3];
        for(int i = 0; i < rankNames.length; i++)
        {
            // Empty names make saveRankings write a zero-length name for rows not yet played.
            rankNames[i] = new Text("");
        }
    }
    
    /** The game is played with keys only, so the focused Button always shows its key hint. */
    public static boolean isTouchScreen()
    {
        return false;
    }
    
    public static void loadSprites()
    {
        // Each font's sprite id is one of resourceIds, and so are the two image ids below.
        largeFont = new Font2();
        largeFont.setGlyphs(Engine.resources.getSprite(140987383691L), 40, 40, 0);
        largeFont.charSpacing = 0;
        mainFont = new Font2();
        mainFont.setGlyphs(Engine.resources.getSprite(201436145725L), 0, 0);
        mainFont.charSpacing = 0;
        bannerFont = new Font2();
        bannerFont.setGlyphs(Engine.resources.getSprite(260565211286L), 0, 0);
        bannerFont.charSpacing = 0;
        textFont = new Font2();
        textFont.setGlyphs(Engine.resources.getSprite(318691861109L), 0, 0);
        textFont.charSpacing = 0;
        logoImage = Engine.resources.getImage(740448748728L);
        backgroundImage = Engine.resources.getImage(920493423323L);
    }
    
    /**
     * Reports true when any difficulty's best ranking has no player ahead, a first place; 99 is the
     * "not yet played" value set by the constructor and resetProgress.
     */
    public static boolean hasFirstPlace()
    {
        // Example: first-column values 3, 0, 5 give true because difficulty 1 has nobody ahead,
        // while the 99 defaults give false.
        if( (GameState.rankings[0][0] != 0) && (GameState.rankings[1][0] != 0) && (GameState.rankings[2][0] != 0) )
        {
            return false;
        }
        return true;
    }
    
    public static void cycleSound()
    {
        // Any non-zero mode, including the 2 that loadSettings can set, becomes 0, and 0 becomes 1
        // and then 3, so each call toggles sound off or on.
        soundMode++;
        if(soundMode > 1)
        {
            soundMode = 0;
        }
        if(soundMode != 0)
        {
            soundMode = 3;
        }
        saveSoundMode();
        // Stopping playback makes switching sound off silent at once.
        soundPlayer.stopAll();
    }
    
    public static Text soundLabel()
    {
        // Builds "label [state]" from text 66, using text 21 when soundMode is 0 and text 22
        // otherwise; a new Text is built on each call.
        Text mode = new Text(ResourceLoader.texts[66].bytes);
        mode.append(new Text(" ["));
        if(soundMode == 0)
        {
            mode.append(ResourceLoader.texts[21]);
        } else
        {
            mode.append(ResourceLoader.texts[22]);
        }
        mode.append(new Text("]"));
        return mode;
    }
    
    public static void playSound(int index, int loopCount)
    {
        if(soundMode != 0)
        {
            // Everything playing is stopped first, so a new sound replaces the old one; nothing
            // plays while soundMode is 0.
            soundPlayer.stopAll();
            soundPlayer.play(index, soundMode, loopCount);
        }
    }
    
    public static void saveSoundMode()
    {
        DataOutputStream outStream;
        
        try
        {
            // The record is a single 4-byte big-endian int.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4);
            outStream = new DataOutputStream(byteStream);
            outStream.writeInt(soundMode);
            byte[] buf = byteStream.toByteArray();
            outStream.close();
            Engine.resources.saveRecord("CGAMESX_A", buf);
        } catch(IOException e)
        {
            // On failure the trace is only printed, and the mode stays changed in memory but
            // unsaved.
            e.printStackTrace();
        }
    }
    
    /**
     * App properties are read first; a missing or non-numeric "RP-GetMoreGames" falls back to 0,
     * and a missing "RP-GetMoreGamesURL" to the default URL, through the caught exception.
     */
    public static void loadSettings()
    {
        DataInputStream inStream;
        try
        {
            moreGamesFlag = Integer.parseInt(AppHolder.midlet.getAppProperty("RP-GetMoreGames"));
        } catch(Exception e)
        {
            moreGamesFlag = 0;
        }
        try
        {
            moreGamesUrl = AppHolder.midlet.getAppProperty("RP-GetMoreGamesURL").trim();
        } catch(Exception e)
        {
            moreGamesUrl = "http://www.publisher.example";
        }
        // The stored sound mode is read only when soundMode is already non-zero; otherwise sound
        // stays off and the record is left unread.
        if(soundMode != 0)
        {
            try
            {
                byte[] buf = ResourceLoader.loadRecord("CGAMESX_A");
                if(buf != null)
                {
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
                    inStream = new DataInputStream(byteStream);
                    soundMode = inStream.readInt();
                    // A stored 0 becomes 2, so this path never leaves sound off.
                    if(soundMode == 0)
                    {
                        soundMode = 2;
                    }
                    inStream.close();
                }
            } catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Fewer players ahead for the current difficulty replaces the ranking; with as many ahead, it is
     * replaced only if ownPoints is equal or higher. The first check can make the second one true,
     * which writes the same values a second time.
     */
    public static void saveRankings()
    {
        try
        {
            RankingTable table = RankingTable.instance;
            int playersAhead = table.countAhead();
            int ownPoints = table.ownPoints;
            if(rankings[table.difficulty][0] > playersAhead)
            {
                rankings[table.difficulty][0] = playersAhead;
                rankings[table.difficulty][1] = ownPoints;
                rankNames[table.difficulty] = table.ownName;
            }
            if( (rankings[table.difficulty][0] == playersAhead) && (ownPoints >= rankings[table.difficulty][1]) )
            {
                rankings[table.difficulty][0] = playersAhead;
                rankings[table.difficulty][1] = ownPoints;
                rankNames[table.difficulty] = table.ownName;
            }
            // Record layout per difficulty, in row order: two ints, then the name's length and its
            // bytes; loadRankings reads the same layout.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(byteStream);
            for(int i = 0; i < rankings.length; i++)
            {
                for(int j = 0; j < rankings[i].length; j++)
                {
                    outStream.writeInt(rankings[i][j]);
                }
                byte[] buf = rankNames[i].bytes;
                outStream.writeInt(buf.length);
                outStream.write(buf);
            }
            byte[] buf = byteStream.toByteArray();
            outStream.close();
            // The whole table is rewritten each time, not only the changed row.
            Engine.resources.saveRecord("CGAMESX_B", buf);
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void loadRankings()
    {
        DataInputStream inStream = null;
        try
        {
            // With no record the defaults from setDefaultTables stay in place.
            byte[] buf = ResourceLoader.loadRecord("CGAMESX_B");
            if(buf != null)
            {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
                inStream = new DataInputStream(byteStream);
                // Rows are filled in place as they are read, so a truncated record leaves the
                // earlier rows updated and the later ones at their previous values when the
                // IOException is printed.
                for(int i = 0; i < rankings.length; i++)
                {
                    for(int j = 0; j < rankings[i].length; j++)
                    {
                        rankings[i][j] = inStream.readInt();
                    }
                    // The length prefix sizes the name buffer, and the bytes are wrapped unchanged
                    // in a Text.
                    byte[] nameBytes = new byte[inStream.readInt()];
                    for(int j = 0; j < nameBytes.length; j++)
                    {
                        nameBytes[j] = inStream.readByte();
                    }
                    rankNames[i] = new Text(nameBytes);
                }
                inStream.close();
            }
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void loadScores()
    {
        DataInputStream inStream = null;
        try
        {
            // The layout is scores.length big-endian ints with no header, as written by
            // saveScores.
            byte[] buf = ResourceLoader.loadRecord("CGAMESX_C");
            if(buf != null)
            {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
                inStream = new DataInputStream(byteStream);
                for(int i = 0; i < scores.length; i++)
                {
                    scores[i] = inStream.readInt();
                }
                inStream.close();
            }
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private static void saveScores()
    {
        DataOutputStream outStream;
        
        try
        {
            // The buffer is sized exactly: seven scores take 28 bytes.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4 * scores.length);
            outStream = new DataOutputStream(byteStream);
            for(int i = 0; i < scores.length; i++)
            {
                outStream.writeInt(scores[i]);
            }
            byte[] buf = byteStream.toByteArray();
            outStream.close();
            Engine.resources.saveRecord("CGAMESX_C", buf);
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The field order must mirror saveSession exactly: player pairs, ownPoints, ranks, counter,
     * difficulty, then the length-prefixed ownName.
     */
    public static void loadSession()
    {
        DataInputStream inStream;
        try
        {
            byte[] buf = ResourceLoader.loadRecord("CGAMESX_D");
            // Without a saved session RankingTable.instance is left as it was.
            if(buf == null) return;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
            inStream = new DataInputStream(byteStream);
            // The restored values go into a new RankingTable, which its constructor makes
            // RankingTable.instance.
            RankingTable table = new RankingTable();
            for(int i = 0; i < table.players.length; i++)
            {
                // The player count comes from the new table, so it must match the count that
                // saveSession wrote.
                table.players[i].base = inStream.readInt();
                table.players[i].points = inStream.readInt();
            }
            table.ownPoints = inStream.readInt();
            for(int i = 0; i < table.ranks.length; i++)
            {
                table.ranks[i] = inStream.readInt();
            }
            table.counter = inStream.readInt();
            table.difficulty = inStream.readInt();
            byte[] nameBytes = new byte[inStream.readInt()];
            for(int i = 0; i < nameBytes.length; i++)
            {
                nameBytes[i] = inStream.readByte();
            }
            table.ownName = new Text(nameBytes);
            inStream.close();
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void deleteSession()
    {
        try
        {
            // A missing store raises RecordStoreException, which is ignored, so deleting twice has
            // no further effect.
            RecordStore.deleteRecordStore("CGAMESX_D");
        } catch(RecordStoreException e)
        {
        }
    }
    
    /**
     * Writes the current RankingTable.instance in the field order loadSession expects.
     */
    public static void saveSession()
    {
        DataOutputStream outStream;
        try
        {
            // Needs a live RankingTable.instance, whose fields are read directly.
            RankingTable table = RankingTable.instance;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            outStream = new DataOutputStream(byteStream);
            for(int i = 0; i < table.players.length; i++)
            {
                outStream.writeInt(table.players[i].base);
                outStream.writeInt(table.players[i].points);
            }
            outStream.writeInt(table.ownPoints);
            for(int i = 0; i < table.ranks.length; i++)
            {
                outStream.writeInt(table.ranks[i]);
            }
            outStream.writeInt(table.counter);
            outStream.writeInt(table.difficulty);
            byte[] buf = table.ownName.bytes;
            outStream.writeInt(buf.length);
            outStream.write(buf);
            buf = byteStream.toByteArray();
            outStream.close();
            Engine.resources.saveRecord("CGAMESX_D", buf);
        } catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void submitScore(int level)
    {
        // Only a strictly higher score replaces the best, and only then is the table saved; level
        // must lie from 0 to 6 to index the seven entries.
        if(scores[level] < GameState.currentScore)
        {
            scores[level] = GameState.currentScore;
            newHighScore = true;
            saveScores();
        }
    }
    
    public static void resetProgress()
    {
        // Deletes the session and the three other stores; the exception for each missing store is
        // ignored so the remaining deletions still run.
        deleteSession();
        try
        {
            RecordStore.deleteRecordStore("CGAMESX_A");
        } catch(RecordStoreException e)
        {
        }
        try
        {
            RecordStore.deleteRecordStore("CGAMESX_B");
        } catch(RecordStoreException e)
        {
        }
        try
        {
            RecordStore.deleteRecordStore("CGAMESX_C");
        } catch(RecordStoreException e)
        {
        }
        // The in-memory tables return to their defaults and the ranking session is dropped;
        // soundMode in memory is left as it is.
        setDefaultTables();
        RankingTable.instance = null;
    }
    
    public static void queueResources()
    {
        ResourceLoader.setTextCounts(92, 81, 82, 82);
        // Queues every id in resourceIds in one call, after the text counts are set.
        Engine.resources.addToQueue(resourceIds);
    }
}
