/*
 * Models a derived data series as a tree whose nodes each hold an operator code. A node takes leaf
 * series names and child nodes in its constructor; diff nodes instead take their two operands
 * through setFrom and setTo, and avg and neted nodes take their extra parameter through a setter.
 * toString renders the tree recursively and caches the text on the first call, and equals and
 * hashCode rely on that cached text. Setters called after the first toString therefore change
 * neither the rendered text, equality nor the hash.
 */
package plot3d;

/**
 * A node in an expression tree of derived series. Leaves are series names and children are further
 * nodes. toString renders the expression text, and equals and hashCode use that text.
 */
public class DerivedMLSeries {
  /**
   * Codes are compared with equals, so any Byte holding the same value works. origOp and any
   * unknown code match no branch in toString and render as an empty string.
   */
  public static final Byte origOp = new Byte((byte)0);
  public static final Byte avgOp = new Byte((byte)1);
  public static final Byte intOp = new Byte((byte)2);
  public static final Byte sumOp = new Byte((byte)3);
  public static final Byte diffOp = new Byte((byte)4);
  public static final Byte netedOp = new Byte((byte)5);
  // Instance variables
  public Byte operator = null;
  public String[] seriesNames = null;
  public DerivedMLSeries[] nextOperator = null;
  public String fromSeries = null;
  public String toSeries = null;
  public DerivedMLSeries fromDerivedSeries = null;
  public DerivedMLSeries toDerivedSeries = null;
  // Stuff specific to the operators
  protected long avgInterval;
  protected String netedType;
  // Cache for the output
  private String _toString = null;

  public DerivedMLSeries(Byte op, String[] seriesNames,
                              DerivedMLSeries[] nextOperator) {
    this.operator = op;
    this.seriesNames = seriesNames;
    this.nextOperator = nextOperator;
  }

  public Byte operator() {
    return operator;
  }

  public String[] series() {
    return this.seriesNames;
  }

  public void setAvgInterval(long avgInterval) {
    this.avgInterval = avgInterval;
  }

  public void setNeted(String neted) {
    this.netedType = neted;
  }

  public void setFrom(String seriesName) {
    this.fromSeries = seriesName;
  }

  public void setFrom(DerivedMLSeries derivedSeries) {
    this.fromDerivedSeries = derivedSeries;
  }

  public void setTo(String seriesName) {
    this.toSeries = seriesName;
  }

  public void setTo(DerivedMLSeries derivedSeries) {
    this.toDerivedSeries = derivedSeries;
  }

  public String toString() {
    if (_toString != null) {
      return _toString;
    }
    StringBuffer buf = new StringBuffer();
    // With no children, avg and intg use only seriesNames[0]; with children, only the first child
    // is used. For names {"a"} and avgInterval 2500, the text is avg(a, plus 2.5 formatted by
    // XYLineChart.nf, plus a closing parenthesis.
    if (operator.equals(avgOp)) {
      buf.append("avg(");
      if (nextOperator != null) {
        buf.append(nextOperator[0].toString());
      }
      else {
        buf.append(seriesNames[0]);
      }
      buf.append(",").
          append(XYLineChart.nf.format(avgInterval / 1000.0)).
          append(")");
    }
    else if (operator.equals(intOp)) {
      buf.append("intg(");
      if (nextOperator != null) {
        buf.append(nextOperator[0].toString());
      }
      else {
        buf.append(seriesNames[0]);
      }
      buf.append(")");
    }
    else if (operator.equals(sumOp)) {
      buf.append("sum(");
      // Names come before children. For names {"a","b"} and one child rendering as intg(c), the
      // result is sum(a,b,intg(c)).
      if (seriesNames != null) {
        for (int i = 0; i < seriesNames.length; i++) {
          if (i != 0) {
            buf.append(",");
          }
          buf.append(seriesNames[i]);
        }
        if (nextOperator != null) {
          buf.append(",");
          for (int i = 0; i < nextOperator.length; i++) {
            if (i != 0) {
              buf.append(",");
            }
            buf.append(nextOperator[i].toString());
          }
        }
      }
      else {
        for (int i = 0; i < nextOperator.length; i++) {
          if (i != 0) {
            buf.append(",");
          }
          buf.append(nextOperator[i].toString());
        }
      }
      buf.append(")");
    }
    else if (operator.equals(diffOp)) {
      buf.append("diff(");
      // A plain name takes priority over a derived operand. A derived operand is appended through
      // String.valueOf, so a missing one appears as the text null.
      if (fromSeries != null) {
        buf.append(fromSeries);
      }
      else {
        buf.append(fromDerivedSeries);
      }
      buf.append(',');
      if (toSeries != null) {
        buf.append(toSeries);
      }
      else {
        buf.append(toDerivedSeries);
      }
      buf.append(")");
    }
    else if (operator.equals(netedOp)) {
      buf.append("neted(");
      if (nextOperator != null) {
        buf.append(nextOperator[0].toString());
      }
      else {
        buf.append(seriesNames[0]);
      }
      buf.append(",").
          append(netedType).
          append(")");
    }
    _toString = buf.toString();
    return _toString;
  }

  public boolean equals(Object obj) {
    if (obj instanceof DerivedMLSeries) {
      // Two nodes built in different ways are equal whenever they render the same text, which
      // keeps equals consistent with hashCode.
      return ( (DerivedMLSeries) obj).toString().equals(toString());
    }
    return false;
  }

  public int hashCode() {
    return toString().hashCode();
  }

}
