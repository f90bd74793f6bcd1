package utils.entities;

import java.util.ArrayList;

/**
 * One data line of a VCF file, its columns kept as read.
 */
public class VCFEntry {

	public String contig;
	public int position;
	public String id;
	public String ref;
	public String alt;
	public String qual;
	public String filter;
	public String info;
	public String format;
	// the sample columns, in header order
	public ArrayList<String> sampleInfos = new ArrayList<String>();

}
