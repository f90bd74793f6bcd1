package utils.blast.xmlparser;

/**
 * A HSP is an alignment of a region in a query with a region in a hit sequence - 
 * typically, the best region of the hit covering the query.  There can be more than one
 * for some hits.
 *
 */
public class BLAST_HSP implements Comparable<BLAST_HSP> {
    
    public BLASTHit parentHit;
    public int hspNum;
    public float score;
    public float bitScore;
    public Number eValue;
    public int queryFrom;
    public int queryTo;
    public int hitFrom;
    public int hitTo;
    public int queryFrame;
    public int hitFrame;
    public int identity;
    public int positive; // equivalent to a positive substitution score in html blast
    public int alignLength;
    public float identityPercent;
    public int numMismatches;
    public int numGapOpenings;
    public String orientation;
    public int queryCoverageHSPOnly;

    public static final String FWD = "FWD";
    public static final String REV = "REV";

    /**
     * Orders by queryFrom, then queryTo. HSPs with the same query span compare equal whatever hit
     * or score they belong to.
     */
    @Override
    public int compareTo(BLAST_HSP comparedHSP) {
        if ( this.queryFrom < comparedHSP.queryFrom ) {
            return -1;
        } else if ( this.queryFrom > comparedHSP.queryFrom ) {
            return 1;
        } else if ( (this.queryFrom == comparedHSP.queryFrom) && (this.queryTo < comparedHSP.queryTo) ) {
            return -1;
        } else if ( (this.queryFrom == comparedHSP.queryFrom) && (this.queryTo > comparedHSP.queryTo) ) {
            return 1;
        } else if ( (this.queryFrom == comparedHSP.queryFrom) && (this.queryTo == comparedHSP.queryTo) ) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * parentHit must be set, or building the text throws NullPointerException.
     */
    @Override
    public String toString() {
        return "HSP from hit " + parentHit.name + ", queryFrom = " + this.queryFrom + ", queryTo = " + this.queryTo + ", hitFrom = " + this.hitFrom +", hitTo = " + hitTo;
    }

}
