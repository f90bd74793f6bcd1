package utils.blast.xmlparser;

import java.util.LinkedList;

/**
 * A query contains many hits.
 * @see BLASTResult, BLASTHit, BLAST_HSP
 *
 */
public class BLASTQuery {

	public LinkedList<BLASTHit> blastHits = new LinkedList<BLASTHit>();
    public String name = null;
    public int queryLength;
    public String iterationMessage = "";
    
    public boolean isFullyCovered; //boolean used in determining if all HSP's "seen" so far cover the entire query
    public float  queryCoverage;
	    
	/**
	 * Linear scan that returns the first hit whose name matches, or null if there is none. Every
	 * hit's name must be non-null.
	 */
	public BLASTHit getBLASTHitByName(String name) {
		
		BLASTHit foundHit = null;
		for ( BLASTHit hit : blastHits ) {
			if ( hit.name.equals(name) ) {
				foundHit = hit;
				break;
			}
		}
		return foundHit;
	}

}
