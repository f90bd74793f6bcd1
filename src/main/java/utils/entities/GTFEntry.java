/*
 * Holds one GTF line's nine columns and derives the gene ID from the attributes; entries sort by
 * start alone.
 */
package utils.entities;

public class GTFEntry implements Comparable<GTFEntry>{

	public String contigName;
	public String transcriptID;
	public String geneID;
	public int exonNumber;
	
	public String seqID;
	public String source;
	public String type;
	public int start;
	public int end;
	public String score;
	public String strand;
	public String phase;
	public String attributes;
	
	public GTFEntry (	String seqID,
						String source,
						String type,
						int start,
						int end,
						String score,
						String strand,
						String phase,
						String attributes) {
		        this.seqID=seqID;
                        this.source=source;
			this.type=type;
			this.start=start;
			this.end=end;
			this.score=score;
			this.strand=strand;
			this.phase=phase;
			this.attributes=attributes;
			parseAttributes();
	}

	/**
	 * Leaves every field unset and skips parseAttributes, so geneID stays null.
	 */
	public GTFEntry(){
	
	}

	/**
	 * For attributes gene_id "g1"; transcript_id "t1", the first token is gene_id "g1" and geneID
	 * becomes g1; a first token with no quotes makes substring(0, -1) throw.
	 */
	private void parseAttributes(){
		
		// gene ID is the quoted value of the first attribute
		String[] tokens = this.attributes.split(";");
		this.geneID=tokens[0].substring(tokens[0].indexOf("\"")+1,tokens[0].lastIndexOf("\""));
	}
	
	/**
	 * Compares only start, so entries on different sequences or with different ends but the same
	 * start compare as equal.
	 */
	@Override
	public int compareTo(GTFEntry otherEntry) {
		if (this.start<otherEntry.start){
			return -1;
		}
		if (this.start>otherEntry.start){
			return 1;
		}
		// it must be equal
			return 0;
		
	}

	
}
