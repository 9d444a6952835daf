package unnamed;

import java.util.Vector;

/**
 * Four contestants gain points each round; they are ranked together with the
 * player's own points, and grade values map to letters.
 */
public final class RankingTable {

    public static RankingTable instance;

    public static int[] indices = {0, 1, 2, 3, 4, 5};

    public int difficulty;
    public PlayerEntry[] players;
    public int[] ranks, rankOrder;
    public int ownPoints;
    public Text ownName;
    public int ownGain;
    public int counter;

    public boolean finished = false;

    public static final class PlayerEntry {
        public Text name;
        public int base;
        public int points;
        public int gain;
    }

    public RankingTable() {
        instance = this;
        difficulty = 0;
        players = new PlayerEntry[4];
        ownPoints = 0;

        for (int i = 0; i < players.length; i++) {
            players[i] = new PlayerEntry();
            players[i].base = GameUtil.randomBetween(0, 1);
            players[i].points = 0;
        }

        players[0].name = new Text("BRAD");
        players[1].name = new Text("KURT");
        players[2].name = new Text("AMY");
        players[3].name = new Text("CLAIRE");

        // One slot more than players, for the player's own entry that advance() appends.
        ranks = new int[players.length + 1];
        for (int i = 0; i < ranks.length; i++) ranks[i] = i;
    }

    public final void setDifficulty(int value) {
        difficulty = value;
        for (int i = 0; i < players.length; i++) {
            players[i].base = GameUtil.randomBetween(0, difficulty);
            players[i].points = 0;
        }
    }

    public final int countAhead() {
        int[] flags = new int[players.length];
        int count = 0;
        for (int i = 0; i < players.length; i++) {
            // Resetting i to 0 rescans from the second entry, since i++ runs next; flags stop a
            // player being counted twice, so the result is at most the number of players above
            // ownPoints.
            if (players[i].points > ownPoints && flags[i] != 1) {
                flags[i] = 1;
                i = 0;
                count++;
            }
        }
        return count;
    }

    public final void advance() {
        ownPoints += GameState.grade;
        for (int i = 0; i < players.length; i++) {
            players[i].points = players[i].points + players[i].gain;
        }

        int[] scores = new int[players.length + 1];
        ranks = new int[players.length + 1];
        for (int i = 0; i < players.length; i++) {
            scores[i] = players[i].points;
        }
        // ownPoints takes the extra last slot, so ranks holds five indices and index 4 stands
        // for the player's own entry rather than a contestant.
        scores[scores.length - 1] = ownPoints;

        // Insertion sort of the scores in descending order, tracking the original indices
        Vector sorted = new Vector();
        Vector rankIndices = new Vector();
        sorted.addElement(new Integer(scores[0]));
        rankIndices.addElement(new Integer(0));

        // Ties go after existing equal values, so earlier indices keep the better rank; e.g.
        // scores {3,5,3,0,2} give ranks {1,0,2,4,3}.
        for (int i = 1; i < scores.length; i++) {
            for (int j = 0; j < sorted.size(); j++) {
                int value = ((Integer) sorted.elementAt(j)).intValue();
                if (scores[i] > value) {
                    sorted.insertElementAt(new Integer(scores[i]), j);
                    rankIndices.insertElementAt(new Integer(i), j);
                    break;
                }
                if (j == sorted.size() - 1) {
                    sorted.addElement(new Integer(scores[i]));
                    rankIndices.addElement(new Integer(i));
                    break;
                }
            }
        }

        for (int i = 0; i < rankIndices.size(); i++) {
            ranks[i] = ((Integer) rankIndices.elementAt(i)).intValue();
        }
    }

    public final void computeRankOrder() {
        ownGain = GameState.grade;
        for (int i = 0; i < players.length; i++) {
            // Gain is a random 0..3 plus the player's base, capped at 4, so it always falls in
            // 0..4 for the bucket pass below.
            players[i].gain = GameUtil.randomBetween(0, 3) + players[i].base;
            if (players[i].gain > 4) {
                players[i].gain = 4;
            }
        }

        int next = 0;
        int[] gains = new int[players.length + 1];
        rankOrder = new int[players.length + 1];

        for (int i = 0; i < players.length; i++) {
            gains[i] = players[i].gain;
        }
        gains[gains.length - 1] = ownGain;

        // Buckets from 4 down to 0 list indices by descending value, ties in index order; the last
        // slot holds ownGain, which is only placed if it lies in 0..4, otherwise rankOrder keeps
        // trailing zeros.
        for (int i = 4; i >= 0; i--) {
            for (int j = 0; j < gains.length; j++) {
                if (gains[j] == i) {
                    rankOrder[next] = j;
                    next++;
                }
            }
        }
    }

    public static boolean isFinished() {
        if (instance == null) return false;
        return instance.finished;
    }

    public static char gradeLetter(int grade) {
        // Grades 0..4 map to E..A; any other value gives 'Z'.
        return grade == 0 ? 'E' : (grade == 1 ? 'D' : (grade == 2 ? 'C' : (grade == 3 ? 'B' : (grade == 4 ? 'A' : 'Z'))));
    }
}
