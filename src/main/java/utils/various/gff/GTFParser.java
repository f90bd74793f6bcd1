/*
 * Reads a tab-separated GTF file into a list of GTFEntry objects, one for each line that does not
 * start with "#". The first nine fields are used as sequence ID, source, type, start, end, score,
 * strand, phase and attributes. parse is static and builds a new list on each call, so calls share
 * no state; main parses the file named on the command line and discards the result.
 */
package utils.various.gff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;

import utils.entities.GTFEntry;

public class GTFParser {
	
	static final String USAGE = "java -Xmx1024m utils.various.gff.GTFParser <GTF file>  ";
	
	
	
	public static void main(String[] args) { 
		
		try {
			
			if (args.length != 1) {
				System.out.println("Incorrect number of arguments supplied. Usage: " + USAGE);
				System.exit(1);
			}
			
			File gtfFile = new File(args[0]);
			
			parse(gtfFile);
			
		}catch(Exception e) {e.printStackTrace();}
	
	}

	public static LinkedList<GTFEntry> parse(File gtfFile) throws Exception {
		System.out.println("parsing GTF file");
		LinkedList<GTFEntry> gtfEntries = new LinkedList<GTFEntry>();
		BufferedReader reader = new BufferedReader(new FileReader(gtfFile));
		String line = null;
		int numFeaturesParsed = 0;
		
		while((line = reader.readLine()) != null) {
			
			// A non-comment line with fewer than nine fields, or with a non-integer start or end,
			// throws, and the exception propagates to the caller.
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
				
				GTFEntry gtfEntry = new GTFEntry(seqID,source,type,start,end,score,strand,phase,attributes);
				gtfEntries.add(gtfEntry);
				
				numFeaturesParsed++;
				// The count is redrawn for every feature on the same console line via the carriage
				// return.
				System.out.print("\rnum Features Parsed in gtf file = " + numFeaturesParsed);
			}
		}
	
		System.out.println();
		reader.close();
		
		return gtfEntries;
	}
}
