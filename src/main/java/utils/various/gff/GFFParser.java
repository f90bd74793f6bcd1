/*
 * Reads a tab-separated GFF file, skips lines that begin with "#", and turns each remaining line
 * into a GFFEntry built from its first nine fields. The parser instance keeps its results in
 * public fields: all entries in file order, the entries grouped by sequence ID, and the distinct
 * feature types and sequence IDs in first-seen order. parse appends to these fields and returns
 * the same list object, so calling it on a second file adds to the first file's results.
 */
package utils.various.gff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import utils.entities.GFFEntry;

public class GFFParser {

	static final String USAGE = "java -Xmx1024m utils.various.GFFParser <GFF file>  ";

	public LinkedList<GFFEntry> gffEntries = new LinkedList<GFFEntry>();
	public LinkedList<String> typeNames = new LinkedList<String>();
	public LinkedList<String> seqIDs = new LinkedList<String>();

	/**
	 * Keyed by sequence ID in order of first appearance; each list holds that sequence's entries
	 * in file order.
	 */
	public LinkedHashMap<String,LinkedList<GFFEntry>> gffEntryLookup = new LinkedHashMap<String, LinkedList<GFFEntry>>();


	public static void main(String[] args) {

		try {

			if (args.length != 1) {
				System.out.println("Incorrect number of arguments supplied. Usage: " + USAGE);
				System.exit(1);
			}

			File gffFile = new File(args[0]);

			GFFParser gffParser = new GFFParser();		
			gffParser.parse(gffFile);

		}catch(Exception e) {e.printStackTrace();}

	}



	/**
	 * Each non-comment line, blank ones included, needs at least nine tab-separated fields and
	 * integer start and end columns; otherwise an exception ends the parse.
	 */
	public LinkedList<GFFEntry> parse(File gffFile) throws Exception {

		BufferedReader reader = new BufferedReader(new FileReader(gffFile));
		String line = null;
		int numFeaturesParsed = 0;

		while((line = reader.readLine()) != null) {

			if (!line.startsWith("#")) {
				String[] tokens = line.split("\t");
				String seqID = tokens[0];
				String source = tokens[1];
				String type = tokens[2];
				int start = Integer.parseInt(tokens[3]);
				int end = Integer.parseInt(tokens[4]);
				String score = tokens[5];
				String strand = tokens[6];
				String phase = tokens[7];
				String attributes = tokens[8];

				GFFEntry gffEntry = new GFFEntry(seqID,source,type,start,end,score,strand,phase,attributes);
				gffEntries.add(gffEntry);

				LinkedList<GFFEntry> entriesForSeq = null;
				// Creates the per-sequence list the first time a seqID is seen and reuses it
				// afterwards, e.g. rows for chr1, chr2, chr1 give two lists, with two entries
				// under chr1.
				if (gffEntryLookup.keySet().contains(seqID)) {
					entriesForSeq = gffEntryLookup.get(seqID);
				}else {
					entriesForSeq = new LinkedList<GFFEntry>();
					gffEntryLookup.put(seqID, entriesForSeq);
				}

				entriesForSeq.add(gffEntry);


				// contains scans the list, so these checks keep each name once at a cost linear in
				// the number of distinct names.
				if (!typeNames.contains(type)) {
					typeNames.add(type);
				}
				
				if (!seqIDs.contains(seqID)) {
					seqIDs.add(seqID);
				}

				numFeaturesParsed++;
				// Progress is shown only every 1000 features, so a file with 999 features prints
				// no count.
				if (numFeaturesParsed % 1000 == 0) {
					System.out.print("\rnum Features Parsed in gff file = " + numFeaturesParsed);
				}
			}
		}

		System.out.println();
		reader.close();

		return gffEntries;
	}
}
