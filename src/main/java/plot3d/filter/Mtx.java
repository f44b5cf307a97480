package plot3d.filter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/** a Matrix class suited2 transforming points in space to the 2d surface of
 * the screen.
 * 
 *
 */
public class Mtx implements Cloneable {
    public final int R, C;
    // row stride in m is 1 << SHIFT, the smallest power of two >= C
    protected final int SHIFT;

    /**
     * Row r starts at r << SHIFT; C=3 gives stride 4, so a 3x3 matrix uses 12 floats.
     */
    protected final float[] m; // linear, 1-dimensional, array of all elements

    public Mtx(int r, int c) {
        // Empty matrices are rejected; every Mtx has at least one element.
        if (r < 1 || c < 1) {
            throw new IllegalArgumentException("new Mtx("+r+", "+c+")");
        }
        R = r;
        C = c;
        SHIFT = getShiftOf(c);
        m = new float[r * (1 << SHIFT)];
    }

    /**
     * Smallest k with 2^k >= c: c=1 gives 0, c=3 gives 2, c=5 gives 3.
     */
    private static final int getShiftOf(int c) {
        int stepLog2 = 0;

        while (1 << stepLog2 < c) ++stepLog2;

        return stepLog2;
    }

    public static Mtx identityMatrix(int n) {
        Mtx m = new Mtx(n, n);
        for (int i = 0; i < n; i++)
            m.put(i, i, 1);

        return m;
    }

    /**
     * Bounds are checked per index because padding slots in the array would otherwise be read
     * silently.
     */
    public float get(int r, int c) {
        if (r < 0 || r >= R) throw new IllegalArgumentException();
        if (c < 0 || c >= C) throw new IllegalArgumentException();
        return m[(r << SHIFT) + c];
    }

    public void put(int r, int c, float f) {
        if (r < 0 || r >= R)
            throw new IllegalArgumentException("row " + r + " not between 0 and " + (R - 1));
        if (c < 0 || c >= C)
            throw new IllegalArgumentException("col " + c + " not between 0 and " + (C - 1));
        m[(r << SHIFT) + c] = f;
    }

    /** interpret matrix as one-dimensional
     */
    public float get(int idx) {
        // Both vector shapes store their elements contiguously from index 0, so idx indexes m
        // directly.
        if (R != 1 && C != 1) throw new IllegalStateException("Not a 1-dimensional matrix");
        // Valid indices run below the longer dimension.
        if (idx < 0 || (idx >= R && idx >= C)) throw new IllegalArgumentException();
        return m[idx];
    }

    /** interpret matrix as one-dimensional
     */
    public void put(int idx, float f) {
        if (R != 1 && C != 1) throw new IllegalStateException("Not a 1-dimensional matrix");
        if (idx < 0 || (idx >= R && idx >= C)) throw new IllegalArgumentException();
        m[idx] = f;
    }

    /** return a new Mtx object with same values
     * 
     */
    public Object clone() {
        // Same shape gives the same stride and array length, so a flat copy matches element for
        // element.
        Mtx copy = new Mtx(R, C);
        System.arraycopy(m, 0, copy.m, 0, m.length);

        return copy;
    }

    /** matrix addition in place, returns this
     * 
     */
    public Mtx add(Mtx b) {
        if (R != b.R) throw new IllegalArgumentException();
        if (C != b.C) throw new IllegalArgumentException();

        // Equal shapes share SHIFT, so the flat arrays line up, padding included.
        for (int i = m.length - 1; i >= 0; i--)
            m[i] += b.m[i];

        return this;
    }

    /** matrix subtraction in place, returns this
     * 
     */
    public Mtx sub(Mtx b) {
        if (R != b.R) throw new IllegalArgumentException();
        if (C != b.C) throw new IllegalArgumentException();
        for (int i = m.length - 1; i >= 0; i--)
            m[i] -= b.m[i];

        return this;
    }

    /** multiply every element by the same value
     * 
     */
    public Mtx mul(float f) {
        for (int i = m.length - 1; i >= 0; i--)
            m[i] *= f;

        return this;
    }

    /** every element divided by the same value
     * 
     */
    public Mtx div(float f) {
        for (int i = m.length - 1; i >= 0; i--)
            m[i] /= f;

        return this;
    }

    /**
     * The static forms work on a clone and leave both arguments unchanged.
     */
    public static Mtx add(Mtx a, Mtx b) {
        return ((Mtx) a.clone()).add(b);
    }

