/*
 * Holds one read's sequence, placement and clipping data, with reads ordered by name.
 */
package utils.entities;

import java.util.Vector;

public class Read implements Comparable<Read> {

	public String name;
	public int length;
	public Contig contig;
	public String sequence;
	public int paddedStartPos;
	public int unpaddedStartPos;
	
	public String clippedSequence;
	public int clippedStartPos;
	public int clippedStartOnConsensus;
	public int clippedEndPos;
	public int clippedEndOnConsensus;
	public int alignedLength;
	public String qualScores;
	public int internalID;
	public String orientation;
	public int paddedLength;
	public Vector<Integer> gapPositions;	
	
	public String qaString;
	public String annotation;
	

	/**
	 * Plain string order on name, so "r10" sorts before "r2"; each call prints a line to standard
	 * output.
	 */
	public int compareTo(Read read) {
		System.out.println("read "+this.name+", calling compareTo");
		return this.name.compareTo(read.name);
	}

}
