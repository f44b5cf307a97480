/*
 * Describes one derived series as a tree. Each node holds an operator code and either named
 * series, nested nodes or from/to endpoints. toString renders the tree recursively, for example
 * avg(x,…) or diff(a,b), and caches the text. equals and hashCode both use that text, so every
 * parameter must be set before the first call to any of the three.
 */
package plot;

/**
 * A derived series as an operator tree over named series or other derived series; its toString
 * text also serves as its identity in equals and hashCode.
 */
public class DerivedMLSeries
{
    public static final Byte origOp=new Byte((byte)0);
    public static final Byte avgOp=new Byte((byte)1);
    public static final Byte intOp=new Byte((byte)2);
    public static final Byte sumOp=new Byte((byte)3);
    public static final Byte diffOp=new Byte((byte)4);
    public static final Byte netedOp=new Byte((byte)5);
    public static final Byte rareSumOp=new Byte((byte)6);

    /**
     * One of the static codes above; toString compares it with equals, so an equal Byte matches as
     * well as the same instance.
     */
    protected Byte operator = null;
    public String [] seriesNames=null;
    public DerivedMLSeries [] nextOperator=null;
    public String fromSeries=null;
    public String toSeries=null;
    public DerivedMLSeries fromDerivedSeries=null;
    public DerivedMLSeries toDerivedSeries=null;

    /**
     * Intervals are held in milliseconds and printed in seconds.
     */
    protected long avgInterval;
    protected String netedType;
    protected long sumInterval;

    private String _toString=null;

    public DerivedMLSeries(Byte op, 
			   String []seriesNames, 
			   DerivedMLSeries []nextOperator)
    {
	this.operator = op;
	this.seriesNames=seriesNames;
	this.nextOperator=nextOperator;
    }

    public Byte operator(){ return operator;}
    public String [] series(){ return seriesNames;}

    public void setAvgInterval(long avgInterval)
    {
	this.avgInterval=avgInterval;
    }

    public void setSumInterval(long sumInterval)
    {
	this.sumInterval=sumInterval;
    }
    

    public void setNeted(String neted)
    {
	this.netedType=neted;
    }

    public void setFrom(String seriesName)
    {
	this.fromSeries=seriesName;
    }
    public void setFrom(DerivedMLSeries derivedSeries)
    {
	this.fromDerivedSeries=derivedSeries;
    }

    public void setTo(String seriesName)
    {
	this.toSeries=seriesName;
    }
    public void setTo(DerivedMLSeries derivedSeries)
    {
	this.toDerivedSeries=derivedSeries;
    }


    public String toString()
    {
	// After the first call the text is fixed, so later setters do not change the output or the
	// equality.
	if(_toString!=null)
	    return _toString;

	StringBuffer buf = new StringBuffer();

	// The single-input operators use nextOperator[0] when nested nodes exist and seriesNames[0]
	// otherwise.
	if(operator.equals(avgOp))
	{
	    buf.append("avg(");
	    if(nextOperator!=null)
		buf.append(nextOperator[0].toString());
	    else
		buf.append(seriesNames[0]);
	    // For example, avgInterval 1500 is formatted as 1.5.
	    buf.append(",").append(NewXYLineChart.nf.format(avgInterval/1000.0)).append(")");
	}
	else if(operator.equals(rareSumOp))
	{
	    buf.append("rsum(");
	    if(nextOperator!=null)
		buf.append(nextOperator[0].toString());
	    else
		buf.append(seriesNames[0]);
	    buf.append(",").append(NewXYLineChart.nf.format(sumInterval/1000.0)).append(")");
	}
	else if(operator.equals(intOp))
	{
	    buf.append("intg(");
	    if(nextOperator!=null)
		buf.append(nextOperator[0].toString());
	    else
		buf.append(seriesNames[0]);
	    buf.append(")");
	}
	else if(operator.equals(sumOp))
	{
	    buf.append("sum(");
            // Names come first, then nested nodes. For example, names {a,b} plus one nested avg
            // node give "sum(a,b,avg(...))".
            if(seriesNames!=null)
            {
                for(int i=0; i<seriesNames.length; i++)
                {
                    if(i!=0)
                        buf.append(",");
                    buf.append(seriesNames[i]);
                }
                if(nextOperator!=null)
                {
                    buf.append(",");
                    for(int i=0; i<nextOperator.length; i++)
                    {
                        if(i!=0)
                            buf.append(",");
                        buf.append(nextOperator[i].toString());
                    }
                }
            }
            else
            {
                for(int i=0; i<nextOperator.length; i++)
                {
                    if(i!=0)
                        buf.append(",");
                    buf.append(nextOperator[i].toString());
                }
            }
            buf.append(")");

	}
	else if(operator.equals(diffOp))
	{
	    buf.append("diff(");
	    // Each endpoint uses its name when set, otherwise the derived node's text.
	    if(fromSeries!=null)
		buf.append(fromSeries);
	    else
		buf.append(fromDerivedSeries);
	    buf.append(',');
	    if(toSeries!=null)
		buf.append(toSeries);
	    else
		buf.append(toDerivedSeries);
	    buf.append(")");
	}
	else if(operator.equals(netedOp))
	{
	    buf.append("neted(");
	    if(nextOperator!=null)
		buf.append(nextOperator[0].toString());
	    else
		buf.append(seriesNames[0]);
	    buf.append(",").append(netedType).append(")");
	}

	// origOp, and any code without a branch, produces empty text.
	_toString = buf.toString();
	return _toString;
    }

    /**
     * Two different trees with the same text count as equal.
     */
    public boolean equals(Object obj)
    {
	if(obj instanceof DerivedMLSeries)
	    return obj.toString().equals(this.toString());
	else
	    return false;
    }

    public int hashCode()
    {
	return toString().hashCode();
    }
}