    public static Mtx sub(Mtx a, Mtx b) {
        return ((Mtx) a.clone()).sub(b);
    }

    public static Mtx mul(Mtx a, float b) {
        return ((Mtx) a.clone()).mul(b);
    }

    public static Mtx div(Mtx a, float b) {
        return ((Mtx) a.clone()).div(b);
    }

    public static Mtx mul(Mtx a, Mtx b) {
        // Inner dimensions must agree; (RR x XX) times (XX x CC) gives RR x CC.
        if (a.C != b.R) throw new IllegalArgumentException();

        int RR = a.R, CC = b.C, XX = a.C;
        Mtx prod = new Mtx(RR, CC);

        int ASHIFT = a.SHIFT, BSHIFT = b.SHIFT, PSHIFT = prod.SHIFT;
        for (int rr = 0; rr < RR; rr++)
            for (int cc = 0; cc < CC; cc++)
                for (int xx = 0; xx < XX; xx++) {
                    // prod starts at zero, so += accumulates the dot product of row rr and column
                    // cc.
                    prod.m[(rr << PSHIFT) + cc]
                         += a.m[(rr << ASHIFT) + xx] * b.m[(xx << BSHIFT) + cc];
                }

        return prod;
    }

    /** create a new matrix that is the transpose of this, original unchanged
     * 
     */
    public Mtx transpose() {
        Mtx tsp = new Mtx(C, R);

        if (R == 1 || C == 1) // same 1-dim, elements from index 0 in both
            System.arraycopy(m, 0, tsp.m, 0, R * C);
        else {
            int TSHIFT = tsp.SHIFT;
            for (int r = 0; r < R; r++)
                for (int c = 0; c < C; c++)
                    tsp.m[(c << TSHIFT) + r] = m[(r << SHIFT) + c];
        }

        return tsp;
    }

    /** create a new matrix of one row (C elements 1 wide) from this
     * 
     */
    public Mtx getRow(int r) {
        // Returns a copy; writing to it does not change this matrix.
        if (r < 0 || r >= R) throw new IllegalArgumentException(r + " not between 0 and " + (R - 1));
        Mtx row = new Mtx(1, C);

        if (R == 1 || C == 1) // same 1-dim: row r of a column is its element r
            System.arraycopy(m, r, row.m, 0, C);
        else 
            System.arraycopy(m, r << SHIFT, row.m, 0, C);

        return row;
    }

    /** create a new matrix of one col (R elements 1 high, C==1) from this
     */
    public Mtx getCol(int c) {
        if (c < 0 || c >= C)
            throw new IllegalArgumentException(c + " not between 0 and " + (C - 1));
        Mtx col = new Mtx(R, 1);

        if (R == 1 || C == 1) // column c of a row is its element c
            System.arraycopy(m, c, col.m, 0, R);
        else for (int i = 0; i < R; i++) 
            col.m[i] = m[(i << SHIFT) + c];
        return col;
    }

    /** dot product between two vectors
     * 
     */
    public float dot(Mtx b) {
        if (R != 1 && C != 1) throw new IllegalArgumentException("R is " + R + " and C is " + C);
        if (b.R != 1 && b.C != 1) throw new IllegalArgumentException("b.R is " + b.R + " and b.C is " + b.C);
        // Both shapes hold their elements from index 0, so a row and a column of one length match.
        if (R * C != b.R * b.C)
            throw new IllegalArgumentException("length is " + R * C + " and b.length is " + b.R * b.C);

        float dot = 0;

        for (int i = 0; i < R * C; i++)
            dot += m[i] * b.m[i];

        return dot;
    }

    /** makes length 1 unit vector
     * 
     */
    public Mtx normalise() {
        // A zero vector divides by zero and becomes all NaN.
        div((float) Math.sqrt(this.dot(this)));
        return this;
    }

