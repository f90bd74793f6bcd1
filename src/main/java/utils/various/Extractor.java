/*
 * Joins a list of query terms against a tab-separated lookup file and writes one result line per
 * term. main reads the terms into a list and loads the lookup file into a map keyed by the chosen
 * zero-based column. It then walks the terms in file order and writes each term, a tab, and either
 * the matching lookup line or "no hit".
 */
package utils.various;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;

public class Extractor {
	
	static final String USAGE = "java utils.various.Extractor < file with query terms> <lookup file> <output file> <column number with query name in lookup file, zero based>";
	
	/**
	 * Groups thousands for the progress counters, so 12345 prints as "12,345".
	 */
	static NumberFormat formatter = new DecimalFormat("###,###");
	
	public static void main(String[] args) {
		
		if (args.length != 4) {
			System.err.println("Error: incorrect number of arguments supplied. Usage: " + USAGE);
			System.exit(1);
		}
		
		try {
			
			File termsForExtractionFile = new File(args[0]);
			LinkedList<String> queryNames = readSearchTermFile(termsForExtractionFile);
			
			File lookupFile = new File(args[1]);
			File outputFile = new File(args[2]);
			// Opening the writer creates or truncates the output file before the column argument
			// is parsed, so a non-numeric fourth argument still leaves an empty output file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			
			int numberOfColWithSearchTerm = Integer.parseInt(args[3]);
			HashMap<String, String> lookup = readLookupFile(lookupFile, numberOfColWithSearchTerm);
			
			
			System.out.println("checking lookup data for each search term");
			// Duplicate terms are looked up and written once per occurrence, and a blank line in
			// the terms file is looked up as the empty string.
			for (String queryName : queryNames) {
				String hit = lookup.get(queryName);
				if (hit != null) {
					writer.write(queryName + "\t" + hit + "\n");
				} else {
					writer.write(queryName + "\t" + "no hit" + "\n");
				}
			}
			
			writer.close();
		
			
			System.out.println("done");
		}catch(Exception e ) {e.printStackTrace();}
	}

	/**
	 * Maps the field at the given column of each tab-split line to the whole trimmed line. A key
	 * seen again replaces the earlier line, so the last occurrence wins. A line with fewer fields
	 * than the column index plus one throws ArrayIndexOutOfBoundsException, which main catches and
	 * prints.
	 */
	private static HashMap<String,String> readLookupFile(File lookupFile, int numberOfColWithSearchTerm) throws IOException {
		
		HashMap<String,String> map = new HashMap<String, String>();
		System.out.println("parsing file " + lookupFile.getName());
		BufferedReader reader = new BufferedReader(new FileReader(lookupFile));
		String line = null;
		int count = 0;
		while((line = reader.readLine()) != null) {
			String[] tokens = line.split("\t");
			String key = tokens[numberOfColWithSearchTerm];
			String value = line.trim();
			map.put(key, value);
			count++;
			// The carriage return redraws the counter on the same console line, and the println
			// after the loop ends that line.
			System.out.print("\rlines read: " + formatter.format(count));
		}
		reader.close();
		System.out.println();
		return map;
	}

	private static LinkedList<String> readSearchTermFile(File termsForExtractionFile) throws IOException {
		
		LinkedList<String> searchTerms = new LinkedList<String>();
		System.out.println("parsing file " + termsForExtractionFile.getName());
		BufferedReader reader = new BufferedReader(new FileReader(termsForExtractionFile));
		String line = null;
		int count = 0;
		while((line = reader.readLine()) != null) {
			// Each line is trimmed before it is used as a lookup key; blank lines and duplicates
			// are kept.
			searchTerms.add(line.trim());
			count++;
			System.out.print("\rlines read: " + formatter.format(count));
		}
		reader.close();
		System.out.println();
		return searchTerms;
	}

}
