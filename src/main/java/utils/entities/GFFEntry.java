/*
 * Holds the nine columns of one GFF line, taken as given by the constructor and written back out
 * as a tab-separated line.
 */
package utils.entities;

public class GFFEntry {

	public String seqID;
	public String source;
	public String type;
	public int start;
	public int end;
	public String score;
	public String strand;
	public String phase;
	public String attributes;
	
	public GFFEntry (	String seqID,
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
	}
	
	/**
	 * Joins the fields in column order with tabs and no tab after attributes; a null field prints
	 * as "null".
	 */
	public String formatForOutput() {
		StringBuilder formattedOutput = new StringBuilder();
		formattedOutput.append(this.seqID+"\t");
		formattedOutput.append(this.source+"\t");
		formattedOutput.append(this.type+"\t");
		formattedOutput.append(this.start+"\t");
		formattedOutput.append(this.end+"\t");
		formattedOutput.append(this.score+"\t");
		formattedOutput.append(this.strand+"\t");
		formattedOutput.append(this.phase+"\t");
		formattedOutput.append(this.attributes);
		return formattedOutput.toString();
	}

	
}