    /** Gauss Jordan elimination
     * 
     */
    public Mtx diagonalise() {
        // Needs R <= C; leaves the left R x R block as the identity, as with an augmented matrix.
        if (R > C) throw new IllegalArgumentException();

        for (int i = 0; i < R; i++) {
            // if [i,i] element is 0, swap row with a lower one
            for (int j = i; j < R; j++) {
                // Finds the first row at or below i with a non-zero pivot; if none exists, the
                // divisions below give NaN or infinity.
                if (get(j, i) != 0) {
                    if (j != i) swapRows(j, i);
                    break;
                }
            }
            // make 0s under [i,i] diag
            for (int j = i + 1; j < R; j++) {
                // Factor that cancels element [j, i] against the pivot row.
                float mul = get(j, i) / get(i, i);

                for (int k = 0; k < C; k++) {
                    m[(j << SHIFT) + k] -= m[(i << SHIFT) + k] * mul;
                }
            }
        }

        // Back substitution runs bottom-up so each pivot row is already clear below.
        for (int i = R - 1; i >= 0; i--) {
            //make 0s above the diagonal
            for (int j = i - 1; j >= 0; j--) {
                float mul = get(j, i) / get(i, i);

                for (int k = 0; k < C; k++) {
                    m[(j << SHIFT) + k] -= m[(i << SHIFT) + k] * mul;
                }
            }
        }

        // Scales each row so its pivot becomes 1.
        for (int i = 0; i < R; i++) {
            //1s on diagonal
            float mul = get(i, i);

            for (int k = 0; k < C; k++) {
                m[(i << SHIFT) + k] /= mul;
            }
        }

        return this;
    }

    /** matrix must be square nxn
     * 
     */
    public Mtx invert() {
        // Replaces this matrix with its inverse and returns this.
        if (R != C) throw new IllegalArgumentException();

        // Augmented [A | I]: a 3x3 input gives a 3x6 matrix with stride 8.
        Mtx augmented = new Mtx(R, R*2);

        //put this[] on left, identity matrix on RHS
        for (int i = 0; i < R; i++)
            for (int j = 0; j < R; j++) {
                augmented.put(i, j, get(i, j));                 
                augmented.put(i, j+R, ((i == j)? 1 : 0));
            }
        // After elimination the right half holds the inverse.
        augmented.diagonalise();
        // copy RHS to this[]
        for (int i = 0; i < R; i++)
            System.arraycopy(augmented.m, (i << augmented.SHIFT) + C, m, i << SHIFT, R);

        return this;
    }

    /**
     * Swaps all C columns; padding is left untouched.
     */
    private void swapRows(int a, int b) {
        for (int c = 0; c < C; c++) {
            float aa = m[(a << SHIFT) + c];
            m[(a << SHIFT) + c] = m[(b << SHIFT) + c];
            m[(b << SHIFT) + c] = aa;
        }
    }

    /**
     * Two decimals, with a leading space for positive values so columns align with negatives.
     */
    private static NumberFormat fmt = new DecimalFormat(" 0.00;-0.00");

    /** returns a string representation of this matrix
     * 
     */
    public String toString() {
        // One line per row, the whole matrix wrapped in a single pair of brackets.
        StringBuffer sb = new StringBuffer();

        for (int r = 0; r < R; r++) {
            sb.append((r == 0) ? '[' : ' ');
            for (int c = 0; c < C; c++) {
                if (c != 0) sb.append(',');
                sb.append(fmt.format(m[(r << SHIFT) + c]));
            }
            sb.append((r == R - 1) ? ']' : '\n');
        }

        return sb.toString();
    }

    /** Gram-Schmidt orthonormalisation of the rows, in place, in the order
     * given; returns this
     * 
     */
    public Mtx orthoganalise() {
    	// Row 0 keeps its direction; each later row loses its components along every earlier row.
    	for (int i = 0; i < R; i++) { 
            normRow(i);
    
            for (int j = i+1; j < R; j++) {
                // Row j is normalised first so dp is a cosine.
                normRow(j);

                // subtract component of row[i] from row[j]
                float dp = 0;
                for (int k = 0; k < C; k++) {
                    dp += m[(i << SHIFT) + k] * m[(j << SHIFT) + k];
                }
                for (int k = 0; k < C; k++) {
                    m[(j << SHIFT) + k]-= m[(i << SHIFT) + k] * dp;
                }
                // Renormalised after subtracting, so the next pass again works on a unit row.
                normRow(j);
            }
        }
        return this;
    }
    
    /** makes length of row == 1
     */
    private void normRow(int r) {
        // A zero row divides by zero and becomes NaN.
        float dp = 0;
	    for (int k = 0; k < C; k++) {
	        dp += m[(r << SHIFT) + k] * m[(r << SHIFT) + k];
	    }
	    dp = (float)Math.sqrt(dp);
	    for (int k = 0; k < C; k++) {
	        m[(r << SHIFT) + k] /= dp;
	    }
    }
}
