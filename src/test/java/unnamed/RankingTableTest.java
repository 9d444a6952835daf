/*
 * Tests RankingTable's standings of four computer players and the own player: counting who is
 * ahead, adding gains and ranking, drawing random gains into a rank order, and mapping grades to
 * letters. GameState.grade and GameUtil.random are static, so setUp runs new GameUtil(), resets
 * the grade and builds a fresh table, and FixedRandom supplies fixed draws.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class RankingTableTest {

    /** Returns the given draws in order and remembers the last bound asked for. */
    private static class FixedRandom extends Random {
        /**
         * Draws are returned in order, and asking for more than were given throws
         * ArrayIndexOutOfBoundsException.
         */
        final int[] draws;
        int next, lastBound;

        FixedRandom(int... draws) {
            this.draws = draws;
        }

        public int nextInt(int bound) {
            // Only the bound of the most recent call is kept.
            lastBound = bound;
            return draws[next++];
        }
    }

    private RankingTable table;

    @Before
    public void setUp() {
        new GameUtil();
        GameState.grade = 0;
        table = new RankingTable();
    }

    private void set(int[] points, int[] gains, int[] bases) {
        // Fills players 0 to 3, so each array needs four entries.
        for (int i = 0; i < 4; i++) {
            table.players[i].points = points[i];
            table.players[i].gain = gains[i];
            table.players[i].base = bases[i];
        }
    }

    private int[] gains() {
        int[] g = new int[4];
        for (int i = 0; i < 4; i++) g[i] = table.players[i].gain;
        return g;
    }

    /**
     * The timeout fails the test instead of hanging if counting never ends.
     */
    @Test(timeout = 1000)
    public void countAheadCountsEachPlayerStrictlyAboveOwnPointsOnce() {
        set(new int[]{5, 3, 7, 9}, new int[4], new int[4]);
        table.ownPoints = 3;
        // 5, 7 and 9 are above 3, while player 1's 3 is equal and not counted, which gives 3.
        assertEquals(3, table.countAhead());
    }

    @Test
    public void advanceAddsGainsAndRanksWithOwnPointsTiesKeepIndexOrder() {
        set(new int[]{1, 2, 3, 0}, new int[]{2, 3, 0, 0}, new int[4]);
        table.ownPoints = 1;
        GameState.grade = 1;
        // With grade 1, own points go from 1 to 2, and each player's gain is added to their
        // points.
        table.advance();
        assertEquals(2, table.ownPoints);
        assertEquals(5, table.players[1].points);
        // scores {3,5,3,0,2}
        assertArrayEquals(new int[]{1, 0, 2, 4, 3}, table.ranks);
    }

    @Test
    public void computeRankOrderBucketsCappedGainsAndOwnGain() {
        set(new int[4], new int[4], new int[]{0, 9, 0, 0});
        FixedRandom random = new FixedRandom(1, 0, 1, 0);
        GameUtil.random = random;
        GameState.grade = 2;
        // Draws ask for a bound of 4. Player 1's base of 9 with a draw of 0 comes out as 4, and
        // the own gain is the grade, 2.
        table.computeRankOrder();
        assertEquals(4, random.lastBound);
        assertArrayEquals(new int[]{1, 4, 1, 0}, gains());
        // gains {1,4,1,0} and ownGain 2
        assertArrayEquals(new int[]{1, 4, 0, 2, 3}, table.rankOrder);
    }

    @Test
    public void computeRankOrderSkipsOwnGainOutside0To4() {
        set(new int[4], new int[4], new int[]{0, 9, 0, 0});
        GameUtil.random = new FixedRandom(1, 0, 1, 0);
        GameState.grade = 7;
        table.computeRankOrder();
        // With grade 7, the own entry is left out, so only the four players are ordered and the
        // last slot stays 0.
        assertArrayEquals(new int[]{1, 0, 2, 3, 0}, table.rankOrder);
    }

    @Test
    public void gradeLetterMapsZeroToFourOntoEToAElseZ() {
        // Grades 0 to 4 map to E down to A, and any other value maps to Z.
        assertEquals("EDCBA", "" + RankingTable.gradeLetter(0) + RankingTable.gradeLetter(1)
                + RankingTable.gradeLetter(2) + RankingTable.gradeLetter(3) + RankingTable.gradeLetter(4));
        assertEquals('Z', RankingTable.gradeLetter(5));
        assertEquals('Z', RankingTable.gradeLetter(-1));
    }
}
