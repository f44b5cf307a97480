/*
 * Checks Mtx on the row vector (1, 2, 3). Its transpose prints as a column with two decimals, and
 * its dot product with that column is 1 + 4 + 9 = 14. It also checks that single rows and columns
 * can be split out as matrices.
 */
package plot3d.filter;

import static org.junit.Assert.*;

import org.junit.Test;

public class MtxTest {

    @Test
    public void rowAndColumnVectorsOfThreeTransposeSplitAndMultiply() {
        Mtx row = new Mtx(1, 3);
        for (int i = 0; i < 3; i++)
            row.put(i, i + 1);
        Mtx col = row.transpose();
        assertEquals("[ 1.00\n  2.00\n  3.00]", col.toString());
        assertEquals(14, row.dot(col), 0);
        assertEquals(2, col.getRow(1).get(0, 0), 0);
        assertEquals(3, row.getCol(2).get(0, 0), 0);
    }
}
