package utils.blast.xmlparser;

import java.util.LinkedList;

/**
 * A hit is one subject sequence found for a query; it holds one or more HSPs.
 * @see BLASTResult, BLASTQuery, BLAST_HSP
 */
public class BLASTHit {

	public String name;
	public LinkedList<BLAST_HSP> hspList = new LinkedList<BLAST_HSP>();
	public int length;

	// extended table format only
	public int queryLength;
	public int subjectLength;
	public String allTitles;
	public int totalQueryCoverage;

}
