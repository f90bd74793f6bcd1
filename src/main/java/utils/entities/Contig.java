/*
 * Holds an assembled contig with its consensus, unpadded length and reads.
 */
package utils.entities;

import java.util.Vector;

public class Contig {

	public String name;
	public String consensusSeq;
	public int unpaddedLength;
	public Vector<Read> reads = new Vector<Read>();

}
